/*
 * Event builder passing the key "episode_bar_show" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class EpisodeBarShowEvent extends EventBuilder<EpisodeBarShowEvent> {
    public EpisodeBarShowEvent() {
	    super("episode_bar_show");
	}
}
