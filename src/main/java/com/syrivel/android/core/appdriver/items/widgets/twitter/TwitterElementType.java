/*
 * Names the Atom elements the feed handler reacts to, plus SKIP for all others.
 */
package com.syrivel.android.core.appdriver.items.widgets.twitter;

public enum TwitterElementType {
  FEED, TITLE, ENTRY, PUBLISHED, LINK, NAME, SKIP;
}
