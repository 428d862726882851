// Stand-in for the splash ad SDK's display record: remembers the ad last shown until reset.
package com.ss.android.ad.splash.core.display;

import com.ss.android.ad.splash.core.model.SplashAdModel;

public class SplashAdDisplayHelper {
    private static volatile SplashAdModel displayed;

    public static void reset() {
        displayed = null;
    }

    public static void markDisplayed(SplashAdModel ad) {
        displayed = ad;
    }

    public static SplashAdModel getDisplayed() {
        return displayed;
    }
}
