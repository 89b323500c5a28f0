/*
 * Turns an AppDriver XML document into a list of node trees, with one root for each pages, item
 * layouts, templates or template stylesheet section. startElement builds a node for each known tag
 * under the current parent and copies the tag's attributes onto it. endElement stores the text
 * collected since the previous end tag as that node's content and moves back to the parent. Inside
 * a template, nested markup is not parsed into nodes but written back into the text buffer as raw
 * tags.
 */
package com.syrivel.android.core.appdriver;

import com.syrivel.android.core.appdriver.element.ElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppDriverParserHandler extends DefaultHandler {

    private Node<?> parentNode;
    private Node<?> currentNode;
    private List<Node<?>> nodes;
    /**
     * True between a template's start and end tag; while it is set, nested tags are echoed into
     * buffer.
     */
    private boolean tagContainsCDataOrRawContent;
    private StringBuilder buffer;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.nodes = new ArrayList<Node<?>>();
        this.buffer = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String tagName, String qName, Attributes attributes) throws SAXException {
        if (tagContainsCDataOrRawContent) {
            // For example, an img tag with src="a.png" inside a template is appended as <img
            // src="a.png">, with attributes in their reported order.
            writeAttributesToBuffer(qName, attributes);
        } else {
            ElementType type = ElementType.valueOfDoNotThrow(qName.toUpperCase(Locale.ENGLISH));

            // Ignore the STYLES element of the AppDriver file
            if (ElementType.STYLES == type) {
                return;
            }

            if (type == ElementType.PAGES ||
                type == ElementType.ITEMLAYOUTS || (
                type == ElementType.TEMPLATES ||
                type == ElementType.TEMPLATESTYLESHEET)) {
                this.currentNode = new Node(type, null);
                this.nodes.add(currentNode);
            } else if (type != null) {
                // Any other known tag becomes a child of the current parent. An unknown tag makes
                // no node, and its attributes go onto the current node.
                this.currentNode = Node.buildNode(type, this.parentNode, null);
                this.tagContainsCDataOrRawContent = (type == ElementType.TEMPLATE);
            }

            addAttributesToCurrentNode(attributes);
            this.parentNode = currentNode;
        }
    }

    private void writeAttributesToBuffer(String qName, Attributes attributes) {
        this.buffer.append("<" + qName);
        for (int i = 0; i < attributes.getLength(); i++) {
            this.buffer.append(" " + attributes.getQName(i) + "=\"" + attributes.getValue(i) + "\"");
        }
        this.buffer.append(">");
    }

    private void addAttributesToCurrentNode(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            this.currentNode.addAttribute(attributes.getQName(i), attributes.getValue(i));
        }
    }

    @Override
    public void endElement(String uri, String tagName, String qName) throws SAXException {
        if (tagContainsCDataOrRawContent) {
            // inside a template, nested tags are kept as raw content
            if (!ElementType.TEMPLATE.name().equals(qName.toUpperCase(Locale.ENGLISH))) {
                buffer.append("</" + qName + ">");
                return;
            }
            tagContainsCDataOrRawContent = false;
        }
        // Only the tags that made a node in startElement close one: not STYLES nor unknown tags.
        ElementType type = ElementType.valueOfDoNotThrow(qName.toUpperCase(Locale.ENGLISH));
        if (this.currentNode != null && type != null && type != ElementType.STYLES) {
            currentNode.setContent(buffer.toString());
            this.currentNode = this.currentNode.getParent();
            this.parentNode = this.currentNode;
        }
        // The buffer is cleared at every end tag, so for <page><title>Hi</title></page> the title
        // gets "Hi" and the page gets an empty string.
        this.buffer.delete(0, this.buffer.length());
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each chunk is trimmed before it is appended, so whitespace between tags adds nothing.
        String characters = new String(ch, start, length).trim();
        this.buffer.append(characters);
    }

    public List<Node<?>> getNodes() {
        return this.nodes;
    }
}
