/*
 * Two no-argument notifications: playback has ended, or a reload is wanted.
 */
package com.alvabex.tv.plugin.service.playback;

public interface PlaybackListener {
    void onEnd();

    void reload();
}
