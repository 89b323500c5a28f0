/*
 * A Data subtype created from XML node attributes whose rows use the layout resource of
 * ItemLayoutType.layoutBasic.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import com.syrivel.android.core.appdriver.element.ItemLayoutType;
import com.syrivel.android.core.appdriver.items.Data;

import org.xml.sax.Attributes;

public class Category extends Data {

    Category(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
		return ItemLayoutType.layoutBasic.getResId();
    }
}
