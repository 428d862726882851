/*
 * Event builder passing the key "trending_words_click" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class TrendingWordsClickEvent extends EventBuilder<TrendingWordsClickEvent> {
    public TrendingWordsClickEvent() {
	    super("trending_words_click");
	}
}
