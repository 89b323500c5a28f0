/*
 * Writes usage statistics into the show database as a reference string tagged with the logged-in
 * user's id, with both methods sharing the same insert query.
 */
package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;

public class StatisticService {

	/**
	 * Save statistic to the database
	 * 
	 * @param mainRef
	 *            Main reference of the event, more than one stat can be saved
	 *            with this reference
	 * @param secondRef
	 *            Second reference of the event
	 * @param context
	 */
	public static void saveStatistic(String mainRef, String secondRef, Context context) {
		// A null secondRef stores mainRef alone; otherwise the two are joined by a space, e.g.
		// "exhibitor" and "42" give "exhibitor 42".
		String ref = secondRef == null ? mainRef : mainRef + " " + secondRef;

		SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_insert_stats) //
				.addStringParam(":user", LoginService.getLoggedUserId(context)) //
				.addStringParam(":reference", ref) //
				.exec();
	}

	public static void saveBannerStatistic(Context p_context, String bannerId, String targetId, boolean clic) {

		// E.g. banner "b1" and target "t9" give "b1 clic t9" for a click and "b1 t9" otherwise.
		String separator = clic ? " clic " : " ";

		String ref = bannerId + separator + targetId;

		SQLiteQueryFactory.buildShowDataQuery(p_context, R.string.sql_req_insert_stats) //
				.addStringParam(":user", LoginService.getLoggedUserId(p_context)) //
				.addStringParam(":reference", ref) //
				.exec();
	}

}
