// Stand-in for the image-monitor SDK's FrescoMonitor: keeps the listener; no image load is traced here.
package com.optimize.statistics;

public final class FrescoMonitor {
    private static volatile ImageTraceListener sListener;

    private FrescoMonitor() {
    }

    public static void setImageTraceListener(ImageTraceListener listener) {
        sListener = listener;
    }

    public static ImageTraceListener getImageTraceListener() {
        return sListener;
    }
}
