/*
 * Parses a JSON reply and reports whether its data.errorCount is non-zero, logging the count and
 * raw JSON when it is; malformed JSON or missing keys throw JSONException.
 */
package com.syrivel.android.core.db.userdata;

import com.syrivel.android.core.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	private static final Logger LOGGER = Logger.getLogger();

	public static boolean isJsonResponseContainsError(String json) throws JSONException {
		final JSONObject rootObject = new JSONObject(json);
		int nbErrors = rootObject.getJSONObject("data").getInt("errorCount");
		if (nbErrors != 0){
			LOGGER.d(JSONUtils.class, nbErrors + "errors founds in :" + json);
		}
		return nbErrors != 0;
	}
}
