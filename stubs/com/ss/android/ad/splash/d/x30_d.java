// Stand-in for the splash ad SDK's (obfuscated) real-time request hook: the host requests real-time ads and supplies device ids.
package com.ss.android.ad.splash.d;

import com.ss.android.ad.splash.core.x30_k;

public interface x30_d {
    void a(String url, String extra, x30_k callback);

    x30_a a();
}
