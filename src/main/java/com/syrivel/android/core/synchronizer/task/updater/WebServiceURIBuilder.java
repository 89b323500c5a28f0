package com.syrivel.android.core.synchronizer.task.updater;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.userdata.LocaleService;

/**
 * This class is used to build the web service uris.
 *
 */
public class WebServiceURIBuilder {

    /** The fetch action. */
    private static final String WEB_SERVICE_FETCH_ACTION = "fetch";

    /** The check action. */
    private static final String WEBSERVICE_CHECK_ACTION = "check";

    /**
     * <p>
     * Builds an URL from a version and the "fetch" action.
     * </p>
     *
     * @param context the context.
     * @param databaseVersion The database version.
     * @return the URL for the "fetch" action.
     */
    public static String buildFetchLocalizedUrl(Context context, int databaseVersion) {
        // The fetch and check URLs differ only in the action argument.
        return buildUpdateUrl(WEB_SERVICE_FETCH_ACTION, context, databaseVersion);
    }

    /**
     * <p>
     * Builds an URL from a version and the "check" action.
     * </p>
     *
     * @param context the context.
     * @param databaseVersion The database version.
     * @return The URL for the "check" action.
     */
    public static String buildCheckLocalizedUrl(Context context, int databaseVersion) {
        return buildUpdateUrl(WEBSERVICE_CHECK_ACTION, context, databaseVersion);
    }

    /**
     * <p>
     * Builds the web service uri for a version.
     * </p>
     *
     * @param action The action, either fetch or check.
     * @param context The context.
     * @param databaseVersion the database version.
     * @return The web service uri.
     */
    private static String buildUpdateUrl(String action, Context context, int databaseVersion) {
        // The locale is read on every call, so a locale change applies to the next URL built.
        String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);
        // The format arguments are passed in the order locale, action, version, for example the
        // current locale string, "check" and 12.
        return context.getString(R.string.pull_database_url, localeAsString,action, databaseVersion);
    }
}
