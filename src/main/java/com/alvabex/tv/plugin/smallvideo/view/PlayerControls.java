/*
 * Callbacks for a player's control overlay: progress, play state, showing or hiding, and video
 * end.
 */
package com.alvabex.tv.plugin.smallvideo.view;

public interface PlayerControls {
    void setProgress(int progress);

    void setPlaying(boolean isPlaying);

    void hideControls();

    void showControls();

    void onVideoEnd();
}
