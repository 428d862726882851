/*
 * Drives video playback on top of TTVideoEngine instances that an EnginePoolManager hands out as
 * EngineItem wrappers. It keeps a current engine for playback and a separate prepare engine that
 * can be set up ahead of time. play()/play2() chooses or reuses an engine item and branches on its
 * engineState. Depending on that state it fully configures the media source, takes over an engine
 * that is already prepared, or just resumes. This object is registered as the engine's callback
 * and info listeners. Those callbacks update shared flags such as playCompleted, hasRenderStart
 * and onErrorReceived and forward events to the IVideoPlayListener, while a handler loop polls the
 * playback position while playing. stop() and release() both pass through beforeReleaseOrStop,
 * which saves progress to VideoPref and clears per-playback state; setPlayEntity must run before
 * play, because play2 returns early without an entity and the bundle flags are read there.
 */
package com.ss.android.videoshop.controller;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.videoshop.api.IPlayUrlConstructor;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoEngineOpt;
import com.ss.android.videoshop.api.IVideoPlayConfiger;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoShop;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.api.stub.SimplePlayUrlConstructor;
import com.ss.android.videoshop.api.stub.SimpleVideoEngineFactory;
import com.ss.android.videoshop.api.stub.SimpleVideoPlayConfiger;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.LocalVideoSource;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.android.videoshop.pref.VideoPref;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.android.videoshop.utils.VideoClarityUtils;
import com.ss.ttm.player.IMediaDataSource;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.MaskInfoListener;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineInfoListener;
import com.ss.ttvideoengine.VideoEngineInfos;
import com.ss.ttvideoengine.VideoEngineSimpleCallback;
import com.ss.ttvideoengine.VideoInfoListener;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.preloader.TTAVPreloaderItem;

import java.util.HashMap;
import java.util.Map;

/**
 * play2 registers this object on the current engine as its simple callback, video-info listener
 * and engine-info listener, so the engine events below arrive here for whichever engine item is
 * current.
 */
public class XSJVideoControllerCategory extends VideoEngineSimpleCallback implements VideoControllerCategory, VideoEngineInfoListener, VideoInfoListener {
    String TAG = "XSJVideoControllerCategory";

    /**
     * The only message handlerListener handles: posting it starts a tick that reposts itself, and
     * removing it ends the loop.
     */
    private static final int MSG_UPDATE_PROGRESS = 101;

    /**
     * Supplies the VideoStateInquirer passed with every listener event and the VideoContext handed
     * to the engine factory and pool.
     */
    VideoControllerCategory.IVideoController videoController;

    IVideoPlayListener videoPlayListener;

    PlayEntity playEntity;

    private PlaybackParams playbackParams;

    /**
     * Engine of currentEngineItem, assigned in play2; until then it is null and most getters
     * return 0, false, null or an empty string while setters only store their value.
     */
    volatile TTVideoEngine videoEngine;

    private IVideoEngineFactory videoEngineFactory;

    /**
     * The next three flags come from the play entity's bundle in setPlayEntity and are copied onto
     * each engine item that play2 or prepare obtains.
     */
    private boolean isSurfaceReuse = false;
    private boolean givebackCodecEarly = false;
    private boolean openSimplePreRender = false;

    /**
     * When set, and the engine is not the OS player, the listener's onRenderStart is sent from
     * onVideoSecondFrame instead of onRenderStart.
     */
    private boolean isUseSecondFrameReplaceFirstFrameCallback = false;

    /**
     * Engine of prepareEngineItem, configured by prepare() and targeted by setPrepareEngineOption;
     * it is separate from videoEngine until the pool hands the same item to play2.
     */
    TTVideoEngine prepareVideoEngine;

    IVideoPlayConfiger videoPlayConfiger;

    private VideoModel mVideoModel;

    /**
     * Last resolution applied through setResolution; compared by identity to decide whether to
     * notify the listener, and cleared in beforeReleaseOrStop so the first setResolution after a
     * stop always reports a change.
     */
    private Resolution resolution;

    /**
     * Set by stop() and cleared when play2 starts a fresh or prepared engine; while set, setMute,
     * setLoop, setRenderMode and setPlaybackParams only store their values, and release() skips
     * the pre-release steps.
     */
    private boolean mStopped = false;

    private boolean mute;

    private boolean loop;

    /**
     * Engine watched duration at the last completion; getWatchedDurationForLastLoop subtracts it,
     * and it is reset to 0 on a new play, on error and on stop or release.
     */
    private int loopWatchedDuration;

    /**
     * Filled from the fetched video model in onFetchedVideoInfo and cleared on stop or release;
     * doPlay only consults the play-interception check while it is non-null.
     */
    private SparseArray<VideoInfo> videoInfos;
    /**
     * Count of non-null entries computed by updateVideoClarityInfo; it is not reset by stop or
     * release.
     */
    private int resolutionCount;

    /**
     * Set by onCompletion and cleared when playback starts again or stops; while set,
     * beforeReleaseOrStop does not save a resume position.
     */
    private boolean playCompleted;

    /**
     * Set in onPrepared and cleared in beforeReleaseOrStop; with checkPrepared it gates the
     * render-start notification.
     */
    private boolean hasPrepared = false;

    IPlayUrlConstructor playUrlConstructor;

    private TTVNetClient ttvNetClient;

    /**
     * The progress loop reads the position only after this is set by a first or second frame;
     * onCompletion and beforeReleaseOrStop clear it.
     */
    boolean hasRenderStart;

    private Surface surface;

    private SurfaceHolder surfaceHolder;

    /**
     * Chooses the start-position source in restorePlayPosition: the position saved in VideoPref
     * when true, the entity's own start position when false.
     */
    private boolean rememberVideoPosition = true;

    /**
     * Cached playback position; getCurrentPosition returns this value rather than querying the
     * engine, so it only moves when the progress loop ticks or a frame renders.
     */
    int mCurrentPostion = 0;
    private int renderMode = 0;
    /**
     * Text appended to getEngineInfo; onVideoEngineInfos replaces it and beforeReleaseOrStop does
     * not reset it.
     */
    private String cacheInfo = "HitCacheSize=0";
    private MaskInfoListener maskInfoListener;

    /**
     * Owns the engine items and performs prepare, play, pause, stop, release and surface changes
     * on them, which is how engineState changes.
     */
    EnginePoolManager enginePoolManager;
    private EngineItem currentEngineItem;

    EngineItem prepareEngineItem;

    /**
     * Set by onError; the next play reports onVideoRetry instead of onVideoReplay, and the flag is
     * cleared once playback restarts or stops.
     */
    private boolean onErrorReceived;

    private boolean shouldMarkPushTime;
    /**
     * Start position applied to the engine by playInternalBefore or setStartTime; 0 when no
     * position was applied.
     */
    private long startPlayPosition;
    boolean useCurrentPlaybackTimeAsync;

    /**
     * Passed to the engine factory's onPrePlay and newVideoEngine.
     */
    private int playerType = 0;
    private boolean tryToInterceptPlay;

    /**
     * Position that playInternalBefore turns into the engine start time; -1 or 0 means none, and
     * only values above 0 are applied.
     */
    private long pendingSeekToPosition;

    private boolean isSetMaskInfoListenerBeforeReleaseOrStop = true;

    /**
     * Stage timestamps from SystemClock.elapsedRealtime keyed by names such as time_play and
     * time_render_start; stop() clears it, and getPlayConsumeMap hands out the live map.
     */
    private Map<String, Long> playConsumeMap = new HashMap<>();
    /**
     * Elapsed-realtime timestamp of the last completed onFetchedVideoInfo call.
     */
    private long onFetchedVideoInfo;

    /**
     * init() installs default URL constructor, engine factory, configer and pool before any setter
     * runs, so the first three have working values from construction on.
     */
    public XSJVideoControllerCategory(VideoControllerCategory.IVideoController videoController) {
        this.videoController = videoController;
        init();
    }

    @Override
    public void setTtvNetClient(TTVNetClient ttvNetClient) {
        this.ttvNetClient = ttvNetClient;
    }

    @Override
    public void setRenderMode(int renderMode) {
        // The value is kept even when it cannot be applied now, and play2 reapplies it after
        // starting a prepared engine; any engine exception is swallowed.
        this.renderMode = renderMode;
        try {
            if (videoEngine != null && !mStopped) {
                videoEngine.setIntOption(4, renderMode);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public Map<String, Long> getPlayConsumeMap() {
        return playConsumeMap;
    }

    @Override
    public void setVideoPlayConfiger(IVideoPlayConfiger videoPlayConfiger) {
        this.videoPlayConfiger = videoPlayConfiger;
    }

    @Override
    public int getWatchedDuration() {
        // Cumulative watched duration as reported by the engine across loops; 0 without an engine.
        if (videoEngine != null)
            return videoEngine.getWatchedDuration();
        return 0;
    }

    @Override
    public void setVideoEngineFactory(IVideoEngineFactory videoEngineFactory) {
        // Null is ignored, so the factory installed by init() stays in place and the many
        // unguarded factory calls keep a target.
        if (videoEngineFactory != null) {
            this.videoEngineFactory = videoEngineFactory;
        }
    }

    @Override
    public void setUseCurrentPlaybackTimeAsync(boolean useCurrentPlaybackTimeAsync) {
        this.useCurrentPlaybackTimeAsync = useCurrentPlaybackTimeAsync;
    }

    @Override
    public int getWatchedDurationForLastLoop() {
        // Subtracts the duration recorded at the last completion, e.g. 30000 at completion and
        // 42000 now gives 12000 for the current loop.
        if (videoEngine != null)
            return videoEngine.getWatchedDuration() - loopWatchedDuration;

        return 0;
    }

    private void init() {
        playUrlConstructor = new SimplePlayUrlConstructor();
        videoEngineFactory = new SimpleVideoEngineFactory();
        videoPlayConfiger = new SimpleVideoPlayConfiger();
        enginePoolManager = new EnginePoolManager();
    }

    @Override
    public void setMaskInfoLisenter(MaskInfoListener maskInfoListener) {
        this.maskInfoListener = maskInfoListener;
    }

    @Override
    public void setTryToInterceptPlay(boolean tryToInterceptPlay) {
        this.tryToInterceptPlay = tryToInterceptPlay;
    }

    @Override
    public SparseArray<VideoInfo> getVideoInfos() {
        return videoInfos;
    }

    @Override
    public int getResolutionCount() {
        return resolutionCount;
    }

    /**
     * Progress loop body: reports the position while render has started, then reposts itself until
     * playback stops or completes. The interval is 500 unless PlaySettings supplies a positive
     * value.
     */
    private WeakHandler.IHandler handlerListener = new WeakHandler.IHandler() {
        @Override
        public void handleMsg(Message msg) {

            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    PlaySettings settings = getPlaySettings();
                    int progressUpdateInterval = 500;
                    if (settings != null && settings.getProgressUpdateInterval() > 0) {
                        progressUpdateInterval = settings.getProgressUpdateInterval();
                    }

                    // Without a frame rendered the engine position is not read, but the tick still
                    // reposts so reporting starts once render begins.
                    if (videoEngine != null && hasRenderStart) {
                        boolean isSeeking = false;
                        // A poster may mark the tick as seeking with a Boolean in obj; the ticks
                        // posted by resumeProgressUpdate carry none and count as not seeking.
                        if (msg.obj != null) {
                            isSeeking = (boolean) msg.obj;
                        }

                        // The engine position is stored even when the listener is skipped, so
                        // getCurrentPosition stays current.
                        mCurrentPostion = useCurrentPlaybackTimeAsync ? videoEngine.getCurrentPlaybackTimeAsync()
                                : videoEngine.getCurrentPlaybackTime();
                        int duration = videoEngine.getDuration();
                        // During a seek only positions below one interval are reported: with
                        // interval 500, position 300 is sent and 5000 is dropped. A zero duration
                        // suppresses the report entirely.
                        if (duration > 0 && (!isSeeking || mCurrentPostion < progressUpdateInterval)
                                && videoPlayListener != null) {
                            videoPlayListener.onProgressUpdate(videoController.getVideoStateInquirer(),
                                    playEntity, mCurrentPostion, duration);

                        }
                    }

                    // Each tick schedules the next one only while playing and not completed;
                    // onPlaybackStateChanged and onSeekComplete restart the loop later.
                    if (!isVideoPlayCompleted() && isPlaying()) {
                        Message message = handler.obtainMessage(MSG_UPDATE_PROGRESS);

                        handler.sendMessageDelayed(message, progressUpdateInterval);
                    }

                    break;
            }
        }
    };

    /**
     * Runs handlerListener; the progress messages posted and removed below all go through this
     * handler.
     */
    WeakHandler handler = new WeakHandler(handlerListener);

    @Override
    public long getStartPlayPosition() {
        return startPlayPosition;
    }

    @Override
    public void setShouldMarkPushTime(boolean shouldMarkPushTime) {
        this.shouldMarkPushTime = shouldMarkPushTime;
    }

    @Override
    public void setRememberVideoPosition(boolean rememberVideoPosition) {
        this.rememberVideoPosition = rememberVideoPosition;
    }

    /**
     * seekTo stops the progress loop before seeking; it is resumed here only if the engine is
     * still playing, then the listener hears the result.
     */
    void onSeekComplete(boolean success) {
        VideoLogger.writeVideoLog("seekComplete:" + (success ? "done" : "fail"));
        VideoLogger.d(TAG, "seek_complete:" + (success ? "done" : "fail"));

        if (!isVideoPlayCompleted() && isPlaying()) {
            resumeProgressUpdate();
        }

        if (videoPlayListener != null) {
            videoPlayListener.onVideoSeekComplete(videoController.getVideoStateInquirer(), playEntity, success);
        }
    }

    /**
     * Posts an immediate tick; that tick keeps the loop going by reposting itself.
     */
    private void resumeProgressUpdate() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Drops every pending tick, which ends the loop until the next resume.
     */
    private void pauseProgressUpdate() {
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Returns null for a null VideoInfo, so the log lines show "null" instead of throwing.
     */
    String getVideoInfoLog(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        return videoInfo.mCodecType + ", size:" + videoInfo.mVWidth + "*" + videoInfo.mVHeight
                + ", definition:" + videoInfo.mDefinition;
    }

    private String getPreloadInfoLog(TTAVPreloaderItem preloaderItem) {
        if (preloaderItem == null) {//NOSONAR
            return null;
        }

        return ", size:" + preloaderItem.mWidth + "*" + preloaderItem.mHeight;

    }

    /**
     * Null when no entity is set, in which case the progress loop uses its 500 default.
     */
    PlaySettings getPlaySettings() {
        return playEntity != null ? playEntity.getPlaySettings() : null;
    }

    @Override
    public void setVideoPlayListener(IVideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    private boolean ignoreSetSystemOsPlaybackParams;

    /**
     * Read from the bundle key check_prepared in setPlayEntity.
     */
    private boolean checkPrepared = false;       // 判断Prepare后才回调RenderStart

    /**
     * Copied onto each engine item before the pool uses it.
     */
    private boolean stopByEngine = false;   // engine stop方式

    /**
     * Bundle flag copied onto the play engine item in play2.
     */
    private boolean watchDurationOpt = false;

    /**
     * Bundle flag that changes which released states make release() return early.
     */
    private boolean releaseWithoutStop = false;

    /**
     * Set by onRefreshSurface and cleared only through setNeedRefreshSurface; while set, prepare()
     * does nothing.
     */
    private boolean mNeedRefreshSurface;

    /**
     * Bundle flag that must be on for onRefreshSurface to set mNeedRefreshSurface.
     */
    private boolean isOpenRefreshSurfaceOpt = false;

    /**
     * Readies a pooled engine for the given entity ahead of play. The pool picks the item relative
     * to currentEngineItem; if it returns null nothing happens. The prepare engine's callbacks go
     * to the prepare-only listener and callback below, not to this object, until play2 takes the
     * item over.
     */
    @Override
    public void prepare(final PlayEntity playEntity) {

        if (mNeedRefreshSurface) {
            Logger.e(TAG, "prepare ignore  need refresh surface!");
            return;
        }

        // The stopByEngine copied below comes from setPlayEntity, not from the entity passed here.
        final VideoContext videoContext = videoController.getVideoContext();

        prepareEngineItem = enginePoolManager.getPrepareEngineItem(playEntity, this.videoEngineFactory, videoContext, currentEngineItem);

        if (prepareEngineItem != null) {

            prepareVideoEngine = prepareEngineItem.videoEngine;
            prepareEngineItem.stopByEngine = stopByEngine;



            // The prepare-only info listener configures resolution on the prepare engine without
            // touching videoInfos or the listener.
            prepareVideoEngine.setVideoInfoListener(mPrepareEngineVideoInfoListener);


            Logger.e(TAG, enginePoolManager.getEngineName(prepareEngineItem) + " setVideoEngineSimpleCallback " + mPrepareEngineCallback);
            prepareVideoEngine.setVideoEngineSimpleCallback(mPrepareEngineCallback);
            this.videoEngineFactory.onPrePlay(prepareVideoEngine, playEntity, playerType, videoContext);

            // Source priority here is preloader item, then cached video model, then video id;
            // unlike playInternalBefore, no local, direct or music sources are considered.
            if (playEntity.getPreloaderItem() != null) {
                VideoLogger.writeVideoLog("prepare preload:" + getPreloadInfoLog(playEntity.getPreloaderItem()));
                Logger.e(TAG, "prepare:" + getPreloadInfoLog(playEntity.getPreloaderItem()));
                prepareVideoEngine.setPreloaderItem(playEntity.getPreloaderItem());

                // The preloader's mResolution is used as an ordinal of the Resolution enum, and
                // this calls the controller-level setResolution, which updates the current
                // resolution field and the listener.
                setResolution(Resolution.values()[playEntity.getPreloaderItem().mResolution], false);
            } else if (playEntity.getVideoModel() != null) {
                VideoLogger.writeVideoLog("prepare cacheUrl");
                Logger.e(TAG, "try_play_cache_video_model");
                prepareVideoEngine.setVideoModel(playEntity.getVideoModel());
                // A model set directly is not fetched, so the info callback is invoked by hand to
                // choose the resolution to prepare.
                mPrepareEngineVideoInfoListener.onFetchedVideoInfo(playEntity.getVideoModel());
            } else {
                VideoLogger.writeVideoLog("tryPlay vid");
                Logger.e(TAG, "try_play_vid:" + playEntity.getVideoId());
                prepareVideoEngine.setVideoID(playEntity.getVideoId());
            }

            // The entity's start position is cast to int; the saved-progress lookup in
            // restorePlayPosition is not done for the prepare engine.
            prepareVideoEngine.setStartTime((int)playEntity.getStartPosition());

            // API version 1 is used with a non-empty authorization, otherwise version 0 with an
            // empty string.
            if (!TextUtils.isEmpty(playEntity.getAuthorization())) {
                prepareVideoEngine.setPlayAPIVersion(1, playEntity.getAuthorization());
            } else {
                prepareVideoEngine.setPlayAPIVersion(0, "");
            }

            if (TextUtils.isEmpty(playEntity.getTag())) {
                prepareVideoEngine.setTag("");
            } else {
                prepareVideoEngine.setTag(playEntity.getTag());
            }
            prepareVideoEngine.setSubTag(playEntity.getSubTag() != null ? playEntity.getSubTag() : "");
            // An entity DataSource wins; otherwise an inline one delegates to playUrlConstructor
            // with the entity captured by this call rather than the current field.
            if (playEntity.getDataSource() != null) {
                prepareVideoEngine.setDataSource(playEntity.getDataSource());
            } else {
                prepareVideoEngine.setDataSource(new DataSource() {
                    @Override
                    public String apiForFetcher(Map<String, String> param, int retryIndex) {
                        if (playUrlConstructor != null) {
                            return playUrlConstructor.apiForFetcher(playEntity, param, retryIndex);
                        }
                        return null;
                    }
                });
            }

            // Each key setter runs on every path, receiving an empty string when the entity has no
            // value.
            if (!TextUtils.isEmpty(playEntity.getEnCodedKey())) {
                prepareVideoEngine.setEncodedKey(playEntity.getEnCodedKey());
            } else {
                prepareVideoEngine.setEncodedKey("");
            }

            if (!TextUtils.isEmpty(playEntity.getDecryptionKey())) {
                prepareVideoEngine.setDecryptionKey(playEntity.getDecryptionKey());
            } else {
                prepareVideoEngine.setDecryptionKey("");
            }

            if (!TextUtils.isEmpty(playEntity.getTtHlsDrmToken())) {
                prepareVideoEngine.setTTHlsDrmToken(playEntity.getTtHlsDrmToken());
            } else {
                prepareVideoEngine.setTTHlsDrmToken("");
            }
            // The prepare surface is attached when there is no bundle or its key_set_surface flag
            // is true (its default), and only if setPrepareSurfaceHolder supplied a holder.
            if ((playEntity.getBundle() == null || playEntity.getBundle().getBoolean("key_set_surface", true)) && prepareSurfaceHolder != null) {
                Logger.d(TAG, "prepareEngine set surfaceHolder=" + prepareSurfaceHolder);
                enginePoolManager.setSurfaceHolder(prepareEngineItem, prepareSurfaceHolder);
            }

            // Prepare completion is reported to mPrepareEngineCallback, which lets the pool record
            // it.
            enginePoolManager.prepare(prepareEngineItem);
        }
    }

    /**
     * Picks which VideoInfo to prepare and configures that resolution on the prepare engine; it
     * returns false on every path, so it never intercepts.
     */
    private VideoInfoListener mPrepareEngineVideoInfoListener = new VideoInfoListener() {
        @Override
        public boolean onFetchedVideoInfo(VideoModel videoModel) {//Engine回调Prepare VideoModel成功
            if (videoModel == null) {
                return false;
            }

            final VideoRef videoRef = videoModel.getVideoRef();
            if (videoPlayConfiger != null) {
                VideoInfo videoInfoToPrepare = videoPlayConfiger.selectVideoInfoToPrepare(videoRef);
                if (videoInfoToPrepare != null) {
                    VideoLogger.writeVideoLog("onGetVideoInfo:" + getVideoInfoLog(videoInfoToPrepare));
                    VideoLogger.d(TAG, "get_video_info:" + getVideoInfoLog(videoInfoToPrepare));

                    Resolution resolution = VideoClarityUtils.DefinitionToResolution(videoInfoToPrepare.mDefinition);
                    if(prepareVideoEngine != null) {
                        prepareVideoEngine.configResolution(resolution);
                    }
                }
            }

            return false;
        }
    };

    /**
     * Reports prepared only when the engine matches the current prepareEngineItem; an engine from
     * an earlier prepare call, since replaced, is only logged.
     */
    private VideoEngineSimpleCallback mPrepareEngineCallback = new VideoEngineSimpleCallback() {

        @Override
        public void onPrepared(TTVideoEngine engine) {
            super.onPrepare(engine);
            if (prepareEngineItem.videoEngine == engine) {
                Logger.e(TAG, "onPrepared item:" + enginePoolManager.getEngineName(prepareEngineItem));

                enginePoolManager.onPrepared(prepareEngineItem);
            } else {
                Logger.e(TAG, "onPrepared item: not match prepareItem is " + enginePoolManager.getEngineName(prepareEngineItem));

            }
        }
    };

    /**
     * Stores the holder for later prepare() calls; an engine that is already prepared is not
     * changed.
     */
    @Override
    public void setPrepareSurfaceHolder(SurfaceHolder prepareSurfaceHolder) {

        if (this.prepareSurfaceHolder != prepareSurfaceHolder) {
            Logger.d(TAG, "set prepare surfaceholder=" + prepareSurfaceHolder);
            this.prepareSurfaceHolder = prepareSurfaceHolder;
        }

    }

    private SurfaceHolder prepareSurfaceHolder;

    /**
     * Starts or resumes playback. An item in engineState 2 or 3 (3 is what isPaused reports) is
     * kept; otherwise the pool supplies one, possibly the prepared item. The item's state then
     * selects a full setup, a takeover of a prepared engine, or a plain resume through doPlay.
     */
    @Override
    public void play2() {//NOSONAR
        final VideoStateInquirer videoStateInquirer = videoController.getVideoStateInquirer();

        Logger.d(TAG, "play");
        if (playEntity == null) {
            VideoLogger.e(TAG, "playEntity can't be null when play");
            return;
        }

        VideoContext videoContext = videoController.getVideoContext();

        // Without a VideoContext nothing starts and no listener event is sent.
        if (videoContext == null) {
            return;
        }

        if (playEntity != null) {
            VideoLogger.d(TAG, "vid = " + playEntity.getVideoId());
            Logger.i(TAG, "play2 vid = " + playEntity.getVideoId());

        }

        // Parsed as null OR (state not 3 AND state not 2); a paused item is never swapped, so
        // resume keeps the same engine and position.
        if (currentEngineItem == null || currentEngineItem.engineState != 3 && currentEngineItem.engineState != 2) {
            EngineItem playEngineItem = enginePoolManager.getPlayEngineItem(playEntity, this.videoEngineFactory, videoContext, currentEngineItem);
            // When the pool returns a different item, the old one's media data source is set to
            // null before it is replaced.
            if (currentEngineItem != null && currentEngineItem != playEngineItem) {
                enginePoolManager.setDataSource(currentEngineItem, (IMediaDataSource) null);
            }
            currentEngineItem = playEngineItem;
            // The bundle-derived flags are copied onto each newly chosen item, so a later
            // setPlayEntity only affects items picked afterwards.
            currentEngineItem.stopByEngine = stopByEngine;
            currentEngineItem.surfaceReuse = isSurfaceReuse;
            currentEngineItem.openCodecPool = openSimplePreRender;
            currentEngineItem.watchDurationOpt = watchDurationOpt;
        }

        // videoEngine always follows the chosen item, so getters read the engine that is actually
        // playing.
        videoEngine = currentEngineItem.videoEngine;

        // States 5 and 6 are what isStopped and isRealReleased report, and 0 and -1 are also
        // treated as needing full setup: source, callbacks and start position are all configured
        // again.
        if (currentEngineItem.engineState == 5 || currentEngineItem.engineState == 6 || currentEngineItem.engineState == 0 || currentEngineItem.engineState == -1) {//NOSONAR
            Logger.i(TAG, "play2 1");
            // Timestamp for the start of this play attempt; later stages such as time_onprepared
            // and time_render_start are measured against it.
            playConsumeMap.put("time_play", SystemClock.elapsedRealtime());

            mStopped = false;
            loopWatchedDuration = 0;
            videoEngine.setNetworkClient(ttvNetClient);
            Logger.e(TAG, enginePoolManager.getEngineName(currentEngineItem) + " setVideoEngineSimpleCallback 1 " + this);

            // All three listeners are set before playInternalBefore, because that method may call
            // onFetchedVideoInfo directly and the engine may report back as soon as its source is
            // set.
            videoEngine.setVideoEngineSimpleCallback(this);
            videoEngine.setVideoInfoListener(this);
            videoEngine.setVideoEngineInfoListener(this);

            // Source and start position are configured first; playInternal then sets keys, data
            // source and playback params and starts the engine.
            playInternalBefore();
            playInternal();
        } else if (currentEngineItem.engineState == 1) {
            // State 1: the item was already prepared. The entity's model is replayed into
            // onFetchedVideoInfo because its info went to the prepare listener, and the callbacks
            // move from the prepare wiring to this object.
            Logger.i(TAG, "play2 2");
            playConsumeMap.put("time_play", SystemClock.elapsedRealtime());

            mStopped = false;
            loopWatchedDuration = 0;
            if (playEntity.getVideoModel() != null) {
                onFetchedVideoInfo(playEntity.getVideoModel());
            }

            Logger.e(TAG, enginePoolManager.getEngineName(currentEngineItem) + " setVideoEngineSimpleCallback 2 " + this);
            videoEngine.setVideoEngineSimpleCallback(this);
            videoEngine.setVideoInfoListener(this);
            videoEngine.setVideoEngineInfoListener(this);
            // The engine init, retry or replay, prepare and prepared events are sent from here,
            // because the engine already reported its own prepare events to the prepare callback.
            if (videoPlayListener != null) {
                videoPlayListener.onEngineInitPlay(videoStateInquirer, playEntity);
            }

            if (videoPlayListener != null) {
                // onErrorReceived and playCompleted are read before being cleared below, so the
                // retry or replay event reflects the previous attempt.
                if (onErrorReceived) {
                    videoPlayListener.onVideoRetry(videoStateInquirer, this.playEntity);
                } else if (isVideoPlayCompleted()) {
                    videoPlayListener.onVideoReplay(videoStateInquirer, this.playEntity);
                }

                videoPlayListener.onPrepare(videoStateInquirer, this.playEntity);
                playConsumeMap.put("time_onprepared", SystemClock.elapsedRealtime());

                videoPlayListener.onPrepared(videoStateInquirer, this.playEntity);
            }
            onErrorReceived = false;

            // Playback params and the mask listener are applied directly here, and
            // canSetPlaybackParams is not consulted.
            if (playbackParams != null) {
                videoEngine.setPlaybackParams(playbackParams);
            }

            if (maskInfoListener != null) {
                videoEngine.setMaskInfoListener(maskInfoListener);
            }

            // An explicit Surface wins; a holder is only attached when the item has none, so the
            // surface attached during prepare is kept.
            if (surface != null) {
                videoEngine.setSurface(surface);
            } else {
                if (currentEngineItem.surfaceHolder == null) {
                    enginePoolManager.setSurfaceHolder(currentEngineItem, surfaceHolder);
                }
            }

            // The start time was already set during prepare, so any pending seek is dropped.
            pendingSeekToPosition = -1;
            playCompleted = false;

            enginePoolManager.play(currentEngineItem);

            // mStopped is now false, so the stored render mode reaches the engine.
            setRenderMode(renderMode);

            if (videoPlayListener != null) {
                videoPlayListener.onEnginePlayStart(videoStateInquirer, this.playEntity);
            }
        } else {
            // Any other state, including paused (3) and 2, resumes the existing engine without
            // reconfiguring the source or callbacks.
            Logger.i(TAG, "play2 3");
            if (videoPlayListener != null) {
                if (onErrorReceived) {
                    videoPlayListener.onVideoRetry(videoStateInquirer, this.playEntity);
                } else if (isVideoPlayCompleted()) {
                    videoPlayListener.onVideoReplay(videoStateInquirer, this.playEntity);
                }
            }

            playCompleted = false;

            doPlay();
        }

    }


    /**
     * Final start step shared by playInternal and the resume branch of play2; exceptions are
     * handed to Logger.throwException instead of propagating.
     */
    private void doPlay() {
        if (videoEngine == null) return;

        try {
            // Interception is only checked once video infos exist and the feature is on; when the
            // configer intercepts for the current network type, doPlay returns without starting.
            if (tryToInterceptPlay
                    && videoInfos != null
                    && videoPlayConfiger != null
                    && videoPlayConfiger.interceptPlay(VideoContext.getNetworkType())) {

                VideoLogger.d(TAG, "intercept play");

                return;
            }

            // An explicit Surface takes precedence over the surface holder.
            if (surface != null) {
                videoEngine.setSurface(surface);
            } else if (surfaceHolder != null) {//NOSONAR
                Logger.d(TAG, "current play engine set surfaceHolder=" + surfaceHolder);
                enginePoolManager.setSurfaceHolder(currentEngineItem, surfaceHolder);
            }

            // Mute and loop are reapplied on each start because the setters skip the engine while
            // stopped.
            videoEngine.setIsMute(mute);
            videoEngine.setLooping(loop);

            playConsumeMap.put("time_engine_play", SystemClock.elapsedRealtime());
            enginePoolManager.play(currentEngineItem);

            if (videoPlayListener != null) {
                videoPlayListener.onEnginePlayStart(videoController.getVideoStateInquirer(), this.playEntity);
            }

        } catch (Exception e) { //NOSONAR
            Logger.throwException(e);
        }
    }

    /**
     * Bundle flags are re-read only when the entity has a bundle; with no bundle the flags from
     * the previous entity stay in effect.
     */
    @Override
    public void setPlayEntity(PlayEntity playEntity) {
        this.playEntity = playEntity;
        if (playEntity.getBundle() != null) {
            ignoreSetSystemOsPlaybackParams = playEntity.getBundle().getBoolean("ignore_set_os_payer_playback_params", false);
            checkPrepared = playEntity.getBundle().getBoolean("check_prepared", false);
            stopByEngine = playEntity.getBundle().getBoolean("stop_by_engine", false);
            isSurfaceReuse = playEntity.getBundle().getBoolean("surface_reuse", false);
            givebackCodecEarly = playEntity.getBundle().getBoolean("giveback_codec_early", false);
            openSimplePreRender = playEntity.getBundle().getBoolean("open_simple_pre_render", false);
            watchDurationOpt = playEntity.getBundle().getBoolean("watch_duration_opt", false);
            releaseWithoutStop = playEntity.getBundle().getBoolean("release_bug_fix", false);
            isSetMaskInfoListenerBeforeReleaseOrStop = playEntity.getBundle().getBoolean("set_mask_info_listener_before_release_or_stop", true);

            isUseSecondFrameReplaceFirstFrameCallback = playEntity.getBundle().getBoolean("use_second_frame", false);

            isOpenRefreshSurfaceOpt = playEntity.getBundle().getBoolean("refresh_surface", false);
        }

    }

    @Override
    public String getStringOption(int key) {
        if (videoEngine != null) {
            return videoEngine.getStringOption(key);
        }

        return null;
    }

    /**
     * The end-of-video check only shapes the log text; the position is cast to int, progress ticks
     * pause until mSeekCompletionListener fires, and without an engine nothing is sent.
     */
    @Override
    public void seekTo(long position) {
        Logger.i(TAG, "seekTo," + position);

        boolean isEnd = videoEngine != null && position >= videoEngine.getDuration();

        VideoLogger.writeVideoLog("seekTo:" + (isEnd ? "end" : position));
        VideoLogger.d(TAG, "seek:" + (isEnd ? "end" : position + ""));

        if (videoEngine == null) {
            return;
        }

        pauseProgressUpdate();

        videoEngine.seekTo((int) position, this.mSeekCompletionListener);

        if (videoPlayListener != null) {
            videoPlayListener.onVideoSeekStart(videoController.getVideoStateInquirer(), this.playEntity,
                    position);
        }
    }

    /**
     * Applies authorization, tags, data source and keys to the play engine, then reports retry or
     * replay, restores playback params and the mask listener, and calls doPlay.
     */
    private void playInternal() {
        if (!TextUtils.isEmpty(playEntity.getAuthorization())) {
            videoEngine.setPlayAPIVersion(1, this.playEntity.getAuthorization());
        } else {
            videoEngine.setPlayAPIVersion(0, "");
        }

        if (TextUtils.isEmpty(playEntity.getTag())) {
            videoEngine.setTag("");
        } else {
            videoEngine.setTag(playEntity.getTag());
        }
        videoEngine.setSubTag(playEntity.getSubTag() != null ? playEntity.getSubTag() : "");
        // The field dataSource is used as the fallback, and it reads the playEntity field at fetch
        // time.
        if (playEntity.getDataSource() != null) {
            videoEngine.setDataSource(playEntity.getDataSource());
        } else {
            videoEngine.setDataSource(dataSource);
        }

        if (!TextUtils.isEmpty(playEntity.getEnCodedKey())) {
            videoEngine.setEncodedKey(playEntity.getEnCodedKey());
        } else {
            videoEngine.setEncodedKey("");
        }

        if (!TextUtils.isEmpty(playEntity.getDecryptionKey())) {
            videoEngine.setDecryptionKey(playEntity.getDecryptionKey());
        } else {
            videoEngine.setDecryptionKey("");
        }

        if (!TextUtils.isEmpty(playEntity.getTtHlsDrmToken())) {
            videoEngine.setTTHlsDrmToken(playEntity.getTtHlsDrmToken());
        } else {
            videoEngine.setTTHlsDrmToken("");
        }

        // The retry/replay choice must run before onErrorReceived and playCompleted are cleared a
        // few steps later.
        if (videoPlayListener != null) {
            final VideoStateInquirer videoStateInquirer = videoController.getVideoStateInquirer();
            if (onErrorReceived) {
                videoPlayListener.onVideoRetry(videoStateInquirer, this.playEntity);
            } else if (isVideoPlayCompleted()) {
                videoPlayListener.onVideoReplay(videoStateInquirer, this.playEntity);
            }
        }

        if (playbackParams != null) {
            videoEngine.setPlaybackParams(playbackParams);
            Logger.i(TAG, "playInternal speed = " + playbackParams.getSpeed());
        } else {
            Logger.i(TAG, "playInternal playbackParams is null");
        }

        if (maskInfoListener != null) {
            videoEngine.setMaskInfoListener(maskInfoListener);
        }

        pendingSeekToPosition = -1;
        playCompleted = false;
        onErrorReceived = false;

        doPlay();
    }

    /**
     * Sets the media source in priority order: preloader item, cached model, local URL, direct
     * URL, local file descriptor, music URL, music path, then video id. It then works out the
     * start position and returns whether the configer intercepted play when the model's info
     * arrived.
     */
    private boolean playInternalBefore() {//NOSONAR
        this.videoEngineFactory.onPrePlay(videoEngine, playEntity, playerType, videoController.getVideoContext());
        boolean isInterceptedByPreload = false;
        if (playEntity.getPreloaderItem() != null) {
            VideoLogger.writeVideoLog("tryPlay preload:" + getPreloadInfoLog(playEntity.getPreloaderItem()));
            VideoLogger.d(TAG, "try_play_preload:" + getPreloadInfoLog(playEntity.getPreloaderItem()));

            videoEngine.setPreloaderItem(playEntity.getPreloaderItem());
            // As in prepare, mResolution is used as a Resolution ordinal.
            setResolution(Resolution.values()[playEntity.getPreloaderItem().mResolution], false);
        } else if (playEntity.getVideoModel() != null) {
            VideoLogger.writeVideoLog("tryPlay cacheUrl");
            VideoLogger.d(TAG, "try_play_cache_video_model");

            videoEngine.setVideoModel(playEntity.getVideoModel());
            // A model set directly is not fetched, so its info is processed here and may mark play
            // as intercepted.
            isInterceptedByPreload = onFetchedVideoInfo(playEntity.getVideoModel());
        } else if (!TextUtils.isEmpty(playEntity.getLocalUrl())) {
            VideoLogger.writeVideoLog("tryPlay local url:" + playEntity.getLocalUrl());
            VideoLogger.d(TAG, "try_play_local_url:" + playEntity.getLocalUrl());

            // For URL and file sources the entity's definition string names the resolution, since
            // there is no model to choose from.
            setResolution(playEntity.getDefinition(), false);
            videoEngine.setLocalURL(playEntity.getLocalUrl());
        } else if (!TextUtils.isEmpty(playEntity.getVideoUrl())) {
            VideoLogger.writeVideoLog("tryPlay direct url:" + playEntity.getVideoUrl());
            VideoLogger.d(TAG, "try_play_direct_url:" + playEntity.getVideoUrl());

            setResolution(playEntity.getDefinition(), false);
            videoEngine.setDirectURL(playEntity.getVideoUrl());
        } else if (playEntity.getLocalVideoSource() != null) {
            VideoLogger.writeVideoLog("tryPlay local source");
            VideoLogger.d(TAG, "try_play_local_source");
            setResolution(playEntity.getDefinition(), false);
            LocalVideoSource localVideoSource = playEntity.getLocalVideoSource();
            videoEngine.setDataSource(
                    localVideoSource.getFileDescriptor(),
                    localVideoSource.getStartOffset(),
                    localVideoSource.getLength());
        } else if (!TextUtils.isEmpty(playEntity.getMusicUrl())) {

            VideoLogger.writeVideoLog("tryPlay music url:" + playEntity.getMusicUrl());
            VideoLogger.d(TAG, "try_play_music_url:" + playEntity.getMusicUrl());
            setResolution(playEntity.getDefinition(), false);
            videoEngine.setDirectURL(playEntity.getMusicUrl());
        } else if (!TextUtils.isEmpty(playEntity.getMusicPath())) {
            VideoLogger.writeVideoLog("tryPlay local music path:" + playEntity.getMusicPath());
            VideoLogger.d(TAG, "try_play_music_path:" + playEntity.getMusicPath());
            setResolution(playEntity.getDefinition(), false);
            videoEngine.setLocalURL(playEntity.getMusicPath());
        } else {
            VideoLogger.writeVideoLog("tryPlay vid");
            VideoLogger.d(TAG, "try_play_vid:" + playEntity.getVideoId());
            videoEngine.setVideoID(playEntity.getVideoId());
        }

        if (videoPlayListener != null) {
            final VideoStateInquirer videoStateInquirer = videoController.getVideoStateInquirer();
            videoPlayListener.onEngineInitPlay(videoStateInquirer, this.playEntity);
        }

        // With rememberVideoPosition true and 12000 stored for the vid, the engine starts at
        // 12000. With nothing stored, the pending value stays -1 after a stop or completion, or 0
        // on a first play, so the start position is 0.
        restorePlayPosition(playEntity.getVideoId(), playEntity.getStartPosition());
        if (pendingSeekToPosition > 0) {
            VideoLogger.d(TAG, "videoEngine.setStartTime:" + this.pendingSeekToPosition + " vid:" + playEntity.getVideoId());
            videoEngine.setStartTime((int) pendingSeekToPosition);
            startPlayPosition = pendingSeekToPosition;
        } else {
            startPlayPosition = 0;
        }

        return isInterceptedByPreload;
    }

    /**
     * Counts the supported clarities with a non-null VideoInfo; the local SparseArray shadows the
     * field, so only resolutionCount is updated here.
     */
    private void updateVideoClarityInfo(VideoRef videoRef) {
        SparseArray<VideoInfo> videoInfos = VideoClarityUtils.getSupportVideoInfos(videoRef);
        int resolutionCount = 0;
        for (int i = videoInfos.size() - 1; i >= 0; i--) {
            VideoInfo videoInfo = videoInfos.valueAt(i);
            if (videoInfo != null) {
                resolutionCount++;
            }
        }

        this.resolutionCount = resolutionCount;
    }

    /**
     * When remembering positions, the entity's start position is ignored; if nothing is stored the
     * pending value is left as it was.
     */
    private void restorePlayPosition(String vid, long startPosition) {
        if (rememberVideoPosition) {
            Long lastPos = VideoPref.tryGetVideoProgress(vid, shouldMarkPushTime);
            if (lastPos != null) {
                pendingSeekToPosition = lastPos;
            }


        } else {
            pendingSeekToPosition = startPosition;
        }
    }

    /**
     * Empty definitions are ignored; otherwise the definition is converted through
     * VideoClarityUtils and passed to the Resolution overload.
     */
    public void setResolution(final String definition, boolean isSystemChange) {
        if (TextUtils.isEmpty(definition)) {
            return;
        }
        Resolution resolution = VideoClarityUtils.DefinitionToResolution(definition);

        this.setResolution(resolution, isSystemChange);
    }

    /**
     * Changes are detected by identity against the last applied resolution; the listener hears
     * only real changes, but the engine is reconfigured every time an engine exists.
     */
    @Override
    public void setResolution(Resolution resolution, boolean isSystemChange) {
        if (resolution == null) {
            return;
        }


        boolean isChanged = false;
        if (this.resolution != resolution) {
            isChanged = true;
        }

        this.resolution = resolution;
        if (videoPlayListener != null && isChanged) {
            videoPlayListener.onResolutionChanged(videoController.getVideoStateInquirer(), this.playEntity, resolution, isSystemChange);
        }

        if (videoEngine != null) {
            videoEngine.configResolution(resolution);
        }
    }

    /**
     * Codes 0 to 4 and 7 map to a Resolution; any other code, such as 5, becomes null, which the
     * overload it calls ignores.
     */
    public void setResolution(int resolution, boolean isSystemChange) {//NOSONAR
        Resolution resolutionOption = null;

        if (resolution == 0) {
            resolutionOption = Resolution.Standard;
        } else if (resolution == 1) {
            resolutionOption = Resolution.High;
        } else if (resolution == 2) {
            resolutionOption = Resolution.H_High;
        } else if (resolution == 3) {
            resolutionOption = Resolution.SuperHigh;
        } else if (resolution == 4){
            resolutionOption = Resolution.ExtremelyHigh;
        } else if(resolution==7){
            resolutionOption = Resolution.FourK;
        }

        setResolution(resolutionOption, isSystemChange);
    }

    @Override
    public void release() {
        if (videoEngine == null) { // 防止播放器未初始化的时候，调用了release()方法所引起的空指针
            return;
        }

        // Without the bundle flag, any released state (5 or 6) returns here. With it, only state 6
        // returns, so an item stopped by stop() (state 5) still reaches the pool release.
        if (!releaseWithoutStop && isReleased()) {
            return;
        } else if (releaseWithoutStop && isReleased() && !isStopped()) {
            return;
        }

        // After stop() the pre-release bookkeeping and the onVideoReleased event have already run,
        // so this branch only releases engines.
        if (mStopped) {//NOSONAR
            VideoLogger.d(TAG, "release");
            // With simple pre-render on, option 993 is set to 0 on both engines before the pool
            // releases them, and is restored from givebackCodecEarly afterwards.
            if (openSimplePreRender) {
                setEngineOption(993, 0);
                setPrepareEngineOption(993, 0);
            }
            enginePoolManager.release();

            if (openSimplePreRender) {
                reSetGivebackCodecEarly();
            }
            if (this.videoEngineFactory != null) {
                this.videoEngineFactory.onRelease();
            }
        } else {
            VideoLogger.d(TAG, "release");

            // Saves progress and resets per-playback state before the engines go away, because the
            // saved position comes from the cached position.
            beforeReleaseOrStop(true);
            if (openSimplePreRender) {
                setEngineOption(993, 0);
                setPrepareEngineOption(993, 0);
            }
            enginePoolManager.release();

            if (openSimplePreRender) {
                reSetGivebackCodecEarly();
            }
            if (videoPlayListener != null) {
                videoPlayListener.onVideoReleased(videoController.getVideoStateInquirer(),
                        playEntity);
            }

            if (this.videoEngineFactory != null) {
                this.videoEngineFactory.onRelease();
            }
        }
    }

    /**
     * Does nothing in a released state (5 or 6). Otherwise it clears the stage timings, saves
     * progress, stops the current item and marks mStopped, and the listener receives the same
     * onVideoReleased event that release() sends.
     */
    @Override
    public void stop() {
        if (isReleased()) {
            return;
        }

        playConsumeMap.clear();

        VideoLogger.d(TAG, "stop >>");
        beforeReleaseOrStop(false);
        enginePoolManager.stop(currentEngineItem);
        mStopped = true;
        if (videoPlayListener != null) {
            videoPlayListener.onVideoReleased(videoController.getVideoStateInquirer(),
                    playEntity);
        }
        VideoLogger.d(TAG, "stop <<");

    }

    /**
     * Delegates to the pool for the current item; the surfaceHolder field is kept, so
     * setSurfaceHolder with that same holder is later skipped by its identity check.
     */
    @Override
    public void cleanSurfaceHolder() {
        enginePoolManager.cleanSurfaceHolder(currentEngineItem);
        VideoLogger.d(TAG, "cleanSurfaceHolder");
    }

    /**
     * The surface is attached to the current engine immediately; beforeReleaseOrStop detaches it
     * from the engine but keeps the field, so doPlay reattaches it on the next start.
     */
    @Override
    public void setSurface(Surface surface) {
        if (this.surface != surface) {
            this.surface = surface;

            if (videoEngine != null) {
                videoEngine.setSurface(surface);
            }
        }
    }

    /**
     * Ignored when the holder is unchanged. Otherwise it goes to the current item unless released;
     * detaching with null first zeroes option 993 on both engines, then restores it from
     * givebackCodecEarly.
     */
    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (this.surfaceHolder != surfaceHolder) {
            Logger.d(TAG, "update play surfaceHolder=" + surfaceHolder);
            this.surfaceHolder = surfaceHolder;

            if (!isReleased()) {
                if (surfaceHolder == null) {
                    setEngineOption(993, 0);
                    setPrepareEngineOption(993, 0);
                }
                enginePoolManager.setSurfaceHolder(currentEngineItem, surfaceHolder);
                if (surfaceHolder == null) {
                    reSetGivebackCodecEarly();
                }
            }
        }
    }

    /**
     * prepare() stays disabled until this is called with false.
     */
    @Override
    public void setNeedRefreshSurface(boolean need) {
        this.mNeedRefreshSurface = need;
    }

    @Override
    public boolean isNeedRefreshSurface() {
        return this.mNeedRefreshSurface;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /**
     * Asks the pool whether the entity matches a prepared engine.
     */
    public boolean isHitPrepare(PlayEntity playEntity) {
        return enginePoolManager.isHitPrepared(playEntity);
    }

    /**
     * videoEngine and currentEngineItem are assigned together in play2, so once the engine is set
     * the item can be read; states 5 and 6 both count as released.
     */
    @Override
    public boolean isReleased() {
        return videoEngine == null
                || currentEngineItem.engineState == 6
                || currentEngineItem.engineState == 5;
    }

    /**
     * Unlike isReleased, a stopped item (state 5) does not count here; only state 6 or no engine
     * does.
     */
    @Override
    public boolean isRealReleased() {
        return videoEngine == null
                || currentEngineItem.engineState == 6;
    }

    /**
     * The listener hears onVideoPreRelease while state is still intact; ticks then stop, progress
     * is saved, per-playback fields are reset, and the mask listener and surface are detached from
     * the engine.
     */
    private void beforeReleaseOrStop(boolean isRelease) {
        if (videoPlayListener != null) {
            videoPlayListener.onVideoPreRelease(videoController.getVideoStateInquirer(), playEntity);
        }
        hasPrepared = false;//NOSONAR
        pauseProgressUpdate();

        // After a completion nothing is saved, which together with popVideoPos in onCompletion
        // makes the next play start from the beginning.
        if (!playCompleted) {//NOSONAR
            // Uses the cached position from the last tick, e.g. 41500 if that was the last report;
            // 0 or an entity without a vid saves nothing.
            long currentPos = getCurrentPosition();
            if (currentPos > 0 && playEntity != null && !TextUtils.isEmpty(playEntity.getVideoId())) {
                VideoPref.pushVideoProgress(playEntity.getVideoId(), currentPos, shouldMarkPushTime);

                VideoLogger.d(TAG, "Release Vid:" + playEntity.getVideoId() + " Push Pos:" + currentPos);
            }
        }

        hitCacheSize = 0;
        playCompleted = false;
        resolution = null;
        loopWatchedDuration = 0;
        mCurrentPostion = 0;
        pendingSeekToPosition = -1;

        videoInfos = null;
        onErrorReceived = false;
        hasRenderStart = false;//NOSONAR
        Logger.i(TAG, "playbackParams is null");
        playbackParams = null;

        if (videoEngine != null) {
            try {
                // The mask listener is cleared when the flag is on (its default) or when a
                // listener was set.
                if (isSetMaskInfoListenerBeforeReleaseOrStop || maskInfoListener != null) {
                    videoEngine.setMaskInfoListener(null);
                }
                // Errors from the engine while detaching are swallowed so the caller's stop or
                // release continues.
                if (surface != null) {
                    videoEngine.setSurface(null);
                }
            } catch (Exception e) { //NOSONAR
            }
        }
    }

    @Override
    @Deprecated
    public boolean isVideoPlayCompleted() {
        // Both the completion flag and engine playback state 0 are required, so this turns false
        // once the engine leaves state 0 even if playCompleted is still set.
        return videoEngine != null && videoEngine.getPlaybackState() == 0 && playCompleted ;
    }

    @Override
    public boolean isCompleted() {
        // Only the completion flag is checked, not the engine's playback state.
        return videoEngine != null && playCompleted ;
    }

    @Override
    public boolean isSystemPlayer(){
        return videoEngine != null && videoEngine.isSystemPlayer();
    }
    @Override
    public int getDuration() {
        if (videoEngine != null) {
            return videoEngine.getDuration();
        }

        return 0;
    }

    @Override
    public Resolution getResolution() {
        return resolution;
    }

    /**
     * Stored for doPlay, which reapplies it on every start; applied immediately only while a
     * non-stopped engine exists.
     */
    @Override
    public void setMute(boolean mute) {
        this.mute = mute;

        if (!mStopped && videoEngine != null) {
            videoEngine.setIsMute(mute);
        }
    }

    @Override
    public void setLoop(boolean loop) {
        // Loop mode also decides in onCompletion whether progress ticks stop.
        this.loop = loop;
        if (!mStopped && videoEngine != null) {
            videoEngine.setLooping(loop);
        }
    }

    /**
     * Builds a multi-line diagnostic text with labels for clarity, width, height, bitrate, frame
     * rate, codec, player type, codec reuse, first-frame cost and duration; it returns an empty
     * string without an engine.
     */
    @Override
    public String getEngineInfo() {
        if (videoEngine != null) {
            float fps = videoEngine.getFloatOption(70);
            int codecPool = videoEngine.getIntOption(1106);
            String videoCodeC = videoEngine.getVideoEngineDataSource().getLogValueStr(0);
            int hardwareDecode = videoEngine.getVideoEngineDataSource().getLogValueInt(24);

            // The label is the system-player text for the OS player, otherwise hardware decoding
            // when log value 24 equals 2, otherwise software decoding.
            String playerType = isSystemPlayer() ? "系统播放器" : (hardwareDecode == 2 ? "硬解" : "软解");

            int videoWidth = videoEngine.getVideoWidth();
            int videoHeight = videoEngine.getVideoHeight();
            String clarity = videoEngine.getCurrentResolution().toString(0);
            long mbps = videoEngine.getLongOption(60);
            long playTimeMechine = videoEngine.getLongOption(614);
            // The first-frame cost printed below is the difference of the two long options, e.g.
            // 1650 minus 1200 gives 450.
            long firstFrameTimeMechine = videoEngine.getLongOption(615);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n\t清晰度=").append(clarity)
                    .append("\n\t视频宽=").append(videoWidth)
                    .append("\n\t视频高=").append(videoHeight)
                    .append("\n\t视频码率=").append(mbps)
                    .append("\n\t视频帧率=").append(fps)
                    .append("\n\t视频编码=").append(videoCodeC)
                    .append("\n\t播放器类型=").append(playerType)
                    .append("\n\tcodec复用=").append(codecPool)
                    .append("\n\t首帧耗时=").append(firstFrameTimeMechine - playTimeMechine)
                    .append("\n\t视频时长=").append(getDuration()).append("\n\t").append(cacheInfo);
            // Model type, dash type and engine type sit in a try block, so a failure there leaves
            // the type as unknown while the rest of the text is still returned.
            String engineType = "unknown";
            try {
                if (videoEngine.getVideoModel() != null) {
                    stringBuilder.append("\n\t视频类型=").append(videoEngine.getVideoModel().getVType());
                    if (videoEngine.isDashSource()) {
                        stringBuilder.append("\n\tdash类型=").append(videoEngine.getVideoModel().getDynamicType());
                    }
                }

                if (videoEngineFactory instanceof IVideoEngineOpt) {
                    engineType = ((IVideoEngineOpt) videoEngineFactory).getVideoEngineType();
                }
            } catch (Exception ignored) {
            }

            stringBuilder.append("\n\t命中预渲染=" + enginePoolManager.isHitPrepared());
            stringBuilder.append("\n\tengine=" + enginePoolManager.getEngineName(currentEngineItem) + " " + engineType);
            return stringBuilder.toString();

        }
        return "";
    }

    /**
     * Same labelling rule as getEngineInfo, returned alone.
     */
    @Override
    public String getPlayerType() {
        if (videoEngine != null) {
            int hardwareDecode = videoEngine.getVideoEngineDataSource().getLogValueInt(24);
            return isSystemPlayer() ? "系统播放器" : (hardwareDecode == 2 ? "硬解" : "软解");
        }
        return "";
    }

    /**
     * The start position is recorded even without an engine, so getStartPlayPosition reflects the
     * request.
     */
    @Override
    public void setStartTime(int startTime) {
        if (videoEngine != null) {
            videoEngine.setStartTime(startTime);
        }
        startPlayPosition = startTime;
    }

    @Override
    public int getCurrentPosition() {
        return mCurrentPostion;
    }

    /**
     * Refreshes the cached position first. In first-frame mode, or for the OS player, it marks
     * render started and notifies the listener, but with checkPrepared and no onPrepared yet it
     * returns early: the event is lost and no timing is logged.
     */
    @Override
    public void onRenderStart(TTVideoEngine ttVideoEngine) {
        VideoLogger.d(TAG, "onRenderStart");

        long start = SystemClock.elapsedRealtime();

        if (videoEngine != null) {
            mCurrentPostion = useCurrentPlaybackTimeAsync ? videoEngine.getCurrentPlaybackTimeAsync()
                    : videoEngine.getCurrentPlaybackTime();
        }

        if (!isUseSecondFrameReplaceFirstFrameCallback || ttVideoEngine.isOSPlayer()) {
            hasRenderStart = true;//NOSONAR
            if (videoPlayListener != null) {
                if (checkPrepared && !hasPrepared) {
                    return;
                }
                playConsumeMap.put("time_render_start", SystemClock.elapsedRealtime());
                videoPlayListener.onRenderStart(videoController.getVideoStateInquirer(), playEntity);
            }
        }

        long consume = SystemClock.elapsedRealtime() - start;
        Logger.d("FeedVideoRenderMonitor", "OnRenderStart_Consume=" + consume);
    }

    /**
     * Always marks render started so the progress loop can run; the listener hears about it here
     * only in second-frame mode, with the same prepared gate as onRenderStart.
     */
    @Override
    public void onVideoSecondFrame(TTVideoEngine ttVideoEngine) {
        VideoLogger.d(TAG, "onVideoSecondFrame");

        hasRenderStart = true;
        if (videoPlayListener != null && isUseSecondFrameReplaceFirstFrameCallback) {
            if (checkPrepared && !hasPrepared) {
                return;
            }
            playConsumeMap.put("time_render_start", SystemClock.elapsedRealtime());
            videoPlayListener.onRenderStart(videoController.getVideoStateInquirer(), playEntity);
        }
    }

    @Override
    public void onRefreshSurface(TTVideoEngine engine) {
        VideoLogger.d(TAG, "onRefreshSurface");
        // 硬解时标记需要重新设置surface
        if (isOpenRefreshSurfaceOpt &&
                videoEngineFactory instanceof IVideoEngineOpt &&
                ((IVideoEngineOpt) videoEngineFactory).getHardwareDecode() == 1) {
            // Only with the refresh-surface flag on and a factory reporting hardware decode 1;
            // once set, prepare() is blocked until the flag is cleared.
            mNeedRefreshSurface = true;
        }
    }

    /**
     * Null is ignored, so both data-source fallbacks always have a constructor to call.
     */
    @Override
    public void setPlayUrlConstructor(IPlayUrlConstructor playUrlConstructor) {
        if (playUrlConstructor != null) {
            this.playUrlConstructor = playUrlConstructor;
        }
    }

    /**
     * Only Integer, Long and String values reach the engine; any other type, and any call without
     * an engine, is silently dropped.
     */
    @Override
    public void setEngineOption(int key, Object value) {
        if (videoEngine != null) {
            if (value instanceof Integer) {
                videoEngine.setIntOption(key, (int) value);
            } else if (value instanceof Long) {
                videoEngine.setLongOption(key, (long) value);
            } else if (value instanceof String) {
                videoEngine.setStringOption(key, (String) value);
            }
        }
    }

    /**
     * Same dispatch as setEngineOption, aimed at the prepare engine.
     */
    public void setPrepareEngineOption(int key, Object value) {
        if (prepareVideoEngine != null) {
            if (value instanceof Integer) {
                prepareVideoEngine.setIntOption(key, (int) value);
            } else if (value instanceof Long) {
                prepareVideoEngine.setLongOption(key, (long) value);
            } else if (value instanceof String) {
                prepareVideoEngine.setStringOption(key, (String) value);
            }
        }
    }

    /**
     * Reads engine long option 63; 0 without an engine.
     */
    @Override
    public long getDownloadSpeed() {
        if (videoEngine != null) {
            return videoEngine.getLongOption(63);
        }

        return 0;
    }

    @Override
    public void play() {
        this.play2();
    }

    /**
     * Writes 1 or 0 from the bundle's givebackCodecEarly to both engines, undoing the 0 forced
     * during release or surface removal.
     */
    public void reSetGivebackCodecEarly() { // 按givebackCodecEarly恢复引擎参数
        setEngineOption(993, givebackCodecEarly ? 1 : 0);
        setPrepareEngineOption(993, givebackCodecEarly ? 1 : 0);
    }

    @Override
    public float getVolume() {
        if (videoEngine != null) {
            return videoEngine.getVolume();
        }

        return 0f;
    }

    @Override
    public float getMaxVolume() {
        if (videoEngine != null) {
            return videoEngine.getMaxVolume();
        }

        return 0f;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (videoEngine != null) {
            videoEngine.setVolume(leftVolume, rightVolume);
        }
    }


    /**
     * Stored even when not applied, so playInternal and play2 can apply it on the next start;
     * beforeReleaseOrStop clears it, so a stop or release forgets the speed.
     */
    @Override
    public void setPlaybackParams(PlaybackParams params) {
        this.playbackParams = params;
        if (videoEngine != null && params != null && !mStopped) {
            if (canSetPlaybackParams()) {
                videoEngine.setPlaybackParams(params);
                Logger.i(TAG, "setPlaybackParams speed = " + params.getSpeed());
            }
        }
    }

    /**
     * Only the system player with the bundle's ignore flag refuses playback params.
     */
    private boolean canSetPlaybackParams() {
        if (isSystemPlayer() && ignoreSetSystemOsPlaybackParams) {
            return false;
        }
        return true;
    }

    @Override
    public PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    /**
     * Pauses through the pool so the item's engineState changes; the pause event itself reaches
     * the listener through onPlaybackStateChanged.
     */
    @Override
    public void pause() {
        VideoLogger.writeVideoLog("pauseVideo");
        VideoLogger.d(TAG, "pause_video");

        enginePoolManager.pause(currentEngineItem);
        pauseProgressUpdate();

    }

    /**
     * Routes the engine's seek result into onSeekComplete, which restarts progress ticks.
     */
    private SeekCompletionListener mSeekCompletionListener = new SeekCompletionListener() {
        @Override
        public void onCompletion(boolean b) {

            onSeekComplete(b);
        }
    };

    /**
     * Fallback DataSource for playInternal; it reads the playEntity field at call time, so URL
     * requests follow whichever entity is current.
     */
    private DataSource dataSource = new DataSource() {
        @Override
        public String apiForFetcher(Map<String, String> param, int retryIndex) {
            if (playUrlConstructor != null) {
                return playUrlConstructor.apiForFetcher(playEntity, param, retryIndex);
            }

            return null;
        }
    };

    /**
     * Creates an engine through the factory only when none exists, wiring the net client, callback
     * and info listener but not the engine-info listener.
     */
    private void createReuseVideoEngine() {
        if (videoEngine == null) {
            videoEngine = this.videoEngineFactory.newVideoEngine(VideoShop.getAppContext(),
                    playerType, playEntity, videoController.getVideoContext());
            videoEngine.setNetworkClient(ttvNetClient);
            videoEngine.setVideoEngineSimpleCallback(this);
            videoEngine.setVideoInfoListener(this);
        }
    }

    // VideoInfoListener

    @Override
    public boolean onFetchedVideoInfo(VideoModel videoModel) {
        // Stores the model and its supported infos, lets the configer pick the VideoInfo to play
        // and applies its definition, then decides interception and notifies the listener. A null
        // model returns false and changes nothing.
        SystemClock.elapsedRealtime();
        if (videoModel == null) {
            return false;
        }

        this.mVideoModel = videoModel;

        final VideoRef videoRef = videoModel.getVideoRef();
        videoInfos = VideoClarityUtils.getSupportVideoInfos(videoRef);

        // The clarity count is only refreshed when the configer picks a VideoInfo; otherwise
        // resolutionCount keeps its previous value.
        if (videoPlayConfiger != null) {
            VideoInfo videoInfoToPlay = videoPlayConfiger.selectVideoInfoToPlay(videoRef);
            if (videoInfoToPlay != null) {
                VideoLogger.writeVideoLog("onGetVideoInfo:" + getVideoInfoLog(videoInfoToPlay));
                VideoLogger.d(TAG, "get_video_info:" + getVideoInfoLog(videoInfoToPlay));

                setResolution(videoInfoToPlay.mDefinition, false);
                updateVideoClarityInfo(videoRef);
            }
        }

        boolean isInterceptedByPreload = false;
        // Interception is only consulted when tryToInterceptPlay is on; the result is returned to
        // playInternalBefore and also passed to the listener.
        if (tryToInterceptPlay) {//NOSONAR
            isInterceptedByPreload = videoPlayConfiger != null
                    && videoPlayConfiger.interceptPlayWhenVideoInfoReady(videoRef);
        }

        if (videoPlayListener != null) {
            VideoStateInquirer videoStateInquirer = videoController.getVideoStateInquirer();
            videoPlayListener.onFetchVideoModel(videoStateInquirer, playEntity, isInterceptedByPreload);
        }

        onFetchedVideoInfo = SystemClock.elapsedRealtime();

        return isInterceptedByPreload;
    }

    // VideoEngineCallback

    @Override
    public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int i) {
        // State 1 restarts progress ticks and reports play, 2 reports pause, 3 stops ticks without
        // a listener event, and 0 is only logged.
        VideoLogger.writeVideoLog("onPlaybackStateChanged:" + i);
        switch (i) {
            case 0:
                VideoLogger.d(TAG, "play_back_state_changed -> stopped");
                break;
            case 1:
                VideoLogger.d(TAG, "play_back_state_changed -> playing");

                resumeProgressUpdate();
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoPlay(videoController.getVideoStateInquirer(), playEntity);
                }
                break;
            case 2:
                VideoLogger.d(TAG, "play_back_state_changed -> paused");

                if (videoPlayListener != null) {
                    videoPlayListener.onVideoPause(
                            videoController.getVideoStateInquirer(),
                            this.playEntity);
                }
                break;
            case 3:
                VideoLogger.d(TAG, "play_back_state_changed -> error");

                pauseProgressUpdate();

                break;
        }
    }

    private void onBufferStart() {
        VideoLogger.writeVideoLog("onBufferStart");
        if (videoPlayListener != null) {
            videoPlayListener.onBufferStart(videoController.getVideoStateInquirer(), this.playEntity);
        }
    }

    private void onBufferEnd() {//NOSONAR
        VideoLogger.writeVideoLog("onBufferEnd");

        if (videoPlayListener != null) {
            videoPlayListener.onBufferEnd(videoController.getVideoStateInquirer(), this.playEntity);
        }
    }

    /**
     * Load state 1 (playable) ends buffering and 2 (stalled) starts it; 3 and other values are
     * only logged.
     */
    @Override
    public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int i) {

        VideoLogger.writeVideoLog("onLoadStateChanged:" + i);

        switch (i) {
            case 1:
                VideoLogger.d(TAG, "load_state_changed -> playable");

                onBufferEnd();

                break;
            case 2:
                VideoLogger.d(TAG, "load_state_changed -> stalled");

                onBufferStart();
                break;

            case 3:
                VideoLogger.d(TAG, "load_state_changed -> error");
                break;
        }
    }

    @Override
    public void onStreamChanged(TTVideoEngine ttVideoEngine, int streamType) {
        VideoLogger.d(TAG, "onStreamChanged type:" + streamType);

        if (videoPlayListener != null) {
            videoPlayListener.onStreamChanged(
                    videoController.getVideoStateInquirer(),
                    playEntity,
                    streamType);
        }
    }

    /**
     * Marks completion and clears the render and error flags. Ticks stop unless looping, the loop
     * baseline is recorded, and the saved position is dropped so the next play starts at 0. The
     * pool is told before the listener hears pre-completed and completed.
     */
    @Override
    public void onCompletion(TTVideoEngine ttVideoEngine) {
        VideoLogger.d(TAG, "onCompletion");

        playCompleted = true;
        hasRenderStart = false;
        onErrorReceived = false;

        if (!loop) {//NOSONAR
            pauseProgressUpdate();
        }

        // Baseline for getWatchedDurationForLastLoop, e.g. 30000 at this completion.
        loopWatchedDuration = ttVideoEngine.getWatchedDuration();

        if (playEntity != null && !TextUtils.isEmpty(playEntity.getVideoId())) {
            VideoPref.popVideoPos(playEntity.getVideoId());
        }

        pendingSeekToPosition = -1;
        enginePoolManager.onVideoComplete(currentEngineItem);

        if (videoPlayListener != null) {
            videoPlayListener.onVideoPreCompleted(videoController.getVideoStateInquirer(), this.playEntity);
            videoPlayListener.onVideoCompleted(videoController.getVideoStateInquirer(), this.playEntity);
        }
    }

    /**
     * Records the error so the next play reports a retry; progress ticks stop through playback
     * state 3 rather than here.
     */
    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
        VideoLogger.d(TAG, "onError:" + error.description + " errorCode:" + error.code + " internalCode:" + error.internalCode);
        loopWatchedDuration = 0;
        onErrorReceived = true;//NOSONAR

        if (videoPlayListener != null) {
            videoPlayListener.onError(
                    videoController.getVideoStateInquirer(),
                    this.playEntity,
                    error);
        }
    }

    @Override
    public void onVideoStatusException(int status) {
        VideoLogger.d(TAG, "onVideoStatusException status:" + status);
        if (videoPlayListener != null) {
            videoPlayListener.onVideoStatusException(
                    videoController.getVideoStateInquirer(),
                    playEntity,
                    status);
        }
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
        if (videoPlayListener != null) {
            videoPlayListener.onVideoSizeChanged(
                    videoController.getVideoStateInquirer(),
                    playEntity,
                    width,
                    height);
        }
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int percent) {
        if (videoPlayListener != null) {
            videoPlayListener.onBufferingUpdate(
                    videoController.getVideoStateInquirer(),
                    playEntity,
                    percent);
        }
    }

    /**
     * Forwarded for engines wired to this object; a prepared engine's own onPrepare went to the
     * prepare callback, so play2 sends that event itself.
     */
    @Override
    public void onPrepare(TTVideoEngine ttVideoEngine) {
        VideoLogger.d(TAG, "onPrepare");

        if (videoPlayListener != null) {
            videoPlayListener.onPrepare(videoController.getVideoStateInquirer(), playEntity);
        }
    }

    @Override
    public boolean isShouldPlay() {
        if (videoEngine != null) {
            return videoEngine.isShouldPlay();
        }
        return false;
    }

    /**
     * Playback state 1 means playing; the progress loop and seek completion rely on this check.
     */
    @Override
    public boolean isPlaying() {
        if (videoEngine != null) {
            return videoEngine.getPlaybackState() == 1;
        }

        return false;
    }

    /**
     * Based on the pool item's state 3, not the engine's playback state.
     */
    @Override
    public boolean isPaused() {
        return currentEngineItem != null && currentEngineItem.engineState == 3;
    }

    /**
     * True with no item at all, as well as for state 5.
     */
    @Override
    public boolean isStopped() {
        return currentEngineItem == null || currentEngineItem.engineState == 5;
    }

    @Override
    public boolean isStarted() {
        if (videoEngine != null) {
            return videoEngine.isStarted();
        }

        return false;
    }

    /**
     * Playback state 3, the error state in onPlaybackStateChanged.
     */
    @Override
    public boolean isError() {
        return videoEngine != null && videoEngine.getPlaybackState() == 3;
    }

    /**
     * Setting hasPrepared unblocks later render-start events under checkPrepared; a render start
     * suppressed earlier is not sent again here.
     */
    @Override
    public void onPrepared(final TTVideoEngine ttVideoEngine) {
        VideoLogger.writeVideoLog("onPrepared");
        VideoLogger.d(TAG, "onPrepared");

        playConsumeMap.put("time_onprepared", SystemClock.elapsedRealtime());

        hasPrepared = true;

        if (videoPlayListener != null) {
            videoPlayListener.onPrepared(videoController.getVideoStateInquirer(), this.playEntity);
        }
    }

    @Override
    public void onAVBadInterlaced(Map map) {
        super.onAVBadInterlaced(map);
    }

    @Override
    public void onFirstAVSyncFrame(TTVideoEngine videoEngine) {
        super.onFirstAVSyncFrame(videoEngine);
    }

    /**
     * Cache hit size from the last engine info; reset to 0 in beforeReleaseOrStop.
     */
    private long hitCacheSize;

    @Override
    public void onVideoEngineInfos(VideoEngineInfos videoEngineInfos) {
        // Only the mdlhitcachesize key is handled; other keys are ignored.
        if ("mdlhitcachesize".equals(videoEngineInfos.getKey())) {
            cacheInfo = "HitCacheSize=" + videoEngineInfos.getUsingMDLHitCacheSize();
            hitCacheSize = videoEngineInfos.getUsingMDLHitCacheSize();
        }
    }

    @Override
    public long getHitCacheSize() {
        return hitCacheSize;
    }

    @Override
    public VideoModel getVideoModel() {
        return mVideoModel;
    }

    /**
     * Codec string from engine log value 0; "1" when there is no engine or data source.
     */
    @Override
    public String getCodecType() {
        if (videoEngine != null && videoEngine.getVideoEngineDataSource() != null) {
            return videoEngine.getVideoEngineDataSource().getLogValueStr(0);
        }

        return "1";
    }
}
