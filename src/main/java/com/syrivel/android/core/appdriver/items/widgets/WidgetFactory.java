/*
 * Builds the Item for a parsed XML element from its widgetId attribute, which is matched
 * case-insensitively against WidgetTypes. A missing attribute or a name with no matching case
 * throws IllegalArgumentException.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import com.syrivel.android.core.appdriver.items.Item;
import com.syrivel.android.core.appdriver.items.header.RotativeHeaderItem;
import com.syrivel.android.core.appdriver.items.widgets.agenda.AgendaWidget;
import com.syrivel.android.core.appdriver.items.widgets.login.Login;

import org.xml.sax.Attributes;

public class WidgetFactory {
	public static Item createItem(Attributes atts) throws IllegalArgumentException {
		String widgetName = atts.getValue("widgetId");
		if (widgetName == null)
			throw new IllegalArgumentException (
					"WidgetId has not been set.");
		// Names that match no constant come back as UNKNOWN_WIDGET. That constant has no case
		// below, so such names reach the default branch and throw.
		WidgetTypes widgetType = WidgetTypes.valueOfDoNotThrow(widgetName);
		Item rval = null;
		switch (widgetType) {
			case EDITIONIDENTIFICATION:
				rval = new RotativeHeaderItem(atts);
				break;
			case HOMEINBOX:
				rval = new HomeInbox(atts);
				break;
			case LOGIN:
				rval = new Login(atts);
				break;
			case ADDTOFAVORITETOOLBAR:
				rval = new AddToFavoriteToolBar(atts);
				break;
			// This case builds the Twitter class from the twitter subpackage, not the Twitter
			// class in this package.
			case TWITTER:
				rval = new com.syrivel.android.core.appdriver.items.widgets.twitter.Twitter(atts);
				break;
			case LOGININFORMATIONSHORT:
				rval = new com.syrivel.android.core.appdriver.items.widgets.login.LoginInformationShort(atts);
				break;
			case LOGININFORMATIONFULL:
				rval = new com.syrivel.android.core.appdriver.items.widgets.login.LoginInformationFull(atts);
				break;
			case REQUESTCALLBACKFORM:
				rval = new RequestCallBackForm(atts);
				break;
			case REQUESTAPPOINTMENTFORM:
				rval = new RequestAppointementForm(atts);
				break;
			case SEARCHRESULTOVERVIEW:
				rval = new SearchResultOverview(atts);
				break;
			case AGENDA:
				rval = new AgendaWidget(atts);
				break;
			case CHANGELOCATION:
				rval = new ChangeLocation(atts);
				break;
			default :
				throw new IllegalArgumentException(
						"Unknown widget:" + widgetName);
		}
		return rval;
	}
}
