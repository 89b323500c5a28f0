/*
 * Static helpers, mostly for moving dates between localized text, Date objects and the "yyyy-MM-dd
 * HH:mm:ss" string form. getDate builds that form from localized date and hour text, and
 * convertStringInDate and duration parse it back with DATE_AND_HOURS_FORMAT. Localized patterns
 * come from string resources, so most methods need a Context.
 */
package com.syrivel.android.core.utils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.StaticSqlStatements;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

@Deprecated
public class Utils {

    /**
     * Filled on the first getDurations call and returned unchanged afterwards, so its labels keep
     * the resources of that first Context.
     */
    private static String[] DURATIONS;
    /**
     * The quoted times are literal text, so any moment of a day formats as that day's first second
     * here and its last second in STOP_DAY.
     */
    private final static SimpleDateFormat START_DAY = new SimpleDateFormat("yyyy-MM-dd' '00:00:00") ;
    private final static SimpleDateFormat STOP_DAY = new SimpleDateFormat("yyyy-MM-dd' '23:59:59") ;
    public final static SimpleDateFormat DATE_AND_HOURS_FORMAT = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private final static SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm:ss");
    /**
     * Z writes the zone offset in RFC 822 form, such as +0100.
     */
    public final static SimpleDateFormat TWITTER_ATOM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public final static SimpleDateFormat DATABASE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ssZ");

    
    public static String[] getDurations(Context context) {        
        if (DURATIONS == null) {
            // Index k holds the label for (k + 1) × 15 minutes: 0 is 15 minutes, 3 is one hour, 7
            // is two hours and 47 is twelve hours.
            DURATIONS = new String[48];            
            int i;
            for (i = 1; i < 4; ++i) {
                DURATIONS[i - 1] = String.format(context.getResources().getString(R.string.minutes_duration_template), (15 * i));
            }            
            // Indexes 3 to 6: one hour, with 15, 30 or 45 minutes appended when i is not zero.
            for (i = 0; i < 4; ++i) {
                DURATIONS[i + 4 - 1] = context.getResources().getString(R.string.hour_duration_template) +
                    (i == 0 ? "" : (" " + String.format(context.getResources().getString(R.string.minutes_duration_template), (15 * i))));
            }            
            // 4 * j + i - 1 covers indexes 7 to 46; for example, j = 2 and i = 1 give index 8,
            // which is two hours and fifteen minutes.
            for (int j = 2; j < 12; ++j) {
                for (i = 0; i < 4; ++i) {
                    DURATIONS[4 * j + i - 1] = String.format(context.getResources().getString(R.string.hours_duration_template), j) + 
                    (i == 0 ? "" : (" "+String.format(context.getResources().getString(R.string.minutes_duration_template), (15 * i))));
                }
            }            
            DURATIONS[47] = String.format(context.getResources().getString(R.string.hours_duration_template), 12);
        }
        return DURATIONS;
    }
    
    public static int convertDensityPixel(Context context, int dip) {
        // Truncates toward zero: 3 dip at density 1.5 gives 4.5, returned as 4.
        return (int)(dip * context.getResources().getDisplayMetrics().density);
    }
    
    /**
     * Each byte becomes two lowercase hex digits, and negative bytes print as unsigned, so -1
     * gives "ff"; an empty array gives an empty string.
     */
    public static String byteArray2Hex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

	/**
	 * The result is in milliseconds and is negative when fin is earlier; 10:00:00 to 11:30:00 on
	 * the same day gives 5400000.
	 */
	public static long duration(String debut, String fin) throws ParseException{
		Date debutDate=Utils.DATE_AND_HOURS_FORMAT.parse(debut);
		Date finDate=Utils.DATE_AND_HOURS_FORMAT.parse(fin);
		return finDate.getTime()-debutDate.getTime();
	}
	
	/**
	 * Parses with the date_format and hour_format resource patterns, then rewrites the values in
	 * the "yyyy-MM-dd HH:mm:ss" form.
	 */
	public static String getDate(String date, String hour, Context context) throws ParseException {
        SimpleDateFormat formatterDate = new SimpleDateFormat(context.getString(R.string.date_format));
        SimpleDateFormat formatterHour = new SimpleDateFormat(context.getString(R.string.hour_format));
        Date day = formatterDate.parse(date);
        Date heure = formatterHour.parse(hour); 
        return Utils.DATE_FORMAT.format(day)+" "+Utils.HOUR_FORMAT.format(heure);
    }
    
    public static String getDate(String date, String hour, int duration, Context context) throws ParseException {
        SimpleDateFormat formatterDate = new SimpleDateFormat(context.getString(R.string.date_format));
        SimpleDateFormat formatterHour = new SimpleDateFormat(context.getString(R.string.hour_format));
        Date day = formatterDate.parse(date);
        // duration is added in milliseconds to the time only, and the date part comes from day
        // alone, so 23:30 plus 3600000 yields 00:30 on the same date.
        Date heure = new Date(formatterHour.parse(hour).getTime()+duration);
        return Utils.DATE_FORMAT.format(day)+" "+Utils.HOUR_FORMAT.format(heure);
    }
    
    public static long getTimeInMinutes(String date) throws ParseException {
    	Date jour=Utils.DATE_AND_HOURS_FORMAT.parse(date);
    	// Minutes since midnight, ignoring the date: 14:30:00 gives 870.
    	return ((jour.getHours()*60+jour.getMinutes()));
    }
    
    public static String getStartDate(Date day) {
    	return START_DAY.format(day);
    }
    
    public static String getStopDate(Date day) {
    	return STOP_DAY.format(day);
    }
    
    public static String formatDate(Date day, Context context) throws ParseException {
    	return formatter(day, context, R.string.date_format);
    }
    
    public static String formatHour(Date day, Context context) throws ParseException {
    	return formatter(day, context, R.string.hour_format); 
    }
    
    private static String formatter(Date date, Context context, int res) throws ParseException {
    	SimpleDateFormat formatter = new SimpleDateFormat(context.getString(res));
        return formatter.format(date);
    }
    
    /**
     * Unlike formatter, this fixes Locale.US, so month and day names are English whatever the
     * device locale.
     */
    public static String formatDateToStringUS(Date date, Context context, int ressource) throws ParseException {
    	SimpleDateFormat formatter = new SimpleDateFormat(context.getString(ressource), Locale.US);
        return formatter.format(date);
    }

    public static Date convertStringInDate(String day, String hour, Context context) throws ParseException {
        return Utils.DATE_AND_HOURS_FORMAT.parse(getDate(day, hour, context));
    }
    
    public static String formatFullDate(String date, Context context) throws ParseException {
        return DateUtils.formatDateFromString(context, date, context.getString(R.string.full_date_format));
    }
    
    public static String getElapsedTime(Context context, Date date) {
    	// Seconds from date until now; a future date gives a negative value, which takes the first
    	// branch.
    	long diff = (new Date().getTime() - date.getTime())/1000;
    	String timeToShow;
    	// Integer division sets the shown count: 150 seconds shows 2 minutes, and 7200 seconds
    	// shows 2 hours.
    	if (diff <= 60) {
    		timeToShow = diff+" "+context.getResources().getQuantityString(R.plurals.plural_second, (int)diff);
    	} else if (diff <= 3600) {
    		timeToShow = diff/60+" "+context.getResources().getQuantityString(R.plurals.plural_minute, (int)(diff/60));
    	} else if (diff <= 86400) {
    		timeToShow = (diff/3600)+" "+context.getResources().getQuantityString(R.plurals.plural_hour, (int)(diff/3600))+"";
    	} else {
    		timeToShow = (diff/3600)+" "+context.getResources().getQuantityString(R.plurals.plural_hour, (int)(diff/3600))+"";
    	}
    	return timeToShow;
    }

    public static String getShowStartTime(Activity mActivity, DatabaseHelper helper, SQLiteDatabase db) {
        return helper.simpleQueryForString(db, mActivity.getString(StaticSqlStatements.GET_SHOW_START_TIME));
    }

}
