// Replacement for the hybrid-monitor SDK's ActivityUtil: finds the Activity behind a Context.
package com.bytedance.android.monitor.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityUtil {
    private ActivityUtil() {
    }

    /** The Activity the context is or wraps, or null. */
    public static Activity getActivityByContext(Context context) {
        Context c = context;
        for (int i = 0; c != null && i < 20; i++) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }
}
