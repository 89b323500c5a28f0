/*
 * Base for recent-search suggestion providers that store query text.
 */
package com.syrivel.android.gui.search.recent;

import android.content.SearchRecentSuggestionsProvider;

public abstract class SuggestionProvider extends SearchRecentSuggestionsProvider {
	
	/**
	 * Static and writable, so a subclass constructor can replace it.
	 */
	public static String AUTHORITIES = "com.syrivel.SuggestionProvider";
	public static int MODE = DATABASE_MODE_QUERIES;
	
}
