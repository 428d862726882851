/*
 * Event builder passing the key "search_page_destroy" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class SearchPageDestroyEvent extends EventBuilder<SearchPageDestroyEvent> {
    public SearchPageDestroyEvent() {
	    super("search_page_destroy");
	}
}
