// Replacement for the hybrid-monitor SDK's SafeExecutor helpers: finds the Activity behind a Context.
package com.bytedance.android.monitor.util;

import android.app.Activity;
import android.content.Context;

public final class SafeExecutor {
    private SafeExecutor() {
    }

    public static Activity getActivity(Context context) {
        return ActivityUtil.getActivityByContext(context);
    }
}
