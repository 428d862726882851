/*
 * Keeps a single SplashController bound to the activity that created it. A create from a different
 * activity releases the old controller and builds a new one. Destroy releases it only for the
 * owning activity, and resume asks it to leave the splash.
 */
package com.alvabex.tv.plugin.splash;

import android.app.Activity;

public class ActivityLifecycleHelper {

    private static SplashController helper;

    private static Activity owner;

    public static void handleCreate(Activity activity) {
        // A later create for the same activity reuses the existing controller and calls start again.
        if (helper == null || owner != activity) {
            if (helper != null) {
                helper.release();
            }
            helper = new SplashController(activity);
            owner = activity;
        }
        helper.start();
    }

    public static void handleDestroy(Activity activity) {
        // A destroy from an older activity after a newer one took over leaves the newer controller
        // running.
        if (helper != null && owner == activity) {
            helper.release();
            helper = null;
            owner = null;
        }
    }

    public static void handleResume() {
        if (helper != null) {
            helper.leaveSplash();
        }
    }
}
