// Stand-in for the host app's ActivityTransUtils: Activity transition animations (0 none, else fade).
package com.alvabex.hostcommon.proxy.utils;

import android.app.Activity;

public final class ActivityTransUtils {
    private ActivityTransUtils() {
    }

    public static void overrideActivityAnim(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        if (type == 0) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
