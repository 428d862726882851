/*
 * Contract for a long-video player view. It covers the view's lifecycle (reset, show, hide,
 * release) and state queries for playing, paused and live. It also takes data pushed into it, such
 * as size, VIP status, loading state, stream changes, fullscreen transitions and loaded play
 * information.
 */
package com.alvabex.tv.plugin.common.business.longvideo.check;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;

import java.util.Map;

import org.json.JSONObject;

public interface LongVideoPlayerView {
    void onReset();

    void onSizeChanged(int width, int height);

    void onVipChanged(Boolean isVip);

    void onPlayInfoLoaded(String codecInfo, String videoid, Map<String, TipListBean> tipListBeans, JSONObject jsonObject, String host);

    void setLoading(boolean isLoading);

    void onStreamChanged(boolean streamChanged, StreamBean streamBean);

    void setFullscreenState(boolean isPortrait, boolean toFullscreen);

    void onShow();

    void onHide();

    boolean isPlaying();

    boolean isPaused();

    void onRelease();

    boolean isLive();

    void setCustomChannel(Boolean issetCustomChannel);

    void setPlayerBorderStatus(boolean playerBorderStatus);

    void setStreamBean(StreamBean streamBean);
}
