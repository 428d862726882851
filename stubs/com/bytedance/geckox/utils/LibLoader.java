// Stand-in for the gecko updater's LibLoader: the updater's native (bsdiff) library, which is not present; it only keeps the context.
package com.bytedance.geckox.utils;

import android.content.Context;

public final class LibLoader {
    private static volatile Context sContext;

    private LibLoader() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static boolean isLoaded() {
        return false;
    }
}
