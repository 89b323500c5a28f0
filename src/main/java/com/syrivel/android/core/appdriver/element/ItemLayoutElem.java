package com.syrivel.android.core.appdriver.element;

import java.util.Arrays;
import java.util.List;

/**
 * Conteneur d'un element de layout : element de type simple sans enfants (libellÃ©, image, etc..)
 * 
 */
public class ItemLayoutElem {

    private String _name;
    private List<String> _styles;

    public ItemLayoutElem(String localName, String styleAttribute) {
        _name = localName;
        if (styleAttribute != null) {
            // Style ids are separated by single spaces, so consecutive spaces produce empty ids.
            // Without a style attribute, getStyleIds returns null. The list is fixed-size.
            String[] stylesAsArray = styleAttribute.split(" ");
            _styles = Arrays.asList(stylesAsArray);
        }
    }

    public String getName() {
        return _name;
    }

    public List<String> getStyleIds() {
        return _styles;
    }
}
