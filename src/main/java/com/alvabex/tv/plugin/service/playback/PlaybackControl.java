package com.alvabex.tv.plugin.service.playback;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

/**
 * Calls the topview ad makes on the feed scene: run the layer auto-hide now, clear the home
 * pager's focus, install the window callback wrapper, plus a stream-change notification.
 */
public interface PlaybackControl {
    void clearHomePagerFocus();

    void autoHideNow();

    void setupWindowCallback();

    void onStreamChanged(StreamBean streamBean);
}
