/*
 * Keeps one SearchTotalEvent in a public static field. The singleton's getter and both setters
 * read and write that same field, so every caller sees whichever value was set last.
 */
package com.alvabex.tv.plugin.search.util;

import com.alvabex.tv.plugin.search.event.SearchTotalEvent;

public final class SearchCallbackHolder {
    public static final SearchCallbackHolder INSTANCE = new SearchCallbackHolder();
    public static SearchTotalEvent callback;

    private SearchCallbackHolder() {
    }

    public final SearchTotalEvent getCallback() {
        return callback;
    }

    public final void setCallback(SearchTotalEvent searchTotalEvent) {
        callback = searchTotalEvent;
    }

    /**
     * Has the same effect as setCallback: the previous callback is simply overwritten.
     */
    public final void replaceCallback(SearchTotalEvent searchTotalEvent) {
        callback = searchTotalEvent;
    }
}
