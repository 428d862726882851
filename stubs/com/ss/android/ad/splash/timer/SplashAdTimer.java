// Stand-in for the splash ad SDK's display timer: keeps its paused state.
package com.ss.android.ad.splash.timer;

public class SplashAdTimer {
    private static final SplashAdTimer INSTANCE = new SplashAdTimer();
    private volatile boolean paused;

    public static SplashAdTimer getInstance() {
        return INSTANCE;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
