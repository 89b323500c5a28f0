/*
 * Builds parsed top-level elements from SAX attributes. createInstance reads the "id" attribute
 * and picks a subclass by ElementType. If a Style cannot be built, a Template is made instead, and
 * a type the switch does not match returns null.
 */
package com.syrivel.android.core.appdriver.element;

import com.syrivel.android.core.appdriver.AppDriverParsed;

import org.xml.sax.Attributes;

public abstract class XmlMainNode implements AppDriverParsed {

	private String _id;

	public XmlMainNode(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	public static XmlMainNode createInstance(ElementType type, Attributes atts) {

		String id = atts.getValue("id");

		XmlMainNode object = null;
		switch (type) {
			case PAGE:
				object = new Page(id, atts);
				break;
			case ITEMLAYOUT:
				object = new ItemLayout(id, atts);
				break;
			case STYLE:
				try {
					object = new Style(id, atts);
				} catch (Exception e) {
					e.printStackTrace();
					// a style that cannot be built is handled as a template
					object = new Template(id, atts);
				}
				break;
			case TEMPLATE:
				object = new Template(id, atts);
				break;
		}

		return object;
	}
}
