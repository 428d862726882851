/*
 * Event builder passing the key "episode_bar_click" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class EpisodeBarClickEvent extends EventBuilder<EpisodeBarClickEvent> {
    public EpisodeBarClickEvent() {
	    super("episode_bar_click");
	}
}
