// Stand-in for the media data loader's AVMDLDataLoader (video engine preloader): only keeps the application context.
package com.ss.mediakit.medialoader;

import android.content.Context;

public final class AVMDLDataLoader {
    private static volatile Context sContext;

    private AVMDLDataLoader() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The context given to setContext, else the process's current Application.
     */
    public static Context getApplicationContext() {
        Context context = sContext;
        if (context != null) {
            return context;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
