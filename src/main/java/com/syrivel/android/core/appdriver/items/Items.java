/*
 * Groups child items in parse order and stacks their views vertically. Every parsing, lifecycle
 * and menu call is passed to each child in that same order.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.db.DatabaseHelper;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Items extends Item {

	private ArrayList<Item> _items = null;

	public Items(Attributes atts) {
		super(atts);
		_items = new ArrayList<Item>();
	}
	
	public void addItem(Item item) {
		// Insertion order is the order of display and of every forwarded call.
		_items.add(item);
	}
	
	public ArrayList<Item> getItems() {
		return _items;
	}
	
	@Override
	public ItemTypes getType() {
		return ItemTypes.ITEMS;
	}

	@Override
	public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Separators go only between views that are actually added. For children A, B and C where
		// B builds no view, the result is A, separator, C, with no separator before the first
		// view.
		boolean hasAtLeastOneView = false;
		LayoutInflater inflater = context.getLayoutInflater();
		for (Item item : _items) {

			View viewToAdd = item.getView(context, app, helper, db);
			if (viewToAdd != null) {
				if(hasAtLeastOneView) {
					// Inflating with attachToRoot true appends the separator straight into the
					// layout, just ahead of the view added next.
					inflater.inflate(R.layout.separator, linearLayout, true);
				} else {
					hasAtLeastOneView = true;
				}
				linearLayout.addView(viewToAdd);
			}
		}
		return linearLayout;
	}

	@Override
	public void finishParsing() {
		// Each child finishes its own parsing, so nested containers cascade down the whole tree.
		for (Item item : _items) {
			item.finishParsing();
		}
	}

	@Override
	public void onResume(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		for (Item item : _items) {
			item.onResume(context, app, helper, db);
		}
	}
	
	@Override
	public void onPause(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		for (Item item : _items) {
			item.onPause(context, app, helper, db);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Activity activity, Menu menu, MenuInflater inflater) {
		for (Item item : _items) {
			item.onCreateOptionsMenu(activity, menu, inflater);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(Activity activity, MenuItem menuItem) {
		// The first child that handles the menu item ends the loop, so later children never see
		// it.
		for (Item item : _items) {
			if(item.onOptionsItemSelected(activity, menuItem)) {
				return true;
			}
		}
		return false;
	}
}
