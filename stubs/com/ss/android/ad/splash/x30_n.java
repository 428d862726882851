// Stand-in for the splash ad SDK's (obfuscated) entry point: registers the config and hands out the controller, manager and view options.
package com.ss.android.ad.splash;

import android.content.Context;

public final class x30_n {
    private static final x30_v controller = new x30_v();
    private static final x30_t manager = new x30_t();
    private static final x30_o viewOptions = new x30_o();
    private static x30_s config;

    private x30_n() {
    }

    public static x30_v a(Context context) {
        return controller;
    }

    public static x30_t b(Context context) {
        return manager;
    }

    public static void a(Context context, x30_s config) {
        x30_n.config = config;
        com.ss.android.ad.splash.core.x30_g.init(context);
    }

    public static x30_o c(Context context) {
        return viewOptions;
    }
}
