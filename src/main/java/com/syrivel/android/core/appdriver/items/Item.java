/*
 * Base for every element built from the parsed layout description. The constructor copies the
 * common target, layout, style and action attributes, subclasses supply buildView, and getView
 * wraps that view with a click handler for the target action. Lifecycle and options-menu hooks
 * default to doing nothing, so containers can forward them to all children while leaf items
 * override only what they use. UNKNOWN_OBJECT is a shared placeholder with every field null that
 * builds no view.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.AppDriverParsed;
import com.syrivel.android.core.appdriver.AppDriverViewInflater;
import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.core.appdriver.action.AppDriverActionFactory;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.gui.listener.OnClickTargetListener;

import org.xml.sax.Attributes;

public abstract class Item implements AppDriverViewInflater, AppDriverParsed {

    /**
     * Created through the private no-arg constructor, so no attributes are read. getView on it
     * returns null, because its null target action skips the click wiring.
     */
    public static final Item UNKNOWN_OBJECT = new Item() {

        @Override
        public void finishParsing() {
        }

        @Override
        public View buildView(Activity context, AppDriver app,
                DatabaseHelper helper, SQLiteDatabase db) {
            return null;
        }

        @Override
        public ItemTypes getType() {
            return ItemTypes.UNKNOWN;
        }
    };
    protected String _targetRef = null;
    protected String _itemLayoutRef = null;
    protected String _styleRef = null;
    protected String _targetAction = null;
    protected String _targetActionParameter = null;

    private Item() {
    }

    public Item(Attributes atts) {

        String val = null;
        val = atts.getValue("targetRef");
        if (val != null) {
            _targetRef = val;
        }

        val = atts.getValue("itemLayoutRef");
        if (val != null) {
            _itemLayoutRef = val;
        }

        val = atts.getValue("styleRef");
        if (val != null) {
            _styleRef = val;
        }

        val = atts.getValue("targetAction");
        if (val != null) {
            _targetAction = val;
        }

        val = atts.getValue("targetActionParameter");
        if (val != null) {
            _targetActionParameter = val;
        }
    }

    public abstract ItemTypes getType();

    public String getTargetAction() {
        return _targetAction;
    }

    public String getTargetActionParameter() {
        return _targetActionParameter;
    }

    public String getTargetRef() {
        return _targetRef;
    }

    public String getItemLayoutRef() {
        return _itemLayoutRef;
    }

    public String getStyleRef() {
        return _styleRef;
    }

    /**
     * Prepares a list row for a targeted item: it shows the disclosure arrow, makes the whole row
     * clickable with the highlight background, and opens the target reference on click. Rows for
     * items without a target are not touched here.
     */
    public void asListItem(View v) {
        if (_targetRef != null) {
            ImageView disclosure = (ImageView) v.findViewById(R.id.item_container_disclosure);
            disclosure.setVisibility(View.VISIBLE);

            // Appairance gestion
            v.setClickable(true);
            v.setBackgroundResource(R.drawable.action_bar_item);
            v.setOnClickListener(new OnClickTargetListener(v.getContext(), _targetRef, null));
        }
    }

    public View getView(final Activity activity, AppDriver app,
            DatabaseHelper helper, SQLiteDatabase db) {

        View v = buildView(activity, app, helper, db);

        // A view holds only one click listener, so this replaces any listener buildView set for
        // the target reference. The action is resolved again on each click, from the action name
        // and its parameter.
        if (_targetAction != null) {

            v.setClickable(true);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final AppDriverAction appAdaptor = AppDriverActionFactory.resolveAction(_targetAction, _targetActionParameter);
                    appAdaptor.performAction(v);

                }
            });
        }
        return v;
    }

    @Override
    public void onResume(Activity activity, AppDriver app,
            DatabaseHelper helper, SQLiteDatabase db) {
    }

    @Override
    public void onPause(Activity activity, AppDriver app,
            DatabaseHelper helper, SQLiteDatabase db) {
    }

    @Override
    public void onCreateOptionsMenu(Activity activity, Menu menu, MenuInflater inflater) {
    }

    /**
     * False tells the caller the menu item was not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        return false;
    }

    @Override
    public String toString() {
        // Lists only the target, layout and style references; the action fields are left out.
        return "Item [_targetRef=" + _targetRef + ", _itemLayoutRef="
                + _itemLayoutRef + ", _styleRef=" + _styleRef + "]";
    }
}
