// Stand-in for the splash ad SDK's SplashAdCallback: host-side listener, taken and kept by the SDK.
package com.ss.android.ad.splash;

public interface SplashAdCallback {
}
