/*
 * Synchronizes the user data database with a backend over HTTP in both directions. Pulling fetches
 * a JSON document, runs every SQL string it carries against the user data database in order, and
 * builds a User from its user node. Pushing serializes, for each table in UserDataType, the logged
 * user's rows whose alreadySynced is "0", posts them as JSON, and on a zero error count runs the
 * device data update once per table. Failures in either direction surface as
 * UserDataSynchronizingException.
 */
package com.syrivel.android.core.service.userdata;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQuery.SqliteTemplate;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.db.userdata.HttpUtils;
import com.syrivel.android.core.db.userdata.HttpUtils.HttpResponseWrapper;
import com.syrivel.android.core.db.userdata.JSONUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.settings.User;
import com.syrivel.android.core.utils.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UserDataService {
	
	private static Logger LOGGER = Logger.getLogger();

	public static User pullUserDataFromBackend(final Context context, final String confirmationNumber, final String zipCode) {
		try {
			final String urlString = SherpaPreferences.getUserDataPullUrl(context, confirmationNumber, zipCode);
			final HttpResponseWrapper responseFromBackend = HttpUtils.getData(urlString.toString());
			// A failed response throws inside the try, so the catch below wraps it again; callers
			// then see a UserDataSynchronizingException whose cause carries the credential
			// message.
			if (!responseFromBackend.isSuccessfull()) {
				throw new UserDataSynchronizingException("Cannot synchronize user data with credentials [" + confirmationNumber + "]");
			}
			final String JSONFromBackend = responseFromBackend.content;
			final String[] sqlUpdatesFromBackend = extractBackendSQLUpdatesFromJSON(JSONFromBackend);
			// Statements run in array order, and an exception from any of them stops the loop and
			// skips building the User.
			for (int i = 0; i < sqlUpdatesFromBackend.length; i++) {
				// Apply the updates
				SQLiteQueryFactory.buildUserDataQuery(context, sqlUpdatesFromBackend[i]).exec();
			}
			return extractUserInformationFromJSON(JSONFromBackend, confirmationNumber, zipCode);
		} catch (final Exception e) {
			throw new UserDataSynchronizingException(e);
		}
	}

	private static String[] extractBackendSQLUpdatesFromJSON(final String json) throws JSONException {
		final JSONObject jsonObject = new JSONObject(json);
		// Expects {"sql":{"sqlNode":["stmt1","stmt2"]}}. A missing key throws JSONException, and
		// an empty array gives a zero-length result, so no update runs.
		final JSONArray sqlUpdateArray = jsonObject.getJSONObject("sql").getJSONArray("sqlNode");
		final String[] sqlInstructions = new String[sqlUpdateArray.length()];
		for (int i = 0; i < sqlUpdateArray.length(); i++) {
			sqlInstructions[i] = sqlUpdateArray.getString(i);
		}
		return sqlInstructions;
	}

	private static User extractUserInformationFromJSON(final String json, final String confirmationNumber, final String zipCode) throws JSONException {
		final JSONObject jsonObject = new JSONObject(json);
		final JSONObject userNode = jsonObject.getJSONObject("user");
		final String userId = userNode.getString("id");
		final String userBackingType = userNode.getString("backingType");
		final JSONObject registrationNode = userNode.getJSONObject("registration");
		final String firstName = registrationNode.getString("firstName");
		final String lastName = registrationNode.getString("lastName");
		// First and last name are joined by one space, e.g. "A" and "B" give "A B".
		final String displayableName = firstName + " " + lastName;
		return new User(displayableName, userId, userBackingType, true, confirmationNumber, zipCode);
	}

	/**
	 * <p>
	 * Tries to connect to the user profile data exchange service and uploads the local profile data to backend application server.
	 * </p>
	 * <p>
	 * No exception is thrown if the backend reports errors in the uploaded data.
	 * </p>
	 * 
	 * @param context
	 *            the current {@code Application Context}.
	 * @param confirmationNumber
	 *            the confirmation number to use for the synchronization.
	 * @param zipCode
	 *            the zipcode to use for the synchronization.
	 * @throws UserDataSynchronizingException
	 *             if an error occurs while generating or accessing the uploading URL.
	 * @see SherpaPreferences
	 */
	public static void pushUserDataToBackend(final Context context, final String confirmationNumber, final String zipCode) {
		try {
			// Without a network nothing is sent and the method returns quietly, leaving the rows
			// unsynced for a later call.
			if (NetworkHelper.isNetworkAvailable(context)) {
				// Confirmation number and zip code are appended as given, producing e.g. pushUrl +
				// iphone/?confirmationNumber=123&zipCode=456.
				final String urlString = SherpaPreferences.getUserDataPushUrl(context) + "iphone/?" + "confirmationNumber=" + confirmationNumber + "&" + "zipCode=" + zipCode;
				final String userId = LoginService.getLoggedUserId(context);
				final String dataToSend = getSerializedDataToPush(context);
				final HttpResponseWrapper responseFromServer = HttpUtils.postJSonData(urlString, dataToSend);
				// Data to push is sent to backend in JSON format, and the answer is too
				final boolean uploadSuccessFull = !isJsonResponseContainsError(responseFromServer.content);
				if (uploadSuccessFull) {
					// When errors are reported, the local update is skipped and no exception is
					// raised, so the same rows are selected again on the next push.
					updateLocalData(context, userId);
				}
			}
		} catch (final Exception e) {
			throw new UserDataSynchronizingException("Cannot push user data to backend with credentials [" + confirmationNumber + "]", e);
		}
	}

	private static boolean isJsonResponseContainsError(final String json) throws JSONException {
		final JSONObject jsonObject = new JSONObject(json);
		final JSONObject dataNode = jsonObject.getJSONObject("data");
		final int errorNb = dataNode.getInt("errorCount");
		// E.g. {"data":{"errorCount":2}} logs and returns true; a missing data node or count
		// throws JSONException.
		if (errorNb != 0) {
			LOGGER.d(JSONUtils.class, errorNb + "errors founds in :" + json);
		}
		return errorNb == 0 ? false : true;
	}

	private static void updateLocalData(final Context context, final String userId) {
		// Runs one update per UserDataType, each bound with the user id captured before
		// serializing and with the table's name.
		for (final UserDataType userDataType : UserDataType.values()) {
			final SQLiteQuery updateQuery = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_update_device_data);
			updateQuery.addStringParam(":user_id", userId).addStringParam(":table_name", userDataType.getName());
			updateQuery.exec();
		}
	}

	private static String getSerializedDataToPush(final Context context) throws JSONException {
		final String loggedUserId = LoginService.getLoggedUserId(context);
		final JSONStringer jsonObject = new JSONStringer();
		// JSONStringer needs balanced calls: this outer object closes after the loop, each table
		// key opens an array closed at endArray, and each row opens and closes an object;
		// out-of-order calls throw JSONException.
		jsonObject.object();
		for (final UserDataType userDataType : UserDataType.values()) {
			final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, userDataType.getRequest()).addStringParam(":user", loggedUserId);
			jsonObject.key(userDataType.getName()).array();
			query.forEach(new SqliteTemplate<Void>() {
				@Override
				public Void execute(final Cursor cursor) throws Exception {
					jsonObject.object();
					for (final String columnName : cursor.getColumnNames()) {
						// Every column is read as a string and null becomes "", so the payload
						// looks like
						// data={"short_list":[{"user_id":"7","alreadySynced":"0",...}],"user_note":[],...}.
						final String stringValue = cursor.getString(cursor.getColumnIndex(columnName));
						jsonObject.key(columnName).value(stringValue == null ? "" : stringValue);
					}
					jsonObject.endObject();
					return null;
				}
			});
			jsonObject.endArray();
		}
		jsonObject.endObject();
		// The body is sent as a data= prefix followed by the JSON text.
		return "data=" + jsonObject.toString();
	}

	/**
	 * Declaration order fixes both the key order of the pushed JSON and the order of the updates
	 * run after upload.
	 */
	private static enum UserDataType {
		SHORT_LIST("short_list", "SELECT * FROM short_list WHERE short_list.alreadySynced=\"0\" AND short_list.user_id=:user"),
		USER_NOTE("user_note", "SELECT * FROM user_note WHERE user_note.alreadySynced=\"0\" AND user_note.user_id=:user"),
		APPOINTMENT("appointment", "SELECT * FROM appointment WHERE appointment.alreadySynced=\"0\" AND appointment.user_id=:user"),
		ARTICLE("article_user_status", "SELECT * FROM article_user_status WHERE article_user_status.alreadySynced=\"0\" AND article_user_status.user_id=:user"),
		REQUEST_CALL_BACK("exhibitor_callback_request", "SELECT * FROM exhibitor_callback_request WHERE exhibitor_callback_request.alreadySynced=\"0\" AND exhibitor_callback_request.user_id=:user");

		// The business table name
		private String tableName;
		// The SQL that returns the not yet synchronized rows of the table
		private String request;

		private UserDataType(final String name, final String request) {
			tableName = name;
			this.request = request;
		}

		public String getName() {
			return tableName;
		}

		public String getRequest() {
			return request;
		}

	}

}
