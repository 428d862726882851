/*
 * Event builder passing the key "trending_show" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class TrendingShowEvent extends EventBuilder<TrendingShowEvent> {
    public TrendingShowEvent() {
	    super("trending_show");
	}
}
