// Stand-in for the splash ad SDK's ad cache: keeps the last shown ad in memory.
package com.ss.android.ad.splash.core.cache;

import com.ss.android.ad.splash.core.model.SplashAdModel;

public class SplashAdCacheManager {
    private static final SplashAdCacheManager INSTANCE = new SplashAdCacheManager();
    private volatile SplashAdModel lastAd;

    public static SplashAdCacheManager getInstance() {
        return INSTANCE;
    }

    public void saveAd(SplashAdModel ad) {
        lastAd = ad;
    }

    public SplashAdModel getLastAd() {
        return lastAd;
    }
}
