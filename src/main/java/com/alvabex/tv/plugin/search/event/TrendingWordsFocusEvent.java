/*
 * Event builder passing the key "trending_words_focus" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class TrendingWordsFocusEvent extends EventBuilder<TrendingWordsFocusEvent> {
    public TrendingWordsFocusEvent() {
	    super("trending_words_focus");
	}
}
