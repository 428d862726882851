/*
 * Singleton that creates Lynx view builders with LynxDelegateBridgeModule registered under the
 * name "bridge". It also weakly holds the last registered activity.
 */
package com.bytedance.sdk.bridge.lynx;

import android.app.Activity;

import com.lynx.tasm.LynxViewBuilder;

import java.lang.ref.WeakReference;

public final class LynxBridgeManager {
    public static final LynxBridgeManager INSTANCE = new LynxBridgeManager();
    private static WeakReference<Activity> currentActivity;

    private LynxBridgeManager() {
    }

    public static LynxViewBuilder registerDelegateBridge() {
        return registerDelegateBridge(null);
    }

    public static LynxViewBuilder registerDelegateBridge(Object obj) {
        LynxViewBuilder lynxViewBuilder = new LynxViewBuilder();
        lynxViewBuilder.registerModule("bridge", LynxDelegateBridgeModule.class, obj);
        return lynxViewBuilder;
    }

    public static void registerCurrentActivity(Activity activity) {
        // A null activity is ignored, so an earlier activity stays registered.
        if (activity != null) {
            currentActivity = new WeakReference(activity);
        }
    }

    public final Activity getCurrentActivity() {
        WeakReference weakReference = currentActivity;
        // Null when nothing was registered or the activity has been garbage collected.
        return weakReference != null ? (Activity) weakReference.get() : null;
    }
}
