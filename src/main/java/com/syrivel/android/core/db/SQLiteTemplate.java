/*
 * Base for typed queries: a subclass supplies doExecute, which typically calls getCursor to run
 * the stored SQL after SqlRequestFilter has substituted :user and the labels set through addParam.
 * execute wraps doExecute, turns any exception into a RuntimeException, and closes the cursor that
 * getCursor recorded. All queries share one DatabaseHelper held statically and created lazily on
 * the application context. executeWithoutThrowingException returns a fallback value instead of
 * throwing.
 */
package com.syrivel.android.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import com.syrivel.android.core.logger.Logger;

import java.util.HashMap;

/**
 * The SQLiteTemplate is applied on every querying of the database.
 *
 * Every class inheriting from SQLiteTemplate has to implement his value return method.
 * 
 * Purpose of this abstract class is to isolate handling of android resources. Means opening of the database, closing of
 * cursor and closing of database does not have to be done in each subclass. This make no manually resources closing,
 * error handling happens to be managed in a consistent way and make it easy for later modifications
 * 
 * This class proposes an easy way to perform queries thanks to the method getCursor. This method handles the default
 * database of the application thanks to the static method getDatabase which implement a singleton for the
 * DatabaseHelper.
 * 
 * @param <T> the type of the query result
 */
public abstract class SQLiteTemplate<T> {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger();

    /** The Database helper. */
    private static DatabaseHelper databaseHelper;

    /** The SQL request. */
    private final String sqlRequest;

    /** The list of parameters used to filter the SQL request. */
    private final HashMap<String, String> parameters;

    /** The current cursor. */
    private Cursor cursor;

    /**
     * Instantiates a new SQLite prepared template.
     *
     * @param sqlRequest
     *            the sql request
     */
    public SQLiteTemplate(final String sqlRequest) {
        this.sqlRequest = sqlRequest;
        this.parameters = new HashMap<String, String>();
    }

    /**
     * Instantiates a new SQLite prepared template.
     *
     * @param context
     *            the context
     * @param resId
     *            the res id
     */
    public SQLiteTemplate(final Context context, final int resId) {
        // The SQL text is read from the string resource once, at construction, and reused for
        // every execution.
        this(context.getString(resId));
    }

    /**
     * Gets a cursor with a database connection. The cursor is closed by execute() once doExecute() returns.
     *
     * @param context
     *            the context
     * @return the cursor
     */
    protected Cursor getCursor(final Context context) {
        // The cursor is kept in the field so execute can close it afterwards; if doExecute calls
        // getCursor twice, only the last cursor is closed there.
        this.cursor = SQLiteTemplate.getDatabase(context).rawQuery(SqlRequestFilter.filter(context, this.sqlRequest, this.parameters), null);
        return this.cursor;
    }

    /**
     * Execute the query, throw an exception if anything goes wrong.
     *
     * @param context
     *            the context
     * @return the t
     */
    public T execute(final Context context) {
        try {
            // Any exception from doExecute, including a RuntimeException, is logged and wrapped in
            // a new RuntimeException.
            return this.doExecute();
        } catch (final Exception e) {
            SQLiteTemplate.LOGGER.e(SQLiteTemplate.class, "ERROR WHILE QUERYING DATABASE", e);
            // If something ugly happens to the query, throw an ugly exception
            throw new RuntimeException(e);
        } finally {
            // This code ensure closing of the cursor
            if (this.cursor != null) {
                // This check leaves alone a cursor the subclass already closed. The field is not
                // reset, so a later execute that skips getCursor sees the old closed cursor.
                if (!this.cursor.isClosed()) {
                    this.cursor.close();
                }
            }
        }
    }

    /**
     * Gets the database.
     *
     * @param context
     *            the context
     * @return the database
     */
    static SQLiteDatabase getDatabase(final Context context) {
        // The helper is created on first use with the application context and kept afterwards, so
        // the database name fixed by its constructor serves every later query.
        if (SQLiteTemplate.databaseHelper == null) {
            SQLiteTemplate.databaseHelper = new DatabaseHelper(context.getApplicationContext());
        }
        // SQLiteOpenHelper keeps the database it opened and returns that same one on later calls
        // while it stays open.
        return SQLiteTemplate.databaseHelper.getReadableDatabase();
    }

    /**
     * Execute the query.
     *
     * @return the query result
     * @throws Exception
     *             the exception
     */
    protected abstract T doExecute() throws Exception;

    public SQLiteTemplate<T> addParam(final String param, final String value) {
        // Values are stored unquoted; SqlRequestFilter quotes them when the query runs, and a
        // repeated label keeps only its last value.
        this.parameters.put(param, value);
        return this;
    }

    public String simpleQueryForString(final Context context) {
        final String filteredQuery = SqlRequestFilter.filter(context, this.sqlRequest, this.parameters);
        final SQLiteStatement statement = SQLiteTemplate.getDatabase(context).compileStatement(filteredQuery);
        try {
            // The statement returns the first column of the first row; no row raises
            // SQLiteDoneException, which leads to the null return.
            return statement.simpleQueryForString();
        } catch (final SQLiteDoneException exception) {
            // do not return any sql values
        } finally {
            statement.close();
        }
        return null;
    }

    /**
     * Execute the query, never throw an exception.
     *
     * @param context
     *            the context
     * @param tOnFailure
     *            the object returned if something bad happens
     * @return the t
     */
    public T executeWithoutThrowingException(final Context context, final T tOnFailure) {
        try {
            // execute already turns every failure into a RuntimeException and logs it, so this
            // catch returns tOnFailure for any query error.
            return this.execute(context);
        } catch (final Exception e) {
            // do nothing
        }
        return tOnFailure;
    }

}
