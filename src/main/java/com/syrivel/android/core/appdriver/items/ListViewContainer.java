/*
 * Shows the inherited child items as rows of a ListView instead of building each child's own view.
 * Each row is the row layout inflated into a LinearLayout, and the item at that position decorates
 * it through asListItem.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.db.DatabaseHelper;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ListViewContainer extends Container {
	
	ListViewContainer(Attributes atts) {
		super(atts);
	}
	
	public ItemTypes getType() {
		return ItemTypes.LISTVIEW;
	}
	
	public View buildView(
			Activity activity,	AppDriver app,
			DatabaseHelper helper, SQLiteDatabase db) {
		
		ListView listView = new ListView(activity);
		listView.setLayoutParams(
			new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT, 1));
		
		// Rows are created with the application context rather than the activity, and the adapter
		// is given the children's list.
		ItemListAdapter<Item> adapter = new ItemListAdapter<Item>(activity.getApplicationContext(), R.layout.datatype_listview_layout, _items.getItems());
		listView.setAdapter(adapter);
		return listView;
	}

	private class ItemListAdapter<T extends Item> extends ArrayAdapter<T> {

		private int _resource;

        public ItemListAdapter(Context context, int resource, ArrayList<T> objects) {
			super(context, resource, objects);
			_resource = resource;
        }

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout view;
			// When no recycled row is passed, a LinearLayout is created and the row layout is
			// inflated into it. A recycled row is cast back to LinearLayout and reused. Either
			// way, asListItem is applied on every bind.
			if (convertView == null) {
				view = new LinearLayout(getContext());
				LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				li.inflate(_resource, view, true);
			} else {
				view = (LinearLayout) convertView;
			}

			T obj = getItem(position);
			obj.asListItem(view);

			return view;
        }
	}
}
