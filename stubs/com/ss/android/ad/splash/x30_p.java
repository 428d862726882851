// Stand-in for the splash ad SDK's (obfuscated) image load callback: loaded (a) or failed (b).
package com.ss.android.ad.splash;

public interface x30_p {
    void a();

    void b();
}
