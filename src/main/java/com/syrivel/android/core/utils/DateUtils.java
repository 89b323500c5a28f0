package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.userdata.LocaleService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses date strings into Date objects and reformats them for display in the user's locale.
 * formatDateFromString passes its input to the private parser, which tries three fixed patterns
 * from most to least specific and keeps the first that succeeds, then formats the result with the
 * caller's pattern and locale. Both parse helpers catch every parse failure and fall back to the
 * current time, so callers never see a ParseException from them. max picks the later of two dates.
 */
public class DateUtils {

  private static final Logger LOGGER = Logger.getLogger();
  private static final SimpleDateFormat DATETIME_WITH_TIMEZONE_FORMAT = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ssZ");
  private static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
  private static final SimpleDateFormat DATE_ONLY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
      
  /**
   * Order matters: DateFormat.parse(String) may stop before the end of the text, so the date-only
   * pattern would also accept a full date-time and silently drop the time; the most specific
   * pattern must be tried first.
   */
  private static final SimpleDateFormat[] formats = {DATETIME_WITH_TIMEZONE_FORMAT, 
      DATETIME_FORMAT, 
      DATE_ONLY_FORMAT};

  private static Date dateTimeFromString(String dateAsString) throws ParseException {
    // Starts as the current time, and that is what comes back when none of the patterns parses the
    // input, including a null input.
    Date dat= new Date();

    for (SimpleDateFormat format :formats) {
      try{
        dat=format.parse(dateAsString);
        // Leaving at the first success keeps a later, less specific pattern from replacing a
        // fuller result.
        break;
      }catch (Exception e) {
         // Do nothing
      }
    }

    return dat;
  }

  public static Date dateTimeFromString(String dateAsString, String format)
      throws ParseException {
    SimpleDateFormat simpleDateFormat;
    Date date;

    simpleDateFormat = new SimpleDateFormat(format);
    try {
      date = simpleDateFormat.parse(dateAsString);

    } catch (Exception e) {
      // Only parsing is guarded; an invalid pattern makes the constructor above throw
      // IllegalArgumentException, which is outside the try.
      date = new Date();
      LOGGER.e(DateUtils.class, "Unparsable date : [" + dateAsString
          + "] with format [" + format + "].");
    }

    return date;
  }

  public static String formatDateFromString(Context context, String dateAsString,
      String format) throws ParseException {
    Locale locale;

    // A null string or null pattern yields an empty string instead of throwing.
    if (dateAsString == null || format == null) {
      dateAsString = "";
    } else {
      // An unparsable input arrives here as the current time, so the output is then today's date
      // in the requested pattern.
      Date date = dateTimeFromString(dateAsString);
      locale = LocaleService.getUserCurrentLocale(context);
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
      try {
        dateAsString = simpleDateFormat.format(date);
      } catch (Exception e) {
        // On a formatting failure the caller's original string is returned unchanged.
        LOGGER.e(DateUtils.class, "Unparsable date : [" + dateAsString
            + "] with format [" + format + "].");
      }
    }

    return dateAsString;
  }
  
  public static Date max(final Date date1, final Date date2) {
    Date result = date1;
    // Equal dates return date2; a null argument makes after throw NullPointerException.
    if (!date1.after(date2)) {
      result = date2;
    }
    return result;
  }

}
