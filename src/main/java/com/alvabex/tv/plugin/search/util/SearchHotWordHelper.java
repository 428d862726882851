package com.alvabex.tv.plugin.search.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's access to the stored search history (SearchHistory).
 */
public final class SearchHotWordHelper {

    private SearchHotWordHelper() {
    }

    public static List<String> getHistory() {
        return SearchHistory.getHistory();
    }

    /**
     * The history to upload when the page closes; empty when there is none.
     */
    public static List<String> getHistoryWords() {
        List<String> history = SearchHistory.getHistory();
        return history != null ? new ArrayList<>(history) : new ArrayList<>();
    }

    /**
     * True while an earlier request to clear the history on the server has failed, so the page
     * clears it again.
     */
    public static boolean isNotClearHistory() {
        return Boolean.TRUE.equals(SearchHistory.isHistoryCleared());
    }
}
