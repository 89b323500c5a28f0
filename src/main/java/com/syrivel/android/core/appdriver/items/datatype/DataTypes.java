/*
 * Lists every dataType name that DataFactory accepts, each compared after the attribute value is
 * upper-cased.
 */
package com.syrivel.android.core.appdriver.items.datatype;

public enum DataTypes {
	TRACK, SESSION, EXHIBITOR, EXHIBITORHEREANDNOW, SPEAKER, SHOWSPECIAL, 
	PRODUCT, ARTICLE, CATEGORY, NOTE, SEGMENT, POINTOFINTEREST, 
	EDITIONCONFIG, STATICPAGE, BRAND, COUNTRY;
}
