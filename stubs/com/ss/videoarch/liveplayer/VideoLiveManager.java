// Stand-in for the live player: keeps the stream and options set on it and reports prepared, the first frame and playing to its listeners on the main Looper; nothing is fetched or decoded.
package com.ss.videoarch.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.videoarch.liveplayer.log.LiveError;
import com.ss.videoarch.liveplayer.playback.PlayerUrlSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps every option in one map, with the extra params, decode output and user agent under
 * negative keys, and reports events only through posts to the main Looper. play() before
 * prepareAsync() starts preparing, and the playing report follows onPrepared once the post runs.
 * stop() drops any pending post, so a prepare not yet delivered reports nothing, and isPlaying()
 * then reads false until prepared again. release() is final, because prepareAsync() and play()
 * return early afterwards.
 */
public class VideoLiveManager implements x30_c {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object> options = new HashMap<>();
    private final Context context;
    private final int timeout;
    private final int playerType;
    private final StreamResolver streamResolver;
    private final LivePlayerListener listener;
    private final x30_b detailListener;
    private String url;
    private PlayerUrlSource[] sources;
    private String streamData;
    private String resolutionKey;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private com.ss.optimizer.live.sdk.dns.DnsOptimizer dnsOptimizer;
    private boolean mute;
    private boolean audioEnabled = true;
    private boolean audioOnly;
    private boolean playerEnabled = true;
    private float volume = 1f;
    private float speed = 1f;
    private boolean prepared;
    private boolean playing;
    private boolean released;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private VideoLiveManager(Builder builder) {
        context = builder.context;
        timeout = builder.timeout;
        playerType = builder.playerType;
        streamResolver = builder.streamResolver;
        listener = builder.listener;
        detailListener = builder.detailListener;
    }

    public static final class Builder {
        private final Context context;
        private int timeout;
        private int playerType;
        private boolean httpDnsEnabled;
        private boolean dnsCacheEnabled;
        private boolean adaptive;
        private StreamResolver streamResolver;
        private LivePlayerListener listener;
        private x30_b detailListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setStreamResolver(StreamResolver streamResolver) {
            this.streamResolver = streamResolver;
            return this;
        }

        public Builder setHttpDnsEnabled(boolean enabled) {
            this.httpDnsEnabled = enabled;
            return this;
        }

        public Builder setDnsCacheEnabled(boolean enabled) {
            this.dnsCacheEnabled = enabled;
            return this;
        }

        public Builder setPlayerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder setListener(LivePlayerListener listener) {
            this.listener = listener;
            return this;
        }

        /** setTimeout */
        public Builder b(int timeout) {
            return setTimeout(timeout);
        }

        /** setHttpDnsEnabled */
        public Builder a(boolean enabled) {
            return setHttpDnsEnabled(enabled);
        }

        /** setDnsCacheEnabled */
        public Builder b(boolean enabled) {
            return setDnsCacheEnabled(enabled);
        }

        /** setPlayerType */
        public Builder a(int playerType) {
            return setPlayerType(playerType);
        }

        /** setListener for the detailed listener */
        public Builder a(x30_b listener) {
            this.detailListener = listener;
            return this;
        }

        /** adaptive bitrate */
        public Builder c(boolean adaptive) {
            this.adaptive = adaptive;
            return this;
        }

        public VideoLiveManager build() {
            return new VideoLiveManager(this);
        }
    }

    @Override
    public void a(int key, int value) {
        setIntOption(key, value);
    }

    @Override
    public void a(com.ss.optimizer.live.sdk.dns.DnsOptimizer optimizer) {
        dnsOptimizer = optimizer;
    }

    @Override
    public void setIntOption(int key, int value) {
        options.put(key, value);
    }

    @Override
    public void setFloatOption(int key, float value) {
        options.put(key, value);
    }

    @Override
    public void setStringOption(int key, String value) {
        options.put(key, value);
    }

    @Override
    public void setPlayUrl(String url) {
        this.url = url;
    }

    @Override
    public void setPlayUrls(PlayerUrlSource[] sources) {
        this.sources = sources;
        this.url = sources != null && sources.length > 0 ? sources[0].primaryUrl : null;
    }

    @Override
    public void setUrlSources(PlayerUrlSource[] sources) {
        setPlayUrls(sources);
    }

    @Override
    public void setDataSource(String url) {
        this.url = url;
    }

    @Override
    public void setFileSource(String path) {
        this.url = path;
    }

    @Override
    public void setStreamData(String streamData) {
        this.streamData = streamData;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public void setAudioMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    @Override
    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    @Override
    public void setPlayerEnabled(boolean enabled) {
        this.playerEnabled = enabled;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setPlaySpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void setExtraParams(String params) {
        options.put(-1, params);
    }

    @Override
    public void setDecodeOutput(String url) {
        options.put(-2, url);
    }

    @Override
    public void setUserAgent(String userAgent) {
        options.put(-3, userAgent);
    }

    @Override
    public void switchResolution(String resolutionKey) {
        this.resolutionKey = resolutionKey;
    }

    /** Reports prepared and the first frame on the main Looper, or an error when no stream was set. */
    @Override
    public void prepareAsync() {
        if (released || prepared) {
            return;
        }
        if (listener != null) {
            listener.onLoading();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (url == null && streamData == null) {
                    LiveError error = new LiveError(-1, null);
                    if (listener != null) {
                        listener.onError(error);
                    }
                    if (detailListener != null) {
                        detailListener.a(error);
                    }
                    return;
                }
                prepared = true;
                if (listener != null) {
                    listener.onPrepared();
                }
                if (detailListener != null) {
                    detailListener.m();
                    // a live stream shows its first picture once prepared; play then only resumes it
                    detailListener.a(true);
                }
                if (playing) {
                    reportPlaying();
                }
            }
        });
    }

    @Override
    public void play() {
        if (released) {
            return;
        }
        boolean wasPlaying = playing;
        playing = true;
        if (!prepared) {
            prepareAsync();
        } else if (!wasPlaying) {
            reportPlaying();
        }
    }

    private void reportPlaying() {
        if (listener != null) {
            listener.onPlayResume(true);
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        stop();
        url = null;
        sources = null;
        streamData = null;
        options.clear();
    }

    @Override
    public void detach() {
        surface = null;
        surfaceHolder = null;
    }

    @Override
    public void finish() {
        stop();
        if (listener != null) {
            listener.onCompletion();
        }
        if (detailListener != null) {
            detailListener.n();
        }
    }

    @Override
    public void release() {
        stop();
        released = true;
        surface = null;
        surfaceHolder = null;
    }

    @Override
    public void releaseAsync() {
        release();
    }

    @Override
    public boolean isPlaying() {
        return playing && prepared;
    }

    @Override
    public boolean isBuffering() {
        return playing && !prepared;
    }

    /** Nothing is decoded, so the video size is unknown. */
    @Override
    public int videoWidth() {
        return 0;
    }

    @Override
    public int videoHeight() {
        return 0;
    }
}
