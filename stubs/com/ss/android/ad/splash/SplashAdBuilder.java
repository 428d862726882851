// Stand-in for the splash ad SDK's display settings.
package com.ss.android.ad.splash;

public interface SplashAdBuilder {
    SplashAdBuilder setDelay(int delay);

    SplashAdBuilder setMaxAge(int maxAge);

    SplashAdBuilder setDebug(boolean debug);

    SplashAdBuilder setIconConfig(SplashIconConfig config);
}
