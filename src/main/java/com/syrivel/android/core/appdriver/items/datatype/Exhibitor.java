/*
 * Presents exhibitor rows: a layout chosen from the format or the layout reference, a binder for
 * text and status icons, and a featured highlight. A non-null _format switches both the layout and
 * the background off the default path.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.element.ItemLayoutType;
import com.syrivel.android.core.appdriver.items.Data;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.cursor.CustomCursorAdapter;
import com.syrivel.android.core.logger.Logger;

import org.xml.sax.Attributes;

public class Exhibitor extends Data {

	private static final Logger __log = Logger.getLogger();

	Exhibitor(Attributes atts) {
		super(atts);
	}

	@Override
	public int getResId() {
		// A set format always selects the letter layout; otherwise the item layout reference must
		// be an ItemLayoutType constant name, and an unknown name is logged and replaced by the
		// basic layout.
		if (_format != null) {
			return R.layout.datatype_letter_layout;
		}
		try {
			return ItemLayoutType.valueOf(getItemLayoutRef()).getResId();
		} catch (IllegalArgumentException e) {
			if (__log.isLogged()) {
				__log.e(Exhibitor.class, "No Layout defined!!!", e);
			}
		}
		return R.layout.datatype_layout_basic;
	}

	@Override
	public boolean hasBinder() {
		return true;
	}

	@Override
	public CustomCursorAdapter.ViewBinder getNewBinder(final Context applicationContext) {
		return new ExhibitorBinder(applicationContext);
	}

	private class ExhibitorBinder implements CustomCursorAdapter.ViewBinder {

		private Context _context;

		public ExhibitorBinder(Context applicationContext) {
			this._context = applicationContext;
		}

		public boolean setViewValue(View v, View view, Cursor cursor, int columnIndex) {
			if (v instanceof TextView) {

				String s = cursor.getString(columnIndex);
				TextView tv = (TextView) v;
				// Null column values are shown as empty text.
				tv.setText(s == null ? "" : s);
				return true;
			}

			if (v instanceof ImageView) {
				String columnName = cursor.getColumnName(columnIndex);
				boolean status;
				// Any value other than 1, including 0, counts as off.
				if (cursor.getInt(columnIndex) == 1) {
					status = true;
				} else {
					status = false;
				}
				ImageView imageView = (ImageView) v;
				// The shortlist column swaps between on and off icons loaded through BitmapCache;
				// any other image column toggles visibility instead, and GONE removes the image
				// from the layout.
				if (columnName.equals("shortlist")) {
					if (status) {
						imageView.setImageBitmap(BitmapCache.loadBitmap(_context, R.string.icone_shortlist_on));
					} else {
						imageView.setImageBitmap(BitmapCache.loadBitmap(_context, R.string.icone_shortlist_off));
					}
				} else {
					if (status) {
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
				return true;
			}
			return false;
		}
	}

	@Override
	public void finalizeView(View view, Context context, Cursor cursor) {
		super.finalizeView(view, context, cursor);

		if (_format==null){
			// The featured column is looked up first, so queries without it get the standard
			// background instead of reading a missing column.
			if (cursor.getColumnIndex("featured") != -1 && cursor.getInt(cursor.getColumnIndex("featured")) == 1) {
				view.setBackgroundResource(R.drawable.cell_featured_list_background);
			} else {
				view.setBackgroundResource(R.drawable.cell_std_list_background);
			}
		}
	}
}
