/*
 * Loads one day's agenda rows from the database and lays them out as side-by-side columns.
 * loadEvents clears the list, runs the widget's SQL request, builds one item per row, stores the
 * sequence number in the shared AtomicInteger, then calls computePositions. That method sorts the
 * items by start minute, then gives each item a column and the column count of its cluster of
 * overlapping events.
 */
package com.syrivel.android.core.agenda;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.appdriver.items.widgets.agenda.AgendaWidget;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class AgendaItem implements Comparable<AgendaItem>  {
	private static final Logger __log = Logger.getLogger();

	private String _id;
	private String _text;
	public int LEFT, RIGHT, TOP, BOTTOM;

	private AgendaEventType _type;
	private long _startMinutes;
	private long _endMinutes;
	private boolean _clicked;
	private int _col;
	private int _maxCol;

	public AgendaItem(Context context, String id, String location, String type, String subject, String startTime,
			String endTime) {
		_id = id;
		_text = subject;
		try {
			// The type is upper-cased with the English locale to match a constant name such as
			// SESSION; an unknown or null type falls back to BUSY.
			_type = AgendaEventType.valueOf(AgendaEventType.class, type.toUpperCase(Locale.ENGLISH));
		} catch (Exception ex) {
			__log.e(AgendaItem.class, "ex :" + ex.getMessage());
			_type = AgendaEventType.BUSY;
		}
		// If either time fails to parse, any field not yet set stays at zero.
		try {
			_startMinutes = Utils.getTimeInMinutes(startTime);
			_endMinutes = Utils.getTimeInMinutes(endTime);
		} catch (ParseException e) {
			if (__log.isLogged()) {
				__log.e(AgendaItem.class, "Unable to format Hour", e);
			}
		}
	}

	public String getText() {
		return _text;
	}

	private void setMaxColumns(int maxColumns) {
		_maxCol = maxColumns;
	}

	private void setColumn(int column) {
		_col = column;
	}

	public AgendaEventType getType() {
		return _type;
	}

	@Override
	public int compareTo(AgendaItem another) {
		// Never returns 0, so items with equal start times keep no defined order between them.
		return _startMinutes < another.getStartMinutes() ? -1 : 1;
	}

	public void setClick(boolean clicked) {
		_clicked = clicked;
	}

	public boolean isClicked() {
		return _clicked;
	}

	public long getStartMinutes() {
		return _startMinutes;
	}

	public long getEndMinutes() {
		return _endMinutes;
	}

	public int getColumn() {
		return _col;
	}

	public int getMaxColumn() {
		return _maxCol;
	}

	public String getId() {
		return _id;
	}

	public static void loadEvents(Context context, List<AgendaItem> dayEvents, Date day, int sequenceNumber,
			AtomicInteger reference, AgendaWidget parent) {
		dayEvents.clear();
		DatabaseHelper dbH = new DatabaseHelper(context);
		SQLiteDatabase db = dbH.getReadableDatabase();
		String request = parent.getSqlRequest(day);
		final boolean verboseEnabled = __log.isLogged();
		if (verboseEnabled) {
			__log.i(AgendaItem.class, request);
		}
		Cursor cursor = dbH.execAppDriverRequest(db, request);
		if (cursor.moveToFirst()) {
			do {
				AgendaItem item = new AgendaItem(context, cursor.getString(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("location")),
						cursor.getString(cursor.getColumnIndex("type")),
						cursor.getString(cursor.getColumnIndex("subject")),
						cursor.getString(cursor.getColumnIndex("starttime")),
						cursor.getString(cursor.getColumnIndex("endtime")));
				dayEvents.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbH.close();
		db.close();
		reference.set(sequenceNumber);
		computePositions(dayEvents);
	}

	private static void computePositions(List<AgendaItem> list) {
		if (list == null) {
			return;
		}

		ArrayList<AgendaItem> currSegs = new ArrayList<AgendaItem>();
		ArrayList<AgendaItem> cluster = new ArrayList<AgendaItem>();
		int colMask = 0;
		int maxCols = 0;
		Collections.sort(list);

		// Example: A 600-660, B 630-690, C 660-720. A takes column 0; B overlaps A and takes
		// column 1; at C, A has ended and frees column 0, so C takes 0. B is still open, so all
		// three form one cluster with maxCols 2.
		for (AgendaItem seg : list) {
			long start = seg.getStartMinutes();
			Iterator<AgendaItem> iter = currSegs.iterator();
			while (iter.hasNext()) {
				AgendaItem cur = iter.next();
				// These two lines leave curEnd equal to cur.getEndMinutes().
				long curEnd = cur.getEndMinutes() - cur.getStartMinutes();
				curEnd += cur.getStartMinutes();
				// An event ending exactly when the next one starts counts as finished and frees
				// its column bit.
				if (curEnd <= start) {
					colMask &= ~(1 << cur.getColumn());
					iter.remove();
				}
			}
			// Nothing still open overlaps this event, so the previous cluster is closed and its
			// members get its widest column count.
			if (currSegs.isEmpty()) {
				for (AgendaItem clust : cluster) {
					clust.setMaxColumns(maxCols);
				}
				maxCols = 0;
				colMask = 0;
				cluster.clear();
			}
			// Set column number on the event and ensure position is not occupied
			int col = findTheFirstOpenPositionInMask(colMask);
			colMask |= 1 << col;
			seg.setColumn(col);

			currSegs.add(seg);
			cluster.add(seg);

			// The number of events open at once is the cluster's width; the largest value seen is
			// kept.
			int len = currSegs.size();
			if (maxCols < len) {
				maxCols = len;
			}
		}

		// The loop never closes the last cluster, so it is closed here.
		for (AgendaItem clust : cluster) {
			clust.setMaxColumns(maxCols);
		}
	}

	/**
	 * Scans bits 0 to 7 of the occupancy mask; when all eight are set it returns 8.
	 */
	private static int findTheFirstOpenPositionInMask(int mask) {
		// check the first open column position in the mask
		for (int i = 0; i < 8; i++) {
			if ((mask & (1 << i)) == 0) {
				return i;
			}
		}
		return 8;
	}
}
