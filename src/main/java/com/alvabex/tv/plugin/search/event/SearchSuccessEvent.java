/*
 * Event builder passing the key "search_success" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class SearchSuccessEvent extends EventBuilder<SearchSuccessEvent> {
    public SearchSuccessEvent() {
	    super("search_success");
	}

}
