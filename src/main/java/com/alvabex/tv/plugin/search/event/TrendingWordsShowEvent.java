/*
 * Event builder passing the key "trending_words_show" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class TrendingWordsShowEvent extends EventBuilder<TrendingWordsShowEvent> {
    public TrendingWordsShowEvent() {
	    super("trending_words_show");
	}
}
