package com.alvabex.tv.plugin.service.ad.playback;

import android.content.Context;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

public interface PlaybackController {
    void setLooping(boolean looping);

    boolean isStopped();

    void playStream(StreamBean streamBean);

    boolean isCompleted();

    String getPlaybackUrl();

    boolean isSeeking();

    void setMuted(boolean muted);

    void openUrl(Context context, String url);

    boolean isPaused();

    void setFullScreen(boolean fullScreen);

    boolean isLive();

    void stopPlayback();

    void setLandscape(boolean landscape);

    boolean isReady();

    void pausePlayback();

    boolean isBuffering();
}
