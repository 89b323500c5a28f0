/*
 * Gives the app named accessors over the preferences file kept by SharedPreferencesService, plus
 * URLs built from string resources. Each getter pairs with a store method on the same key. First
 * launch, the here-and-now booth selection and the user's locales use fixed keys. The app driver
 * hash and the database revision use keys built from the current locale string from LocaleService,
 * so each locale keeps its own value. Floorplan hashes use the floorplan file name itself as the
 * key.
 */
package com.syrivel.android.core.settings;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.userdata.LocaleService;

import java.util.Locale;

/**
 * Manages all the preferences of the application.
 * 
 * 
 */
public class SherpaPreferences {

	/**
	 * Default returned by both locale getters when no locale has been stored; callers can detect
	 * that case by comparing with this constant.
	 */
	public static final Locale UNKNOWN_LOCALE = new Locale("unkown_uknown");

	public static final String PARAM_EDITION_ID = "edition_id";

	private static final String PARAM_FIRST_LAUNCH = "first_launch";
	private static final String PARAM_SELECTED_BOOTH_FOREIGN_ID_FOR_HERE_AND_NOW = "selected_booth_id_for_here_and_now";
	private static final String PARAM_SELECTED_BOOTH_NUMBER_FOR_HERE_AND_NOW = "param_selected_booth_number_for_here_and_now";
	private static final String PARAM_SELECTED_EXHIBITOR_NAME_FOR_HERE_AND_NOW = "param_selected_exhibitor_name_for_here_and_now";

	public static String getLoginUrl(Context context, String login, String password) {
		// The login and password are passed as format arguments to the login_url resource, so they
		// appear wherever that resource places its format specifiers.
		return context.getString(R.string.login_url, login, password);
	}

	public static String getUserDataPushUrl(Context context) {
		return context.getString(R.string.push_user_data_url);
	}

	public static String getUserDataPullUrl(Context context, String login, String password) {
		return context.getString(R.string.pull_user_data_url, login, password);
	}

	public static String getRessourceUrl(Context context) {
		return context.getString(R.string.ressource_url);
	}

	public static String getAppDriverCheckSum(Context context) {
		String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);
		// Key is VERSION. followed by the current locale string, the same key storeAppDriverHash
		// writes, so after a locale switch this reads a different hash; a missing key returns the
		// empty string.
		return SharedPreferencesService.getString(context, "VERSION." + localeAsString);
	}

	public static String getFloorplanCheckSum(Context context, String floorplanFileName) {
		// The floorplan file name itself is the key, matching storeFloorplanHash; an unknown file
		// name gives the empty string.
		return SharedPreferencesService.getString(context, floorplanFileName);
	}

	public static String getEditionId(Context context) {
		return SharedPreferencesService.getString(context, PARAM_EDITION_ID);
	}

	public static boolean isApplicationFirstLaunch(Context context) {
		// Defaults to true, so it reports a first launch until storeApplicationFirstLaunch has
		// written false.
		return SharedPreferencesService.getBoolean(context, PARAM_FIRST_LAUNCH, true);
	}

	public static boolean storeApplicationFirstLaunch(Context context) {
		// Stores false, which marks the first launch as done; later calls to
		// isApplicationFirstLaunch then return false.
		return SharedPreferencesService.storePreference(context, PARAM_FIRST_LAUNCH, false);
	}

	public static boolean storeSelectedBoothForeignIdForHereAndNow(Context context, String id) {
		return SharedPreferencesService.storePreference(context, PARAM_SELECTED_BOOTH_FOREIGN_ID_FOR_HERE_AND_NOW, id);
	}

	public static String getSelectedBoothForeignIdForHereAndNow(Context context) {
		// Returns the empty string when no booth has been selected.
		return SharedPreferencesService.getString(context, PARAM_SELECTED_BOOTH_FOREIGN_ID_FOR_HERE_AND_NOW);
	}

	public static boolean storeSelectedExhbitorNameForHereAndNow(Context context, String name) {
		return SharedPreferencesService
				.storePreference(context, PARAM_SELECTED_EXHIBITOR_NAME_FOR_HERE_AND_NOW, name);
	}

	public static String getSelectedExhibitorNameForHereAndNow(Context context) {
		return SharedPreferencesService.getString(context, PARAM_SELECTED_EXHIBITOR_NAME_FOR_HERE_AND_NOW);
	}

	public static boolean storeSelectedBoothNumberForHereAndNow(Context context, String boothNumber) {
		return SharedPreferencesService
				.storePreference(context, PARAM_SELECTED_BOOTH_NUMBER_FOR_HERE_AND_NOW, boothNumber);
	}

	public static String getSelectedBoothNumberForHereAndNow(Context context) {
		return SharedPreferencesService.getString(context, PARAM_SELECTED_BOOTH_NUMBER_FOR_HERE_AND_NOW);
	}

	public static Locale getUserCurrentLocale(Context context) {
		// A missing or empty USER_LOCALE value yields UNKNOWN_LOCALE.
		return SharedPreferencesService.getLocale(context, "USER_LOCALE", UNKNOWN_LOCALE);
	}

	public static Locale getUserCurrentLocaleToSwitchTo(Context context) {
		return SharedPreferencesService.getLocale(context, "USER_LOCALE_TO_SWITCH_TO",
				UNKNOWN_LOCALE);
	}

	public static boolean storeUserLocale(Context context, Locale locale) {
		return SharedPreferencesService.storePreference(context, "USER_LOCALE", locale);
	}

	public static boolean storeUserLocaleToSwitchTo(Context context, Locale locale) {
		return SharedPreferencesService.storePreference(context, "USER_LOCALE_TO_SWITCH_TO",
				locale);
	}

	/**
	 * These store overloads forward to SharedPreferencesService, which makes its int and Locale
	 * overloads, package-private there, reachable from other packages.
	 */
	public static boolean storePreference(Context context, String paramName, String paramValue) {
		return SharedPreferencesService.storePreference(context, paramName, paramValue);
	}

	public static boolean storePreference(Context context, String paramName, boolean paramValue) {
		return SharedPreferencesService.storePreference(context, paramName, paramValue);
	}

	public static boolean storePreference(Context context, String localeName, Locale localeValue) {
		return SharedPreferencesService.storePreference(context, localeName, localeValue);
	}

	public static boolean storePreference(Context context, String paramName, int paramValue) {
		return SharedPreferencesService.storePreference(context, paramName, paramValue);
	}

	public static boolean storeAppDriverHash(Context context, String hash) {
		String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);
		// Writes under VERSION. plus the current locale string, so the hash is tied to the locale
		// active at the moment of the call.
		return storePreference(context, "VERSION." + localeAsString, hash);
	}

	public static boolean storeFloorplanHash(Context context, String floorplanFileName, String hash) {
		return storePreference(context, floorplanFileName, hash);
	}

	/**
	 * Gets the last known revision of database for a locale. Uses a dynamic parameter name to differentiate revisions of
	 * each locale, i.e. DB_VERSION_fr_FR, DB_VERSION_en_UK, ...
	 * 
	 * @param context
	 * @return 0 if no preference found, the stored int value otherwise
	 */
	public static int resolveLastLocaleRevision(Context context) {
		String locale = LocaleService.getUserCurrentLocaleAsString(context);
		// If the user locale changes between a store and this read, the read targets the new
		// locale's key and can return 0.
		return SharedPreferencesService.getInt(context, "DB_VERSION_" + locale, 0);
	}

	/**
	 * Stores the last known revision of the database for a locale. Uses a dynamic parameter name to differentiate
	 * revisions of each locale, i.e. DB_VERSION_fr_FR, DB_VERSION_en_UK, ...
	 * 
	 * @param context
	 */
	public static boolean storeLastLocaleRevision(Context context, int revision) {
		String locale = LocaleService.getUserCurrentLocaleAsString(context);
		return storePreference(context, "DB_VERSION_" + locale, revision);
	}

	/**
	 * @return true if dev is allowed on this app
	 */
	public static boolean isDevModeActivated(Context context) {
		// The result comes from the dev_mode string resource, not from stored preferences, so
		// writing a preference cannot change it.
		return SharedPreferencesService.getBoolean(context, R.string.dev_mode, true);
	}

}
