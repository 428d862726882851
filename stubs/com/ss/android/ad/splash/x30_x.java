// Stand-in for the splash ad SDK's (obfuscated) switch asked by the SDK (the caller answers it).
package com.ss.android.ad.splash;

public interface x30_x {
    boolean a();
}
