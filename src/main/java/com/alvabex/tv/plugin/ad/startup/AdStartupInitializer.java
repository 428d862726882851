package com.alvabex.tv.plugin.ad.startup;

import com.alvabex.tv.plugin.ad.control.AdControlManager;
import com.alvabex.tv.plugin.ad.splash.SplashAdManager;

/**
 * Start-up work of the ads, run with the application's async tasks: the splash ad SDK is set up
 * ahead of the first splash when the ad service is on.
 */
public final class AdStartupInitializer {

    private AdStartupInitializer() {
    }

    public static void init() {
        if (!AdControlManager.instance.isSplashAdEnabled()) {
            return;
        }
        SplashAdManager.init();
        SplashAdManager.markInitialized();
    }
}
