// Stand-in for the splash ad SDK's configuration marker.
package com.ss.android.ad.splash;

public interface SplashAdConfigurable {
}
