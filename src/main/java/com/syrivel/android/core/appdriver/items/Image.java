/*
 * Describes an image element built from parsed attributes, drawn either as a standalone full-width
 * view or inside a list row. Both paths load the bitmap through BitmapCache by the resource id
 * read at construction. Both also open the target reference on click when one is set.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.gui.listener.OnClickTargetListener;

import org.xml.sax.Attributes;

public class Image extends Item {

	protected String _ressourceId = null;
	protected String _link = null;
	
	Image(Attributes atts) {
		super(atts);
		
		String val = null;
		
		// Only attributes that are present overwrite the null defaults, so an absent attribute
		// leaves its field null.
		val = atts.getValue("ressourceId");
		if (val != null)
			_ressourceId = val;
		
		val = atts.getValue("link");
		if (val != null)
			_link = val;
	}
	
	public ItemTypes getType() {
		return ItemTypes.IMAGE;
	}

	public String getRessourceId() {
		return _ressourceId;
	}

	public void asListItem(View v) {
		super.asListItem(v);
		
		// The base class has just made the disclosure arrow visible for targeted items. It is
		// hidden again here, and INVISIBLE keeps its space in the row.
		if (_targetRef != null) {
			ImageView disclosure = (ImageView) v.findViewById(R.id.item_container_disclosure);
			disclosure.setVisibility(View.INVISIBLE);
		}

		// A null or empty id skips the image view entirely, leaving it as the row layout provides
		// it.
		if (_ressourceId != null && !_ressourceId.equals("")) {
			ImageView imageView = (ImageView) v.findViewById(R.id.item_container_image);
			imageView.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			imageView.setImageBitmap(BitmapCache.loadBitmap(v.getContext(), _ressourceId));
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	public View buildView(
			Activity activity,	AppDriver app,
			DatabaseHelper helper, SQLiteDatabase db) {
		
		ImageView imageView = new ImageView(activity);
		if (_targetRef != null) {
			imageView.setClickable(true);
			imageView.setOnClickListener(
				new OnClickTargetListener(activity, _targetRef, null));
		}
		imageView.setBackgroundResource(R.drawable.action_bar_item);
		imageView.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		imageView.setImageBitmap(BitmapCache.loadBitmap(activity, _ressourceId));
		return imageView;
	}

	@Override
	public void finishParsing() {
	}
}
