/*
 * Picks, applies and remembers the app locale. resolveBestSupportedLocale matches the JVM default
 * locale against the show's locales, and switchToLocale pushes a chosen locale into both the JVM
 * default and the context resources. The remaining methods read or write two separate preference
 * entries, the current locale and the locale to switch to, through SherpaPreferences. Because
 * resolution reads Locale.getDefault(), after a switchToLocale call it starts from the switched
 * locale.
 */
package com.syrivel.android.core.service.userdata;

import android.content.Context;
import android.content.res.Configuration;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.LocaleUtils;

import java.util.Locale;

public class LocaleService {

	private static final Logger LOGGER = Logger.getLogger();

	public static Locale resolveBestSupportedLocale(final Context context) {
		Locale best;
		final Locale userLocale = Locale.getDefault();
		final boolean localeAlreadySupportedByShow = ShowService.isLocaleSupportedByShow(context, userLocale);
		if (localeAlreadySupportedByShow) {
			best = userLocale;
		} else {
			final String userLanguage = userLocale.getLanguage();
			final Locale showLocale = ShowService.findShowLocaleFromLanguage(context, userLanguage);
			best = showLocale;
			LOGGER.d(LocaleService.class, "Best locale resolved : " + showLocale);
		}
		return best;
	}

	public static boolean isLocaleLanguageSupportedByDevice(final Context context, final String localeAsString) {
		boolean supported = false;
		final Locale[] availableLocales = Locale.getAvailableLocales();
		String language = LocaleUtils.extractLanguageFromLocale(localeAsString);
		// Only the language part is compared, and the scan stops at the first device locale whose
		// language equals the extracted string.
		for (final Locale locale : availableLocales) {
			if (locale.getLanguage().equals(language)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	public static void switchToLocale(final Context context, final Locale localeToSwitchTo) {
		LOGGER.d(LocaleService.class, "Switching locale to " + localeToSwitchTo);
		// Setting the JVM default as well keeps later Locale.getDefault() calls, including
		// resolveBestSupportedLocale, in step with the resources.
		Locale.setDefault(localeToSwitchTo);
		final Configuration conf = new Configuration();
		conf.locale = localeToSwitchTo;
		context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
	}

	public static Locale getUserCurrentLocale(final Context context) {
		return SherpaPreferences.getUserCurrentLocale(context);
	}

	public static String getUserCurrentLocaleAsString(final Context context) {
		final Locale userCurrentLocale = getUserCurrentLocale(context);
		return LocaleUtils.localeToString(userCurrentLocale);
	}

	public static boolean storeUserLocale(final Context context, final Locale locale) {
		LOGGER.d(LocaleService.class, "Storing user locale : " + locale);
		return SherpaPreferences.storeUserLocale(context, locale);
	}

	public static Locale getUserCurrentLocaleToSwitchTo(final Context context) {
		return SherpaPreferences.getUserCurrentLocaleToSwitchTo(context);
	}

	public static boolean storeUserLocaleToSwitchTo(final Context context, final Locale locale) {
		return SherpaPreferences.storeUserLocaleToSwitchTo(context, locale);
	}

}
