/*
 * Event builder with the key "search_result_response" whose addExtraParams override puts type set
 * to "native".
 */
package com.alvabex.tv.plugin.search.event;

public final class SearchResultResponseEvent extends EventBuilder<SearchResultResponseEvent> {
    public SearchResultResponseEvent() {
	    super("search_result_response");
	}

    @Override
    public void addExtraParams() {
        put("type", "native");
    }
}
