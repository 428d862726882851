// Stand-in for the media player: keeps its source and a position that runs while started; it decodes nothing, so a file source reports an error and no frame.
package com.ss.ttm.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TTMediaPlayer implements MediaPlayer {
    /** Error "what" reported when playback is asked of this player, which cannot decode. */
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> intOptions = new HashMap<>();
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private String path;
    private SurfaceHolder display;
    private boolean screenOnWhilePlaying;
    private boolean prepared;
    private boolean started;
    private long position;
    private long startedAt;

    private TTMediaPlayer() {
    }

    public static MediaPlayer create(Context context) {
        return new TTMediaPlayer();
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || (!path.contains("://") && !new File(path).exists())) {
            throw new IOException("No such source: " + path);
        }
        this.path = path;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    @Override
    public void setIntOption(int key, int value) {
        intOptions.put(key, value);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    /** Stays unprepared while no source was accepted. */
    public void prepare() {
        prepared = path != null;
    }

    /** Starts the clock and reports, on the main Looper, that nothing can be decoded. */
    @Override
    public void start() {
        if (!prepared || started) {
            return;
        }
        started = true;
        startedAt = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && onErrorListener != null) {
                    onErrorListener.onError(TTMediaPlayer.this, MEDIA_ERROR_UNSUPPORTED, 0);
                }
            }
        });
    }

    @Override
    public void pause() {
        if (started) {
            position += SystemClock.elapsedRealtime() - startedAt;
            started = false;
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        started = false;
        prepared = false;
        position = 0;
        path = null;
    }

    @Override
    public void release() {
        reset();
        display = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
    }

    @Override
    public int getIntOption(int key, int defaultValue) {
        Integer value = intOptions.get(key);
        return value == null ? defaultValue : value;
    }

    /** Nothing is decoded, so no codec name is known. */
    @Override
    public String getStringOption(int key) {
        return null;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        long now = started ? position + SystemClock.elapsedRealtime() - startedAt : position;
        return (int) now;
    }
}
