/*
 * String keys for the attributes read from app driver XML elements. Each constant holds the exact,
 * case-sensitive attribute name. Node stores attributes in a HashMap, so a lookup only succeeds
 * when the key string matches what was added with addAttribute. The constant name and its value
 * can differ, so the string value is what counts when matching.
 */
package com.syrivel.android.core.appdriver;

public class Attributes {
	public static final String ID = "id";
	public static final String STYLE = "style";
	public static final String TYPE = "type";
	public static final String TEMPLATE_ID = "templateId";
	public static final String DATA = "data";
	public static final String ITEM_LAYOUT_REF = "itemLayoutRef";
	public static final String STYLE_REF = "styleRef";
	public static final String DATATYPE = "dataType";
	public static final String GROUP_BY = "groupBy";
	public static final String GROUPING = "grouping";
	public static final String MODE = "mode";
	public static final String WIDGET_ID = "widgetId";
	public static final String TWITTER_USER = "twitterUsername";
	public static final String SHOW_COUNT = "showCount";
	public static final String PARAMETER = "parameter";
	public static final String AGENDA_TYPE = "agendaType";
	public static final String TARGET_ACTION = "targetAction";
	/**
	 * OpenWebAction's null-url error message names this same key, targetActionParameter.
	 */
	public static final String TARGET_ACTION_PARAMETER = "targetActionParameter";
	public static final String TARGET_PARAMETER = "targetParameter";
	/**
	 * The stored key is the longer string targetSecondaryParameterValueName, not the shorter
	 * constant name.
	 */
	public static final String TARGET_SECONDARY_PARAMETER_NAME = "targetSecondaryParameterValueName";
	public static final String TARGET_PARAMETER_NAME = "targetParameterName";
	public static final String TARGET_REF = "targetRef";
	public static final String PROMO_ID = "promoId";
	public static final String ALLOW = "allow";
	public static final String LINK = "link";
	public static final String PLACE_HOLDER = "placeholder";
	public static final String BANNERCOUNT = "bannerCount";
	public static final String SCOPE_SELECTED = "scopeSelected";
	public static final String WIDTH = "width";
	public static final String HEIGTH = "height";
	public static final String MAXIMUM = "maximum";
	public static final String FORMAT = "format";
	public static final String EXHIBITOR_DATA = "exhibitorData";
	public static final String TITLE = "title";
	public static final String DISPLAY = "display";
	public static final String SCROLLABLE = "scrollable";
	public static final String RESSOURCE_ID = "ressourceId";
	public static final String SRC = "src";
	public static final String DOCK = "dock";
	public static final String MAP_FILE = "mapFile";
	public static final String MAP_FOREIGN_ID = "mapForeignId";
	public static final String ICONE = "icone";
}
