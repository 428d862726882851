// Replacement for the platform SDK's ToolUtils.
package com.ss.android.common.util;

import android.content.Context;
import android.content.Intent;

public final class ToolUtils {
    private ToolUtils() {
    }

    /** The launcher intent of the package, or null when it isn't installed or has none. */
    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            return null;
        }
    }
}
