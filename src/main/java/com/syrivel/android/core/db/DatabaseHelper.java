/*
 * Opens the locale-specific SQLite database, which ships prebuilt in the app's assets split into
 * chunks, and copies it into the app's database directory the first time it is needed. The
 * constructor gets the name and version from DatabaseService and records the name and absolute
 * path in static fields. checkIfDataBaseExist and copyDataBase read those fields, so a helper must
 * be constructed before they run. createDataBase checks for the file, lets SQLiteOpenHelper create
 * an empty one, then overwrites it with the chunks. The other methods are thin wrappers for raw
 * queries, statements and single-value queries on a database the caller passes in.
 */
package com.syrivel.android.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.utils.SplitAssetsFileInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class DatabaseHelper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * This is the asset subfolder that holds the chunked database files, joined with the database
     * name to form the stream's base path.
     */
    private static final String DB_DIR_NAME = "db";

    /** Database version */
    public static final String DB_VERSION = "DB_VERSION";

    /** Database name */
    private static String DB_NAME;
    /** Database path expression */
    private static String DB_PATH;

    /** The Constant __log. */
    private static final Logger __log = Logger.getLogger();

    /** The context (Android context). */
    private final Context _context;

    /**
     * Instantiates a new database helper.
     *
     * @param context
     *            the context (Android context)
     */
    public DatabaseHelper(final Context context) {
        // The version is the last locale revision plus one, so revision 0 gives version 1, the
        // lowest SQLiteOpenHelper accepts. A newer revision raises the version, which invokes
        // onUpgrade.
        super(context, DatabaseService.getCurrentLocalizedDatabase(context), null,
                DatabaseService.resolveLastLocaleRevision(context) + 1);
        this._context = context;
        // These fields are static, so the most recently constructed helper decides the name and
        // path that every instance uses afterwards.
        DatabaseHelper.DB_NAME = DatabaseService.getCurrentLocalizedDatabase(context);
        DatabaseHelper.DB_PATH = context.getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath();
    }

    /**
     * Gets the context (Android context).
     *
     * @return the context (Android context)
     */
    public Context getContext() {
        return this._context;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
    }

    /**
     * Creates the data base.
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public synchronized void createDataBase() throws IOException {

        // A missing file, or one that cannot be opened as a database, counts as absent and
        // triggers the copy.
        final boolean dbExist = this.checkIfDataBaseExist();
        if (!dbExist) {

            // Opening the database creates an empty one in the default system
            // path, which is closed before being overwritten by the copy.
            final SQLiteDatabase db = this.getReadableDatabase();
            db.close();
            try {

                copyDataBase();

            } catch (final IOException e) {

                // An IOException from the copy is rethrown as an Error, which handlers that catch
                // Exception do not intercept.
                throw new Error("Error copying database", e);

            }
        }
    }

    /**
     * Check if data base exist.
     *
     * @return true, if check if data base exist
     */
    public boolean checkIfDataBaseExist() {
        SQLiteDatabase checkDB = null;
        try {
            // Opening read-only is enough to prove that the file exists and is a readable database
            // without changing it.
            checkDB = SQLiteDatabase.openDatabase(DatabaseHelper.DB_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (final SQLiteException e) {
            if (__log.isLogged()) {
                __log.i(DatabaseHelper.class, "Database:" + DatabaseHelper.DB_NAME
                        + " does not exists. Has to be copied.");
            }
        }

        if (checkDB != null) {
            checkDB.close();
        }
        // Returns true only when the open succeeded; the handle is closed first so nothing stays
        // open after the check.
        return checkDB == null ? false : true;
    }

    /**
     * Copy data base from assets to the default Android database path.
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void copyDataBase() throws IOException {
        if (__log.isLogged()) {
            __log.i(DatabaseHelper.class, "Database:" + DatabaseHelper.DB_NAME
                    + " is going to be erased...");
        }
        // Open your local db as the input stream
        final List<String> parts = this.resolveDatabaseTotalChunks();
        // The stream reads the chunks in sequence from the base path db/<name>. Only the number of
        // matching asset files is passed, not their names.
        final SplitAssetsFileInputStream myInput = new SplitAssetsFileInputStream(this._context,
                DatabaseHelper.DB_DIR_NAME + File.separator + DatabaseHelper.DB_NAME, parts.toArray(new String[parts.size()]).length);
        // Open the empty db as the output stream
        final OutputStream myOutput = new FileOutputStream(DatabaseHelper.DB_PATH);
        // transfer bytes from the inputfile to the outputfile
        final byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the last chunk, which ends the loop; each pass writes
        // exactly the bytes read, up to 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        if (__log.isLogged()) {
            __log.i(DatabaseHelper.class, "Database:" + DatabaseHelper.DB_NAME
                    + " has been created correctly!");
        }
    }

    /**
     * Collects the assets under db whose names contain the user's locale string. With locale fr
     * and files fr_1, fr_2 and en_1, it returns [fr_1, fr_2]. This is a substring test, so any
     * asset name that merely contains the locale string is counted too.
     */
    private List<String> resolveDatabaseTotalChunks() throws IOException {
        final String locale = LocaleService.getUserCurrentLocaleAsString(_context);
        final String[] files = _context.getAssets().list("db");
        final List<String> parts = new ArrayList<String>();
        for (final String file : files) {
            if (file.contains(locale)) {
                parts.add(file);
            }
        }
        return parts;
    }

    /**
     * Exec app driver request.
     *
     * @param db
     *            the database
     * @param sql
     *            the sql
     * @return the cursor
     */
    public Cursor execAppDriverRequest(final SQLiteDatabase db, final String sql) {
        // The SQL runs as given, with no bound arguments, and the caller owns the returned cursor
        // and must close it.
        return db.rawQuery(sql, null);
    }

	/**
	 * Exec app driver request.
	 * 
	 * @param db
	 *            the database
	 * @param sqlResId
	 *            the string resource id of the sql
	 * @return the cursor
	 */
	public Cursor execAppDriverRequest(final SQLiteDatabase db, final int sqlResId) {
		// Same as the String overload, but the SQL text is read from a string resource on each
		// call.
		return db.rawQuery(_context.getString(sqlResId), null);
	}

    /**
     * Exec.
     *
     * @param db
     *            the database
     * @param sql
     *            the sql
     */
    public void exec(final SQLiteDatabase db, final String sql) {
        // execSQL returns nothing, so this suits statements whose result is not needed, such as
        // inserts, updates or schema changes.
        db.execSQL(sql);
    }

    /**
     * Simple query for long.
     *
     * @param db
     *            the database
     * @param sql
     *            the sql
     * @return the long
     */
    public long simpleQueryForLong(final SQLiteDatabase db, final String sql) {
        __log.d(DatabaseHelper.class, "SQL statement : " + sql);
        long resultat = 0;
        // Returns the first column of the first row. If there is no row, the statement throws
        // SQLiteDoneException, which reaches the caller, unlike simpleQueryForString, which
        // returns null.
        final SQLiteStatement statement = db.compileStatement(sql);

        resultat = statement.simpleQueryForLong();
        statement.close();
        return resultat;
    }

    /**
     * Simple query for a boolean value.
     *
     * @param db
     *            the database
     * @param sql
     *            the sql
     * @return the bolean
     */
    public boolean simpleQueryForBoolean(final SQLiteDatabase db, final String sql) {
        __log.d(DatabaseHelper.class, "SQL statement : " + sql);
        final long result = this.simpleQueryForLong(db, sql);
		
		// Only exactly 1 counts as true; 0, 2 or -1 all give false.
		return result == 1;
	}
	
	/**
	 * Simple query for string.
	 * 
	 * @param db
	 *            the database
	 * @param sql
	 *            the sql
	 * @return the string, or null if no row was found
	 */
	public String simpleQueryForString(final SQLiteDatabase db, final String sql) {
		__log.d(DatabaseHelper.class, "SQL statement : " + sql);
		String resultat = null;
		final SQLiteStatement statement = db.compileStatement(sql);
		try {
			// SQLiteDoneException signals no row and is swallowed, so null comes back, while the
			// finally block closes the statement on every path.
			resultat = statement.simpleQueryForString();
		}
		catch (SQLiteDoneException exception) {
			// no result found
		}
		finally {
			statement.close();
		}
		return resultat;
	}
}
