/*
 * Declares an empty class, with no fields or methods.
 */
package com.syrivel.android.core.appdriver.items.widgets.twitter;

public class TwitterXmlParser {
}
