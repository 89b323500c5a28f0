/*
 * Lists the widget kinds named by widgetId, with UNKNOWN_WIDGET as the fallback for names that
 * match none.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import java.util.Locale;

public enum WidgetTypes
{
	EDITIONIDENTIFICATION,
	HOMEINBOX,
	LOGIN,
	ADDTOFAVORITETOOLBAR,
	TWITTER,
	LOGININFORMATIONSHORT,
	LOGININFORMATIONFULL,
	REQUESTCALLBACKFORM,
	REQUESTAPPOINTMENTFORM,
	SEARCHRESULTOVERVIEW,
	AGENDA,
	UNKNOWN_WIDGET,
	CHANGELOCATION;

	/**
	 * Upper-cases with the English locale, so "twitter" maps to TWITTER. A null name throws
	 * NullPointerException, which is not caught.
	 */
	public static WidgetTypes valueOfDoNotThrow(String name) {
		try {
			return WidgetTypes.valueOf(name.toUpperCase(Locale.ENGLISH));
		}
		catch(final IllegalArgumentException exception) {
			return UNKNOWN_WIDGET;
		}
	}
}
