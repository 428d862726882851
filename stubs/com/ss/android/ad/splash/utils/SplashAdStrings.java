// Stand-in for the splash ad SDK's string lookup: reads the string resources of the context it is given.
package com.ss.android.ad.splash.utils;

import android.content.Context;

public class SplashAdStrings {
    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext != null ? appContext.getApplicationContext() : null;
    }

    public static String getString(int resId) {
        Context current = context;
        return current != null ? current.getString(resId) : "";
    }
}
