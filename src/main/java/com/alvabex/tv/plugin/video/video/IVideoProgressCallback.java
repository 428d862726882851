/*
 * Callback contract for reporting playback progress and the start and end of seek gestures,
 * including long-press seeking.
 */
package com.alvabex.tv.plugin.video.video;

public interface IVideoProgressCallback {

    void onUpdateProgress(int cur, int total);

    int getCurrentProgressBarPos();

    void onLongPressSeekStart();

    void onSeekGestureEnd();

    void onSeekGestureStart();
}
