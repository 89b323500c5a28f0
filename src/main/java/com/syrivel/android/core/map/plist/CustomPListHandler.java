/*
 * Builds a CustomFloorplan from a plist document as a SAX handler. startElement turns each element
 * name into a node kind and opens booths, lattice points, polygon mode and rect mode. characters
 * gathers the text of value elements, and endElement stores each finished value by the most recent
 * key. The array kind in _type, the last key, and the open booth or lattice point carry state
 * between callbacks, so values are read strictly in document order. Finished booths and lattice
 * points collect in two maps that are handed to the floorplan when their arrays close. Create one
 * handler per document, pass it to a SAX parser, then call getFloorplan.
 */
package com.syrivel.android.core.map.plist;

import static com.syrivel.android.core.map.plist.FloorplanNames.BIAS;
import static com.syrivel.android.core.map.plist.FloorplanNames.BOOTHS;
import static com.syrivel.android.core.map.plist.FloorplanNames.BOOTH_OID;
import static com.syrivel.android.core.map.plist.FloorplanNames.CONNECTED_POINT_OIDS;
import static com.syrivel.android.core.map.plist.FloorplanNames.FOREIGN_OBJECT_ID;
import static com.syrivel.android.core.map.plist.FloorplanNames.HEIGHT;
import static com.syrivel.android.core.map.plist.FloorplanNames.IS_RECT;
import static com.syrivel.android.core.map.plist.FloorplanNames.LATTICE_POINTS;
import static com.syrivel.android.core.map.plist.FloorplanNames.MAP_SIZE;
import static com.syrivel.android.core.map.plist.FloorplanNames.META_POINTS;
import static com.syrivel.android.core.map.plist.FloorplanNames.NAME;
import static com.syrivel.android.core.map.plist.FloorplanNames.OID;
import static com.syrivel.android.core.map.plist.FloorplanNames.POINT;
import static com.syrivel.android.core.map.plist.FloorplanNames.POINTS;
import static com.syrivel.android.core.map.plist.FloorplanNames.RECT;
import static com.syrivel.android.core.map.plist.FloorplanNames.UNIT_PER_FOOT;
import static com.syrivel.android.core.map.plist.FloorplanNames.WIDTH;
import static com.syrivel.android.core.map.plist.FloorplanNames.X;
import static com.syrivel.android.core.map.plist.FloorplanNames.Y;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.map.astar.LatticePoint;
import com.syrivel.android.database.BoothDataProvider;

import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomPListHandler extends DefaultHandler {
    private static final Logger __log = Logger.getLogger();
    /**
     * Counts the handlers created in this process and is never reset; each constructor raises it,
     * so the first handler tags its floorplan, booths and lattice points with id 1, the second
     * with 2, and so on.
     */
    private static int floorplanNumber = 0;

    /**
     * Kind of array being read, chosen from the key before it; it stays set after the array
     * closes, so later elements are read under the last kind chosen.
     */
    private enum ArrayType {
        BOOTH, LATTICE_POINT, META_POINT, MAP_SIZE, SKIP
    };

    /**
     * Plist element names in upper case; SKIP stands for any other name.
     */
    private enum PListNodeName {
        ARRAY, DATA, DATE, DICT, REAL, INTEGER, STRING, PLIST, KEY, TRUE, FALSE, SKIP
    };

    /**
     * Kind of the element most recently opened or closed; characters uses it to decide whether
     * text is kept.
     */
    private PListNodeName _currentElement;
    /**
     * Booth whose dict is open, null between booths.
     */
    private Booth _currentBooth;
    private ArrayType _type;
    /**
     * Text of the last key element; it is not cleared when a dict or array closes, so an array or
     * dict opening right after a value still sees the key that preceded that value.
     */
    private String _lastKey;
    private CustomFloorplan _floorPlan;
    /**
     * Finished booths by lower-cased foreign object id.
     */
    private HashMap<String, Booth> _booths = new HashMap<String, Booth>();
    /**
     * Finished lattice points by oid; a repeated oid replaces the earlier point.
     */
    private HashMap<Integer, LatticePoint> _latticePoints = new HashMap<Integer, LatticePoint>();
    private LatticePoint _currentLatticePoint;
    private BoothDataProvider boothDataProvider;
    private Context context;

    /**
     * Text of the current value element, gathered over one or more characters calls.
     */
    private StringBuilder _builder;

    public CustomPListHandler(Context context) {
        floorplanNumber++;
        this.context = context;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // set the current element
        try {
            // localName is filled only when the SAX parser processes namespaces; otherwise it is
            // empty and every element falls into SKIP. Upper-casing with an English locale maps
            // "dict" to DICT whatever the device language.
            _currentElement = PListNodeName.valueOf(PListNodeName.class, localName.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            _currentElement = PListNodeName.SKIP;
            if (__log.isLogged()) {
                __log.e(CustomPListHandler.class, "Illegal node: " + localName);
            }
            // An unknown element returns before the builder reset below, so its text is neither
            // kept nor cleared.
            return;
        }

        // depending of the name, do stuff and set the type of root array
        switch (_currentElement) {
            case DATA:
            case DATE:
            case REAL:
            case INTEGER:
            case STRING:
            case KEY:
                _builder = new StringBuilder();
                break;
            case ARRAY:
                // The key naming an array decides its kind: booths, lattice_points and meta_points
                // start a new kind, while any other array is taken as nested inside the current
                // item.
                if (BOOTHS.equals(_lastKey)) {
                    _type = ArrayType.BOOTH;
                } else if (LATTICE_POINTS.equals(_lastKey)) {
                    _type = ArrayType.LATTICE_POINT;
                } else if (META_POINTS.equals(_lastKey)) {
                    _type = ArrayType.META_POINT;
                } else {
                    // An unnamed array must come after one of the three named ones, since _type is
                    // read here.
                    switch (_type) {
                        case BOOTH:
                            // A points array inside a booth starts polygon mode; each vertex dict
                            // that opens in it adds a point.
                            if (POINTS.equals(_lastKey)) {
                                _currentBooth.parsingPoints(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case DICT:
                {
                    // The root dict opens before any key has been read, so a null _lastKey skips
                    // it.
                    if (_lastKey != null) {
                        // The map_size dict switches to MAP_SIZE, after which its reals set the
                        // map height and width.
                        if (MAP_SIZE.equals(_lastKey)) {
                            _type = ArrayType.MAP_SIZE;
                        } else {
                            switch (_type) {
                                case BOOTH:
                                    // The first dict in a booth entry creates the booth; dicts
                                    // nested in it open a polygon vertex or the rect, depending on
                                    // the mode and the key.
                                    if (_currentBooth == null) {
                                        _currentBooth = new Booth();
                                        _currentBooth.setFloorplanId(floorplanNumber);
                                    } else if (_currentBooth.isParsingPoints()) {
                                        // Adds an empty vertex whose X and Y the following reals
                                        // fill through setPolyLastPointX and setPolyLastPointY.
                                        _currentBooth.addPointToPolygon();
                                    } else if (RECT.equals(_lastKey)) {
                                        _currentBooth.parsingRect(true);
                                    }
                                    break;
                                case LATTICE_POINT:
                                    // The outer dict creates the lattice point, and a nested dict
                                    // under the point key sets a flag so that closing it does not
                                    // end the lattice point.
                                    if (_currentLatticePoint == null) {
                                        _currentLatticePoint = new LatticePoint();
                                        _currentLatticePoint.setFloorplanForeignId(floorplanNumber);
                                    } else if (POINT.equals(_lastKey)) {
                                        _currentLatticePoint.setLatticePointParsingPoints(true);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            case PLIST:
                __log.d(CustomPListHandler.class, "Start parsing PList");
                // The floorplan exists only from here on, so every value stored into it needs the
                // plist element first.
                _floorPlan = new CustomFloorplan();
                _floorPlan.setId(floorplanNumber);
                break;
            default:
                break;
        }
        // Every handled element starts a fresh builder, discarding text, such as whitespace, that
        // reached the old one after the previous end tag while _currentElement still named a value
        // element.
        _builder = new StringBuilder();
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node over several calls, so text is appended rather than
        // assigned.
        switch (_currentElement) {
            case DATA:
            case DATE:
            case REAL:
            case INTEGER:
            case STRING:
            case KEY:
                _builder.append(ch, start, length);
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement (java.lang.String, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // set the current element
        try {
            _currentElement = PListNodeName.valueOf(PListNodeName.class, localName.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            _currentElement = PListNodeName.SKIP;
            if (__log.isLogged()) {
                __log.e(CustomPListHandler.class, "Illegal node: " + localName);
            }
            return;
        }

        switch (_currentElement) {
            case ARRAY:
                switch (_type) {
                    case BOOTH:
                        // A closing booth-kind array is either a booth's points array, which ends
                        // polygon mode, or the booths array itself, which hands every stored booth
                        // to the floorplan.
                        if (_currentBooth != null && _currentBooth.isParsingPoints()) {
                            _currentBooth.parsingPoints(false);
                        } else {
                            _floorPlan.putAllBooths(_booths);
                        }
                        break;
                    case LATTICE_POINT:
                        // Arrays of connected point oids close while that key is still the last
                        // one, so they do not publish; any other close of a lattice-kind array
                        // hands the points over.
                        if (!CONNECTED_POINT_OIDS.equals(_lastKey)) {
                            _floorPlan.putAllLatticePoints(_latticePoints);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case DICT:
                if (_lastKey != null) {
                    switch (_type) {
                        case BOOTH:
                            // Closing the rect dict leaves rect mode, and closing a vertex dict
                            // keeps the booth open. Closing the booth dict stores it under its
                            // lower-cased foreign object id, so ids that differ only by case, or
                            // repeat, replace the earlier booth. With no open booth, such as when
                            // the root dict closes after the booths array, nothing happens.
                            if (_currentBooth != null && _currentBooth.isParsingRect()) {
                                _currentBooth.parsingRect(false);
                            }
                            else if (_currentBooth != null && !_currentBooth.isParsingPoints()) {
                                _booths.put(_currentBooth.getForeignObjectId().toLowerCase(Locale.ENGLISH), _currentBooth);
                                _currentBooth = null;
                            }
                            break;
                        case LATTICE_POINT:
                            // With no open lattice point, such as when the root dict closes after
                            // the lattice_points array, nothing happens.
                            if (_currentLatticePoint == null) {
                                break;
                            }
                            if (!_currentLatticePoint.isLatticePointParsingPoints()) {
                                _latticePoints.put(_currentLatticePoint.getOid(), _currentLatticePoint);
                                _currentLatticePoint = null;
                            } else {
                                _currentLatticePoint.setLatticePointParsingPoints(false);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case PLIST:
                __log.d(CustomPListHandler.class, "End parsing PList");
                break;
            case STRING:
                // A name string sets the floorplan name under any array kind, so a later name key
                // overrides an earlier one.
                if (NAME.equals(_lastKey)) {
                    _floorPlan.setName(_builder.toString());
                }
                else {
                    switch (_type) {
                        case BOOTH:
                            // The booth's valid flag, number, featured flag and exhibitors come
                            // from the booth database by this id, not from the plist, and the id
                            // must come after the booth's dict has opened, since _currentBooth is
                            // written.
                            if (FOREIGN_OBJECT_ID.equals(_lastKey)) {
                                // Parse FOREIGN_OBJECT_ID value
                                String boothForeignObjectId = _builder.toString();

                                // Find booth data for given FOREIGN_OBJECT_ID
                                boothDataProvider = new BoothDataProvider();
                                Booth booth = boothDataProvider.findBoothByForeignObjectId(this.context,
                                        boothForeignObjectId);

                                _currentBooth.setValid(booth.isValid());
                                _currentBooth.setNumber(booth.getBoothNumber());
                                _currentBooth.setFeatured(booth.isFeatured());
                                _currentBooth.setExhibitors(booth.getExhibitors());
                                // The id kept is the plist text in its own case; lower-casing
                                // happens only for the map key when the booth dict closes.
                                _currentBooth.setForeignObjectId(boothForeignObjectId);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case KEY:
                // Each key's text becomes the context for the next value, dict or array to open.
                _lastKey = _builder.toString();
                break;
            case REAL:
                // unitsPerFoot is checked before the array kind, so it applies wherever it
                // appears.
                if (UNIT_PER_FOOT.equals(_lastKey)) {
                    // A real may hold a fraction, such as "2.5"; it and every real below are
                    // rounded to the nearest whole number.
                    _floorPlan.setUnit(Math.round(Float.parseFloat(_builder.toString())));
                }
                else {
                    switch (_type) {
                        case BOOTH:
                            // A booth oid may come as a real or an integer; a real such as 7.0
                            // becomes 7.
                            if (OID.equals(_lastKey)) {
                                _currentBooth.setOid(Math.round(Float.parseFloat(_builder.toString())));
                            }
                            else if (IS_RECT.equals(_lastKey)) {
                                // Zero, written "0" or "0.0", gives false; any other value true.
                                boolean isRect = Float.parseFloat(_builder.toString()) != 0 ? true : false;
                                _currentBooth.setIsRect(isRect);
                            }
                            else if (_currentBooth.isParsingRect()) {
                                if (X.equals(_lastKey)) {
                                    _currentBooth.setRectX(Math.round(Float.parseFloat(_builder.toString())));
                                }
                                else if (Y.equals(_lastKey)) {
                                    _currentBooth.setRectY(Math.round(Float.parseFloat(_builder.toString())));
                                }
                                else if (WIDTH.equals(_lastKey)) {
                                    _currentBooth.setRectWidth(Math.round(Float.parseFloat(_builder.toString())));
                                }
                                else if (HEIGHT.equals(_lastKey)) {
                                    _currentBooth.setRectHeight(Math.round(Float.parseFloat(_builder.toString())));
                                }
                            }
                            else if (_currentBooth.isParsingPoints()) {
                                if (X.equals(_lastKey)) {
                                    _currentBooth.setPolyLastPointX(Math.round(Float.parseFloat(_builder.toString())));
                                }
                                else if (Y.equals(_lastKey)) {
                                    _currentBooth.setPolyLastPointY(Math.round(Float.parseFloat(_builder.toString())));
                                }
                            }
                            break;
                        case LATTICE_POINT:
                            if (BIAS.equals(_lastKey)) {
                                // Bias is kept as a float, unrounded, unlike the coordinates
                                // below.
                                _currentLatticePoint.setBias(Float.valueOf(_builder.toString()));
                            }
                            else if (X.equals(_lastKey)) {
                                _currentLatticePoint.setX(Math.round(Float.parseFloat(_builder.toString())));
                            }
                            else if (Y.equals(_lastKey)) {
                                _currentLatticePoint.setY(Math.round(Float.parseFloat(_builder.toString())));
                            }
                            break;
                        case MAP_SIZE:
                            // Any map_size key other than Height is taken as the width: 1024.4
                            // gives a width of 1024.
                            if (HEIGHT.equals(_lastKey)) {
                                _floorPlan.setHeight(Math.round(Float.parseFloat(_builder.toString())));
                            } else {
                                _floorPlan.setWidth(Math.round(Float.parseFloat(_builder.toString())));
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case INTEGER:
                switch (_type) {
                    case BOOTH:
                        if (OID.equals(_lastKey)) {
                            // Integer.valueOf accepts only plain integer text; a value such as
                            // "7.0" throws NumberFormatException out of the handler.
                            _currentBooth.setOid(Integer.valueOf(_builder.toString()));
                        }
                        else if (IS_RECT.equals(_lastKey)) {
                            // Only the exact text "0" gives false, so "00" or " 0" count as true,
                            // unlike the real case above, which compares the number.
                            boolean isRect = _builder.toString().equals("0") ? false : true;
                            _currentBooth.setIsRect(isRect);
                        }
                        break;
                    case LATTICE_POINT:
                        if (BOOTH_OID.equals(_lastKey)) {
                            _currentLatticePoint.setBoothOid(Integer.valueOf(_builder.toString()));
                        }
                        else if (OID.equals(_lastKey)) {
                            _currentLatticePoint.setOid(Integer.valueOf(_builder.toString()));
                        }
                        else if (CONNECTED_POINT_OIDS.equals(_lastKey)) {
                            // Each integer in the connected_point_oids array arrives as its own
                            // element while the key stays the same, so every one is added in turn;
                            // its text is trimmed first, unlike the other integers.
                            String connectedPointOidString = _builder.toString().trim();
                            int connectedPointOid = Integer.valueOf(connectedPointOidString);
                            _currentLatticePoint.addConnectedPointOid(connectedPointOid);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until a plist element has opened; the floorplan fills in as parsing goes, so it
     * is complete only after the parse ends.
     */
    public CustomFloorplan getFloorplan() {
        return _floorPlan;
    }
}
