/*
 * Event builder passing the key "search_page_create" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class SearchPageCreateEvent extends EventBuilder<SearchPageCreateEvent> {
    public SearchPageCreateEvent() {
	    super("search_page_create");
	}
}
