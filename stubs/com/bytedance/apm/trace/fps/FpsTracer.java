// Replacement for the APM SDK's FpsTracer: counts frames with android.view.Choreographer between
// start() and stop() and reports the average frame rate to its callback on stop().
package com.bytedance.apm.trace.fps;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import org.json.JSONObject;

public class FpsTracer {
    public interface IFPSCallBack {
        void fpsCallBack(double fps);
    }

    public interface IDropFrameCallback {
        void dropFrame(JSONObject droppedFrames);
    }

    private final String type;
    private final boolean reportOnStop;
    private IFPSCallBack fpsCallBack;
    private volatile boolean running;
    private long firstFrameNanos;
    private long lastFrameNanos;
    private int frames;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            if (frames == 0) {
                firstFrameNanos = frameTimeNanos;
            }
            lastFrameNanos = frameTimeNanos;
            frames++;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public FpsTracer(String type, boolean reportOnStop) {
        this.type = type;
        this.reportOnStop = reportOnStop;
    }

    public String getType() {
        return type;
    }

    public void setIFPSCallBack(IFPSCallBack callBack) {
        this.fpsCallBack = callBack;
    }

    public void start() {
        runOnMain(() -> {
            if (running) {
                return;
            }
            running = true;
            frames = 0;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        });
    }

    public void stop() {
        runOnMain(() -> {
            if (!running) {
                return;
            }
            running = false;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            long spanNanos = lastFrameNanos - firstFrameNanos;
            if (frames > 1 && spanNanos > 0 && fpsCallBack != null) {
                double fps = (frames - 1) * 1e9 / spanNanos;
                fpsCallBack.fpsCallBack(fps);
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
