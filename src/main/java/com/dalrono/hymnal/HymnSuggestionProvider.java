/*
 * Stores recent search queries as suggestions. SearchableActivity saves each query under the same
 * AUTHORITY and MODE.
 */
package com.dalrono.hymnal;

import android.content.SearchRecentSuggestionsProvider;

public class HymnSuggestionProvider extends SearchRecentSuggestionsProvider {

    public final static String AUTHORITY = "com.dalrono.HymnSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public HymnSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }


}
