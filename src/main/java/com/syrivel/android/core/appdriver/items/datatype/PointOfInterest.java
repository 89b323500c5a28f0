/*
 * A point-of-interest list item. Its layout is either the basic one or one chosen by its item
 * layout reference. finalizeView adds the standard background when no format is set.
 * PointOfInterestBinder copies cursor text into text views.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.element.ItemLayoutType;
import com.syrivel.android.core.appdriver.items.Data;
import com.syrivel.android.core.db.cursor.CustomCursorAdapter;
import com.syrivel.android.core.logger.Logger;

import org.xml.sax.Attributes;

public class PointOfInterest extends Data {

    private static final Logger __log = Logger.getLogger();


    PointOfInterest(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        int resId;
        // A non-null _format always selects the basic layout. Otherwise the layout comes from the
        // ItemLayoutType constant named by getItemLayoutRef.
        if (_format != null) {
            resId = R.layout.datatype_layout_basic;
        } else {
            try {
                resId = ItemLayoutType.valueOf(getItemLayoutRef()).getResId();
            } catch (IllegalArgumentException e) {
                if (__log.isLogged()) {
                    __log.e(PointOfInterest.class, "No Layout defined!!!", e);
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
            view.setBackgroundResource(R.drawable.cell_std_list_background);
        }
    }

    @Override
    public CustomCursorAdapter.ViewBinder getNewBinder(Context applicationContext) {
        return new PointOfInterestBinder();
    }


    private class PointOfInterestBinder implements CustomCursorAdapter.ViewBinder {

        public boolean setViewValue(View view, View header, Cursor cursor, int columnIndex) {
            boolean bindOperated = false;
            if (view instanceof TextView) {
                String text = cursor.getString(columnIndex);
                TextView textView = (TextView) view;
                // A null column value is shown as empty text.
                if (text == null) {
                    textView.setText("");
                } else {
                    textView.setText(text);
                }
                // The method reports true only for TextViews; other views are not bound by this
                // binder.
                bindOperated = true;
            }
            return bindOperated;
        }
    }
}
