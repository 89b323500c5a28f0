/*
 * Provides two helpers: one parses a floor plan file with a SAX reader that sends its events to a
 * CustomPListHandler and returns the floor plan that handler builds; the other maps a pixel
 * coordinate to a 256-pixel tile index at a given zoom level.
 */
package com.syrivel.android.core.map.utils;

import android.content.Context;

import com.syrivel.android.core.map.plist.CustomFloorplan;
import com.syrivel.android.core.map.plist.CustomPListHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MapUtils {

    public static CustomFloorplan parseFloorPlan(Context context, InputStream input) throws ParserConfigurationException, SAXException, IOException {
        CustomPListHandler handler = new CustomPListHandler(context);
        SAXParserFactory spFactory = SAXParserFactory.newInstance();
        // With namespace awareness on, SAX fills in localName, which handlers that switch on
        // localName rely on; with it off, localName may be empty.
        spFactory.setNamespaceAware(true);
        SAXParser saxParser = spFactory.newSAXParser();
        XMLReader xmlReader = saxParser.getXMLReader();

        // Do not resolve external entities
        try {
            // If the parser does not support these features, the SAXException is caught and
            // parsing goes ahead with the parser's defaults.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the parser does not support these features
        }

        xmlReader.setContentHandler(handler);
        // Parsing is synchronous, so the handler has finished when this call returns; parse errors
        // and I/O errors propagate to the caller.
        xmlReader.parse(new InputSource(input));

        return handler.getFloorplan();
    }

    public static int pixelToTile(final double pixel, final int zoomLevel) {
        // There are 2^zoom tiles per axis. For example, pixel 600 at zoom 2 gives 2.34, which
        // truncates to tile 2; pixel 5000 gives 19.5, which is clamped to 3; pixel -10 is clamped
        // to 0.
        return (int) Math.min(Math.max(pixel / 256d, 0), Math.pow(2, zoomLevel) - 1);
    }

}
