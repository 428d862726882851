/*
 * Static facade that hands callers the splash SDK objects: every getter except the flag accessors
 * goes through SplashAdInitializer, which initialises the SDK once on first use, then calls one
 * method on the returned controller or manager. The initialized flag here is separate from
 * SplashAdInitializer's own flag and changes only through markInitialized.
 */
package com.alvabex.tv.plugin.ad.splash;

import com.alvabex.tv.plugin.ad.splash.impl.SplashAdInitializer;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.ss.android.ad.splash.x30_t;
import com.ss.android.ad.splash.x30_v;
import com.ss.android.ad.splash.x30_w;

public class SplashAdManager {
    private static boolean initialized;

    /**
     * Only triggers setup; once SplashAdInitializer has finished, further calls return at once.
     */
    public static void init() {
        SplashAdInitializer.ensureInit();
    }

    public static boolean isSplashReady() {
        return SplashAdInitializer.getSplashAdController(
                AbsPluginApplication.getInst()).e();
    }

    public static x30_v getSplashAdView(int engineType) {
        return SplashAdInitializer.getSplashAdController(
               AbsPluginApplication.getInst()).b(engineType);
    }

    public static x30_w getSplashConfig() {
        return SplashAdInitializer.getSplashAdController(
               AbsPluginApplication.getInst()).d();
    }

    public static com.ss.android.ad.splash.c.x30_a getSplashEnv() {
        return SplashAdInitializer.getSplashAdController(
                AbsPluginApplication.getInst()).f();
    }

    public static x30_t getSplashAdManager() {
        return SplashAdInitializer.getSplashAdManager(AbsPluginApplication.getInst());
    }

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
