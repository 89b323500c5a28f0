package com.syrivel.android.core.appdriver.element;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * RÃ©cupÃ©ration d'un objet style correspondant Ã  un groupement de propriÃ©tÃ©s de style.
 * 
 */
public class Style extends XmlMainNode {

    private HashMap<String, String> _elems = new HashMap<>();

    public Style(String id, Attributes attrs) {
        super(id);
    }

    public void addElem(String localName, String data) {
        _elems.put(localName, data);
    }

    /**
     * One element's text can arrive in several chunks, so each chunk is appended to the stored
     * value and the result is trimmed again. For example, " 12" then "px " give "12px".
     */
    public void addElem(String localName, char[] ch, int start, int length) {
        String data = _elems.get(localName);
        if (data == null) {
            data = new StringBuffer().append(ch, start, length).toString();
        } else {
            data = new StringBuffer(data).append(ch, start, length).toString();
        }
        _elems.put(localName, data.trim());
    }

    /**
     * Les espaces en dÃ©but et fin de texte sont Ã©liminÃ©s de la valeur des propriÃ©tÃ©s
     */
    public HashMap<String, String> getElems() {
        return _elems;
    }

    @Override
    public void finishParsing() {
    }
}
