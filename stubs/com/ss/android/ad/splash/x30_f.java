// Stand-in for the splash ad SDK's (obfuscated) icon resources: OK key, return key, top background drawables.
package com.ss.android.ad.splash;

public interface x30_f {
    int a();

    int b();

    int c();
}
