// Stand-in for the splash ad SDK's splash config: the ads, the pending monitor entries and the data state.
package com.ss.android.ad.splash.core.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SplashConfig {
    private final List<SplashAd> splashAds;
    private final LinkedHashMap<Long, String> pendingMap;
    private final int dataState;

    public SplashConfig(List<SplashAd> splashAds, LinkedHashMap<Long, String> pendingMap, int dataState) {
        this.splashAds = splashAds;
        this.pendingMap = pendingMap;
        this.dataState = dataState;
    }

    public List<SplashAd> getSplashAds() {
        return splashAds;
    }

    public LinkedHashMap<Long, String> getPendingMap() {
        return pendingMap;
    }

    public List<Long> getAdIds() {
        List<Long> ids = new ArrayList<>();
        if (splashAds != null) {
            for (SplashAd ad : splashAds) {
                ids.add(ad.getId());
            }
        }
        return ids;
    }

    public int getDataState() {
        return dataState;
    }
}
