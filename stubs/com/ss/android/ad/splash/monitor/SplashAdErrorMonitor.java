// Stand-in for the splash ad SDK's error monitor: reports to nobody.
package com.ss.android.ad.splash.monitor;

public class SplashAdErrorMonitor {
    private static final SplashAdErrorMonitor INSTANCE = new SplashAdErrorMonitor();

    public static SplashAdErrorMonitor getInstance() {
        return INSTANCE;
    }

    public void reportErrorCode(int code) {
    }

    public void reportComplete() {
    }
}
