package com.bellalio.webfw.api.util;

import android.content.SearchRecentSuggestionsProvider;

/**
 * This class represents a user's recent searches.
 */
public class RecentSuggestionProvider extends SearchRecentSuggestionsProvider {
    public RecentSuggestionProvider() {
        // The authority must match the one declared for this provider and used by
        // SearchRecentSuggestions.
        setupSuggestions("com.bellalio.webfw.api.util.RecentSuggestionProvider", DATABASE_MODE_QUERIES);
    }
}
