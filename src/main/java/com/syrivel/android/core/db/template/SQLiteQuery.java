/*
 * Wraps one SQL string and a map of named placeholders, and runs it against a DataProvider.
 * Callers chain the add methods and then call one exec, list or template method; each first writes
 * the parameters into request, then runs it and closes any cursor. Cursor methods catch failures:
 * forEach and list log them, the two-argument applyTemplate returns its default, and the
 * one-argument applyTemplate rethrows.
 */
package com.syrivel.android.core.db.template;

import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class SQLiteQuery {

    private final static Logger LOGGER = Logger.getLogger();

    /**
     * Maps the cursor to a result; it may throw, and the calling method handles the exception.
     */
    public interface SqliteTemplate<T> {
        T execute(final Cursor cursor) throws Exception;
    }

    private final DataProvider dataProvider;

    /**
     * Not final because filterParameters rewrites it in place; once a placeholder is replaced it
     * is gone, so parameters added after the first run cannot reach it.
     */
    private String request;

    private final HashMap<String, String> parameters;

    SQLiteQuery(final DataProvider dataProvider, final String request) {
        this.dataProvider = dataProvider;
        this.request = request;
        this.parameters = new HashMap<String, String>();
    }

    public long execForLong() {
        filterParameters();
        return dataProvider.simpleQueryForLong(request);
    }

    /**
     * The default applies only to null; no rows gives an empty string from DataProvider, not the
     * default.
     */
    public String execForString(final String defaultValue) {
        String result = execForString();
        if(result == null) {
            result = defaultValue;
        }
        return result;
    }

    public String execForString() {
        filterParameters();
        return dataProvider.simpleQueryForString(request);
    }

    /**
     * Keys go through replaceAll as regular expressions, while values are escaped with
     * quoteReplacement so $ and backslash stay literal. HashMap order is unspecified, so a key
     * found inside another key or a value may give different results.
     */
    private void filterParameters() {
        for(Map.Entry<String,String> entry : parameters.entrySet()) {
            request = request.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
        }
    }

    public void exec() {
        filterParameters();
        dataProvider.execSQL(request);
    }

    public <T> void forEach(final SqliteTemplate<T> template) {
        Cursor cursor = null;
        try{
            filterParameters();
            cursor = dataProvider.rawQuery(request, null);
            if(cursor.moveToFirst()) {
                do{
                    template.execute(cursor);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            LOGGER.e(SQLiteQuery.class, "ERROR WHILE QUERYING DATABASE", e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The template sees the cursor on its first row; no rows or any exception returns
     * defaultValue.
     */
    public <T> T applyTemplate(final SqliteTemplate<T> template, final T defaultValue) {
        Cursor cursor = null;
        try{
            filterParameters();
            cursor = dataProvider.rawQuery(request, null);
            if(!cursor.moveToFirst()) {
                return defaultValue;
            } else {
                return template.execute(cursor);
            }
        } catch (Exception e) {
            LOGGER.e(SQLiteQuery.class, "ERROR WHILE QUERYING DATABASE", e);
            return defaultValue;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The cursor is passed before its first row, so the template must move it; an empty result is
     * the template's to handle.
     */
    public <T> T applyTemplate(final SqliteTemplate<T> template) {
        Cursor cursor = null;
        try{
            filterParameters();
            cursor = dataProvider.rawQuery(request, null);
            return template.execute(cursor);
        } catch (Exception e) {
            LOGGER.e(SQLiteQuery.class, "ERROR WHILE QUERYING DATABASE", e);
            throw new RuntimeException(e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * On an exception, the rows mapped before the failure are returned, not an empty list.
     */
    public <T> List<T> list(final SqliteTemplate<T> template) {
        Cursor cursor = null;
        List<T> results = new ArrayList<T>();
        try{
            filterParameters();
            cursor = dataProvider.rawQuery(request, null);
            if(cursor.moveToFirst()) {
                do{
                    results.add(template.execute(cursor));
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            LOGGER.e(SQLiteQuery.class, "ERROR WHILE QUERYING DATABASE", e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return results;
    }

    public SQLiteQuery addParam(final String name, final String value) {
        parameters.put(name, value);
        return this;
    }

    /**
     * The number is quoted like a string, so 5 becomes "5".
     */
    public SQLiteQuery addIntParam(final String name, final int value) {
        return addStringParam(name, Integer.toString(value));
    }

    public SQLiteQuery addStringParam(final String name, final String value) {
        parameters.put(name, quote(value, '"'));
        return this;
    }

    /**
     * Doubles each quote character inside the value: a"b becomes "a""b"; a null value becomes the
     * text null in quotes.
     */
    private static String quote(final String value, final char quoteChar) {
        final String q = String.valueOf(quoteChar);
        return q + String.valueOf(value).replace(q, q + q) + q;
    }

    /**
     * Joins single-quoted values with commas, for example 'a','o''k'; an empty array yields an
     * empty string.
     */
    public SQLiteQuery addStringArrayParam(final String name, final String[] values) {
        StringBuilder buff = new StringBuilder();
        for(String value : values) {
            if(buff.length() > 0) {
                buff.append(",");
            }
            buff.append(quote(value, '\''));
        }
        parameters.put(name, buff.toString());
        return this;
    }

}
