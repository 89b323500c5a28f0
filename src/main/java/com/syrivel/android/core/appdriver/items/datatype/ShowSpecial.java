/*
 * A list item whose getResId returns 0, which is not a valid Android resource id. Everything else
 * is inherited from Data.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import com.syrivel.android.core.appdriver.items.Data;

import org.xml.sax.Attributes;

public class ShowSpecial extends Data {

    ShowSpecial(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        return 0;
    }
}
