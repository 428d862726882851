package com.alvabex.tv.plugin.service.playback;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

/**
 * Lifecycle hooks forwarded to playback, plus a stream-change notification.
 */
public interface PlaybackControl {
    void onResume3();

    void onPause3();

    void onStop2();

    void onStreamChanged(StreamBean streamBean);
}
