/*
 * Builds an AppDriver object model from a SAX stream of an AppDriver XML document. startElement
 * maps each tag to an ElementType, creates the matching model object and, for container tags,
 * pushes a Node onto a stack whose last entry is the nearest open container. characters routes
 * text to the object of that last node, according to the element type seen most recently.
 * endElement pops the container nodes again and calls finishParsing on the application when the
 * root closes. All three callbacks share _currentElement and the node stack, so they depend on SAX
 * calling them in document order.
 */
package com.syrivel.android.core.appdriver;

import com.syrivel.android.core.appdriver.element.CDataItem;
import com.syrivel.android.core.appdriver.element.ElementType;
import com.syrivel.android.core.appdriver.element.ItemLayout;
import com.syrivel.android.core.appdriver.element.ItemLayoutElem;
import com.syrivel.android.core.appdriver.element.Page;
import com.syrivel.android.core.appdriver.element.Style;
import com.syrivel.android.core.appdriver.element.StyleSheet;
import com.syrivel.android.core.appdriver.element.XmlMainNode;
import com.syrivel.android.core.appdriver.items.Container;
import com.syrivel.android.core.appdriver.items.Item;
import com.syrivel.android.core.appdriver.items.ItemFactory;
import com.syrivel.android.core.appdriver.items.Items;
import com.syrivel.android.core.appdriver.items.SqlItem;
import com.syrivel.android.core.appdriver.items.Text;
import com.syrivel.android.core.appdriver.items.widgets.ChangeLocation;
import com.syrivel.android.core.logger.Logger;

import java.util.LinkedList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppDriverHandler extends DefaultHandler {

    private static final Logger __log = Logger.getLogger();

    /* the application built from the parsed document */
    private AppDriver _application;

    /**
     * Type of the most recent known start tag, or of the last known end tag; characters uses it to
     * decide which property of the current node receives text. It is set to SKIP for unknown start
     * tags and to UNKNOW_ITEM for items that failed to build, and both make characters ignore
     * text.
     */
    private ElementType _currentElement;

    /**
     * Stack of open nodes, appended in startElement and removed in endElement, or in characters
     * for style entries. Tags that only carry text, such as a title, push nothing, so their text
     * goes to the enclosing item or page.
     */
    private LinkedList<Node> _nodes;

    /* ***************************** CONSTRUCTORS **************/

    public AppDriverHandler() {
        /* initialize the fields */
        _nodes = new LinkedList<Node>();
    }

    /* ***************************** OVERRIDES **************/

    @SuppressWarnings("unchecked")
    @Override
    public void startElement(final String namespaceURI,
                             final String localName, String qName, final Attributes atts)
            throws SAXException {

        try {
            // Tag names are matched by upper-casing with the English locale, so "item" becomes
            // ITEM even where the default locale would upper-case "i" differently.
            _currentElement = Enum.valueOf(ElementType.class, localName
                    .toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            // Unknown tags push no node, and endElement ignores them as well, so the stack is left
            // untouched.
            _currentElement = ElementType.SKIP;
            return;
        }

        Node parent = null;
        if (!_nodes.isEmpty()) {
            parent = _nodes.getLast();
        }
        
        // Known tags nested in an item layout become layout elements carrying their style
        // attribute instead of model nodes, and push nothing.
        if (parent != null && parent.getType().equals(ElementType.ITEMLAYOUT)) {
            final ItemLayoutElem elem = new ItemLayoutElem(localName, atts
                    .getValue("style"));
            ((ItemLayout) parent.getObject()).addElem(elem);

        } else {

            Node currentNode = null;
            switch (_currentElement) {

                case APPDRIVER:
                    // The root creates the application that later top-level elements register
                    // with, so it has to be opened before them.
                    _application = new AppDriver();
                    currentNode = new Node(_currentElement, _application);
                    break;

                case ITEM:
                    
                    try {
                        currentNode = new Node(_currentElement, parent, ItemFactory.createItem(atts));
                    } catch (final IllegalArgumentException e) {
                        if (__log.isLogged()) {
                            __log.w(AppDriverHandler.class, "Issue parsing AppDriver: " + e.getMessage());
                        }
                        
                        // A tag the factory rejects is kept as a node with no object, typed
                        // UNKNOW_ITEM so that characters drops its text and nested items are not
                        // attached to a page or container; its closing tag still pops it.
                        _currentElement = ElementType.UNKNOW_ITEM;
                        currentNode = new Node(_currentElement, parent, null);
                        break;
                    }
                    
                    // A built item is added to the Items object of the enclosing node, so an item
                    // tag is expected directly inside an items tag.
                    final Items items = (Items) currentNode.getParent().getObject();
                    items.addItem((Item) currentNode.getObject());
                    break;
                    
                case PAGE:
                case ITEMLAYOUT:
                case TEMPLATE:
                case STYLE:
                    // Pages, item layouts, templates and styles are created from their attributes
                    // and registered with the application under their type.
                    currentNode = new Node(_currentElement, parent,
                            XmlMainNode.createInstance(_currentElement, atts));
                    _application.add((XmlMainNode) currentNode.getObject(),
                            _currentElement);
                    break;

                case TEMPLATESTYLESHEET:
                    // The template stylesheet becomes the application's stylesheet, and characters
                    // later feeds it the element's text.
                    final StyleSheet style = new StyleSheet();
                    currentNode = new Node(_currentElement, parent, style);
                    _application.setStylesheet(style);
                    break;

                case ITEMS:
                    
                    // An items list attaches to an enclosing page or container item. Under a
                    // failed item it is built but attached nowhere, and its node takes the
                    // UNKNOW_ITEM type.
                    final Items itms = new Items(atts);

                    if (parent.getType().equals(ElementType.PAGE)) {
                        final Page page = (Page) parent.getObject();
                        page.setItems(itms);

                    } else if (parent.getType().equals(ElementType.UNKNOW_ITEM)) {
                        _currentElement = ElementType.UNKNOW_ITEM;

                    } else if (parent.getType().equals(ElementType.ITEM)) {
                        final Container item = (Container) parent.getObject();
                        item.setItems(itms);
                    }

                    currentNode = new Node(_currentElement, parent, itms);
                    break;

                default:
                     
                    // Inside a style, a child with a ressourceId attribute is stored right away
                    // under its upper-cased tag name. A child without one gets a node whose object
                    // is that name, so characters can store its text. Other tags here push
                    // nothing.
                    if (parent != null && parent.getType().equals(ElementType.STYLE)) {
                        final String value = atts.getValue("ressourceId");
                        if (value != null) {
                            ((Style) parent.getObject()).addElem(
                                    localName.toUpperCase(Locale.ENGLISH), value);
                            return;
                        }
                        currentNode = new Node(_currentElement, parent, localName.toUpperCase(Locale.ENGLISH));
                    }
                    
                    break;
            }

            if (currentNode != null) {
                _nodes.addLast(currentNode);
            }
        }
    }
    
    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {

        // Text inside unknown tags or under a failed item is dropped.
        if (_currentElement.equals(ElementType.SKIP) || _currentElement.equals(ElementType.UNKNOW_ITEM)) {
            return;
        }

        final Node currentNode = _nodes.getLast();

        // Text of a style entry is stored in the parent style under the entry's name. The entry
        // node is popped here because endElement does not pop such tags.
        if (currentNode.getParent() != null && currentNode.getParent().getType().equals(ElementType.STYLE)) {
            ((Style) currentNode.getParent().getObject()).addElem((String) currentNode.getObject(), ch, start, length);
            _nodes.removeLast();
            
        } else if (currentNode != null && currentNode.getType().equals(ElementType.ITEMLAYOUT)) {
            // item layouts take no character data
            
        } else {
            // The remaining text goes to the innermost node's object according to the tag last
            // opened; each chunk SAX delivers is passed on with its offset and length.
            switch (_currentElement) {

                case TEMPLATE:
                case TEMPLATESTYLESHEET:
                    // Template data is skipped when the node has no parent.
                    if (currentNode.getParent() != null) {
                        ((CDataItem) currentNode.getObject()).pushData(ch, start, length);
                    }
                    break;

                case SQL:
                    ((SqlItem) currentNode.getObject()).pushData(ch, start, length);
                    break;

                // A title goes to the enclosing item when that item is a Text or ChangeLocation,
                // or to the enclosing page; any other node type ignores it.
                case TITLE:
                    switch (currentNode.getType()) {
                        case ITEM:
                            if (currentNode.getObject() instanceof Text) {
                                ((Text) currentNode.getObject()).pushTitle(ch,
                                        start, length);
                            } else if (currentNode.getObject() instanceof ChangeLocation) {
                                ((ChangeLocation) currentNode.getObject()).pushTitle(ch, start, length);
                            }
                            break;

                        case PAGE:
                            ((Page) currentNode.getObject()).pushTitle(ch,
                                    start, length);
                            break;
 
                        default:
                            break;
                            
                    }

                    break;

                case DESCRIPTION:
                    if (currentNode.getObject() instanceof Text) {
                        ((Text) currentNode.getObject()).pushDescription(ch, start, length);   
                    } else if (currentNode.getObject() instanceof ChangeLocation) {
                        ((ChangeLocation) currentNode.getObject()).pushDescription(ch, start, length);
                    }
                    break;

                // Only Text items take a count.
                case COUNT:
                    if (currentNode.getObject() instanceof Text) {
                        ((Text)currentNode.getObject()).pushCount(ch, start, length);
                    }
                	break;
                	
                case ICON:
                    if (currentNode.getObject() instanceof Text) {
                        ((Text) currentNode.getObject()).pushIcon(ch, start, length);
                    } else if (currentNode.getObject() instanceof ChangeLocation) {
                        ((ChangeLocation) currentNode.getObject()).pushIcon(ch, start, length);
                    }
                    break;

                default:
                    break;
            }
        }
    }
    
    @Override
    public void endElement(final String uri, final String localName,
                           final String qName) throws SAXException {

        // Unknown end tags return early and leave _currentElement as it was.
        try {
            _currentElement = Enum.valueOf(ElementType.class, localName.toUpperCase(Locale.ENGLISH));
        } catch (final IllegalArgumentException e) {
            return;
        }

        switch (_currentElement) {

            case APPDRIVER:
                // The root node is not popped; closing it tells the application that parsing is
                // complete.
                _application.finishParsing();
                break;
                
            case ITEMS:
            case ITEM:
            case ITEMLAYOUT:
            case TEMPLATE:
            case STYLE:
            case PAGE:
            case TEMPLATESTYLESHEET:
                // These container types are the ones startElement pushes a node for. Titles,
                // descriptions and other text-only tags push none and are not popped.
                _nodes.removeLast();
                break;

            default:
                break;

        }
    }

    /* ***************************** GETTERS AND SETTERS **************/

    /**
     * a getter for application of the parsed AppDriver document
     * 
     * @return the application parsed
     */
    public AppDriver getApplication() {
        // Null until an APPDRIVER start tag has been seen.
        return _application;
    }
}
