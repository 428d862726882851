/*
 * Player operations the cast sink needs from a playback surface. They cover transport control,
 * position and duration queries, play listeners for both video and live playback, access to the
 * media and live views, and danmaku, resolution and speed settings.
 */
package com.alvabex.tv.plugin.cast_sink.biz.player;

import android.content.Context;

import com.alvabex.tv.aidl.cast.DanmakuSettingProxy;
import com.alvabex.tv.aidl.cast.PlayInfoProxy;
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy;
import com.alvabex.tv.plugin.cast_sink.biz.live.CastLiveView;
import com.alvabex.tv.plugin.cast_sink.biz.live.LiveListener;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public interface CastPlayerApi {
    /**
     * Takes a video listener and a live listener together; removePlayListener takes the same pair.
     */
    void addPlayListener(IVideoPlayListener listener, LiveListener liveListener);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void pause();

    void resume();

    void seekTo(long milliseconds);

    void stop();

    int getPlayerState(boolean bypassCheck, boolean setState);

    void setPlayUrl(String url);

    SimpleMediaView getMediaView();

    CastLiveView getLiveView();

    Context getContext();

    boolean isAutoPlayEnabled(boolean isSwipe);

    void setDanmakuSetting(DanmakuSettingProxy danmakuSetting);

    ResolutionInfoProxy selectResolution(PlayInfoProxy playInfoProxy);

    void setPlaybackSpeed(float speed);

    void removePlayListener(IVideoPlayListener listener, LiveListener liveListener);

}
