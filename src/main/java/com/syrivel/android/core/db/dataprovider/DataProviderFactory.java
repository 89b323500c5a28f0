/*
 * Keeps one process-wide DataProvider for the user's current locale, rebuilding it when the locale
 * changes. Both getters return that same provider, so user and show queries hit one database.
 * Settings are rebuilt first, and a new provider follows, so the provider always matches the
 * cached settings.
 */
package com.syrivel.android.core.db.dataprovider;

import android.content.Context;

import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.core.db.dataprovider.settings.ShowDatabaseSettings;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.settings.SherpaPreferences;

/**
 * Multi database manager.
 */
public class DataProviderFactory {

    public static final String DB_VERSION = "DB_VERSION";

    /**
     * Static fields, shared by every caller in the process and read without locking.
     */
    private static DataProvider showDataProvider = null;
    private static DataProvider userDataProvider = null;

    private static DatabaseSettings showDatabaseSettings = null;
    private static DatabaseSettings userDatabaseSettings = null;

    /**
     * Delegates to the show database, so user data and show data share one file.
     */
    public static DataProvider getUserDatabase(final Context context){
        return getShowDatabase(context);
    }

    public static DataProvider getShowDatabase(final Context context) {

        boolean localeHasChanged = false;
        //Case of the show database
        final String locale = LocaleService.getUserCurrentLocaleAsString(context);
        // A null settings object or a different locale string rebuilds the settings and forces a
        // new provider below.
        if(showDatabaseSettings == null || !locale.equals(showDatabaseSettings.getLocale())) {
            localeHasChanged = true;
            showDatabaseSettings = buildShowDatabaseSettings(context);
        }

        //DataProvider is null or has to be rebuilt
        if(showDataProvider == null || localeHasChanged) {
            // The helper version is the last locale revision plus one, so revision 3 opens version
            // 4.
            final int version = SherpaPreferences.resolveLastLocaleRevision(context) + 1;
            showDataProvider = new DataProvider(context.getApplicationContext(), showDatabaseSettings, version);
        }
        return showDataProvider;
    }

    private static DatabaseSettings buildShowDatabaseSettings(final Context context) {
        final String databaseName = DatabaseService.getCurrentLocalizedDatabase(context);
        final String databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
        final String locale = LocaleService.getUserCurrentLocaleAsString(context);
        return new ShowDatabaseSettings(databaseName, databasePath, locale);
    }

    /**
     * Closes whichever cached helpers exist; a null field is skipped.
     */
    public void closeDatabases() {
        if(showDataProvider != null) {
            showDataProvider.close();
        }
        if(userDataProvider != null) {
            userDataProvider.close();
        }
    }
}
