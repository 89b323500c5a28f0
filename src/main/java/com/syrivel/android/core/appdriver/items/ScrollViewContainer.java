/*
 * Wraps the inherited children's vertical layout in a ScrollView with hidden scroll bars, and
 * passes lifecycle and menu calls straight to those children.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.db.DatabaseHelper;

import org.xml.sax.Attributes;

public class ScrollViewContainer extends Container {

	ScrollViewContainer(Attributes atts) {
		super(atts);
	}
	
	public ItemTypes getType() {
		return ItemTypes.SCROLLVIEW;
	}
	
	public View buildView(Activity activity, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		
		ScrollView sv = new ScrollView(activity);
		sv.setLayoutParams(
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);
		// ScrollView takes a single child, so all children are built into the one layout from
		// Items.buildView, separators included.
		sv.addView(_items.buildView(activity, app, helper, db));
		return sv;
	}

	@Override
	public void onResume(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		_items.onResume(context, app, helper, db);
	}
	
	@Override
	public void onPause(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		_items.onPause(context, app, helper, db);
	}

	@Override
	public void onCreateOptionsMenu(Activity activity, Menu menu, MenuInflater inflater) {
		_items.onCreateOptionsMenu(activity, menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(Activity activity, MenuItem menuItem) {
		// Returns whether any child handled the menu item; Items stops at the first child that
		// does.
		return _items.onOptionsItemSelected(activity, menuItem);
	}
}
