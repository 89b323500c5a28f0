/*
 * Keeps the logged user's short list of show items, each keyed by a favorite-toolbar Type and a
 * target id. Each method builds a query from a string resource, binds type, id and the current
 * user's id, and executes it. mark runs the insert-or-change statement, unmark runs the update
 * statement, and isShortListedAndNotDeleted counts matching rows in the short_list table.
 */
package com.syrivel.android.core.service.userdata;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.widgets.AddToFavoriteToolBar.Type;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.service.LoginService;

public class ShortListService {

	public static boolean isShortListedAndNotDeleted(final Context context, final Type shortListType, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_select_user_data_for_boolean);
		query.addParam(":table", "short_list").addParam(":type", shortListType.typeName()).addStringParam(":id", target_id).addStringParam(":user", LoginService.getLoggedUserId(context));
		final long count = query.execForLong();
		// The object was already in the favorites
		return count != 0;
	}

	public static void mark(final Context context, final Type shortListType, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_insert_change_short_list);
		query.addParam(":type", shortListType.typeName()).addStringParam(":id", target_id).addStringParam(":user", LoginService.getLoggedUserId(context)).exec();
	}

	public static void unmark(final Context context, final Type shortListType, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_update_change_short_list);
		query.addParam(":type", shortListType.typeName()).addStringParam(":id", target_id).addStringParam(":user", LoginService.getLoggedUserId(context)).exec();
	}

	public static String getItemTitle(final Context context, final Type noteType, final String target_id) {
		// The title is read from show data with the same statement NoteService.getNewNoteSubject
		// uses, so both return the same text for a given type and id.
		final SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_new_note_subject);
		return query.addParam(":type", noteType.typeName()).addStringParam(":id", target_id).execForString();
	}

}
