// Replacement for the player shell's global entry: holds the application context the engines are made with.
package com.ss.android.videoshop.api;

import android.content.Context;

public final class VideoShop {
    private static Context sAppContext;

    private VideoShop() {
    }

    public static void setAppContext(Context context) {
        sAppContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
