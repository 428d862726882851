// Stand-in for the splash ad SDK's ad loader interface: settings and listeners, then ad selection (there is no ad here).
package com.ss.android.ad.splash;

import com.ss.android.ad.splash.api.SplashAdInfo;
import com.ss.android.ad.splash.core.track.AdLogListener;

public interface ScaleTrigger {
    ScaleTrigger setParams(SplashAdParams params);

    ScaleTrigger setSettings(SplashAdSettings settings);

    ScaleTrigger setLogListener(AdLogListener listener);

    ScaleTrigger setEventListener(SplashAdEventListener listener);

    ScaleTrigger setCallback(SplashAdCallback callback);

    ScaleTrigger setRegistry(SplashAdListenerRegistry registry);

    ScaleTrigger setLogLevel(int level);

    ScaleTrigger setAppKey(String appKey, boolean need);

    ScaleTrigger setPaused(boolean isPaused);

    ScaleTrigger handleFlags(int currentIndex);

    ScaleTrigger setMuted(boolean isMuted);

    ScaleTrigger setAutoRefresh(boolean autoRefresh);

    ScaleTrigger setLimit(int limit);

    boolean selectAd();

    SplashAdInfo getSelectedAd();

    SplashAdViewFactory getViewFactory();
}
