/*
 * Names every kind of node the layout parser knows, matched against upper-cased type attributes.
 */
package com.syrivel.android.core.appdriver.items;

import java.util.Locale;

public enum ItemTypes {

	AGENDA,
	DATA,
	IMAGE,
	ICON,
	ICONVIEW,
	ITEMS,
	LISTVIEW,
	MAP,
	PROMOBANNER,
	PROMOTEXT,
	SCROLLVIEW,
	TEMPLATE,
	TEXT,
	WIDGET,
	UNKNOWN;
	
	/**
	 * Returns null instead of throwing for a name that matches no constant.
	 */
	public static ItemTypes valueOfDoNotThrow(String key) {
		ItemTypes value = null;
		try {
			value = valueOf(key.toUpperCase(Locale.ENGLISH));
		} catch (IllegalArgumentException e) {}
		return value;
	}
}
