/*
 * Event builder passing the key "search_result_show" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class SearchResultShowEvent extends EventBuilder<SearchResultShowEvent> {
    public SearchResultShowEvent() {
	    super("search_result_show");
	}
}
