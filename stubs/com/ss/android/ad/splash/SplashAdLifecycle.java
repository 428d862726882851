// Stand-in for the splash ad SDK's app lifecycle hooks.
package com.ss.android.ad.splash;

public interface SplashAdLifecycle {
    void onForeground();

    void onBackground();

    void release();
}
