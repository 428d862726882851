/*
 * Callback interface whose one no-argument method, onEpisodeUpdated, implementers override.
 */
package com.alvabex.tv.plugin.longvideo.detail.episode;

public interface EpisodeListener {
    void onEpisodeUpdated();
}
