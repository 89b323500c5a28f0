/*
 * Widget built from parsed XML attributes that produces nothing: getWidgetId, buildView and
 * getView all return null.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.db.DatabaseHelper;

import org.xml.sax.Attributes;

public class LocationSearch extends Widget {

    protected LocationSearch(Attributes atts) {
        super(atts);
    }

    @Override
    public WidgetTypes getWidgetId() {
        return null;
    }

    @Override
    public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        return null;
    }

    @Override
    public View getView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        return null;
    }

}
