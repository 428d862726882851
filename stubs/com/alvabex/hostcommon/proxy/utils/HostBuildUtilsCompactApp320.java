// Stand-in for the host app's build-info lookup: answers from the manifest meta-data.
package com.alvabex.hostcommon.proxy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class HostBuildUtilsCompactApp320 {
    private HostBuildUtilsCompactApp320() {
    }

    private static Object lookup(String key) {
        Context context = HostApplicationUtils.getContext();
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data != null ? data.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getStringInfo(String key) {
        Object value = lookup(key);
        return value != null ? String.valueOf(value) : null;
    }

    public static boolean getBooleanInfo(String key, boolean defaultValue) {
        Object value = lookup(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null ? Boolean.parseBoolean(String.valueOf(value)) : defaultValue;
    }
}
