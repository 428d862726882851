package com.alvabex.tv.plugin.player.api;

import com.alvabex.tv.plugin.library.common.model.LiveBean;

/** Listener that receive live event. */
public interface LiveEventListener {

    /** Live info changed */
    void onLiveInfoChanged(LiveBean liveBean);

    /** Live started */
    void onLiveStarted();

    /** Live ended */
    void onLiveEnded();
}
