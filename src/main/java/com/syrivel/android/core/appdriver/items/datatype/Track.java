/*
 * A list item that always uses the basic layout and keeps every other behavior from Data.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.Data;

import org.xml.sax.Attributes;

public class Track extends Data {

    Track(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        return R.layout.datatype_layout_basic;
    }
}
