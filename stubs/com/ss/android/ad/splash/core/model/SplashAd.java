// Stand-in for the splash ad SDK's ad entry of a splash config.
package com.ss.android.ad.splash.core.model;

public class SplashAd {
    private final long id;

    public SplashAd(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
