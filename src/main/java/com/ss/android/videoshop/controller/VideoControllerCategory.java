/*
 * Declares the operations a playback back end must provide so that VideoController can forward its
 * calls unchanged. These cover lifecycle, state queries, surface binding, volume and speed,
 * resolution, engine options and playback statistics. The nested IVideoController is the view a
 * back end gets of the controller that owns it.
 */
package com.ss.android.videoshop.controller;

import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.android.videoshop.api.IPlayUrlConstructor;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoPlayConfiger;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.MaskInfoListener;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.util.Map;

public interface VideoControllerCategory {

    /**
     * 具体播放实现的操作集合
     */
    boolean isStarted();

    boolean isReleased();

    boolean isRealReleased();

    boolean isError();

    void setLoop(boolean loop);

    boolean isCompleted();

    boolean isVideoPlayCompleted();

    void pause();

    boolean isPaused();

    boolean isPlaying();

    void play();

    /**
     * VideoController calls this only with a non-null entity.
     */
    void prepare(PlayEntity playEntity);

    void play2();

    /**
     * During a type switch, VideoController calls this only when isReleased returns false, then
     * discards the instance.
     */
    void release();

    int getDuration();

    int getCurrentPosition();

    float getVolume();

    void setVolume(float leftVolume, float rightVolume);

    float getMaxVolume();

    void setPlaybackParams(PlaybackParams playbackParams);

    PlaybackParams getPlaybackParams();

    void stop();

    boolean isStopped();

    void setSurface(Surface surface);

    void setSurfaceHolder(SurfaceHolder sh);

    /**
     * Used for the surface holder at prepare time, as distinct from setSurfaceHolder.
     */
    void setPrepareSurfaceHolder(SurfaceHolder sh);

    void cleanSurfaceHolder();

    boolean isSystemPlayer();

    void seekTo(long msec);

    void setMute(boolean mute);

    void setTtvNetClient(TTVNetClient ttvNetClient);

    boolean isShouldPlay();

    void setShouldMarkPushTime(boolean shouldMarkPushTime);

    VideoModel getVideoModel();

    void setUseCurrentPlaybackTimeAsync(boolean useCurrentPlaybackTimeAsync);

    /**
     * When the controller switches back ends, this is called on the new instance right after it is
     * built, so the new back end starts with the current entity.
     */
    void setPlayEntity(PlayEntity playEntity);

    String getStringOption(int key);

    void setResolution(Resolution resolution, boolean modify);

    void setVideoPlayListener(IVideoPlayListener listener);

    void setVideoEngineFactory(IVideoEngineFactory videoEngineFactory);

    void setVideoPlayConfiger(IVideoPlayConfiger videoPlayConfiger);

    int getWatchedDuration();
    int getWatchedDurationForLastLoop();

    void setMaskInfoLisenter(MaskInfoListener maskInfoListener);

    void setRememberVideoPosition(boolean remember);

    long getStartPlayPosition();

    SparseArray<VideoInfo> getVideoInfos();

    Resolution getResolution();

    int getResolutionCount();

    void setTryToInterceptPlay(boolean tryToInterceptPlay);

    void setPlayUrlConstructor(IPlayUrlConstructor playUrlConstructor);

    String getEngineInfo();

    boolean isNeedRefreshSurface();

    void setNeedRefreshSurface(boolean needRefreshSurface);

    String getPlayerType();

    void setRenderMode(int mode);

    /**
     * The value is passed on from VideoController.setStartTime after it is logged there.
     */
    void setStartTime(int msec);

    long getDownloadSpeed();

    void setEngineOption(int opt, Object obj);

    long getHitCacheSize();

    Map<String, Long> getPlayConsumeMap();

    /**
     * VideoController returns "0" instead of calling this when it has no back end.
     */
    String getCodecType();

    /**
     * VideoController implements this and passes itself to each back end it constructs;
     * getVideoContext may return null when the controller was built without a context.
     */
    interface IVideoController {

        VideoContext getVideoContext();

        VideoStateInquirer getVideoStateInquirer();
    }
}
