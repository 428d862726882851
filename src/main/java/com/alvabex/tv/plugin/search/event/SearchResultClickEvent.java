/*
 * Event builder passing the key "search_result_click" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class SearchResultClickEvent extends EventBuilder<SearchResultClickEvent> {
    public SearchResultClickEvent() {
	    super("search_result_click");
	}
}
