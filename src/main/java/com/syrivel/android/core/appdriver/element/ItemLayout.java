/*
 * Collects the layout elements of one item layout, keyed by element name. The XML attributes
 * passed in are not used.
 */
package com.syrivel.android.core.appdriver.element;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Conteneur de layout d'un item avec id
 * 
 */
public class ItemLayout extends XmlMainNode {

    private HashMap<String, ItemLayoutElem> _elems = new HashMap<>();

    public ItemLayout(String id, Attributes atts) {
        super(id);
    }

    public void addElem(ItemLayoutElem elem) {
        // An element with an existing name replaces the earlier one.
        _elems.put(elem.getName(), elem);
    }

    public HashMap<String, ItemLayoutElem> getElems() {
        return _elems;
    }

    @Override
    public void finishParsing() {
    }
}
