/*
 * Adapts a cursor to a list by position, not by row id. getView moves the shared cursor to the row
 * and walks the from/to pairs. The optional ViewBinder may claim each binding; otherwise the
 * column text is set on a TextView. The finisher always runs last. getItem and getView move the
 * same cursor, so the object getItem returns shows whatever row the cursor was last moved to.
 */
package com.syrivel.android.core.db.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter over a cursor that does not need an "_id" column. Each row inflates the layout and
 * binds the column from[i] to the view to[i]; a ViewBinder may take over a binding, and the
 * CursorClickFinisher then completes the row (click listener...).
 */
public class CustomCursorAdapter extends BaseAdapter {

	/**
	 * Binds one column of the current row to one view of the row.
	 */
	public interface ViewBinder {
		/**
		 * @return true if the view has been bound, false to let the adapter set the column text
		 *         on a TextView
		 */
		boolean setViewValue(View view, View row, Cursor cursor, int columnIndex);
	}

	private final Context _context;
	private final int _layout;
	private final Cursor _cursor;
	private final String[] _from;
	private final int[] _to;
	private final CursorClickFinisher _finisher;
	private final LayoutInflater _inflater;
	/**
	 * Optional; while it is null every binding takes the default TextView path.
	 */
	private ViewBinder _viewBinder;

	public CustomCursorAdapter(final Context context, final int layout, final Cursor cursor, final String[] from,
			final int[] to, final CursorClickFinisher finisher) {
		_context = context;
		_layout = layout;
		_cursor = cursor;
		_from = from;
		_to = to;
		_finisher = finisher;
		_inflater = LayoutInflater.from(context);
		// A managed cursor is queried again when its activity restarts: the list follows.
		_cursor.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setViewBinder(final ViewBinder viewBinder) {
		_viewBinder = viewBinder;
	}

	public int getCount() {
		return _cursor.getCount();
	}

	/**
	 * The cursor itself, moved to the row.
	 */
	public Object getItem(final int position) {
		_cursor.moveToPosition(position);
		return _cursor;
	}

	public long getItemId(final int position) {
		// Row ids are positions, so they change when rows are added or removed above.
		return position;
	}

	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled row keeps the values of the row it showed before, and any view skipped below
		// keeps its old value.
		final View row = convertView != null ? convertView : _inflater.inflate(_layout, parent, false);
		_cursor.moveToPosition(position);
		for (int i = 0; i < _from.length; i++) {
			// 0 is the id given by getIdentifier when the layout has no view for the column.
			if (_to[i] == 0) {
				continue;
			}
			final int columnIndex = _cursor.getColumnIndex(_from[i]);
			final View view = row.findViewById(_to[i]);
			// A column the cursor lacks or a view the row lacks is skipped, not treated as an
			// error.
			if (columnIndex == -1 || view == null) {
				continue;
			}
			if (_viewBinder != null && _viewBinder.setViewValue(view, row, _cursor, columnIndex)) {
				continue;
			}
			if (view instanceof TextView) {
				// A null value shows as empty text instead of the text left from a recycled row.
				final String text = _cursor.getString(columnIndex);
				((TextView) view).setText(text == null ? "" : text);
			}
		}
		// Runs for every row, new or recycled, with the cursor still on this position.
		_finisher.finalizeView(row, _context, _cursor);
		return row;
	}
}
