/*
 * Wraps one SQLite file in an open helper that never builds a schema: onCreate and onUpgrade are
 * empty, so the content must come from a prebuilt copy. Callers run createDataBase first; it
 * probes the file read-only and, when that open fails, has the helper create an empty file, then
 * copies the database from the assets. Every query method logs its SQL and runs on
 * getReadableDatabase.
 */
package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.assets.FileService;

import java.io.IOException;

public class DataProvider extends SQLiteOpenHelper {

    private static final Logger LOGGER = Logger.getLogger();

    private final String databaseName;
    private final String databasePath;

    /**
     * SQLiteOpenHelper stores version in the file, and a higher value on the next open calls the
     * empty onUpgrade, so only the stored number changes; databasePath is used only by the
     * existence probe.
     */
    DataProvider(final Context applicationContext, final DatabaseSettings dbSettings, final int version) {
        super(
                applicationContext,
                dbSettings.getDatabaseName(),
                null,
                version);
        databaseName = dbSettings.getDatabaseName();
        databasePath = dbSettings.getDatabasePath();
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        //Nothing to do
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        //Nothing to do
    }

    /**
     * Synchronized so two callers on the same instance cannot both see a missing file and copy at
     * once.
     */
    public synchronized void createDataBase(final Context context) throws IOException {
        if (dataBaseDoesNotExist()) {
            //If db does not exists, create empty database
            SQLiteDatabase db = getReadableDatabase();
            // The getReadableDatabase call just before makes the helper create the database
            // directory and an empty file; closing releases that handle before the asset copy
            // runs.
            db.close();
            try {
                copyDatabaseFromAssets(context);
            } catch (IOException e) {
                // A failed copy leaves as an Error wrapping the IOException, so a caller catching
                // only IOException will not intercept it.
                throw new Error("Error copying database", e);
            }
        }
    }

    /**
     * Returns true when the read-only open throws SQLiteException, for example for a missing file;
     * a successful open is closed at once and gives false.
     */
    private boolean dataBaseDoesNotExist() {
        boolean result = true;

        SQLiteDatabase db = null;

        try {
            db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database does't exist yet.
            LOGGER.i(DataProvider.class, "Database:" + databasePath + " does not exists. Has to be copied.");
        }

        if (db != null) {
            db.close();
        }

        result = db == null ? result : false;
        return result;
    }

    private void copyDatabaseFromAssets(final Context context) throws IOException {

        LOGGER.i(DataProvider.class, "Database:" + databaseName + " is going to be erased...");
        FileService.copyChunkedFileFromAssetsToDevice(context, "db", databaseName);
        LOGGER.i(DataProvider.class, "Database:" + databaseName + " has been created correctly!");
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor rawQuery(final String sql) {
        LOGGER.d(DataProvider.class, "SQL : " + sql);
        return getReadableDatabase().rawQuery(sql, null);
    }

    public Cursor rawQuery(final String sql, final String[] params) {
        LOGGER.d(DataProvider.class, "SQL : [" + sql + "] with params [" + params + "]");
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(sql, params);
    }

    /**
     * getReadableDatabase normally returns the same writable handle as getWritableDatabase, so
     * write statements run here.
     */
    public void execSQL(final String sql) {
        LOGGER.d(DataProvider.class, "SQL : " + sql);
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(sql);
    }

    /**
     * Returns the first column of the first row; no rows gives 0 instead of SQLiteDoneException,
     * and the statement is always closed.
     */
    public long simpleQueryForLong(final String sql) {
        LOGGER.d(DataProvider.class, "SQL : " + sql);

        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            return statement.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            return 0;
        } finally {
            statement.close();
        }
    }

    /**
     * No rows gives an empty string, never the caller's default.
     */
    public String simpleQueryForString(final String sql) {
        LOGGER.d(DataProvider.class, "SQL : " + sql);

        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            return statement.simpleQueryForString();
        } catch (SQLiteDoneException e) {
            return "";
        } finally {
            statement.close();
        }
    }
}
