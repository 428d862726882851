// Stand-in for the host app's main-screen helper: remembers the main Activity while it lives.
package com.alvabex.hostcommon.proxy.common.main;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class BaseMainHelper {
    private final WeakReference<Activity> activityRef;
    private boolean created;

    public BaseMainHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    protected Activity getActivity() {
        return activityRef.get();
    }

    public void onCreate() {
        created = true;
    }

    public void onDestroy() {
        created = false;
        activityRef.clear();
    }
}
