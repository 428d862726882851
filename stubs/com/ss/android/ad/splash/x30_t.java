// Stand-in for the splash ad SDK's (obfuscated) ad manager: told when the app comes to the foreground (a) and goes to the background (b, then c).
// The stand-in has no ads to refresh or save; it keeps the app state.
package com.ss.android.ad.splash;

public class x30_t {
    private boolean foreground = true;
    private long backgroundTime;

    public void a() {
        foreground = true;
    }

    public void b() {
        foreground = false;
    }

    public void c() {
        backgroundTime = System.currentTimeMillis();
    }

    public boolean isForeground() {
        return foreground;
    }
}
