/*
 * Chooses one of two playback back ends for a video and forwards the player calls to it. The
 * choice comes from the "use_video_type" int in the play entity's bundle. A value of 0 builds an
 * XSJVideoControllerCategory, and any other value builds a WasuVideoControllerCategory. Setting a
 * new entity re-reads that value, and once a back end exists, a change of type releases the old
 * one and builds the other. Play, play2, pause, stop and release also set the surface
 * keep-screen-on flag through DayDreamManager. Screen-state and frame queries go to the
 * VideoContext instead of the back end.
 */
package com.ss.android.videoshop.controller;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.ss.android.videoshop.api.IPlayUrlConstructor;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoPlayConfiger;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.api.stub.SimpleVideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.MaskInfoListener;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.nornezo.sdk2third.play.intf.IPlayControl;

import java.util.Map;

public class VideoController implements VideoControllerCategory.IVideoController {
    /**
     * 视频控制器：根据视频类别选择具体的播放实现（XSJ 或 华数），并将调用转发给它
     */

    private static final String TAG = "VideoController";

    /**
     * init and changeVideoCategory compare videoType with the literal 0, so any other bundle value
     * still selects Wasu; for example, use_video_type 2 builds a WasuVideoControllerCategory.
     */
    public static int XSJ_VIDEO_TYPE = 0; // 默认播放模式
    public static int WASU_VIDEO_TYPE = 1; //华数播放模式

    /**
     * init assigns this on every construction path, so most forwarding methods below dereference
     * it without a null check.
     */
    private VideoControllerCategory videoControllerCategory;// 当前使用的播放实现

    private VideoContext videoContext;// 上下文

    /**
     * Built in init around this controller and handed out unchanged by getVideoStateInquirer.
     */
    private SimpleVideoStateInquirer videoStateInquirer;

    private boolean asyncRelease;//是否是异步销毁
    /**
     * Kept on the controller and returned by getEngineReuse; no shown method passes it to the back
     * end.
     */
    private boolean engineReuse;//是否复用引擎
    /**
     * Overwritten from the bundle key "check_surface_size" each time an entity with a bundle is
     * set; it falls back to true when the key is absent.
     */
    private boolean checkSurfaceSize = true;

    private int videoType = XSJ_VIDEO_TYPE;  //  视频类别，默认 XSJ
    /**
     * Compared with videoType in changeVideoCategory to detect a switch; init sets the two equal.
     */
    private int lastVideoType = 0; // 上一次的视频类别
    /**
     * Held here so that a Wasu back end created later by init or changeVideoCategory also receives
     * it, not only the one current when setPlayControl was called.
     */
    private IPlayControl wasuPlayControl;// 华数SDK播放控制器

    private PlayEntity playEntity;  // 播放数据

    /**
     * videoType stays 0, so this builds the XSJ back end; videoContext stays null, so the
     * screen-state queries return false and the frame getters return null.
     */
    public VideoController() {
        init();
    }

    /**
     * setPlayEntity runs while videoControllerCategory is still null, so it only sets videoType
     * and lastVideoType and builds nothing. init then builds the back end that matches the bundle.
     * The entity itself is not forwarded to that back end on this path.
     */
    public VideoController(VideoContext videoContext, PlayEntity playEntity) {
        this.videoContext = videoContext;
        setPlayEntity(playEntity);
        init();
    }

    /**
     * If the XSJ back end is active, the control is only stored until a switch to Wasu.
     */
    public void setPlayControl(IPlayControl wasuPlayControl) {// 仅华数播放实现使用播放控制器
        this.wasuPlayControl = wasuPlayControl;
        if (videoControllerCategory instanceof WasuVideoControllerCategory) {
            WasuVideoControllerCategory wasuVideoController = (WasuVideoControllerCategory)videoControllerCategory;
            wasuVideoController.setWasuPlayControl(wasuPlayControl);
        }
    }

    // 设置播放引擎属性（仅 XSJ 播放实现）
    public void setPrepareEngineOption(int key, Object value) {
        if (videoControllerCategory instanceof XSJVideoControllerCategory) {
            XSJVideoControllerCategory xsjVideoController = (XSJVideoControllerCategory)videoControllerCategory;
            xsjVideoController.setPrepareEngineOption(key, value);
        }
    }

    // 重置早释放codec配置（仅 XSJ 播放实现）
    public void reSetGivebackCodecEarly() {
        if (videoControllerCategory instanceof XSJVideoControllerCategory) {
            XSJVideoControllerCategory xsjVideoController = (XSJVideoControllerCategory)videoControllerCategory;
            xsjVideoController.reSetGivebackCodecEarly();
        }
    }

    public void setUseCurrentPlaybackTimeAsync(boolean async) {
        videoControllerCategory.setUseCurrentPlaybackTimeAsync(async);
    }

    public boolean isCheckSurfaceSize() {
        return checkSurfaceSize;
    }

    /**
     * Example: with lastVideoType 0, a new entity of type 1 and an active XSJ back end, the XSJ
     * back end is released unless it is already released, and a Wasu back end is built with the
     * stored play control. Equal types change nothing. Apart from the play control, nothing set
     * earlier through this controller is replayed onto the new back end here.
     */
    private void changeVideoCategory () {
        if (lastVideoType != videoType) {
            if (videoControllerCategory != null) {
                // 释放当前的播放实现
                if (!videoControllerCategory.isReleased()) {
                    videoControllerCategory.release();
                }

                // 然后再初始化
                if (videoType == 0) {// XSJ 播放器
                    videoControllerCategory = new XSJVideoControllerCategory(this);
                }  else {
                    // 否则为华数播放器
                    videoControllerCategory = new WasuVideoControllerCategory(this);
                    ((WasuVideoControllerCategory)videoControllerCategory).setWasuPlayControl(wasuPlayControl);
                }
            }
        }
        // This is recorded even when no back end exists yet, so that the following init and later
        // calls compare against the type actually in use.
        lastVideoType = videoType;// 记录当前类别
    }

    // 根据视频类别选择播放实现
    public void init() {
        videoStateInquirer = new SimpleVideoStateInquirer(this);// 控制器状态

        if (videoType == 0) {// XSJ 播放器
            videoControllerCategory = new XSJVideoControllerCategory(this);
        } else {// 华数播放器
            videoControllerCategory = new WasuVideoControllerCategory(this);
            ((WasuVideoControllerCategory)videoControllerCategory).setWasuPlayControl(wasuPlayControl);
        }

        lastVideoType = videoType;
        Logger.i(TAG, "video_type=" + videoType);
    }

    public void setMaskInfoLisenter(MaskInfoListener maskInfoListener) {
        videoControllerCategory.setMaskInfoLisenter(maskInfoListener);
    }



    /**
     * The order is log, then delegate, then turn keep-screen-on on.
     */
    private static void harmonyPlay2(VideoController vc) {
        DayDreamManager.println("harmony sdk VideoController_play2 invoke ");
        vc.play2Original();
        DayDreamManager.setSurfaceKeepScreenOn(true);
    }

    /**
     * Keep-screen-on is turned off only after the back end has been asked to pause.
     */
    private static void harmonyPause(VideoController vc) {
        DayDreamManager.println("harmony sdk VideoController_Pause invoke ");
        vc.pauseOriginal();
        DayDreamManager.setSurfaceKeepScreenOn(false);
    }
    // 准备开始
    public void prepare(PlayEntity playEntity) {
        Logger.i("prepare");
        if (playEntity != null) {
            videoControllerCategory.prepare(playEntity);
        }
    }

    public void setPrepareSurfaceHolder(SurfaceHolder surfaceHolder) {
        videoControllerCategory.setPrepareSurfaceHolder(surfaceHolder);
    }

    private static void harmonyRelease(VideoController vc) {
        DayDreamManager.println("harmony sdk VideoController_Release invoke ");
        vc.releaseOriginal();
        DayDreamManager.setSurfaceKeepScreenOn(false);
    }

    /**
     * Unlike play2, this goes through no harmony wrapper and writes no DayDreamManager log, but it
     * still turns keep-screen-on on.
     */
    public void play() {
        videoControllerCategory.play();
        DayDreamManager.setSurfaceKeepScreenOn(true);
    }

    private void play2Original() {
        Logger.i("play2");
        videoControllerCategory.play2();
    }


    /**
     * Same pattern as the pause and release wrappers: stop first, then clear keep-screen-on.
     */
    private static void harmonyStop(VideoController vc) {
        DayDreamManager.println("harmony sdk VideoController_Stop invoke ");
        vc.stopOriginal();
        DayDreamManager.setSurfaceKeepScreenOn(false);
    }

    // 暂停
    private void pauseOriginal() {
        Logger.i(TAG, "pause");
        videoControllerCategory.pause();
    }
    // 停止
    private void stopOriginal() {
        Logger.i(TAG, "stop");
        videoControllerCategory.stop();
    }

    public void cleanSurfaceHolder() {
        videoControllerCategory.cleanSurfaceHolder();
    }
    // 释放播放器
    private void releaseOriginal() {
        Logger.i(TAG, "release");
        videoControllerCategory.release();
    }

    public void setForceUseLitePlayer(boolean force) {
    }

    public void setAsyncRelease(boolean asyncRelease) {
        this.asyncRelease = asyncRelease;
    }
    // 设置视频渲染的 surface
    public void setSurface(Surface surface) {
        videoControllerCategory.setSurface(surface);
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        videoControllerCategory.setSurfaceHolder(surfaceHolder);
    }

    public boolean isShouldPlay() {
        return videoControllerCategory.isShouldPlay();
    }

    // 播放器当前状态
    public boolean isPlaying() {
        return videoControllerCategory.isPlaying();
    }

    public boolean isPaused() {
        return videoControllerCategory.isPaused();
    }

    public boolean isStopped() {
        return videoControllerCategory.isStopped();
    }

    public boolean isStarted() {
        return videoControllerCategory.isStarted();
    }

    public boolean isError() {
        return videoControllerCategory.isError();
    }

    public boolean isVideoPlayCompleted() {
        return videoControllerCategory.isVideoPlayCompleted();
    }

    public boolean isCompleted() {
        return videoControllerCategory.isCompleted();
    }

    // 是否为系统播放器
    public boolean isSystemPlayer() {
        return videoControllerCategory.isSystemPlayer();
    }

    public boolean isReleased() {
        return videoControllerCategory.isReleased();
    }

    public boolean isRealReleased() {
        return videoControllerCategory.isRealReleased();
    }

    public void setMute(boolean mute) {
        videoControllerCategory.setMute(mute);
    }

    public void setLoop(boolean isLoop) {
        videoControllerCategory.setLoop(isLoop);
    }

    public void setTtvNetClient(TTVNetClient client) {
        videoControllerCategory.setTtvNetClient(client);
    }

    public int getDuration() {
        return videoControllerCategory.getDuration();
    }

    public int getCurrentPosition() {
        return videoControllerCategory.getCurrentPosition();
    }

    public float getVolume() {
        return videoControllerCategory.getVolume();
    }

    public float getMaxVolume() {
        return videoControllerCategory.getMaxVolume();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        videoControllerCategory.setVolume(leftVolume, rightVolume);
    }
    // 设置播放参数
    public void setPlaybackParams(PlaybackParams params) {
        videoControllerCategory.setPlaybackParams(params);
    }

    public PlaybackParams getPlaybackParams() {
        return videoControllerCategory.getPlaybackParams();
    }

    public void setShouldMarkPushTime(boolean shouldMark) {
        videoControllerCategory.setShouldMarkPushTime(shouldMark);
    }

    public String getCodecType() {
        // Returns "0" instead of dereferencing a null back end.
        return videoControllerCategory != null ? videoControllerCategory.getCodecType() : "0";
    }
    // 开启 / 关闭 复用
    public void setEngineReuse(boolean reuse) {
        engineReuse = reuse;
    }

    public boolean getEngineReuse() {
        return engineReuse;
    }

    /**
     * The entity is parsed before it is forwarded, so when the type changes, the newly built back
     * end is the one that receives it. For example, going from 0 to 1 releases XSJ, builds Wasu,
     * and then calls setPlayEntity on Wasu.
     */
    public void setPlayEntity(PlayEntity playEntity) {
        this.playEntity = playEntity;
        parsePlayEntity();
        if (videoControllerCategory != null) {
            videoControllerCategory.setPlayEntity(playEntity);
        }
    }

    /**
     * An entity with no bundle leaves videoType and checkSurfaceSize as they were, so the current
     * back end stays in place.
     */
    private void parsePlayEntity() {
        if (playEntity != null && playEntity.getBundle() != null) {
            videoType = playEntity.getBundle().getInt("use_video_type", XSJ_VIDEO_TYPE);
            System.out.println("VideoControler, videoType = " + videoType);
            checkSurfaceSize = playEntity.getBundle().getBoolean("check_surface_size", true);
            changeVideoCategory(); // 根据 playEntity 不同选择不同的播放器
        }
    }

    public PlayEntity getPlayEntity() {
        return playEntity;
    }

    public VideoModel getVideoModel() {
        return videoControllerCategory.getVideoModel();
    }

    public String getStringOption(int key) {
        return videoControllerCategory.getStringOption(key);
    }

    /**
     * Produces text of the form codec + ", size:" + width*height + ", definition:" + definition,
     * or null when there is no info.
     */
    private String getVideoInfoLog(VideoInfo info) {
        if (info == null){
            return null;
        }
        return info.mCodecType + ", size:" + info.mVWidth + "*" + info.mVHeight + ", definition:" + info.mDefinition;
    }

    public void setResolution(Resolution resolution, boolean modify) {
        videoControllerCategory.setResolution(resolution, modify);
    }

    public void setVideoPlayListener(IVideoPlayListener videoPlayListener) {
        videoControllerCategory.setVideoPlayListener(videoPlayListener);
    }

    // 设置播放引擎工厂
    public void setVideoEngineFactory(IVideoEngineFactory videoEngineFactory) {
        videoControllerCategory.setVideoEngineFactory(videoEngineFactory);
    }

    @Override
    public VideoStateInquirer getVideoStateInquirer() {// 当前播放器状态 获取
        return videoStateInquirer;
    }

    public void setVideoPlayConfiger(IVideoPlayConfiger videoPlayConfiger) {
        videoControllerCategory.setVideoPlayConfiger(videoPlayConfiger);
    }

    public int getWatchedDuration() {
        return videoControllerCategory.getWatchedDuration();
    }

    public int getWatchedDurationForLastLoop() {
        return videoControllerCategory.getWatchedDurationForLastLoop();
    }

    /**
     * These screen-state queries read the VideoContext and return false when the controller was
     * built without one.
     */
    public boolean isFullScreen() {
        return videoContext != null && videoContext.isFullScreen();
    }

    public boolean isHalfScreen() {
        return videoContext != null && videoContext.isHalfScreen();
    }

    public boolean isFullScreening() {
        return videoContext != null && videoContext.isFullScreening();
    }

    public boolean isEnteringFullScreen() {
        return videoContext != null && videoContext.isEnteringFullScreen();
    }

    public boolean isExitingFullScreen() {
        return videoContext != null && videoContext.isExitingFullScreen();
    }

    public void setRememberVideoPosition(boolean remember) {
        videoControllerCategory.setRememberVideoPosition(remember);
    }

    public long getStartPlayPosition() {
        return videoControllerCategory.getStartPlayPosition();
    }

    public SparseArray<VideoInfo> getVideoInfos() {//视频信息
        return videoControllerCategory.getVideoInfos();
    }

    public Resolution getResolution() {//分辨率
        return videoControllerCategory.getResolution();
    }

    public int getResolutionCount() {
        return videoControllerCategory.getResolutionCount();
    }

    public void setTryToInterceptPlay(boolean tryToInterceptPlay) {
        videoControllerCategory.setTryToInterceptPlay(tryToInterceptPlay);
    }

    public void setPlayUrlConstructor(IPlayUrlConstructor playUrlConstructor) {
        videoControllerCategory.setPlayUrlConstructor(playUrlConstructor);
    }

    /**
     * Frames come from the VideoContext, not the back end; the result is null without a context.
     */
    public Bitmap getVideoFrame(int type, int quality) {
        if (videoContext != null) {
            return videoContext.getVideoFrame(type, quality);
        }
        return null;
    }

    public Bitmap getVideoFrameMax(int type, int quality, boolean position) {
        if (videoContext != null) {
            return videoContext.getVideoFrameMax(type, quality, position);
        }
        return null;
    }

    public String getEngineInfo() {
        return videoControllerCategory.getEngineInfo();
    }

    public boolean isNeedRefreshSurface() {
        return videoControllerCategory.isNeedRefreshSurface();
    }

    public void setNeedRefreshSurface(boolean needRefreshSurface) {
        videoControllerCategory.setNeedRefreshSurface(needRefreshSurface);
    }

    public String getPlayerType() {
        return videoControllerCategory.getPlayerType();
    }

    public void setRenderMode(int mode) {
        videoControllerCategory.setRenderMode(mode);
    }

    public void setStartTime(int time) {
        Logger.i(TAG, "startTime=" + time);
        videoControllerCategory.setStartTime(time);
    }

    public long getDownloadSpeed() {
        return videoControllerCategory.getDownloadSpeed();
    }

    public void setEngineOption(int optionId, Object value) {
        videoControllerCategory.setEngineOption(optionId, value);
    }

    public long getHitCacheSize() {
        return videoControllerCategory.getHitCacheSize();
    }
    public Map<String, Long> getPlayConsumeMap() {
        return videoControllerCategory.getPlayConsumeMap();
    }
    @Override
    public VideoContext getVideoContext() {
        return videoContext;
    }

    /**
     * Only the raw millisecond value is logged, with no label.
     */
    public void seekTo(long msec) {
        Logger.i(TAG, "" + msec);
        videoControllerCategory.seekTo(msec);
    }

    /**
     * The public pause, play2, release and stop all route through the static harmony wrappers,
     * which add the DayDreamManager log and the keep-screen-on update around the matching Original
     * method.
     */
    public void pause() {
        harmonyPause(this);
    }

    public void play2() {
        harmonyPlay2(this);
    }

    public void release() {
        harmonyRelease(this);
    }

    public void stop() {
        harmonyStop(this);
    }

}
