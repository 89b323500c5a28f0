/*
 * Builds SQLiteQuery objects or raw cursors on the current DataProvider, from inline SQL or from a
 * string resource. User and show variants end up on the same provider, because
 * DataProviderFactory.getUserDatabase returns the show database. The deprecated cursor builders
 * skip parameter substitution and leave closing the cursor to the caller.
 */
package com.syrivel.android.core.db.template;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;

public class SQLiteQueryFactory {

    public static SQLiteQuery buildUserDataQuery(final Context context, final String query) {
        final DataProvider dataProvider = DataProviderFactory.getUserDatabase(context);
        return new SQLiteQuery(dataProvider, query);
    }

    public static SQLiteQuery buildShowDataQuery(final Context context, final String query) {
        final DataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        return new SQLiteQuery(dataProvider, query);
    }

    public static SQLiteQuery buildUserDataQuery(final Context context, final int queryResId) {
        final DataProvider dataProvider = DataProviderFactory.getUserDatabase(context);
        // The SQL text comes from a string resource; an unknown id makes getString throw.
        final String request = context.getString(queryResId);
        return new SQLiteQuery(dataProvider, request);
    }

    public static SQLiteQuery buildShowDataQuery(final Context context, final int queryResId) {
        final DataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        final String request = context.getString(queryResId);
        return new SQLiteQuery(dataProvider, request);
    }

    /**
     * Returns a live cursor with no parameter substitution; the caller must close it.
     */
    @Deprecated
    public static Cursor buildShowDataCursor(final Context context, final String query) {
        final DataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        return dataProvider.rawQuery(query);
    }

    @Deprecated
    public static Cursor buildUserDataCursor(final Context context, final String query) {
        final DataProvider dataProvider = DataProviderFactory.getUserDatabase(context);
        return dataProvider.rawQuery(query);
    }
}
