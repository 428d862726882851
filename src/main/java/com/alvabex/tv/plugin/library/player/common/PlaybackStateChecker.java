/*
 * Declares read-only checks of player state: playing, paused, completed, error, full screen,
 * muted, and whether playback is on a given SimpleMediaView.
 */
package com.alvabex.tv.plugin.library.player.common;

import com.ss.android.videoshop.mediaview.SimpleMediaView;

public interface PlaybackStateChecker {
    boolean isPlaying();

    boolean isPlayingOn(SimpleMediaView mSimpleMediaView);

    boolean isPaused();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isMuted();

    boolean isError();
}
