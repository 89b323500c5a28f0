package com.syrivel.android.core.appdriver.element;

/**
 * NÅ“ud XMl contenant que du texte brut sans autre noeud enfant.
 * 
 */
public class CDataItem extends XmlMainNode {

    private String _data;
    private StringBuffer _dataBuff = new StringBuffer();

    public CDataItem(String id) {
        super(id);
    }

    /**
     * Ajoute du contenu au texte brut.
     * @throws java.lang.IllegalStateException
     */
    public void pushData(char[] ch, int start, int length) throws IllegalStateException {
        // finishParsing sets the buffer to null, so pushing text after the node is closed throws.
        if (_dataBuff != null) {
            _dataBuff.append(ch, start, length);
        } else {
            throw new IllegalStateException("Not authorised to push data");
        }
    }

    /**
     * Durant le parse, le contenu du nÅ“ud est intialisÃ© par la mÃ©thode pushData dans un buffer field _dataBuff.
     * Une fois terminÃ©, les espaces en dÃ©but et fin de texte sont Ã©liminÃ©s dans la mÃ©thode finishParsing
     * qui est appelÃ©e lorsque le noeud est fermÃ© donc avant le renvoi de getData.
     * @return le texts brut du noeud
     */
    public String getData() {
        return _data;
    }

    /**
     * Runs only once, and later calls keep the first trimmed text. getData returns null until this
     * has run.
     */
    public void finishParsing() {
        if (_data == null) {
            _data = _dataBuff.toString().trim();
            _dataBuff = null;
        }
    }
}
