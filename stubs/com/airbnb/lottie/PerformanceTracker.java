// Stand-in for Lottie's PerformanceTracker: while enabled, reports each rendered frame's time to its frame listeners.
package com.airbnb.lottie;

import java.util.ArrayList;
import java.util.List;

public class PerformanceTracker {

    public interface FrameListener {
        void onFrameRendered(float renderTimeMs);
    }

    private boolean enabled;
    private final List<FrameListener> frameListeners = new ArrayList<>();

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Adds a frame listener (the name is the one the callers use). */
    public void a(FrameListener listener) {
        if (!frameListeners.contains(listener)) {
            frameListeners.add(listener);
        }
    }

    /** Removes a frame listener. */
    public void b(FrameListener listener) {
        frameListeners.remove(listener);
    }

    void recordRenderTime(float millis) {
        if (!enabled) {
            return;
        }
        for (FrameListener listener : new ArrayList<>(frameListeners)) {
            listener.onFrameRendered(millis);
        }
    }
}
