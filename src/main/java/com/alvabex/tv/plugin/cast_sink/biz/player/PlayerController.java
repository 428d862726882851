/*
 * Playback controller contract for the cast sink, covering playback started from a
 * PlayInfoController, seeking, volume, resolution, play lists and preloading. The nested helper
 * fills in default arguments for play, where a bit mask marks which arguments the caller left out.
 */
package com.alvabex.tv.plugin.cast_sink.biz.player;

import com.alvabex.tv.aidl.cast.PlayInfoProxy;
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy;
import com.alvabex.tv.plugin.cast_sink.biz.playinfo.PlayInfoController;

import java.util.List;

/**
 * @Package com.alvabex.tv.plugin.cast_sink.biz.player
 */
public interface PlayerController {

    void play(
            PlayInfoController playInfoController,
            boolean autoPlay
    );

    void seekTo(long position);

    /** Sets the playback speed. */
    void setVolume(float speed);

    int getPlayState();

    void preloadPlayInfo(PlayInfoProxy playInfo, int count);

    /** The video's duration. */
    long getPlayPosition();

    PlayInfoProxy getPlayInfo();

    ResolutionInfoProxy getCurrentResolution();

    /** Switches to the given resolution. */
    void stopPlayback(String resolution);

    void restart();

    void pauseScene();

    void volumeUp();

    void volumeDown();

    void setVolumePercent(int volumePercent);

    void setDanmakuSetting(PlayInfoProxy fromInfo);

    void promptLiveSwitch();

    void retry();

    /** The current play position. */
    long getCachedDuration();

    void quitOnMobile();

    void setPlayListIndex(int index);

    void setPlayList(List<PlayInfoProxy> playList, int type);

    final class PlayerControllerDefaultImpls {

        public static void play(PlayerController controller, PlayInfoController playInfoController, boolean autoPlay, int mask, Object handler) {
            // Any non-null handler is rejected before defaults are applied.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: play");
            }
            // Bit value 2 marks autoPlay as omitted, so it becomes false; e.g. mask 3 with
            // autoPlay true still calls play(info, false), while mask 1 passes autoPlay through
            // unchanged.
            if ((mask & 2) != 0) {
                autoPlay = false;
            }
            controller.play(playInfoController, autoPlay);
        }
    }
}
