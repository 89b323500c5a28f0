/*
 * Records usage events through StatisticService and ships them in one batch. pushStatistics reads
 * every usage_event row, serialises it to JSON, posts it to the show's push URL and deletes the
 * table only after an HTTP 200. All public methods are synchronized on the class, so a write
 * through writeStats waits until a push has finished; rows saved that way cannot land between the
 * read and the delete.
 */
package com.syrivel.android.core.db.statictics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.SqlRequestFilter;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.StatisticService;
import com.syrivel.android.core.utils.NetworkHelper;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONStringer;

public class StatsManager {
    private static final Logger LOGGER = Logger.getLogger();

    private static final String ROOT_NODE = "local_statistics";

    /**
     * Delegates to StatisticService; the class lock orders it against a running push.
     */
    public static synchronized void writeStats(final Context context, final String pageId, final String id) {
        StatisticService.saveStatistic(pageId, id, context);
    }

    public static synchronized void writeStatsForBanner(final String promoId, final String exhibitorId, final boolean clic, final Context context){
        StatisticService.saveBannerStatistic(context, promoId, exhibitorId, clic);
    }

    /**
     * Sends the stats to the server and removes them once the server has answered 200.
     */
    public static synchronized void pushStatistics(final Context context) {

        // Without a network, nothing is read, sent or deleted, and the rows wait for the next
        // call.
        if(NetworkHelper.isNetworkAvailable(context)) {
            final String badge = LoginService.getLoggedUserLogin(context);
            final String zipCode = LoginService.getLoggedUserPassword(context);
            final StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(ShowService.resolveShowParameters(context).getPushUrl()).append("import-stats/");
            // Logged without the user credentials
            final String baseUrl = urlBuilder.toString();
           // An empty login sends the request with no query string.
           if (badge.length() > 0) {
                urlBuilder.append("?confirmationNumber=").append(badge).append("&zipCode=").append(zipCode);
            }
            if(LOGGER.isLogged()) {
                LOGGER.d(StatsManager.class, "Url:" + baseUrl);
            }

            try {
                DatabaseHelper dbH = new DatabaseHelper(context);
                SQLiteDatabase db = dbH.getReadableDatabase();

                final String dataToSend = serialiseJsonData(context, dbH, db);

                URL url = new URL(urlBuilder.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setUseCaches(false);

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
                if(LOGGER.isLogged()) {
                    LOGGER.d(StatsManager.class, "StatsManager sends:" + dataToSend);
                }
                // The body is the literal prefix data= followed by the JSON and a CRLF.
                writer.write( "data=" + dataToSend);
                writer.write("\r\n");
                writer.flush();
                writer.close();

                int responseCode = connection.getResponseCode();

                // The statistics are removed only once the server has taken them.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    cleanStats(context, dbH, db);
                }

                dbH.close();
                db.close();
            } catch (Exception e) {
                if(LOGGER.isLogged()) {
                    LOGGER.d(StatsManager.class, "Error while sending Stats:", e);
                }
            }
        }
    }

    /**
     * Builds {"local_statistics":[...]} with one object per row, keyed by column name; a row with
     * reference p1 and timestamp 1700 gives {"reference":"p1","timestamp":"1700"}, every value
     * read as a string and NULL written as an empty string. An empty table still yields an empty
     * array, which is sent.
     */
    private static String serialiseJsonData(final Context context,
                                            final DatabaseHelper dbH, final SQLiteDatabase db) throws JSONException {

        final JSONStringer root = new JSONStringer().object();

        root.key(ROOT_NODE).array();
        final String statement = SqlRequestFilter.filter(context, "SELECT usage_event.reference, usage_event.timestamp FROM usage_event");
        if(LOGGER.isLogged()) {
            LOGGER.d(StatsManager.class, "Check stats with request: " + statement);
        }

        final Cursor cursor = dbH.execAppDriverRequest(db, statement);
        if (cursor.moveToFirst()) {
            do {
                root.object();
                for (final String column : cursor.getColumnNames()) {
                    String value = cursor.getString(cursor.getColumnIndex(column));
                    root.key(column).value(value == null ? "" : value);
                }
                root.endObject();
            } while (cursor.moveToNext());
        } else {
            if(LOGGER.isLogged()) {
                LOGGER.d(StatsManager.class, "No new stats to send!");
            }
        }

        cursor.close();
        root.endArray();
        root.endObject();

        return root.toString();
    }

    /**
     * Deletes every usage_event row, not only those serialised; the class lock keeps writes made
     * through this class from slipping in between.
     */
    private static void cleanStats(final Context context, final DatabaseHelper dbH, final SQLiteDatabase db) throws JSONException {
        final String statement = SqlRequestFilter.filter(context, "DELETE FROM usage_event");
        dbH.exec(db, statement);
    }
}
