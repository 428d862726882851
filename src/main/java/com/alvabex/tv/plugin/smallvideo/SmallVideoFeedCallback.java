/*
 * Lets a small-video feed report whether more is loading, stream changes with an emptiness flag,
 * and position changes.
 */
package com.alvabex.tv.plugin.smallvideo;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

public interface SmallVideoFeedCallback {
    boolean isLoadingMore();
    void onStreamChanged(StreamBean stream, boolean empty);
    void onPositionChanged(int pos);
}
