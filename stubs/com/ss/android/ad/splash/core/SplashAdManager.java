// Stand-in for the splash ad SDK's manager (ads): keeps the icon config the app sets, nothing more.
package com.ss.android.ad.splash.core;

import com.ss.android.ad.splash.SplashIconConfig;

public final class SplashAdManager {

    private static volatile SplashIconConfig iconConfig;

    private SplashAdManager() {
    }

    public static SplashIconConfig getIconConfig() {
        return iconConfig;
    }

    public static void setIconConfig(SplashIconConfig config) {
        iconConfig = config;
    }
}
