/*
 * Turns a plist XML file into a Floorplan by streaming it through SAX callbacks. startDocument
 * resets the state, startElement creates dictionaries and records array keys, endElement stores
 * keys and values and climbs back to the parent dictionary, and characters gathers element text.
 * Dictionaries with no pending key become top-level nodes; later ones attach under the key that
 * opened their array. The parse state lives in instance fields, so an instance handles one parse
 * at a time.
 */
package com.syrivel.android.core.service.assets.floorplan.parsing;

import com.syrivel.android.core.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FloorplanParser extends DefaultHandler {

	private List<PListNode> nodes;
	private PListNode currentNode;

	private String attributeKey;
	private StringBuilder buffer;
	/**
	 * Stack of the keys that opened each array still open; null is pushed for an array with no
	 * preceding key.
	 */
	private List<String> arrayKeys;

	private static Logger LOGGER = Logger.getLogger();

	public Floorplan parseFloorplan(String floorplanFilePath) {
		Floorplan floorplan;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// Do not resolve external entities referenced by the floorplan file
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// Parser does not support these features
			}
			SAXParser saxParser = factory.newSAXParser();
			File floorplanFile = new File(floorplanFilePath);

			saxParser.parse(floorplanFile, this);
			// Only the nodes are set, so the file name stays empty and width and height stay zero.
			floorplan = Floorplan.newBuilder().nodes(nodes).build();
		} catch (Exception e) {
			LOGGER.e(FloorplanParser.class, "ERROR while parsing floorplan [" + floorplanFilePath + "]", e);
			// Any parse or I/O failure is logged and yields an empty floorplan instead of an
			// exception.
			floorplan = Floorplan.emptyFloorplan();
		}
		return floorplan;
	}


	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		nodes = new ArrayList<PListNode>();
		attributeKey = null;
		currentNode = null;
		buffer = new StringBuilder();
		arrayKeys = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String tagName, String qName, Attributes attributes) throws SAXException {
		// Unknown tags map to null, which matches no type below and so is ignored.
		PListNodeType type = PListNodeType.valueOfDoNotThrow(qName.toUpperCase(Locale.ENGLISH));
		if (PListNodeType.DICT.equals(type)) {
			PListNode newNode = new PListNode();
			if (attributeKey != null) {
				// Example: <key>booths</key><array><dict> pushes booths onto the stack, then
				// attaches the new dict under booths in the current node.
				currentNode.addNode(attributeKey, newNode);
			} else {
				nodes.add(newNode);
			}
			currentNode = newNode;
		} else if (PListNodeType.ARRAY.equals(type)) {
			arrayKeys.add(attributeKey);
		}
	}

	@Override
	public void endElement(String uri, String tagName, String qName) throws SAXException {
		PListNodeType type = PListNodeType.valueOfDoNotThrow(qName.toUpperCase(Locale.ENGLISH));
		if (PListNodeType.KEY.equals(type)) {
			attributeKey = buffer.toString();
		} else if (PListNodeType.DICT.equals(type) && !arrayKeys.isEmpty()) {
			// Back to the key of the enclosing array and to the parent dictionary
			attributeKey = arrayKeys.get(arrayKeys.size() - 1);
			currentNode = currentNode.getParent();
		} else if (PListNodeType.ARRAY.equals(type)) {
			arrayKeys.remove(arrayKeys.size() - 1);
		} else if (null != attributeKey && !arrayKeys.isEmpty()) {
			String attributeValue = buffer.toString();
			currentNode.addAttribute(attributeKey, attributeValue);
		}
		// Cleared after every end tag so each element's text starts empty.
		buffer.delete(0, buffer.length());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Each chunk is trimmed before it is appended, which strips the whitespace between tags.
		String characters = new String(ch, start, length).trim();
		buffer.append(characters);
	}

}
