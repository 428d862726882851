/*
 * Controls ad playback. It plays a StreamBean, opens URLs, and stops or pauses. It toggles
 * looping, mute, landscape and teen mode, and reports stopped, paused, seeking, buffering, live
 * and ready state.
 */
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

    /** True blocks the playback (teen mode); false lets it go on. */
    void setTeenMode(boolean teenMode);

    /** Authorization failed: the playback stays blocked. */
    default void setPlaybackBlocked(boolean blocked) {
        // Both defaults just forward to setTeenMode, so blocked, auth-failed and teen mode share
        // one switch, and overriding setTeenMode changes all three.
        setTeenMode(blocked);
    }

    default void setAuthFailed(boolean failed) {
        setTeenMode(failed);
    }

    boolean isMuted();

    boolean isLive();

    void stopPlayback();

    void setLandscape(boolean landscape);

    boolean isReady();

    void pausePlayback();

    boolean isBuffering();
}
