// Stand-in for the splash ad SDK's (obfuscated) splash controller: takes the host's hooks and options; the stand-in has no ad, so it is never ready.
package com.ss.android.ad.splash;

import java.util.ArrayList;
import java.util.List;

public class x30_v {
    private x30_m eventHook;
    private x30_x switchHook;
    private com.ss.android.ad.splash.core.track.x30_b tracker;
    private x30_y imageLoader;
    private x30_ab network;
    private x30_d engineHook;
    private final List<String> cacheDirs = new ArrayList<>();

    public x30_v a(x30_m eventHook) {
        this.eventHook = eventHook;
        return this;
    }

    public x30_v a(x30_x switchHook) {
        this.switchHook = switchHook;
        return this;
    }

    public x30_v a(com.ss.android.ad.splash.core.track.x30_b tracker) {
        this.tracker = tracker;
        return this;
    }

    public x30_v a(x30_y imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public x30_v a(x30_ab network) {
        this.network = network;
        return this;
    }

    public x30_v a(x30_d engineHook) {
        this.engineHook = engineHook;
        return this;
    }

    // Display options of the real SDK (switches, engine type, counts); with no ad they change nothing.
    public x30_v a(boolean option) {
        return this;
    }

    public x30_v a(int option) {
        return this;
    }

    public x30_v b(boolean option) {
        return this;
    }

    public x30_v b(int option) {
        return this;
    }

    public x30_v c(boolean option) {
        return this;
    }

    public x30_v c(int option) {
        return this;
    }

    /** Adds a directory the SDK may cache splash resources in. */
    public void a(String dir, boolean shared) {
        cacheDirs.add(dir);
    }

    /** Whether an ad is ready to show: never, as the stand-in has none. */
    public boolean e() {
        return false;
    }

    public x30_w d() {
        return new x30_w();
    }

    public com.ss.android.ad.splash.c.x30_a f() {
        return new com.ss.android.ad.splash.c.x30_a();
    }
}
