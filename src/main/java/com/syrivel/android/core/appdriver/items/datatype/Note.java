/*
 * Renders a note row from a user-data cursor and opens the note's detail screen when the row is
 * tapped. getCursor builds the cursor from the request string through SQLiteQueryFactory.
 * finalizeView then scans the NoteTypeEnum columns of the current row to find which entity the
 * note belongs to. It passes that id and the matching AddToFavoriteToolBar.Type to NoteActivity.
 * NoteBinder fills text views from the cursor and reformats the "date" column.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.Data;
import com.syrivel.android.core.appdriver.items.widgets.AddToFavoriteToolBar;
import com.syrivel.android.core.db.cursor.CustomCursorAdapter;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.NoteActivity;

import java.text.ParseException;

import org.xml.sax.Attributes;

public class Note extends Data {
    private static final Logger __log = Logger.getLogger();

    public Note(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        return R.layout.datatype_note_layout;
    }

    @Override
    public Cursor getCursor(Context context, String request) {
        return SQLiteQueryFactory.buildUserDataCursor(context, request);
    }

    @Override
    public boolean hasBinder() {
        return true;
    }

    @Override
    public void finalizeView(View view, final Context context, Cursor cursor) {
        super.finalizeView(view, context, cursor);

        // The standard cell background is applied only when no _format is set; otherwise the
        // inherited finalizeView styling stands.
        if (_format == null) {
            view.setBackgroundResource(R.drawable.cell_std_list_background);
        }

        // Checks which type of note is applied and take its value.
        // The first non-empty value is used.
        int index;
        String id = null;
        NoteTypeEnum noteType = null;
        // Columns are tried in declaration order, so EXHIBITOR beats SESSION beats PRODUCT. For
        // example, with exhibitor_id empty and session_id "42", SESSION wins with id "42". A
        // column absent from the cursor gives index -1 and is skipped.
        for (NoteTypeEnum type : NoteTypeEnum.values()) {
            index = cursor.getColumnIndex(type.columnName());
            if (index != -1) {
                id = cursor.getString(index);
                if (!StringUtils.isNullOrEmpty(id)) {
                    noteType = type;
                    break;
                }
            }
        }
        // Each row must carry at least one non-empty id column, or binding fails with this
        // exception.
        if (noteType == null) {
            throw new IllegalArgumentException("A note type must be present in the request.");
        }

        // id is reassigned inside the loop, so the anonymous listener needs this final copy.
        final String finalId = id;

        // Enum.valueOf throws IllegalArgumentException if type() does not name a constant of
        // AddToFavoriteToolBar.Type.
        final AddToFavoriteToolBar.Type type = AddToFavoriteToolBar.Type.valueOf(AddToFavoriteToolBar.Type.class, noteType.type());
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (__log.isLogged()) {
                    __log.d(Note.class, "setClick");
                }
                intent.putExtra("ID", finalId);
                intent.putExtra("NOTE_TYPE", type);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public CustomCursorAdapter.ViewBinder getNewBinder(Context applicationContext) {
        return new NoteBinder(applicationContext);
    }

    public class NoteBinder implements CustomCursorAdapter.ViewBinder {

        private Context _context;

        public NoteBinder(Context applicationContext) {
            this._context = applicationContext;
        }

        /**
         * Only TextViews are bound here, and for them it returns true. Any other view gets false
         * and is left untouched by this binder.
         */
        public boolean setViewValue(View view, View header, Cursor cursor, int columnIndex) {
            boolean isTextView = view instanceof TextView;
            if (isTextView) {
                String sValue = cursor.getString(columnIndex);
                if (cursor.getColumnName(columnIndex).equals("date")) {
                    try {
                        // If parsing fails, sValue keeps the raw column text, which is then
                        // displayed.
                        sValue = Utils.formatFullDate(sValue, _context);
                    } catch (ParseException e) {
                        if (__log.isLogged()) {
                            __log.e(Article.class, "Unable to format full datetime");
                        }
                    }
                }
                ((TextView) view).setText(sValue);
                return true;
            }

            return false;
        }
    }
}
