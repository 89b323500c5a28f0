/*
 * Reads an integer column as a boolean: only exactly 1 is true, so 0, 2 or -1 give false.
 */
package com.syrivel.android.core.db.template;

import android.database.Cursor;

public class SQLiteQueryUtils {

    public static boolean getBoolean(final Cursor cursor, final int index) {
        final int value = cursor.getInt(index);
        return value == 1;
    }
}
