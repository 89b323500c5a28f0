/*
 * Holds a SQL string plus named parameter values and runs it as a single-value query on the shared
 * database from SQLiteTemplate.getDatabase. addParam returns this so calls chain.
 * simpleQueryForString passes the text through SqlRequestFilter, which replaces :user and each
 * :label with its quoted value, then compiles the result.
 */
package com.syrivel.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

/**
 * This class is a prepared query. It allows to move a given string into a prepared request by setting thanks to the
 * method addParam the label of the parameter to change. SQLitePreparedQuery.addParam("param1", "value of parameter 1")
 * and it can also work with SQLitePreparedQuery.addParam("param1", "value of parameter 1").addParam("param2", "value of
 * parameter 2")
 *
 */
public class SQLitePreparedQuery {

    private final String sqlRequest;

    private final HashMap<String, String> parameters;

    public SQLitePreparedQuery(final String sqlRequest) {
        this.sqlRequest = sqlRequest;
        this.parameters = new HashMap<String, String>();
    }

    /**
     * Adds the parameter.
     *
     * @param param the param
     * @param value the value
     * @return the sQL prepared query
     */
    public SQLitePreparedQuery addParam(final String param, final String value) {
        // A repeated label overwrites the earlier value, so the last addParam for a name wins.
        this.parameters.put(param, value);
        return this;
    }

    /**
     * Runs the filtered query and returns the single string it yields.
     *
     * @param context the context
     * @return the string result, or null if the query returns no row
     */
    public String simpleQueryForString(final Context context) {
        // Substitution happens at query time, so the same object can be run again with updated
        // parameters.
        final String filteredQuery = SqlRequestFilter.filter(context, this.sqlRequest, this.parameters);
        final SQLiteStatement statement = SQLiteTemplate.getDatabase(context).compileStatement(filteredQuery);
        try {
            // Yields the first column of the first row; no row makes the statement throw
            // SQLiteDoneException, which leads to the null below.
            return statement.simpleQueryForString();
        } catch (final SQLiteDoneException exception) {
            // do not return any sql values
        } finally {
            statement.close();
        }
        return null;
    }

}
