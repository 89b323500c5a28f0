/*
 * Element kinds of the app driver XML. valueOfDoNotThrow turns an element name into one of them
 * without throwing on unknown names.
 */
package com.syrivel.android.core.appdriver.element;

/**
 * Types of the elements found in the app driver Xml.
 *
 */
public enum ElementType {
    ADDRESS,
    ALERT,
    APPDRIVER,
    AUTHORNAME,
    BACKGROUNDCOLOR,
    BACKGROUNDIMAGE,
    BACKGROUNDREPEAT,
    BOOTH,
    BOOTHS,
    COLOR,
    COUNT,
    DATE,
    DEAL,
    DEALS,
    DESCRIPTION,
    EXHIBITOR,
    EMPLOYERNAME,
    ENDTIME,
    EXHIBITHALL,
    FLAG_1,
    FLAG_2,
    FLAG_3,
    FONTSIZE,
    FONTSTYLE,
    FONTWEIGHT,
    FREE,
    SESSIONISPAID,
    FROM,
    HALL,
    HEIGHT,
    ICON,
    ID,
    IMAGE,
    IS_NEW,
    IS_RECOMMENDED,
    IS_DEALS,
    ITEM,
    ITEMLAYOUT,
    ITEMLAYOUTS,
    ITEMS,
    JOBTITLE,
    LOCATION,
    LOCKED,
    MESSAGES,
    NAME,
    NEW,
    NEXTAPPOINTMENT,
    NEXTAPPOINTMENTTIME,
    PAGE,
    PAGES,
    PRODUCT,
    PUBDATE,
    PUBLICATIONTIME,
    RAWDQL,
    RAWSQL,
    READ,
    RECOMMENDED,
    REGISTRATION_DECK_LOCATION,
    RESSOUCE,
    RESSOUCES,
    RESSOURCE,
    SESSIONNAME,
    SESSIONROOM,
    SESSIONTITLE,
    SHORTCUTS,
    SHORTLIST,
    SHORTNAME,
    SHOWNEW,
    SKIP,
    SQL,
    STARTDATE,
    STARTTIME,
    STYLE,
    STYLES,
    SUBJECT,
    TEMPLATE,
    TEMPLATES,
    TEMPLATESTYLESHEET,
    TEXTOVERFLOW,
    TITLE,
    /**
     * valueOfDoNotThrow returns null for unknown names, not this constant.
     */
    UNKNOW_ITEM,
    USERNAME,
    WHITESPACE;

    /**
     * Matching is exact and case-sensitive: "ITEM" gives ITEM, but "item" gives null. A null
     * argument still throws NullPointerException, because only IllegalArgumentException is caught.
     */
    public static ElementType valueOfDoNotThrow(String value) {
        ElementType type = null;
        try {
            type = ElementType.valueOf(value);
        } catch (IllegalArgumentException e) {
        }
        return type;
    }
}
