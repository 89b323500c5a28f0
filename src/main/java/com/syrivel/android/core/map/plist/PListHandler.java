/*
 * Turns plist XML, delivered as SAX events, into a tree of HashMap and ArrayList objects, and
 * wraps the outermost dict in a Floorplan when the closing plist tag arrives. startElement opens
 * containers and pushes them on a stack; characters collects the text of scalar elements;
 * endElement converts that text into a value and adds it to the container on top of the stack.
 * Each value is passed along with the most recent key text. getFloorplan returns a result only
 * after the closing plist tag has been handled.
 */
package com.syrivel.android.core.map.plist;

import com.syrivel.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PListHandler extends DefaultHandler {

    private static final Logger __log = Logger.getLogger();
    /**
     * Tag names are matched by upper-casing the local name; SKIP marks any tag with no matching
     * constant.
     */
    private enum PListNodeName {ARRAY, DATA, DATE, DICT, REAL, INTEGER, STRING, PLIST, KEY, TRUE, FALSE, SKIP}
    private StringBuilder _builder;
    /**
     * The top of the stack is the innermost dict or array still open, and it receives each new
     * value.
     */
    private Stack<PListCollection> _stack = new Stack<PListCollection>();
    private PListNodeName _currentElement;
    /**
     * Not cleared after use, so it keeps the last key seen until the next key element ends.
     */
    private String _lastKey;
    /**
     * The first dict opened; it is not added to any parent collection.
     */
    private HashMap<String, Object> _root;
    /**
     * Stays null until the plist end tag is handled.
     */
    private Floorplan _floorPlan;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        try {
            // Locale.ENGLISH keeps the upper-casing independent of the device locale; under a
            // Turkish locale "integer" would become "İNTEGER", and valueOf would then throw.
            _currentElement = PListNodeName.valueOf(PListNodeName.class, localName.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException ex) {
            // SKIP stops characters from collecting text for an unknown tag, and the early return
            // leaves the builder untouched.
            _currentElement = PListNodeName.SKIP;
            if (__log.isLogged()) __log.e(PListHandler.class, "Illegal node: " + localName);
            return;
        }

        switch (_currentElement) {
            case DATA:
            case DATE:
            case REAL:
            case INTEGER:
            case STRING:
            case KEY: {
                _builder = new StringBuilder();
                break;
            }

            case DICT: {
                HashMap<String, Object> dict = new HashMap<String, Object>();
                // The first dict becomes the root; every later dict is added to the open parent
                // under the current key before it is pushed.
                if (_root == null) {
                    _root = dict;
                }
                else {
                    PListCollection current = _stack.peek();
                    current.addToCollection(_lastKey, dict);
                }
                // Pushed only after it has been attached, so its own children go into it and not
                // into the parent.
                _stack.push(new PListCollection<HashMap<String, Object>>(dict));
                break;
            }

            case ARRAY: {
                ArrayList<Object> array = new ArrayList<Object>();
                // An array needs an enclosing dict or array on the stack; peek on an empty stack
                // throws EmptyStackException.
                PListCollection current = _stack.peek();
                current.addToCollection(_lastKey, array);
                _stack.push(new PListCollection<ArrayList<Object>>(array));
                break;
            }

            case PLIST: {
                __log.d(PListHandler.class, "Start parsing PList");
                break;
            }
        }

        // A fresh builder for every recognised start tag, so no text from an earlier element is
        // carried over.
        _builder = new StringBuilder();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node into several calls, so the text is appended. Whitespace that
        // arrives after a scalar end tag lands in that element's builder, which is dropped at the
        // next start tag.
        switch (_currentElement) {
            case DATA:
            case DATE:
            case REAL:
            case INTEGER:
            case STRING:
            case KEY: {
                _builder.append(ch, start, length);
                break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            // The same tag mapping as startElement; unknown end tags are ignored.
            _currentElement = PListNodeName.valueOf(PListNodeName.class, localName.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException ex) {
            _currentElement = PListNodeName.SKIP;
            if (__log.isLogged()) __log.e(PListHandler.class, "Illegal node: " + localName);
            return;
        }

        switch (_currentElement) {
            case DATA: {
                PListCollection current = _stack.peek();
                // Data and date content are stored as the raw element text, without decoding or
                // parsing.
                current.addToCollection(_lastKey, _builder.toString());
                break;
            }

            case DATE: {
                PListCollection current = _stack.peek();
                current.addToCollection(_lastKey, _builder.toString());
                break;
            }

            case REAL: {
                PListCollection current = _stack.peek();
                // Double.valueOf trims surrounding whitespace, so " 1.5 " becomes 1.5; malformed
                // text throws NumberFormatException out of the parse.
                current.addToCollection(_lastKey, Double.valueOf(_builder.toString()));
                break;
            }

            case INTEGER: {
                PListCollection current = _stack.peek();
                // Long.valueOf does not trim whitespace, so "42" gives 42L, but " 42" throws
                // NumberFormatException.
                current.addToCollection(_lastKey, Long.valueOf(_builder.toString()));
                break;
            }

            case STRING: {
                PListCollection current = _stack.peek();
                current.addToCollection(_lastKey, _builder.toString());
                break;
            }

            // true and false are empty tags, so their value comes from the tag itself and no text
            // is read.
            case TRUE: {
                PListCollection current = _stack.peek();
                current.addToCollection(_lastKey, Boolean.TRUE);
                break;
            }

            case FALSE: {
                PListCollection current = _stack.peek();
                current.addToCollection(_lastKey, Boolean.FALSE);
                break;
            }

            case KEY: {
                // The key is only remembered here; the next value or container uses it.
                _lastKey = _builder.toString();
                break;
            }

            case ARRAY:
            case DICT: {
                // Popping the container sends any later values to its parent.
                _stack.pop();
                break;
            }

            case PLIST: {
                __log.d(PListHandler.class, "End parsing PList");
                // If the document contained no dict, _root is still null when it is passed in.
                _floorPlan = new Floorplan(_root);
                break;
            }
        }
    }

    /**
     * Returns null until the closing plist tag has been parsed.
     */
    public Floorplan getFloorplan() {
        return this._floorPlan;
    }
}
