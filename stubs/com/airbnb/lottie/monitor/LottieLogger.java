// Replacement for the Lottie extension's LottieLogger: bitmap-pool and frame logging to android.util.Log when debugEnabled.
package com.airbnb.lottie.monitor;

import android.util.Log;

import com.airbnb.lottie.LottieDrawable;

public final class LottieLogger {
    private static final String TAG = "LottieLogger";

    public static volatile boolean debugEnabled;

    private LottieLogger() {
    }

    /** Settings of the Lottie worker threads. */
    public static final class ExecutorConfig {
        public static volatile int threadCount = 1;

        private ExecutorConfig() {
        }
    }

    public static void onPoolAllocated(LottieDrawable drawable, int poolByteCount, int size) {
        if (debugEnabled) {
            Log.d(TAG, "pool allocated " + size + " bytes for " + drawable + ", pool " + poolByteCount);
        }
    }

    public static void onPoolReleased(LottieDrawable drawable, int poolByteCount, int released) {
        if (debugEnabled) {
            Log.d(TAG, "pool released " + released + " bytes of " + drawable + ", pool " + poolByteCount);
        }
    }

    public static void onFrameDrawn(LottieDrawable drawable) {
        if (debugEnabled) {
            Log.v(TAG, "frame drawn " + drawable);
        }
    }
}
