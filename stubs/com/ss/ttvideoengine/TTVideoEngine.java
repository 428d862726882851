// Stand-in for the video engine: takes the calls, keeps the source, position, speed, volume and resolution set on it, and reports prepare/play/progress/completion to its listener on the main Looper; nothing is fetched or decoded.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.IMediaDataSource;
import com.ss.ttvideoengine.info.networkRTTLevelListener;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.preloader.TTAVPreloaderItem;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;

    public static final int LOAD_STATE_UNKNOWN = 0;
    public static final int LOAD_STATE_PLAYABLE = 1;
    public static final int LOAD_STATE_STALLED = 2;

    public static final String REGION_CN = "china";

    private static final long TICK_MS = 500;

    private static final Map<Integer, Integer> sIntValues = new HashMap<>();
    private static final Map<Integer, String> sStringValues = new HashMap<>();
    private static DataLoaderListener sDataLoaderListener;
    private static TTVNetClient sGlobalNetworkClient;
    private static Map sAppInfo;
    private static boolean sDataLoaderStarted;
    private static networkRTTLevelListener sNetworkRTTLevelListener;
    private static int sSpeedPredictorIntervalMs;
    private static boolean sReportLogByEngine;

    private final Context context;
    private final int engineType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object> options = new HashMap<>();
    private final Map<Integer, Object> customInfo = new HashMap<>();
    private EngineLoadControl loadControl;

    private VideoEngineListener listener;
    private VideoInfoListener videoInfoListener;
    private VideoEngineInfoListener videoEngineInfoListener;
    private MaskInfoListener maskInfoListener;
    private TTVNetClient networkClient;
    private DataSource dataSource;
    private IMediaDataSource mediaDataSource;

    private String videoId;
    private String directUrl;
    private String localUrl;
    private FileDescriptor fileDescriptor;
    private long fileOffset;
    private long fileLength;
    private VideoModel videoModel;
    private TTAVPreloaderItem preloaderItem;
    private String tag = "";
    private String subTag = "";
    private String encodedKey;
    private String decryptionKey;
    private String hlsDrmToken;
    private String tokenUrlTemplate;
    private String defaultFileCacheDir;
    private int apiVersion;
    private String authorization;
    private Surface surface;
    private SurfaceHolder surfaceHolder;

    private Resolution resolution = Resolution.Standard;
    private PlaybackParams playbackParams = new PlaybackParams();
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean mute;
    private boolean looping;
    private int startTime;

    private int playbackState = PLAYBACK_STATE_STOPPED;
    private int loadState = LOAD_STATE_UNKNOWN;
    private boolean prepared;
    private boolean started;
    private boolean shouldPlay;
    private boolean released;
    private long position;
    private long lastTickAt;
    private long watchedDuration;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (playbackState != PLAYBACK_STATE_PLAYING) {
                return;
            }
            advance();
            int duration = getDuration();
            if (duration > 0 && position >= duration) {
                if (looping) {
                    position = 0;
                } else {
                    position = duration;
                    setPlaybackState(PLAYBACK_STATE_STOPPED);
                    if (listener != null) {
                        listener.onCompletion(TTVideoEngine.this);
                    }
                    return;
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public TTVideoEngine(Context context, int engineType) {
        this(context, engineType, null);
    }

    /**
     * The params map is ignored in this stub, so no construction options reach the engine; the
     * real engine reads its setup options from this map.
     */
    public TTVideoEngine(Context context, int engineType, Map<String, Object> params) {
        this.context = context;
        this.engineType = engineType;
    }

    // ---------------- listeners ----------------

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setVideoEngineSimpleCallback(VideoEngineSimpleCallback callback) {
        this.listener = callback;
    }

    public void setVideoInfoListener(VideoInfoListener videoInfoListener) {
        this.videoInfoListener = videoInfoListener;
    }

    public void setVideoEngineInfoListener(VideoEngineInfoListener videoEngineInfoListener) {
        this.videoEngineInfoListener = videoEngineInfoListener;
    }

    public void setMaskInfoListener(MaskInfoListener maskInfoListener) {
        this.maskInfoListener = maskInfoListener;
    }

    public void setNetworkClient(TTVNetClient client) {
        this.networkClient = client;
    }

    // ---------------- source ----------------

    public void setVideoID(String videoId) {
        clearSource();
        this.videoId = videoId;
    }

    public void setDirectURL(String url) {
        clearSource();
        this.directUrl = url;
    }

    /**
     * The cache key is ignored here and the URL is kept as setDirectURL would keep it, whereas the
     * real engine loads such a URL through its data loader under that key.
     */
    public void setDirectUrlUseDataLoader(String url, String key) {
        clearSource();
        this.directUrl = url;
    }

    public void setLocalURL(String url) {
        clearSource();
        this.localUrl = url;
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) {
        clearSource();
        this.fileDescriptor = fd;
        this.fileOffset = offset;
        this.fileLength = length;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDataSource(IMediaDataSource mediaDataSource) {
        this.mediaDataSource = mediaDataSource;
    }

    public void setVideoModel(VideoModel videoModel) {
        clearSource();
        this.videoModel = videoModel;
    }

    public void setPreloaderItem(TTAVPreloaderItem item) {
        clearSource();
        this.preloaderItem = item;
    }

    private void clearSource() {
        videoId = null;
        directUrl = null;
        localUrl = null;
        fileDescriptor = null;
        videoModel = null;
        preloaderItem = null;
        prepared = false;
        position = 0;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    public void setEncodedKey(String encodedKey) {
        this.encodedKey = encodedKey;
    }

    public void setDecryptionKey(String decryptionKey) {
        this.decryptionKey = decryptionKey;
    }

    public void setTTHlsDrmToken(String token) {
        this.hlsDrmToken = token;
    }

    public void setTokenUrlTemplate(String template) {
        this.tokenUrlTemplate = template;
    }

    public void setPlayAPIVersion(int apiVersion, String authorization) {
        this.apiVersion = apiVersion;
        this.authorization = authorization;
    }

    public void setDefaultFileCacheDir(String dir) {
        this.defaultFileCacheDir = dir;
    }

    public boolean isDashSource() {
        return videoModel != null && "dash".equals(videoModel.getDynamicType());
    }

    /** The values the engine would log about the stream it plays. */
    public static final class LogValues {
        private final TTVideoEngine engine;

        LogValues(TTVideoEngine engine) {
            this.engine = engine;
        }

        /** 0: codec of the current stream. */
        public String getLogValueStr(int key) {
            if (key == 0) {
                VideoInfo info = engine.currentVideoInfo();
                return info == null || info.mCodecType == null ? "" : info.mCodecType;
            }
            return "";
        }

        /** 24: decoder kind, 2 for hardware; this engine decodes nothing, so 0. */
        public int getLogValueInt(int key) {
            return 0;
        }
    }

    public LogValues getVideoEngineDataSource() {
        return new LogValues(this);
    }

    // ---------------- output ----------------

    public void setSurface(Surface surface) {
        // The surface is only stored; this stub never draws to it, unlike the real engine, which
        // renders decoded frames onto it.
        this.surface = surface;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void setSurfaceHolder(SurfaceHolder holder, boolean keepWatchDuration) {
        this.surfaceHolder = holder;
    }

    public int getVideoWidth() {
        VideoInfo info = currentVideoInfo();
        return info == null ? 0 : info.mVWidth;
    }

    public int getVideoHeight() {
        VideoInfo info = currentVideoInfo();
        return info == null ? 0 : info.mVHeight;
    }

    private VideoInfo currentVideoInfo() {
        VideoRef ref = videoModel == null ? null : videoModel.getVideoRef();
        if (ref == null) {
            return null;
        }
        VideoInfo info = ref.getVideoInfo(resolution);
        return info != null ? info : ref.getBestVideoInfo();
    }

    // ---------------- options ----------------

    public void setIntOption(int key, int value) {
        options.put(key, value);
    }

    public int getIntOption(int key) {
        Object value = options.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void setLongOption(int key, long value) {
        options.put(key, value);
    }

    public long getLongOption(int key) {
        Object value = options.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public void setFloatOption(int key, float value) {
        options.put(key, value);
    }

    public float getFloatOption(int key) {
        Object value = options.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public void setStringOption(int key, String value) {
        options.put(key, value);
    }

    public String getStringOption(int key) {
        Object value = options.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void setCustomInfo(int key, Object value) {
        customInfo.put(key, value);
    }

    public void setLoadControl(EngineLoadControl loadControl) {
        this.loadControl = loadControl;
    }

    /** A vsync tick from the app; with nothing rendered, it only advances the clock. */
    public void doFrame(long frameTimeNanos, long vsyncDurationNanos) {
        advance();
    }

    public void setAsyncInit(boolean async, int codecId) {
        options.put(-1, async ? 1 : 0);
    }

    // ---------------- playback ----------------

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setIsMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
    }

    public float getVolume() {
        return mute ? 0f : Math.max(leftVolume, rightVolume);
    }

    public float getMaxVolume() {
        return 1f;
    }

    public void setPlaybackParams(PlaybackParams params) {
        if (params != null) {
            advance();
            this.playbackParams = params;
        }
    }

    public PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    public void configResolution(Resolution resolution) {
        if (resolution != null && resolution != this.resolution) {
            this.resolution = resolution;
            if (listener != null && prepared) {
                listener.onStreamChanged(this, 0);
            }
        }
    }

    public Resolution getCurrentResolution() {
        return resolution;
    }

    /** Reports prepare, then prepared on the main Looper; the source is taken as it is. */
    public void prepare() {
        if (prepared || released) {
            return;
        }
        if (!hasSource()) {
            reportError(new com.ss.ttvideoengine.utils.Error("kTTVideoErrorDomainVideoOwnPlayer", -499988, "no source set"));
            return;
        }
        if (listener != null) {
            listener.onPrepare(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || prepared) {
                    return;
                }
                prepared = true;
                position = Math.max(0, startTime);
                if (videoModel != null && videoInfoListener != null) {
                    videoInfoListener.onFetchedVideoInfo(videoModel);
                }
                setLoadState(LOAD_STATE_PLAYABLE);
                if (listener != null) {
                    listener.onPrepared(TTVideoEngine.this);
                    int width = getVideoWidth();
                    int height = getVideoHeight();
                    if (width > 0 && height > 0) {
                        listener.onVideoSizeChanged(TTVideoEngine.this, width, height);
                    }
                }
                if (shouldPlay) {
                    startPlaying();
                }
            }
        });
    }

    public void play() {
        if (released) {
            return;
        }
        shouldPlay = true;
        if (!prepared) {
            prepare();
            return;
        }
        startPlaying();
    }

    private void startPlaying() {
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            return;
        }
        boolean first = !started;
        started = true;
        int duration = getDuration();
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        lastTickAt = SystemClock.elapsedRealtime();
        setPlaybackState(PLAYBACK_STATE_PLAYING);
        if (first && listener != null) {
            listener.onRenderStart(this);
        }
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK_MS);
    }

    public void pause() {
        shouldPlay = false;
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            advance();
            handler.removeCallbacks(ticker);
            setPlaybackState(PLAYBACK_STATE_PAUSED);
        }
    }

    public void stop() {
        shouldPlay = false;
        handler.removeCallbacks(ticker);
        advance();
        prepared = false;
        started = false;
        position = 0;
        setPlaybackState(PLAYBACK_STATE_STOPPED);
    }

    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        videoInfoListener = null;
        videoEngineInfoListener = null;
    }

    public void releaseAsync() {
        release();
    }

    /** Moves to the position at once and reports the seek as done on the main Looper. */
    public void seekTo(int msec, final SeekCompletionListener seekCompletionListener) {
        advance();
        int duration = getDuration();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        lastTickAt = SystemClock.elapsedRealtime();
        if (seekCompletionListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    seekCompletionListener.onCompletion(!released);
                }
            });
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getLoadState() {
        return loadState;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isShouldPlay() {
        return shouldPlay;
    }

    public boolean isSystemPlayer() {
        return engineType == 2;
    }

    public boolean isOSPlayer() {
        return engineType == 2;
    }

    /** The duration in milliseconds from the video model, 0 when unknown. */
    public int getDuration() {
        // Only a video model gives a duration here. For a direct URL, a local file or a
        // descriptor, the result is 0, so the ticker never ends playback and seekTo does not
        // clamp. The real engine reads the duration from the stream itself. Example:
        // mVideoDuration 12.5 gives 12500 ms.
        VideoRef ref = videoModel == null ? null : videoModel.getVideoRef();
        return ref == null ? 0 : (int) (ref.mVideoDuration * 1000);
    }

    public int getCurrentPlaybackTime() {
        advance();
        return (int) position;
    }

    public int getCurrentPlaybackTimeAsync() {
        return getCurrentPlaybackTime();
    }

    /** Bytes of this playback served from the media cache; nothing is cached here. */
    public long getUsingMDLHitCacheSize() {
        return 0L;
    }

    public int getWatchedDuration() {
        advance();
        return (int) watchedDuration;
    }

    // ---------------- internals ----------------

    private boolean hasSource() {
        return videoId != null || directUrl != null || localUrl != null || fileDescriptor != null
                || videoModel != null || preloaderItem != null || mediaDataSource != null;
    }

    /**
     * Position comes from the wall clock scaled by the speed, not from decoded frames as in the
     * real engine. Example: 500 ms at speed 2 adds 1000 ms to position but only 500 ms to
     * watchedDuration.
     */
    private void advance() {
        long now = SystemClock.elapsedRealtime();
        if (playbackState == PLAYBACK_STATE_PLAYING && lastTickAt > 0) {
            long elapsed = now - lastTickAt;
            float speed = playbackParams == null || playbackParams.getSpeed() <= 0 ? 1f : playbackParams.getSpeed();
            position += (long) (elapsed * speed);
            watchedDuration += elapsed;
        }
        lastTickAt = now;
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            if (listener != null) {
                listener.onPlaybackStateChanged(this, state);
            }
        }
    }

    private void setLoadState(int state) {
        if (loadState != state) {
            loadState = state;
            if (listener != null) {
                listener.onLoadStateChanged(this, state);
            }
        }
    }

    private void reportError(final com.ss.ttvideoengine.utils.Error error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setPlaybackState(PLAYBACK_STATE_ERROR);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    // ---------------- global settings and the preloader ----------------

    public static void setIntValue(int key, int value) {
        // Global values are only stored in this map and nothing reads them, while the real engine
        // applies them as settings.
        synchronized (sIntValues) {
            sIntValues.put(key, value);
        }
    }

    public static void setIntValueSync(int key, int value) {
        setIntValue(key, value);
    }

    public static void setStringValue(int key, String value) {
        synchronized (sStringValues) {
            sStringValues.put(key, value);
        }
    }

    public static void setAppInfo(Context context, Map appInfo) {
        sAppInfo = appInfo;
    }

    public static void setGlobalNetworkClient(TTVNetClient client) {
        sGlobalNetworkClient = client;
    }

    public static void setDataLoaderListener(DataLoaderListener listener) {
        sDataLoaderListener = listener;
    }

    /**
     * This only sets the flag that DataLoaderHelper.isRunning reports; no cache service is
     * started, unlike in the real engine.
     */
    public static void startDataLoader(Context context) throws Exception {
        sDataLoaderStarted = true;
    }

    public static void setNetworkRTTLevelListener(networkRTTLevelListener listener) {
        sNetworkRTTLevelListener = listener;
    }

    /** No stream is downloaded, so there is no speed to predict; the settings are kept. */
    public static void startSpeedPredictor(int algorithm, int intervalMs) {
        sSpeedPredictorIntervalMs = intervalMs;
    }

    public static void setReportLogByEngine(boolean enable, Context context) {
        sReportLogByEngine = enable;
    }

    public static boolean isDataLoaderStarted() {
        return sDataLoaderStarted;
    }

    /** The preloader keeps no cache here, so a task ends at once with nothing cached. */
    public static void addTask(PreloaderVidItem item) {
        if (item != null) {
            item.finishWithNothingCached();
        }
    }

    public static void addTask(String key, PreloaderVidItem item) {
        addTask(item);
    }

    public static void addTask(PreloaderVideoModelItem item) {
        if (item != null) {
            item.finishWithNothingCached();
        }
    }

    /**
     * A URL task is dropped in this stub: nothing is downloaded and, unlike the id and model
     * tasks, no callback reports a failure.
     */
    public static void addTask(PreloaderURLItem item) {
    }

    public static void cancelAllPreloadTasks() {
    }

    /**
     * This is always 0 because this stub caches nothing; the real engine returns the cached size
     * for the key.
     */
    public static long getCacheFileSize(String key) {
        return 0L;
    }

    public static void removeCacheFile(String key) {
    }

    /** 1 when the model has a stream below the given level to step down to, else 0. */
    public static int downshiftScore(Resolution resolution, IVideoModel videoModel) {
        if (resolution == null || videoModel == null) {
            return 0;
        }
        for (Resolution supported : videoModel.getSupportResolutions()) {
            if (supported.getIndex() < resolution.getIndex()) {
                return 1;
            }
        }
        return 0;
    }
}
