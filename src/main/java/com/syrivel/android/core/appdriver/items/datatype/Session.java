/*
 * A session list item. getResId picks the letter layout with a format, and the configured item
 * layout otherwise. finalizeView applies a featured or standard background from the optional
 * featured column. SessionBinder formats time and date columns into text views. It also sets the
 * shortlist icon and toggles other images from boolean columns.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.element.ItemLayoutType;
import com.syrivel.android.core.appdriver.items.Data;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.cursor.CustomCursorAdapter;
import com.syrivel.android.core.db.template.SQLiteQueryUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DateUtils;

import java.text.ParseException;

import org.xml.sax.Attributes;

public class Session extends Data {
    private static final Logger __log = Logger.getLogger();

    Session(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        int resId;

        // Unknown layout names fall back to the basic layout, as in the other list data types.
        if (_format != null) {
            resId = R.layout.datatype_letter_layout;
        } else {
            try {
                resId = ItemLayoutType.valueOf(getItemLayoutRef()).getResId();
            } catch (IllegalArgumentException e) {
                if (__log.isLogged()) {
                    __log.e(Session.class, "No Layout defined!!!");
                }
                resId = R.layout.datatype_layout_basic;
            }
        }

        return resId;
    }

    @Override
    public boolean hasBinder() {
        return true;
    }

    @Override
    public void finalizeView(View view, Context context, Cursor cursor) {
        super.finalizeView(view, context, cursor);
        if (_format == null) {

            // Only featured = 1 gives the featured background. A missing column or any other value
            // gives the standard one.
            if (cursor.getColumnIndex("featured") != -1 && cursor.getInt(cursor.getColumnIndex("featured")) == 1) {
                view.setBackgroundResource(R.drawable.cell_featured_list_background);
            } else {
                view.setBackgroundResource(R.drawable.cell_std_list_background);
            }
        }
    }

    @Override
    public CustomCursorAdapter.ViewBinder getNewBinder(Context applicationContext) {
        return new SessionBinder(applicationContext);
    }

    private class SessionBinder implements CustomCursorAdapter.ViewBinder {

        private Context _context;

        public SessionBinder(Context applicationContext) {
            this._context = applicationContext;
        }

        public boolean setViewValue(View view, View header, Cursor cursor, int columnIndex) {

            if (__log.isLogged()) {
                __log.d(Session.class, "column name : " + cursor.getColumnName(columnIndex));
                __log.d(Session.class, "column value : " + cursor.getString(columnIndex));
            }

            if (view instanceof TextView) {
                String sValue = cursor.getString(columnIndex);

                // startTime and endTime are reformatted with the hour_format string, and startDate
                // with date_format. The same raw value is the input in each case.
                if (cursor.getColumnName(columnIndex).equals("startTime") || cursor.getColumnName(columnIndex).equals("endTime")) {
                    try {
                        sValue = DateUtils.formatDateFromString(_context, sValue, _context.getString(R.string.hour_format));
                    } catch (ParseException e) {
                        // On a parse failure the error is logged, and the raw column text is
                        // displayed unchanged.
                        __log.e(Session.class, "Unable to format Hour");
                    }
                }
                if (cursor.getColumnName(columnIndex).equals("startDate")) {
                    try {
                        sValue = DateUtils.formatDateFromString(_context, sValue, _context.getString(R.string.date_format));
                    } catch (ParseException e) {
                        __log.e(Session.class, "Unable to format Date");
                    }
                }
                ((TextView) view).setText(sValue);
            } else if (view instanceof ImageView) {
                if (cursor.getColumnName(columnIndex).equals("shortlist")) {
                    // Any non-zero shortlist value shows the on icon; zero shows the off icon.
                    int shorlisted = cursor.getInt(columnIndex);
                    if (shorlisted != 0) {
                        ((ImageView) view).setImageBitmap(BitmapCache.loadBitmap(_context, R.string.icone_shortlist_on));
                    } else
                        ((ImageView) view).setImageBitmap(BitmapCache.loadBitmap(_context, R.string.icone_shortlist_off));
                } else {
                    // Other image columns are read through SQLiteQueryUtils.getBoolean. An off
                    // value uses INVISIBLE, which keeps the image's space in the layout.
                    boolean isDisplayed = SQLiteQueryUtils.getBoolean(cursor, columnIndex);
                    ImageView imageView = (ImageView) view;
                    if (isDisplayed) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Views that are neither TextView nor ImageView are reported as unbound; every
                // other path returns true.
                return false;
            }

            return true;
        }
    }
}
