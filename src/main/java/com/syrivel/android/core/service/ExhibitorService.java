/*
 * Looks up one field of an exhibitor from the show database by id; each method binds the id to
 * ":id" in its own resource query and returns the single string result.
 */
package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;

public class ExhibitorService {
	
	public static String resolveExhibitorName(Context p_context, String p_exhibitorId) {
		return SQLiteQueryFactory.buildShowDataQuery(p_context, R.string.sql_req_exhibitor_request_exhibitor_name)
				.addStringParam(":id", p_exhibitorId)
				.execForString();

	}
	
	public static String resolveExhibitorBoothNumber(Context p_context, String p_exhibitorId) {
		return SQLiteQueryFactory.buildShowDataQuery(p_context, R.string.sql_req_exhibitor_request_booth_number)
				.addStringParam(":id", p_exhibitorId)
				.execForString();
	}
}
