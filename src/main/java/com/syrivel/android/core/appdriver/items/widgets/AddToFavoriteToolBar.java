/*
 * Toolbar with a shortlist toggle and a note button for the detail page currently shown. The page
 * type comes from the hosting activity's PAGE_ID extra and the target id from the intent's first
 * parameter. buildView inflates the layout, sets the shortlist icon from ShortListService, wires
 * both buttons and stores the root in _view. onResume and the close listener read _view, so
 * buildView must run first. onResume refreshes the note icon from user_note data.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.SqlRequestFilter;
import com.syrivel.android.core.db.StaticSqlStatements;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.service.userdata.ShortListService;
import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.gui.NoteActivity;
import com.syrivel.android.gui.SignInActivity;

import java.util.Locale;

import org.xml.sax.Attributes;

public class AddToFavoriteToolBar extends Widget {

    /**
     * Root of the inflated toolbar; null until buildView runs.
     */
    private View _view;
    /**
     * Raw targetParameter attribute, null when absent; read only through getTargetParameter.
     */
    private String _targetParameter;
    /**
     * Shared listener for the alert bar's close button; it looks the bar up in _view at click time
     * and hides it.
     */
    private View.OnClickListener _closeBar = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LinearLayout popUp = (LinearLayout) _view.findViewById(R.id.alert_bar);
            popUp.setVisibility(View.GONE);
        }
    };

    /**
     * Package-private, so only code in this package creates the toolbar from parsed attributes.
     */
    AddToFavoriteToolBar(Attributes atts) {
        super(atts);

        // The targetParameter attribute
        String value = atts.getValue("targetParameter");
        if (value != null) {
            _targetParameter = value;
        }

    }

    public String getTargetParameter() {
        return _targetParameter;
    }

    @Override
    public WidgetTypes getWidgetId() {
        return WidgetTypes.ADDTOFAVORITETOOLBAR;
    }

    /**
     * Type.valueOf matches constant names exactly, so PAGE_ID must upper-case to one of the three
     * constants, e.g. "sessionDetail" gives SESSIONDETAIL. Any other value throws
     * IllegalArgumentException, and a missing extra throws NullPointerException on toUpperCase.
     * Locale.ENGLISH keeps the case mapping independent of the device locale.
     */
    @Override
    public View buildView(final Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        /*
         * get the tree item type
         */
        Type type = Type.valueOf(Type.class, context.getIntent().getStringExtra("PAGE_ID").toUpperCase(Locale.ENGLISH));
        /*
         * Get the target
         */
        String targetId = IntentUtils.extractFirstParameterValueFrom(context.getIntent());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating against a throwaway LinearLayout with attachToRoot false resolves the root's
        // layout parameters without attaching the view to any parent.
        View view = inflater.inflate(R.layout.widget_add_to_favorite, new LinearLayout(context), false);

        // Sets only the initial icon; clicks re-read the state themselves.
        boolean isShortlisted = ShortListService.isShortListedAndNotDeleted(context, type, targetId);

        ImageButton shortListButton = (ImageButton) view.findViewById(R.id.add_to_favorite_button);
        if (isShortlisted) {
            shortListButton.setImageBitmap(BitmapCache.loadBitmap(context, R.string.icone_shortlist_28_on));
        } else {
            shortListButton.setImageBitmap(BitmapCache.loadBitmap(context, R.string.icone_shortlist_28_off));
        }
        shortListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login is checked on every click, not once at build time.
                if (LoginService.isUserLogged(context)) {

                    // Re-reading from ShortListService on each click makes the toggle act on the
                    // current stored state rather than the state seen when the view was built.
                    boolean isShortlisted = ShortListService.isShortListedAndNotDeleted(context, type, targetId);

                    if (isShortlisted) {
                        unMarkItem(type, targetId, view, shortListButton);
                    } else {
                        markItem(type, targetId, view, shortListButton);
                    }
                } else {
                    Intent login = new Intent(context, SignInActivity.class);
                    login.putExtra("TARGET_PAGE", "NO_TARGET_STAY_HERE");
                    login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(login);
                }
            }

            // Marks the item, switches the icon on, shows the alert bar with its close button
            // bound to _closeBar, and fills the bar text. A title T yields the HTML "<b>T</b> "
            // followed by the alert_bar_text string, rendered through Html.fromHtml.
            private void markItem(Type type, String targetId, View view, ImageButton shortListButton) {
                ShortListService.mark(context, type, targetId);
                shortListButton.setImageBitmap(BitmapCache.loadBitmap(context, R.string.icone_shortlist_28_on));
                /*
                 * Set a bar to inform the user the item has been added to
                 * favorite
                 */
                LinearLayout popUp = (LinearLayout) view.findViewById(R.id.alert_bar);
                popUp.setVisibility(View.VISIBLE);
                ImageButton close = (ImageButton) popUp.findViewById(R.id.close_bar);
                close.setOnClickListener(_closeBar);
                /*
                 * Supply the name of the object
                 */
                String itemTitle = ShortListService.getItemTitle(context, type, targetId);
                TextView closeText = (TextView) popUp.findViewById(R.id.close_bar_text);
                closeText.setText(Html.fromHtml("<b>" + itemTitle + "</b> " + context.getString(R.string.alert_bar_text)));
            }

            // Reverse of markItem; it also hides the alert bar in case it is still showing from an
            // earlier mark.
            private void unMarkItem(Type type, String targetId, View view, ImageButton shortListButton) {
                ShortListService.unmark(context, type, targetId);
                shortListButton.setImageBitmap(BitmapCache.loadBitmap(context, R.string.icone_shortlist_28_off));
                LinearLayout popUp = (LinearLayout) view.findViewById(R.id.alert_bar);
                popUp.setVisibility(View.GONE);
            }
        });
        ImageButton noteButton = (ImageButton) view.findViewById(R.id.note_button);
        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginService.isUserLogged(context)) {
                    Intent note = new Intent(context, NoteActivity.class);
                    note.putExtra("ID", targetId);
                    // Type is an enum and therefore Serializable, so this resolves to the
                    // Serializable overload of putExtra.
                    note.putExtra("NOTE_TYPE", type);
                    note.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(note);
                } else {
                    Intent login = new Intent(context, SignInActivity.class);
                    login.putExtra("TARGET_PAGE", "NO_TARGET_STAY_HERE");
                    login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(login);
                }
            }
        });


        _view = view;
        return _view;
    }

    /**
     * Repeats buildView's PAGE_ID and target parsing, builds the user_note select for the page
     * type and narrows it to the target id. It reads a single long, where 0 gives the off icon and
     * any other value the on icon.
     */
    @Override
    public void onResume(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        /*
         * get the tree item type
         */
        Type type = Type.valueOf(Type.class, context.getIntent().getStringExtra("PAGE_ID").toUpperCase(Locale.ENGLISH));
        /*
         * Get the target
         */
        String targetId = IntentUtils.extractFirstParameterValueFrom(context.getIntent());
        String finalRequest = SqlRequestFilter.filter(context, type.getSqlSelectRequest("user_note", context), "id", targetId);
        long resultForNote = helper.simpleQueryForLong(db, finalRequest);
        ImageButton noteButton = (ImageButton) _view.findViewById(R.id.note_button);
        if (resultForNote == 0) {
            noteButton.setImageBitmap(BitmapCache.loadBitmap(context, R.string.icone_note_28_off));
        } else {
            noteButton.setImageBitmap(BitmapCache.loadBitmap(context, R.string.icone_note_28_on));
        }
    }

    /**
     * The three detail page kinds; each constant name is the upper-cased PAGE_ID, and _type is the
     * name used to filter user-data SQL.
     */
    public enum Type {
        EXHIBITORDETAIL("exhibitor"),
        SESSIONDETAIL("session"),
        PRODUCTDETAIL("product");

        private String _type;

        private Type(String type) {
            _type = type;
        }

        public String typeName() {
            return _type;
        }

        /**
         * Private, yet reachable from onResume because private members of a nested type are
         * accessible in its enclosing class.
         */
        private String getSqlSelectRequest(String tableName, Context context) {
            return SqlRequestFilter.filterUserData(context, StaticSqlStatements.SELECT_USER_DATA_FOR_BOOLEAN, tableName, _type);
        }

        /**
         * Fills the CHECK_USER_DATA template for the given table and this type's name.
         */
        public String getSqlCheckRequest(String tableName, Context context) {
            return SqlRequestFilter.filterUserData(context, StaticSqlStatements.CHECK_USER_DATA, tableName, _type);
        }

        /**
         * Fills the GET_NEW_NOTE_SUBJECT template with this type's name only; no table name is
         * passed.
         */
        public String getNewNoteSubject(Context context) {
            return SqlRequestFilter.filterUserData(context, StaticSqlStatements.GET_NEW_NOTE_SUBJECT, _type);
        }
    }
}
