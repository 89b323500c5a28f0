/*
 * Stores and reads typed settings in one private SharedPreferences file. The file's name is read
 * once from a string resource and kept in a static field. Every read and write opens the file
 * through resolvePreferenceFileName, and writes go through an editor and commit. Locales are
 * stored as strings made by LocaleUtils, so getLocale can turn them back into Locale objects.
 */
package com.syrivel.android.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.LocaleUtils;

import java.util.Locale;

/**
 * Manages all the preferences of the application.
 * 
 * 
 */
public class SharedPreferencesService {

	/**
	 * Null until the first call of resolvePreferenceFileName. After that the cached name is used
	 * for the life of the process, whatever Context is passed.
	 */
	private static String PREFS_FILE_NAME = null;

	public static boolean removePreference(Context context, String paramName) {
		SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(paramName);
		// commit writes before returning, and its success flag is the return value; each store
		// overload follows the same pattern.
		return editor.commit();
	}

	public static boolean storePreference(Context context, String paramName, String paramValue) {
		SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(paramName, paramValue);
		return editor.commit();
	}

	public static boolean storePreference(Context context, String paramName, boolean paramValue) {
		SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(paramName, paramValue);
		return editor.commit();
	}

	static boolean storePreference(Context context, String paramName, int paramValue) {
		SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(paramName, paramValue);
		return editor.commit();
	}

	static boolean storePreference(Context context, String localeParamName, Locale localeValue) {
		// The locale is saved as a plain string under the given key, so only getLocale with the
		// same key reads it back as a Locale.
		String localeAsString = LocaleUtils.localeToString(localeValue);
		return storePreference(context, localeParamName, localeAsString);
	}

	public static String getString(Context context, String paramName) {
		// An absent key yields the empty string rather than null.
		return getString(context, paramName, "");
	}

	static String getString(Context context, String paramName, String defValue) {
		SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
		return settings.getString(paramName, defValue);
	}

	static int getInt(Context context, String paramName, int defValue) {
		SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
		return settings.getInt(paramName, defValue);
	}

	static int getInt(Context context, String paramName) {
		return getInt(context, paramName, 0);
	}

	static boolean getBoolean(Context context, String paramName) {
		return getBoolean(context, paramName, false);
	}

	static boolean getBoolean(Context context, String paramName, boolean defValue) {
		SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
		return settings.getBoolean(paramName, defValue);
	}

	static boolean getBoolean(Context context, int paramResId, boolean defValue) {
		// Reads a string resource, not the preferences file, and parses it with Boolean.valueOf,
		// so only the text true in any letter case gives true.
		String paramValue = context.getString(paramResId);
		return Boolean.valueOf(paramValue);
	}

	static Locale getLocale(Context context, String localeParamName, Locale defValue) {
		String localeAsString = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE).getString(
				localeParamName, "");
		// An empty stored string, which is also what a missing key reads as, falls back to
		// defValue; any other string is rebuilt into a Locale by LocaleUtils.
		return localeAsString.length() > 0 ? LocaleUtils.localeFromString(localeAsString) : defValue;
	}

	private static String resolvePreferenceFileName(Context context) {
		if (PREFS_FILE_NAME == null) {
			PREFS_FILE_NAME = context.getString(R.string.preference);
		}
		return PREFS_FILE_NAME;
	}
}
