/*
 * Reads list settings from SAX attributes and builds a vertical layout holding a ListView over an
 * SQL cursor, plus a text view shown when the list is empty. buildView fills the stored SQL with
 * parameters from the launching intent and maps each item-layout element key to a view id. It then
 * wraps the cursor in a CustomCursorAdapter that calls back finalizeView for each row.
 * finalizeView gives the row a click listener carrying name/value parameters for the target.
 * Subclasses supply the row layout resource and may supply a view binder.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.ItemLayout;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.SqlRequestFilter;
import com.syrivel.android.core.db.cursor.CursorClickFinisher;
import com.syrivel.android.core.db.cursor.CustomCursorAdapter;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.gui.listener.OnCustomClickTargetListener;

import org.xml.sax.Attributes;

public abstract class Data extends SqlItem implements CursorClickFinisher {
	private static final Logger __log = Logger.getLogger();

	protected boolean _grouping;
	protected String _display;
	protected String _targetParameterName;
	protected String _targetSecondaryParameterName;
	protected String _groupBy;
	protected String _dataType;
	protected String _format;

	protected Data(Attributes atts) {
		super(atts);
		String value = atts.getValue("grouping");
		if (value != null) {
			// Boolean.valueOf yields true only for "true" in any letter case; any other text gives
			// false, and a missing attribute leaves the default false.
			_grouping = Boolean.valueOf(value);
		}
		value = atts.getValue("display");
		if (value != null) {
			_display = value;
		}
		value = atts.getValue("targetParameterName");
		if (value != null) {
			_targetParameterName = value;
		}
		// This is read from the targetSecondaryParameterValueName attribute; finalizeView uses it
		// both as a parameter name and as the cursor column whose value is sent.
		value = atts.getValue("targetSecondaryParameterValueName");
		if (value != null) {
			_targetSecondaryParameterName = value;
		}

		value = atts.getValue("groupBy");
		if (value != null) {
			_groupBy = value;
		}

		value = atts.getValue("dataType");
		if (value != null) {
			_dataType = value;
		}

		value = atts.getValue("format");
		if (value != null) {
			_format = value;
		}
	}

	public ItemTypes getType() {
		return ItemTypes.DATA;
	}

	public boolean isGrouping() {
		return _grouping;
	}

	public String getDisplay() {
		return _display;

	}

	public String getGroupBy() {
		return _groupBy;
	}

	public String getDataType() {
		return _dataType;
	}

	@Override
	public View buildView(final Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		ListView listView = new ListView(context);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		ll.addView(listView);

		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		emptyView.setText(context.getString(R.string.no_item_found));
		emptyView.setVisibility(View.GONE);
		ll.addView(emptyView);
		listView.setEmptyView(emptyView);

		final String finalRequest;
		final String[] extractParametersFrom = IntentUtils.extractParametersFrom(context.getIntent());
		// When the intent carries parameters they are substituted into _sql through
		// SqlRequestFilter; otherwise the stored SQL is run unchanged.
		finalRequest = (extractParametersFrom != null) ? filterSqlRequest(context, extractParametersFrom) : _sql;

		try {
			Cursor c = getCursor(context, finalRequest);
			// Managing the cursor ties its lifecycle to the activity, so it is deactivated and
			// closed with it.
			context.startManagingCursor(c);
			ItemLayout itemLayout = (ItemLayout) app.getItemLayouts().get(getItemLayoutRef());

			// from and to are filled in the same order, so to[i] is the view id for column
			// from[i].
			String[] from = itemLayout.getElems().keySet().toArray(new String[itemLayout.getElems().size()]);
			int[] to = new int[from.length];
			int i = 0;

			for (String it : from) {
				// A key such as "name" looks up the id db_name; getIdentifier returns 0 when no
				// such id exists in the app package.
				to[i] =
					context.getResources().getIdentifier("db_" + it, "id", context.getPackageName());
				i++;
			}

			CustomCursorAdapter cursorAdapter =
				new CustomCursorAdapter(context.getApplicationContext(), getResId(), c, from, to, this);

			// A binder is set only when a subclass overrides hasBinder to return true.
			if (hasBinder()) {
				cursorAdapter.setViewBinder(getNewBinder(context.getApplicationContext()));
			}

			listView.setAdapter(cursorAdapter);
			listView.setFastScrollEnabled(true);

		} catch (IndexOutOfBoundsException exception) {
			if (__log.isLogged()) {
				__log.e(Data.class, "Hint : maybe something is missing in the appdriver (ex: <sql> statement");
				__log.e(Data.class, "Data getView : ", exception);
			}

		} catch (Exception e) {
			if (__log.isLogged()) {
				__log.e(Data.class, "Data getView : ", e);
			}
		}

		return ll;
	}

	protected String filterSqlRequest(final Activity context, final String[] extractParametersFrom) {
		return SqlRequestFilter.filter(context, _sql, extractParametersFrom);
	}

	@Deprecated
	public Cursor getCursor(Context context, String request) {
		return SQLiteQueryFactory.buildShowDataCursor(context, request);
	}

	public abstract int getResId();

	@Override
	public void finishParsing() {
		super.finishParsing();
	}

	public boolean hasBinder() {
		return false;
	}

	public CustomCursorAdapter.ViewBinder getNewBinder(Context applicationContext) {
		return null;
	}

	@Override
	public void finalizeView(View view, Context context, Cursor cursor) {
		// name/value pairs handed to the click target
		String[] params = new String[4];
		// The name defaults to "id", and the value always comes from the "id" column, which must
		// exist or getColumnIndexOrThrow throws IllegalArgumentException.
		params[0] = (_targetParameterName == null) ? "id" : _targetParameterName;
		params[1] = cursor.getString(cursor.getColumnIndexOrThrow("id"));

		// Without a secondary name, entries 2 and 3 stay null.
		if (_targetSecondaryParameterName != null) {
			params[2] = _targetSecondaryParameterName;
			params[3] = cursor.getString(cursor.getColumnIndexOrThrow(_targetSecondaryParameterName));
		}

		OnCustomClickTargetListener clickListener =
			new OnCustomClickTargetListener(context, getTargetRef(), params);

		view.setBackgroundResource(R.drawable.action_bar_item);
		view.setOnClickListener(clickListener);
	}
}
