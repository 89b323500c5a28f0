package com.syrivel.android.core.appdriver.element;

import org.xml.sax.Attributes;

/**
 * Template id : contenu sous forme de texte mais conversion en objet pas possible donc objet Template cr?? pour contenir le template
 * 
 */
public class Template extends CDataItem {

    private String _type;

    public Template(String id, Attributes atts) {
        super(id);
        // atts must not be null. The type attribute is optional, and getType returns null when it
        // is absent.
        String typeAttr = atts.getValue("type");
        if (typeAttr != null) {
            _type = typeAttr;
        }
    }

    public String getType() {
        return _type;
    }
}
