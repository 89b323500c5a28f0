/*
 * Base for items holding a child Items list; setItems must run before finishParsing, which
 * forwards to that list.
 */
package com.syrivel.android.core.appdriver.items;

import org.xml.sax.Attributes;

public abstract class Container extends Item {

	protected Items _items;

	Container(Attributes atts) {
		super(atts);
	}

	public void setItems(Items items) {
		_items = items;
	}

	@Override
	public void finishParsing() {
		_items.finishParsing();
	}

	public Items getItems() {
		return _items;
	}
}
