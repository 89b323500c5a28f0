/*
 * Widget whose title, description and icon are collected from XML character data during parsing
 * and rendered later. The parser appends text chunks into buffers through the push methods.
 * finishParsing then turns each buffer into a trimmed string and nulls the buffer, after which
 * further pushes throw IllegalStateException. getView inflates the text layout and shows only the
 * non-empty parts, while buildView returns null.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.DatabaseHelper;

import org.xml.sax.Attributes;

public class ChangeLocation extends Widget {

    private String _title;
    private String _icon;
    private String _description;

    /**
     * Buffers exist only during parsing; a null buffer marks that finishParsing has already
     * consumed it.
     */
    private StringBuffer _titleBuff = new StringBuffer();
    private StringBuffer _iconBuff = new StringBuffer();
    private StringBuffer _descriptionBuff = new StringBuffer();

    protected ChangeLocation(Attributes atts) {
        super(atts);
    }

    @Override
    public WidgetTypes getWidgetId() {
        return WidgetTypes.CHANGELOCATION;
    }

    @Override
    public View getView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The throwaway LinearLayout with attachToRoot false lets the layout's root parameters
        // resolve without attaching the view to a parent.
        final View view = inflater.inflate(R.layout.datatype_text_layout, new LinearLayout(context), false);

        // Replaces the layout root's id with the fixed R.id.hereAndNowContainer.
        view.setId(R.id.hereAndNowContainer);

        // Each part is filled and made visible only when its string is non-null and non-empty;
        // otherwise that child keeps the visibility the layout gives it.
        if (_icon != null && !_icon.equals("")) {
            ImageView iconView = (ImageView) view.findViewById(R.id.item_container_icon);
            iconView.setImageBitmap(BitmapCache.loadBitmap(context, _icon));
            iconView.setVisibility(View.VISIBLE);
        }

        if (_title != null && !_title.equals("")) {
            TextView titleView = (TextView) view.findViewById(R.id.item_container_title);
            titleView.setText(_title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (_description != null && !_description.equals("")) {
            TextView descriptionView = (TextView) view.findViewById(R.id.item_container_description);
            descriptionView.setText(_description);
            descriptionView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        return null;
    }

    /**
     * Appends the slice of ch starting at st with length len; repeated calls accumulate, so text
     * delivered in several chunks is joined. After finishParsing the buffer is null and this
     * throws.
     */
    public void pushTitle(char[] ch, int st, int len) {
        if (_titleBuff == null) {
            throw new IllegalStateException("Not authorised to push data");
        }
        _titleBuff.append(ch, st, len);
    }

    public void pushDescription(char[] ch, int st, int len) {
        if (_descriptionBuff == null) {
            throw new IllegalStateException("Not authorised to push data");
        }
        _descriptionBuff.append(ch, st, len);
    }

    public void pushIcon(char[] ch, int st, int len) {
        if (_iconBuff == null) {
            throw new IllegalStateException("Not authorised to push data");
        }
        _iconBuff.append(ch, st, len);
    }

    public String getTitle() {
        return _title;
    }

    public String getIcon() {
        return _icon;
    }

    public String getDescription() {
        return _description;
    }

    @Override
    public void finishParsing() {
        // Each field is filled only while still null, so a second finishParsing call leaves the
        // nulled buffers untouched. Text is trimmed, e.g. "\n  Hall A \n" becomes "Hall A", and an
        // element with no text yields "", which getView treats as absent.
        if (_title == null) {
            _title = _titleBuff.toString().trim();
            _titleBuff = null;
        }

        if (_description == null) {
            _description = _descriptionBuff.toString().trim();
            _descriptionBuff = null;
        }

        if (_icon == null) {
            _icon = _iconBuff.toString().trim();
            _iconBuff = null;
        }
    }
}
