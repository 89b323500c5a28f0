/*
 * Plist tag names; valueOfDoNotThrow upper-cases a tag in the English locale and returns null
 * instead of throwing for unknown names.
 */
package com.syrivel.android.core.service.assets.floorplan.parsing;

import java.util.Locale;

public enum PListNodeType {
	PLIST, ARRAY, DICT, KEY, STRING, INTEGER, REAL;
	public static PListNodeType valueOfDoNotThrow(String tagName) {
		PListNodeType type = null;
		try {
			type = valueOf(tagName.toUpperCase(Locale.ENGLISH));
		} catch (IllegalArgumentException e) {
		}
		return type;
	}
}
