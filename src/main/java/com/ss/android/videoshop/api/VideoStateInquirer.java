// Replacement for the player shell's VideoStateInquirer: the questions a layer or listener may ask about a playback.
package com.ss.android.videoshop.api;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.Map;

/**
 * prepare is the only member that returns nothing. Every other member answers a question about the
 * playback.
 */
public interface VideoStateInquirer {
    VideoModel getVideoModel();

    int getWatchedDuration();

    int getWatchedDurationForLastLoop();

    Map<String, Long> getPlayConsumeMap();

    void prepare(PlayEntity playEntity);

    boolean isStarted();

    boolean isPaused();

    boolean isPlaying();

    boolean isReleased();

    boolean isVideoPlayCompleted();

    boolean isFullScreening();

    boolean isEnteringFullScreen();

    boolean isExitingFullScreen();

    boolean isError();

    boolean isFullScreen();

    boolean isHalfScreen();

    boolean isShouldPlay();

    String getEngineInfo();

    VideoInfo getCurrentVideoInfo();

    /**
     * The infos come in a SparseArray keyed by int rather than by Resolution, so callers look them
     * up with an int key.
     */
    SparseArray<VideoInfo> getVideoInfos();

    Resolution getResolution();

    int getCurrentPosition();

    int getDuration();

    long getHitCacheSize();

    long getDownloadSpeed();

    /**
     * getStartPlayPosition returns long, while getCurrentPosition and getDuration return int.
     */
    long getStartPlayPosition();

    float getVolume();

    float getMaxVolume();

    Bitmap getBitmap(int width, int height);

    /**
     * getBitmapMax takes the same width and height as getBitmap, plus a maxRefer flag.
     */
    Bitmap getBitmapMax(int width, int height, boolean maxRefer);

    PlaybackParams getPlaybackParams();

    int getResolutionCount();

    String getStringOption(int key);

    boolean isSystemPlayer();

    String getPlayerType();
}
