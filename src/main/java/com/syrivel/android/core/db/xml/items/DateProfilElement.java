/*
 * Writes each column of a row as an element named table_column, reformatting date and time columns
 * with app string resources first.
 */
package com.syrivel.android.core.db.xml.items;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.Utils;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlSerializer;

public class DateProfilElement extends AbstractSql2XmlSerializer {

	private final static Logger	__log	= Logger.getLogger();

	public DateProfilElement(final String table, final int requestRes, final String mainNode, final String subNode) {
		super(table, requestRes, mainNode, subNode);
	}

	public DateProfilElement(final String table, final String request, final String mainNode, final String subNode) {
		super(table, request, mainNode, subNode);
	}

	@Override
	public void doProcess(final Cursor cursor, final String element, final XmlSerializer serializer, final Context context) throws IllegalArgumentException, IllegalStateException,
			IOException {
		serializer.startTag(null, _table + "_" + element);
		String text = cursor.getString(cursor.getColumnIndex(element));
		try {
			// The checks are exact and case-sensitive, so lowercase starttime and endtime take the
			// hour branch while names such as endTime reach the Time branch. For table event,
			// column startdate becomes element event_startdate.
			if (element.equals("startdate")) {
				text = DateUtils.formatDateFromString(context, text, context.getString(R.string.calendar_date_year_format));
			} else if (element.equals("starttime") || element.equals("endtime")) {
				final String hourFormat = context.getString(R.string.hour_format);
				text = DateUtils.formatDateFromString(context, text, hourFormat);
			} else if (element.contains("Time")) {
				text = Utils.formatFullDate(text, context);
			}
		} catch (final ParseException e) {
			// If formatting throws, the assignment never happens, so the raw database value is
			// written.
			__log.e(DateProfilElement.class, "Unable to format Hour");
		}
		// A null value becomes an empty element rather than a missing one.
		if (text == null) {
			text = "";
		}
		serializer.text(text);
		serializer.endTag(null, _table + "_" + element);
	}
}
