// Stand-in for the splash ad SDK's loaded-ad info.
package com.ss.android.ad.splash.model;

public class SplashAdInfo {
    private final long id;

    public SplashAdInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
