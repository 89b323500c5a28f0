/*
 * Reads show-level facts for the UI: the show's first date, start time and edition record from the
 * show database, the locales and language labels from resource arrays, and the about-screen text.
 * Database reads go through SQLiteQuery.applyTemplate with a callback that maps the cursor to a
 * value, plus a second value of the same type passed alongside. The locale helpers all scan the
 * show_languages_locales array, whose order is also the index into show_languages_fulllabel.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.settings.Edition;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.LocaleUtils;

import java.util.Date;
import java.util.Locale;

public class ShowService {

	private final static Logger LOGGER = Logger.getLogger();
	private static final String UKNOWN_VERSION_NAME = "ukn";
	private static final String DB_LOGIN_PROVIDER = "loginprovider";

	public static Date resolveShowFirstDate(Context p_context) {
		String dateFormat = p_context.getString(R.string.database_date_format);

		SQLiteQuery template = SQLiteQueryFactory//
				.buildShowDataQuery(p_context, R.string.sql_req_select_show_first_date);

		// apply the template on that query
		return template.applyTemplate(new SQLiteQuery.SqliteTemplate<Date>() {
			@Override
			public Date execute(Cursor cursor) throws Exception {
				// Reads column 0 without moving the cursor itself and parses it with the
				// database_date_format pattern.
				String startDate = cursor.getString(0);
				return DateUtils.dateTimeFromString(startDate, dateFormat);
			}
		}, new Date());
	}

	public static Date resolveShowStartTime(Context p_context) {
		String hourFormat = p_context.getString(R.string.hour_format);

		SQLiteQuery template = SQLiteQueryFactory//
				.buildShowDataQuery(p_context, R.string.sql_req_get_show_start_time);

		return template.applyTemplate(new SQLiteQuery.SqliteTemplate<Date>() {
			@Override
			public Date execute(Cursor c) throws Exception {
				Date d = null;

				// An empty result gives the current time; otherwise the first row's column 0 is
				// parsed with the hour_format pattern.
				if (c.moveToFirst()) {
					d = DateUtils.dateTimeFromString(c.getString(0), hourFormat);
				} else {
					d = new Date();
				}
				return d;
			}
		}, new Date());

	}

	public static boolean isLocaleSupportedByShow(Context p_context, Locale p_locale) {
		boolean supported = false;

		String localeAsString = LocaleUtils.localeToString(p_locale);

		String[] supportedLocales = getShowSupportedLocales(p_context);

		for (int i = 0; i < supportedLocales.length; i++) {
			String loc = supportedLocales[i];
			// The whole string from LocaleUtils must equal an array entry character for character
			// to count as supported.
			if (loc.equals(localeAsString)) {
				supported = true;
				break;
			}
		}

		return supported;
	}

	private static String[] getShowSupportedLocales(Context context) {
		return context.getResources().getStringArray(R.array.show_languages_locales);
	}

	public static Locale findShowLocaleFromLanguage(Context p_context, String languageCode) {

		Locale languageFound = null;

		String[] supportedLocales = getShowSupportedLocales(p_context);

		for (int i = 0; i < supportedLocales.length; i++) {
			String localeAsString = supportedLocales[i];

			String language = LocaleUtils.extractLanguageFromLocale(localeAsString);

			// Returns the first entry whose language part matches; with no match the first array
			// entry is used, so the array must not be empty.
			if (language.equals(languageCode)) {
				languageFound = LocaleUtils.localeFromString(supportedLocales[i]);
				break;
			}
		}

		if (languageFound == null) {
			languageFound = LocaleUtils.localeFromString(supportedLocales[0]);
		}

		return languageFound;
	}

	public static String resolveShowLanguageLabelByLocale(Context p_context, String p_locale) {
		String[] showLocales = p_context.getResources().getStringArray(R.array.show_languages_locales);

		String name = null;
		for (int i = 0; i < showLocales.length; i++) {
			String locale = showLocales[i];
			if (locale.equals(p_locale)) {
				// Relies on show_languages_fulllabel being ordered like show_languages_locales,
				// since the matched index i is reused; an unknown locale throws
				// IllegalArgumentException instead of returning null.
				name = p_context.getResources().getStringArray(R.array.show_languages_fulllabel)[i];
				break;
			}
		}

		if (name != null) {
			return name;
		}

		throw new IllegalArgumentException("Cannot found label for locale : " + p_locale);
	}

	public static Edition resolveShowParameters(Context context) {

		final String ressourceUrl = SherpaPreferences.getRessourceUrl(context);
		final String userDataPushUrl = SherpaPreferences.getUserDataPushUrl(context);

		SQLiteQuery template = SQLiteQueryFactory//
				.buildShowDataQuery(context, R.string.sql_req_select_edition);

		// apply the template on that query
		return template.applyTemplate(new SQLiteQuery.SqliteTemplate<Edition>() {
			@Override
			public Edition execute(Cursor cursor) throws Exception {

				Edition edition = null;

				// The first row's loginprovider and id columns are combined with the resource and
				// push URLs from preferences; no row yields Edition.EMPTY_EDITION, the same value
				// passed as applyTemplate's second argument.
				if (cursor.moveToFirst()) {

					String loginProvider = cursor.getString(cursor.getColumnIndex(DB_LOGIN_PROVIDER));

					String editionId = cursor.getString(cursor.getColumnIndex("id"));

					edition = new Edition(loginProvider, editionId, userDataPushUrl, ressourceUrl);

				} else {
					edition = Edition.EMPTY_EDITION;
				}
				return edition;
			}
		}, Edition.EMPTY_EDITION);

	}

	/** Get the text for the About Sherpa view */
	public static String getAboutVersionText(Context context) {
		String sponsor = context.getString(R.string.show_sponsor);

		String versionName = UKNOWN_VERSION_NAME;
		
		try {
			// If the package cannot be found, versionName stays "ukn"; about_text then receives
			// the version first and the sponsor second.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LOGGER.e(ShowService.class, "Cannot retreive application versionName", e);
		}

		return context.getString(R.string.about_text, versionName, sponsor);
	}

}
