package com.syrivel.android.core.appdriver.element;

import com.syrivel.android.core.appdriver.items.Items;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Page avec un titre et une liste d'items.
 * 
 */
public class Page extends XmlMainNode {

    private String _title;
    private StringBuffer _titleBuff = new StringBuffer();
    private List<String> _allow;
    private Items _items;

    public Page(String id, Attributes attrs) {
        super(id);
        // attrs must not be null. Without an allow attribute, getAllow returns null.
        String allow = attrs.getValue("allow");
        if (allow != null) {
            // Splits on every single comma or space. For example, "a, b" gives ["a", "", "b"], so
            // empty entries can appear.
            _allow = Arrays.asList(allow.split("[, ]|[,]"));
        }
    }

    /**
     * Ajoute le contenu du titre Ã  un buffer
     * @throws java.lang.IllegalStateException
     */
    public void pushTitle(char[] ch, int start, int length) throws IllegalStateException {
        // finishParsing sets the buffer to null, so pushing title text after the node is closed
        // throws.
        if (_titleBuff != null) {
            _titleBuff.append(ch, start, length);
        } else {
            throw new IllegalStateException("Not authorised to push data");
        }
    }

    /**
     * Le titre est initialisÃ© par la mÃ©thode pushTitle durant le parse dans un buffer field _titleBuff.
     * Une fois le parse terminÃ©, les espaces en dÃ©but et fin de texte sont Ã©liminÃ©s dans la mÃ©thode finishParsing
     * qui est appelÃ©e lorsque le noeud est fermÃ© donc avant le renvoi de getTitle.
     * @return le titre de la page
     */
    public String getTitle() {
        return _title;
    }

    public void setItems(Items items) {
        _items = items;
    }

    public Items getItems() {
        return _items;
    }

    public List<String> getAllow() {
        return _allow;
    }

    @Override
    public void finishParsing() {
        if (_title == null) {
            _title = _titleBuff.toString().trim();
            _titleBuff = null;
        }
        // setItems must be called before finishParsing, or _items is null and this throws.
        _items.finishParsing();
    }
}
