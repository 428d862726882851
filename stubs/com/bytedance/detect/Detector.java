// Stand-in for the playback-benchmark SDK's Detector (a decoding engine): it keeps its settings,
// but there is no engine to play the test streams, so start() reports an error to the listener.
package com.bytedance.detect;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.bytedance.detect.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public class Detector {
    public static final int ERROR_NO_ENGINE = -1;

    private final Context context;
    private final EventListener eventListener;
    private final List<DetectConfig> configs = new ArrayList<>();
    private SurfaceHolder surfaceHolder;
    private String cachePath;
    private DetectListener listener;
    private StartListener startListener;
    private long startedAt;
    private long elapsedBeforePause;
    private boolean running;

    public Detector(Context context, EventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void setCachePath(String path) {
        this.cachePath = path;
    }

    public void setConfig(DetectConfig config) {
        if (config != null) {
            configs.add(config);
        }
    }

    public void setListener(DetectListener listener) {
        this.listener = listener;
    }

    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    public void start() {
        running = false;
        startedAt = 0;
        elapsedBeforePause = 0;
        if (listener != null) {
            listener.onError(ERROR_NO_ENGINE, "no decoding engine available");
        }
    }

    public void pause() {
        if (running) {
            elapsedBeforePause += SystemClock.elapsedRealtime() - startedAt;
            running = false;
        }
    }

    public void resume() {
        if (!running && startedAt != 0) {
            startedAt = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    public void reset() {
        running = false;
        startedAt = 0;
        elapsedBeforePause = 0;
    }

    public void release() {
        reset();
        configs.clear();
        surfaceHolder = null;
    }

    /** Milliseconds played so far; nothing is ever played here. */
    public int getElapsedTime(int type) {
        long elapsed = elapsedBeforePause + (running ? SystemClock.elapsedRealtime() - startedAt : 0);
        return (int) elapsed;
    }
}
