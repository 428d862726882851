/*
 * Declares starting playback, seeking, and querying whether the player is playing.
 */
package com.alvabex.tv.plugin.live.layer2;

public interface PlaybackControl {
    void start();

    void seekTo(long l);

    boolean isPlaying();
}
