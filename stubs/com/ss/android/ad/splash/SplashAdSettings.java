// Stand-in for the splash ad SDK's SplashAdSettings: host-side settings, taken and kept by the SDK.
package com.ss.android.ad.splash;

public class SplashAdSettings {
}
