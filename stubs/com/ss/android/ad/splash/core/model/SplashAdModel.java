// Stand-in for the splash ad SDK's ad model.
package com.ss.android.ad.splash.core.model;

public class SplashAdModel {
    private long id;
    private String logExtra;
    private boolean topViewAd;
    private boolean fullScreenAd;

    public SplashAdModel(long id, String logExtra, boolean topViewAd, boolean fullScreenAd) {
        this.id = id;
        this.logExtra = logExtra;
        this.topViewAd = topViewAd;
        this.fullScreenAd = fullScreenAd;
    }

    public long getId() {
        return id;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public boolean isTopViewAd() {
        return topViewAd;
    }

    public boolean isFullScreenAd() {
        return fullScreenAd;
    }
}
