/*
 * Turns the attributes of one parsed node into the matching Item subclass, chosen by its required
 * type attribute. Widget and data nodes are passed on to their own factories.
 */
package com.syrivel.android.core.appdriver.items;

import com.syrivel.android.core.appdriver.items.datatype.DataFactory;
import com.syrivel.android.core.appdriver.items.header.RotativeSponsorizedHeaderItem;
import com.syrivel.android.core.appdriver.items.header.TextHeaderListItem;
import com.syrivel.android.core.appdriver.items.widgets.WidgetFactory;

import java.util.Locale;

import org.xml.sax.Attributes;

public class ItemFactory {
	
	public static Item createItem(Attributes appDriverAttributes) throws IllegalArgumentException {
		// A missing type fails at once instead of producing a placeholder item.
		String val = appDriverAttributes.getValue("type");
		if (val == null)
			throw new IllegalArgumentException("No type of the node");
		
		ItemTypes type = null;
		try {
			// Any Exception here is re-raised with the same message
			type = ItemTypes.valueOf(val.toUpperCase(Locale.ENGLISH));
			
			// The name is upper-cased with the English locale, so matching does not depend on the
			// device language; for example, "listView" becomes LISTVIEW. An unknown name makes
			// valueOf throw. Names with no case below, such as AGENDA, ITEMS or UNKNOWN, reach the
			// default branch. Both paths throw IllegalArgumentException.
			switch (type) {

			case TEXT:
				return new Text(appDriverAttributes);
			case IMAGE:
				return new Image(appDriverAttributes);
			case MAP:
				return new MapItem(appDriverAttributes);
			case WIDGET:
				return WidgetFactory.createItem(appDriverAttributes);
			case DATA:
				return DataFactory.createItem(appDriverAttributes);
			case LISTVIEW:
				return new ListViewContainer(appDriverAttributes);
			case SCROLLVIEW:
				return new ScrollViewContainer(appDriverAttributes);
			case ICONVIEW:
				return new IconViewContainer(appDriverAttributes);
			case TEMPLATE:
				return new Template(appDriverAttributes);
			case PROMOBANNER:
				return new RotativeSponsorizedHeaderItem(appDriverAttributes);			
			case PROMOTEXT:
				return new TextHeaderListItem(appDriverAttributes);
			case ICON:
				return new Icon(appDriverAttributes);
			default:
				throw new IllegalArgumentException("Unknown item:" + val);

			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}
}
