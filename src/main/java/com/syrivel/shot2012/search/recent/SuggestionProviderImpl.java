/*
 * A recent-query suggestion provider that sets its own authority and then registers it with the
 * shared mode.
 */
package com.syrivel.shot2012.search.recent;

import com.syrivel.android.gui.search.recent.SuggestionProvider;

public class SuggestionProviderImpl extends SuggestionProvider {

	public SuggestionProviderImpl() {
        // This overwrites the shared static, so later reads of AUTHORITIES return this value.
        AUTHORITIES = "com.syrivel.shot2012.search.recent.SuggestionProviderImpl";
        setupSuggestions(AUTHORITIES, MODE);
    }

}
