// Stand-in for the splash ad SDK's selection result: a code (200 when an ad was chosen) and the ad.
package com.ss.android.ad.splash.core.model;

public class SplashAdSelection {
    private final int code;
    private final SplashAdModel ad;

    public SplashAdSelection(int code, SplashAdModel ad) {
        this.code = code;
        this.ad = ad;
    }

    public int getCode() {
        return code;
    }

    public SplashAdModel getAd() {
        return ad;
    }
}
