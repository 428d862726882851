// Stand-in for the splash ad SDK's SplashAdListenerRegistry: host-side listener, taken and kept by the SDK.
package com.ss.android.ad.splash;

public interface SplashAdListenerRegistry {
}
