// Stand-in for Lottie's LottieComposition: keeps the size, frame range and frame rate read from the animation JSON; the layers are not parsed, as nothing here renders them.
package com.airbnb.lottie;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

public class LottieComposition {
    private final Rect bounds;
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;
    private final PerformanceTracker performanceTracker = new PerformanceTracker();

    LottieComposition(int width, int height, float startFrame, float endFrame, float frameRate) {
        this.bounds = new Rect(0, 0, width, height);
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
    }

    static LottieComposition fromJson(JSONObject json) throws JSONException {
        return new LottieComposition(json.getInt("w"), json.getInt("h"), (float) json.getDouble("ip"),
                (float) json.getDouble("op"), (float) json.optDouble("fr", 30d));
    }

    public Rect getBounds() {
        return bounds;
    }

    /** Length of one play in milliseconds. */
    public float getDuration() {
        return frameRate <= 0 ? 0 : (endFrame - startFrame) / frameRate * 1000f;
    }

    public PerformanceTracker getPerformanceTracker() {
        return performanceTracker;
    }

    void setPerformanceTrackingEnabled(boolean enabled) {
        performanceTracker.setEnabled(enabled);
    }
}
