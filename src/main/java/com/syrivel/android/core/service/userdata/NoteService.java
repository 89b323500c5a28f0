/*
 * Reads and writes the logged user's notes, each keyed by a favorite-toolbar Type and a target
 * object id. Write paths build a user data query from a string resource, bind parameters through
 * addNoteParamsToQuery or inline chains, and execute it; saveNote and updateNote differ only in
 * the SQL resource they use. findNote instead runs a show data query and copies the title, content
 * and edit date columns into the char buffers of a NoteDto. The UI later pushes those buffers into
 * TextViews without building intermediate Strings.
 */
package com.syrivel.android.core.service.userdata;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.widgets.AddToFavoriteToolBar.Type;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQuery.SqliteTemplate;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.service.LoginService;

/**
 * Provides methods for manipulating user note objects.
 */
public class NoteService {

	// A default instance of a {@code NoteDto} used when there is no data to return.
	private static final NoteDto EMPTY_NOTE = new NoteDto();

	// Inner class

	/**
	 * A Data Transfer Object class used for returning a note's data.
	 */
	public final static class NoteDto {

		/**
		 * Each buffer starts with room for 128 chars, and Cursor.copyStringToBuffer allocates a
		 * larger array when a value is longer, so this is a starting size, not a limit.
		 */
		private final CharArrayBuffer subjectBuffer = new CharArrayBuffer(128);
		private final CharArrayBuffer contentBuffer = new CharArrayBuffer(128);
		private final CharArrayBuffer editDateBuffer = new CharArrayBuffer(128);

		/**
		 * Fills the given view with the note's subject.
		 * 
		 * @param subjectView
		 *            the view to fill.
		 */
		public void putSubjectIn(final TextView subjectView) {
			putCharArrayBufferDataInTextView(subjectBuffer, subjectView);
		}

		/**
		 * Fills the given view with the note's content.
		 * 
		 * @param contentView
		 *            the view to fill.
		 */
		public void putContentIn(final TextView contentView) {
			putCharArrayBufferDataInTextView(contentBuffer, contentView);
		}

		/**
		 * Fills the given view with the note's edit date.
		 * 
		 * @param editDateView
		 *            the view to fill.
		 */
		public void putEditDateIn(final TextView editDateView) {
			putCharArrayBufferDataInTextView(editDateBuffer, editDateView);
		}

		/**
		 * Puts the content of a char buffer in the given view if it was filled.
		 * 
		 * @param charArrayBuffer
		 *            the buffer to use for filling the view.
		 * @param view
		 *            the view to fill.
		 */
		private void putCharArrayBufferDataInTextView(final CharArrayBuffer charArrayBuffer, final TextView view) {
			// the size copied property is used for checking if the buffer actually contained data
			final int sizeCopied = charArrayBuffer.sizeCopied;
			// The EMPTY_NOTE buffers are never copied into, so their sizeCopied stays 0 and the
			// view keeps whatever text it already had rather than being cleared.
			if (sizeCopied != 0) {
				// Only the first sizeCopied chars are shown, since the array is usually longer
				// than the copied text.
				view.setText(charArrayBuffer.data, 0, sizeCopied);
			}
		}
	}

	/**
	 * Saves a new note.
	 * 
	 * @param context
	 *            the current {@code Application Context}.
	 * @param noteType
	 *            the type of the new note to save.
	 * @param content
	 *            the new note's content.
	 * @param title
	 *            the new note's title.
	 * @param target_id
	 *            the id of the object linked to the new note to save.
	 */
	public static void saveNote(final Context context, final Type noteType, final String content, final String title, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_insert_change_note);
		// Binding is shared with updateNote, so the insert and update SQL resources must both
		// declare :type, :content, :title, :id and :user.
		addNoteParamsToQuery(context, noteType, content, title, target_id, query);
		query.exec();
	}

	/**
	 * Updates an existing note with the note's new content.
	 * 
	 * @param context
	 *            the current {@code Application Context}.
	 * @param noteType
	 *            the type of the note to update.
	 * @param content
	 *            the new note's content.
	 * @param title
	 *            the new note's title.
	 * @param target_id
	 *            the id of the object linked to the note to update.
	 */
	public static void updateNote(final Context context, final Type noteType, final String content, final String title, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_update_change_note);
		addNoteParamsToQuery(context, noteType, content, title, target_id, query);
		query.exec();
	}

	/**
	 * Adds the required parameters of a note to the given SQL query.
	 * 
	 * @param context
	 *            the current {@code Application Context}.
	 * @param noteType
	 *            the type of the note to add to the query.
	 * @param content
	 *            the note's content.
	 * @param title
	 *            the note's title.
	 * @param target_id
	 *            the id of the linked object to the note.
	 * @param query
	 *            the query to use.
	 * @return the modified query.
	 */
	private static SQLiteQuery addNoteParamsToQuery(final Context context, final Type noteType, final String content, final String title, final String target_id, final SQLiteQuery query) {
		// The type goes in through addParam with its typeName(), while every other value uses
		// addStringParam. The user id is read from LoginService at call time, so a note is bound
		// to whoever is logged in now.
		return query.addParam(":type", noteType.typeName()).addStringParam(":content", content).addStringParam(":title", title).addStringParam(":id", target_id).addStringParam(":user", LoginService.getLoggedUserId(context));
	}

	/**
	 * Deletes an existing note.
	 * 
	 * @param context
	 *            the current {@code Application Context}.
	 * @param noteType
	 *            the type of the note to delete.
	 * @param target_id
	 *            the id of the object linked to the note to delete
	 */
	public static void deleteNote(final Context context, final Type noteType, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_delete_note);
		// Only type, target id and user are bound here, so the delete statement can pick rows by
		// those three values alone.
		query.addParam(":type", noteType.typeName()).addStringParam(":id", target_id);
		query.addStringParam(":user", LoginService.getLoggedUserId(context)).exec();
	}

	/**
	 * Returns if the given note is not stored
	 * 
	 * @param context
	 *            the current {@code Application Context}.
	 * @param noteType
	 *            the type of the note to check.
	 * @param target_id
	 *            the id of the object linked to the note to check.
	 * @return true if the demanded note is not found, false otherwise.
	 */
	public static boolean noteIsNotStored(final Context context, final Type noteType, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_check_user_data);
		// The generic check statement takes the table name as a parameter, fixed here to
		// user_note.
		query.addParam(":table", "user_note").addParam(":type", noteType.typeName()).addStringParam(":id", target_id).addStringParam(":user", LoginService.getLoggedUserId(context));
		final long count = query.execForLong();
		// Any non-zero count, including duplicates such as 2, yields false.
		return count == 0;
	}

	/**
	 * Returns a default subject for the note that will be written on the object corresponding to the given parameters.
	 * 
	 * @param context
	 *            the current {@code Application Context}.
	 * @param noteType
	 *            the type of the note to check.
	 * @param target_id
	 *            the id of the object that is the subject of the new note.
	 * @return the default note subject for the given object.
	 */
	public static String getNewNoteSubject(final Context context, final Type noteType, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_new_note_subject);
		// The subject comes from show data and needs no user id, so it is the same for every user;
		// ShortListService.getItemTitle runs this same resource.
		return query.addParam(":type", noteType.typeName()).addStringParam(":id", target_id).execForString();
	}

	/**
	 * Returns the note details searched by id (target_id); example for exhibitor id, that was added by the user.
	 * 
	 * @param context
	 *            the current {@code Application Context}.
	 * @param noteType
	 *            the type of the note to look for.
	 * @param target_id
	 *            the id of the object linked to the searched note.
	 * @return the corresponding note or an empty one if none is found.
	 */
	public static NoteDto findNote(final Context context, final Type noteType, final String target_id) {
		final SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_note_details);
		// applyTemplate gets a row mapper plus EMPTY_NOTE as the value to fall back on. That
		// shared instance is never filled, so its put methods leave views untouched.
		return query.addParam(":type", noteType.typeName()).addStringParam(":id", target_id).addStringParam(":user", LoginService.getLoggedUserId(context)).applyTemplate(new SqliteTemplate<NoteDto>() {
			@Override
			public NoteDto execute(final Cursor cursor) throws Exception {
				// A fresh NoteDto is built on each call, so each result owns its own three
				// buffers.
				final NoteDto noteDto = new NoteDto();
				// Columns are looked up by name, so the note details query must expose title,
				// content and editDate under exactly these names.
				cursor.copyStringToBuffer(cursor.getColumnIndex("title"), noteDto.subjectBuffer);
				cursor.copyStringToBuffer(cursor.getColumnIndex("content"), noteDto.contentBuffer);
				cursor.copyStringToBuffer(cursor.getColumnIndex("editDate"), noteDto.editDateBuffer);
				return noteDto;
			}
		}, EMPTY_NOTE);

	}

}
