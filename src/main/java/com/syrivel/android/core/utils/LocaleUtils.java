package com.syrivel.android.core.utils;

import java.util.Locale;

/**
 * Converts between Locale objects and "language_country" strings. localeToString and the
 * one-argument localeFromString read and write the same form, while the two-argument form looks
 * the pair up among installed locales and falls back to en_US.
 */
public class LocaleUtils {

    public final static String LANGUAGE_AND_COUNTRY_SEPARATOR = "_";
    private final static Locale DEFAULT_LOCALE = new Locale("en", "US");

	public static Locale localeFromString(String pLanguage, String pCountry) {
        Locale localeToBuild;

        Locale[] locales = Locale.getAvailableLocales();
        for (Locale itLocale : locales) {
            // The comparison is exact and case-sensitive; Locale keeps language lowercase and
            // country uppercase, so "EN" never matches, and null arguments also fall through to
            // the default.
            if (itLocale.getCountry().equals(pCountry) && itLocale.getLanguage().equals(pLanguage)) {
                // Matching
                localeToBuild = itLocale;
                return localeToBuild;
            }
        }

        // Default is US
        localeToBuild = DEFAULT_LOCALE;
        return localeToBuild;
    }

    public static Locale localeFromString(String pLocaleAsString) {
        String[] localeAsStringFragments = pLocaleAsString.split(LANGUAGE_AND_COUNTRY_SEPARATOR);
        String language = localeAsStringFragments[0];
        String country = "";
        try {
            // A string with no "_", such as "fr", keeps country as "" and gives Locale("fr", "").
            country = localeAsStringFragments[1];
        } catch (IndexOutOfBoundsException e) {
            // Do nothing
        }

        // Any parts after the second, such as a variant in "en_US_POSIX", are dropped.
        return new Locale(language, country);
    }

    public static String localeToString(Locale pLocale) {
        StringBuilder buff = new StringBuilder();
        buff.append(pLocale.getLanguage());
        // The separator is left out when there is no country, so Locale("fr") becomes "fr", which
        // localeFromString reads back.
        if (pLocale.getCountry().length() > 0) {
            buff.append(LANGUAGE_AND_COUNTRY_SEPARATOR).append(pLocale.getCountry());
        }
        return buff.toString();
    }

    public static String extractLanguageFromLocale(String localeAsString) {
        return localeAsString.split(LANGUAGE_AND_COUNTRY_SEPARATOR)[0];
    }

    public static String extractCountryFromLocale(String localeAsString) {
        // Throws ArrayIndexOutOfBoundsException when the string has no separator, unlike
        // localeFromString.
        return localeAsString.split(LANGUAGE_AND_COUNTRY_SEPARATOR)[1];
    }
}
