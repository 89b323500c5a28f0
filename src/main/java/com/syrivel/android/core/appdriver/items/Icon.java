/*
 * Image item with an optional title from the "title" attribute. It builds the same view as Image,
 * and its finishParsing does nothing. IconViewContainer shows the title as text under the icon's
 * image.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.db.DatabaseHelper;

import org.xml.sax.Attributes;

public class Icon extends Image {

	private String _title;

	Icon(Attributes atts) {
		super(atts);
		String value = atts.getValue("title");

		if (value != null) {
			_title = value;
		}
	}

	public ItemTypes getType() {
		return ItemTypes.ICON;
	}

	public String getTitle() {
		return _title;
	}

	@Override
	public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		return super.buildView(context, app, helper, db);
	}

	@Override
	public void finishParsing() {}
}
