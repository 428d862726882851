// Stand-in for the splash ad SDK's selected-ad info.
package com.ss.android.ad.splash.api;

public class SplashAdInfo {
    private final long id;

    public SplashAdInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
