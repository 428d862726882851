// Stand-in for the splash ad SDK's (obfuscated) real-time ad request callback: success (a) or failure (b) with a code and the result.
package com.ss.android.ad.splash.core;

import com.ss.android.ad.splash.x30_z;

public interface x30_k {
    void a(int code, x30_z model);

    void b(int code, x30_z model);
}
