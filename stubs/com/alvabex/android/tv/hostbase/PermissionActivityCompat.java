// Replacement for the maker's host-base library: asks the system for runtime permissions.
package com.alvabex.android.tv.hostbase;

import android.app.Activity;
import android.os.Build;

public final class PermissionActivityCompat {
    private PermissionActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity != null && permissions != null && Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
