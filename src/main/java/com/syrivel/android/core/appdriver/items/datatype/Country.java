/*
 * A Data subtype created from XML node attributes that draws its rows with the basic datatype
 * layout and inherits everything else.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.Data;

import org.xml.sax.Attributes;

public class Country extends Data {

    protected Country(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        return R.layout.datatype_layout_basic;
    }
}
