// Stand-in for the sign-in SDK's options: a(long) sets the account info refresh interval in ms.
package com.ss.android;

public class x30_f {
    public long refreshInterval;

    public x30_f a(long intervalMs) {
        refreshInterval = intervalMs;
        return this;
    }
}
