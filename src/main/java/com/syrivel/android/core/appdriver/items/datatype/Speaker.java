/*
 * A speaker list item. It uses the letter layout when a format is set, and otherwise the layout
 * named by its item layout reference. It gets the standard cell background only when no format is
 * set, and has no binder of its own.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.element.ItemLayoutType;
import com.syrivel.android.core.appdriver.items.Data;
import com.syrivel.android.core.logger.Logger;

import org.xml.sax.Attributes;

public class Speaker extends Data {
    private static final Logger __log = Logger.getLogger();

    Speaker(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        int resId;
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
    public void finalizeView(View view, Context context, Cursor cursor) {
        super.finalizeView(view, context, cursor);

        // With a format set, the inherited finalizeView styling is the only one applied.
        if (_format == null) {
            view.setBackgroundResource(R.drawable.cell_std_list_background);
        }
    }
}
