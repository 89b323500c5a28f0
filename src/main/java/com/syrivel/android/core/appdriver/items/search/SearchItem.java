/*
 * Item built from parsed XML attributes that adds no behaviour: buildView and getType both return
 * null, and finishParsing does nothing.
 */
package com.syrivel.android.core.appdriver.items.search;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Item;
import com.syrivel.android.core.appdriver.items.ItemTypes;
import com.syrivel.android.core.db.DatabaseHelper;

import org.xml.sax.Attributes;

public class SearchItem extends Item {

    public SearchItem(Attributes atts) {
        super(atts);
    }

    @Override
    public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        return null;
    }

    @Override
    public ItemTypes getType() {
        return null;
    }

    @Override
    public void finishParsing() {

    }

}
