/*
 * Turns a parsed XML node's attributes into the matching Data subclass, choosing it from the
 * dataType attribute through the DataTypes enum.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import com.syrivel.android.core.appdriver.items.Data;

import java.util.Locale;

import org.xml.sax.Attributes;

public class DataFactory {

	public static Data createItem(Attributes atts) throws IllegalArgumentException {
		// A missing attribute fails at once; a value that names no DataTypes constant makes
		// valueOf throw IllegalArgumentException, which also reaches the caller.
		String id = atts.getValue("dataType");
		if (id == null) {
			throw new IllegalArgumentException("Unknown DatatypeId of the node");
		}

		try {
			// Matching ignores case: "exhibitorHereAndNow" becomes EXHIBITORHEREANDNOW and yields
			// an ExhibitorHereAndNow; the English locale keeps the upper-casing independent of the
			// device language.
			final DataTypes nodeType = DataTypes.valueOf(id.toUpperCase(Locale.ENGLISH));
			switch (nodeType) {
			case TRACK:
				return new Track(atts);
			case SESSION:
				return new Session(atts);
			case EXHIBITOR:
				return new Exhibitor(atts);
			case EXHIBITORHEREANDNOW:
				return new ExhibitorHereAndNow(atts);
			case SPEAKER:
				return new Speaker(atts);
			case SHOWSPECIAL:
				return new ShowSpecial(atts);
			case PRODUCT:
				return new Product(atts);
			case ARTICLE:
				return new Article(atts);
			case CATEGORY:
				return new Category(atts);
			case NOTE:
				return new Note(atts);
			case SEGMENT:
				return new Segment(atts);
			case POINTOFINTEREST:
				return new PointOfInterest(atts);
			case EDITIONCONFIG:
				return new EditionConfig(atts);
			case STATICPAGE:
				return new StaticPage(atts);
			case BRAND:
				return new Brand(atts);
			case COUNTRY:
				return new Country(atts);
			default:
				throw new IllegalArgumentException("Unknown data:" + id);
			}
		} catch (IllegalArgumentException illegalArgException) {
			throw illegalArgException;
		}
	}

}
