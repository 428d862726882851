/*
 * Holds one shared SearchPerformance built with an empty SearchKey; getState returns that same
 * instance each time.
 */
package com.alvabex.tv.plugin.search.util;

public final class SearchStateHolder {
    public static final SearchPerformance defaultPerformance = new SearchPerformance(new SearchKey());

    public static final SearchPerformance getState() {
        return defaultPerformance;
    }
}
