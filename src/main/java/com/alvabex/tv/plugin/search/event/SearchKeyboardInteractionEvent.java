/*
 * Event builder passing the key "search_keyboard_interaction" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class SearchKeyboardInteractionEvent extends EventBuilder<SearchKeyboardInteractionEvent> {
    public SearchKeyboardInteractionEvent() {
	    super("search_keyboard_interaction");
	}
}
