/*
 * Holds one calendar day parsed from a yyyy-MM-dd string, with a display title formatted once from
 * the calendar_date_format resource pattern; isToday compares it with the current date.
 */
package com.syrivel.android.core.agenda;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Day {

	private static final Logger __log = Logger.getLogger();

	private Date _date;
	private String _formattedDateAsString;
	private Context _applicationContext;

	public Day(Context context, String date) {
		_applicationContext = context.getApplicationContext();
		SimpleDateFormat parserTemplate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Unparseable input is logged and replaced by the current date and time, so such a day
			// counts as today.
			_date = parserTemplate.parse(date);
		} catch (ParseException e) {
			if (__log.isLogged()) {
				__log.e(Day.class, "Unable to parse date");
			}
			_date = new Date();
		}
		SimpleDateFormat formatter = new SimpleDateFormat(
				_applicationContext.getString(R.string.calendar_date_format));
		_formattedDateAsString = formatter.format(_date);
	}

	/**
	 * Get formatted date as string
	 * 
	 * @return date
	 */
	public String getTitle() {
		return _formattedDateAsString;
	}

	/**
	 * Check if this day is today
	 * 
	 * @return isToday
	 */
	public boolean isToday() {
		Calendar calendarToday = Calendar.getInstance();
		calendarToday.setTime(new Date());
		Calendar calendarSelected = Calendar.getInstance();
		calendarSelected.setTime(_date);
		// Compares year, month and day of month in the default time zone, ignoring the time of
		// day.
		return (calendarSelected.get(Calendar.YEAR) == calendarToday
				.get(Calendar.YEAR))
				&& (calendarSelected.get(Calendar.MONTH) == calendarToday
						.get(Calendar.MONTH))
				&& (calendarSelected.get(Calendar.DAY_OF_MONTH) == calendarToday
						.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Return java.util.Date corresponding to the day
	 * 
	 * @return date
	 */
	public Date getDate() {
		return _date;
	}

}
