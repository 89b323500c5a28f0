/*
 * Turns SQL text with placeholders into executable SQL by plain text substitution. Every filter
 * variant first replaces :user with the logged user's id in double quotes. It then replaces each
 * :label with its value passed through quote, which wraps the value in double quotes and doubles
 * any double quote inside. Nothing is parsed, so a label that begins another label also matches
 * inside it, and the replacement order matters. filterUserData and simpleFilter skip the user
 * token, and filterUserData inserts table and type names without quotes.
 */
package com.syrivel.android.core.db;

import android.content.Context;

import com.syrivel.android.core.service.LoginService;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The Class SqlRequestFilter starts a processing for every called database request.
 * 
 * SELECT x, y, z FROM table WHERE param1 = :param1 AND param2 = :param2 => :param1 := value of param1 :param2 := value
 * of param2 param1 and param2 are the parameters within your SQL request.
 * 
 * Every processed string parameter is put into quotes within the processed SQL request, with the quotes it contains
 * doubled.
 * 
 */
public class SqlRequestFilter {

    /** The user token. */
    static final String USER_TOKEN = ":user";

    /**
     * Filter.
     * 
     * @param context
     *            the context
     * @param sqlRequest
     *            the sql request
     * @return the string
     */
    public static String filter(final Context context, final String sqlRequest) {
        // Only the user token is replaced; every other placeholder stays as written.
        return SqlRequestFilter.replaceUserToken(context, sqlRequest);
    }

    /**
     * Filter.
     * 
     * @param context
     *            the context
     * @param sqlRequestId
     *            the sql request id
     * @param paramLabel
     *            the param label
     * @param paramValue
     *            the param value
     * @return the string
     */
    public static String filter(final Context context, final int sqlRequestId, final String paramLabel, final String paramValue) {
        // replace swaps every occurrence of the label literally; with label id and value a"b, :id
        // becomes "a""b".
        return SqlRequestFilter.replaceUserToken(context, context.getString(sqlRequestId)).replace(":" + paramLabel, quote(paramValue));
    }

    /**
     * Filter.
     * 
     * @param context
     *            the context
     * @param request
     *            the request
     * @param pairs
     *            the pairs
     * @return the string
     */
    public static String filter(final Context context, final String request, final String[] pairs) {
        String sqlRequest;
        sqlRequest = SqlRequestFilter.replaceUserToken(context, request);
        // pairs alternates labels and values, for example {id, 7, name, x}, and must have even
        // length, or reading the last value throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            // replaceAll reads the label as a regular expression and gives $ and backslash special
            // meaning in the replacement; quoteReplacement makes the quoted value literal.
            sqlRequest = sqlRequest.replaceAll(":" + pairs[i], Matcher.quoteReplacement(quote(pairs[i + 1])));
        }
        return sqlRequest;
    }

    /**
     * Filter.
     *
     * @param context
     *            the context
     * @param request
     *            the request
     * @param paramLabel
     *            the param label
     * @param paramValue
     *            the param value
     * @return the string
     */
    public static String filter(final Context context, final String request, final String paramLabel, final String paramValue) {
        // Same single-label substitution as the resource-id overload, on SQL text given directly.
        return SqlRequestFilter.replaceUserToken(context, request).replace(":" + paramLabel, quote(paramValue));
    }

    /**
     * Filter.
     * 
     * @param context
     *            the context
     * @param request
     *            the request
     * @param paramLabel1
     *            the param label1
     * @param paramValue1
     *            the param value1
     * @param paramLabel2
     *            the param label2
     * @param paramValue2
     *            the param value2
     * @param paramLabel3
     *            the param label3
     * @param paramValue3
     *            the param value3
     * @return the string
     */
    public static String filter(final Context context, final String request, final String paramLabel1,
            final String paramValue1, final String paramLabel2, final String paramValue2, final String paramLabel3,
            final String paramValue3) {
        // Replacements run in argument order, and each later label is matched against text that
        // already holds the earlier quoted values.
        return SqlRequestFilter.replaceUserToken(context, request).replace(":" + paramLabel1, quote(paramValue1))
                .replace(":" + paramLabel2, quote(paramValue2)).replace(":" + paramLabel3, quote(paramValue3));
    }

    /**
     * Filters the given sql request by replacing each key present by the associated value
     * 
     * @param context The current Android context.
     * @param request The sql request to parse
     * @param parameters The list of parameters needs to be replaced within the given sql request
     * @return A descent SQL query
     */
    public static String filter(final Context context, final String request, final HashMap<String, String> parameters) {
        String sqlRequest;
        sqlRequest = SqlRequestFilter.replaceUserToken(context, request);
        // HashMap iteration order is unspecified, so labels that are prefixes of one another, such
        // as p and p1, may be substituted in either order, with different results.
        for (final Map.Entry<String, String> entry : parameters.entrySet()) {
            sqlRequest = sqlRequest.replace(":" + entry.getKey(), quote(entry.getValue()));
        }
        return sqlRequest;
    }

    /**
     * Filters the given sql request by replacing each key present by the associated value
     * 
     * @param context The current Android context.
     * @param request The sql request to parse
     * @param params The labels of the parameters to replace within the given sql request
     * @param paramValues The values of the parameters, in the same order as the labels
     * @return A descent SQL query
     */
    public static String filter(final Context context, final String request, final String[] params, final String[] paramValues) {
        String sqlRequest;
        sqlRequest = SqlRequestFilter.replaceUserToken(context, request);
        // paramValues is read at the labels' positions, so it must be at least as long as params.
        for (int i = 0; i < params.length; i++) {
            sqlRequest = sqlRequest.replace(":" + params[i], quote(paramValues[i]));
        }
        return sqlRequest;
    }

    /**
     * Replace within the given request every occurrence of USER_TOKEN with the id of the user who has logged into the
     * Android device.
     *
     * @param context
     *            the context
     * @param sqlRequest
     *            the sql request
     * @return the string
     */
    private static String replaceUserToken(final Context context, final String sqlRequest) {
        // USER_TOKEN is used as a regex and also matches inside longer names: :userId becomes the
        // quoted id followed by Id. The id is not passed through quote.
        return sqlRequest.replaceAll(SqlRequestFilter.USER_TOKEN,
                "\"" + LoginService.getLoggedUserId(context) + "\"");
    }

    /**
     * Puts the given value into double quotes, doubling the double quotes it contains.
     *
     * @param value
     *            the value
     * @return the quoted value
     */
    private static String quote(final String value) {
        // With value O"Neil the result is "O""Neil". A null value becomes the four letters null
        // through string concatenation, giving "null" in quotes rather than SQL NULL.
        return "\"" + (value == null ? null : value.replace("\"", "\"\"")) + "\"";
    }

    public static String filterUserData(final String request, final String tableName, final String dataType) {
        // The table and type names are inserted unquoted through regex replacement, and :user and
        // any other labels are left untouched.
        return request.replaceAll(":table", tableName).replaceAll(":type", dataType);
    }

    public static String filterUserData(final Context context, final int requestId, final String tableName, final String dataType) {
        // Same as the String overload, with the request read from a string resource.
        return context.getString(requestId).replaceAll(":table", tableName)
                .replaceAll(":type", dataType);
    }

    public static String filterUserData(final String request, final String dataType) {
        // Only :type is replaced, unquoted; :table and :user stay as written.
        return request.replaceAll(":type", dataType);
    }

    public static String filterUserData(final Context context, final int requestId, final String dataType) {
        // Same as the one above, with the request read from a string resource.
        return context.getString(requestId)
                .replaceAll(":type", dataType);
    }

    public static String simpleFilter(final String request, final String paramLabel, final String paramValue) {
        // Quotes the value as filter does, but leaves :user in place and needs no context.
        return request.replace(":" + paramLabel, quote(paramValue));
    }

}
