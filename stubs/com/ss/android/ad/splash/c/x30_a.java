// Stand-in for the splash ad SDK's (obfuscated) splash environment: what the ad about to show asks of the host.
package com.ss.android.ad.splash.c;

public class x30_a {
    /** Whether the ad wants the device muted while it shows; the stand-in has no ad, so no. */
    public boolean isMuteRequired() {
        return false;
    }
}
