// Stand-in for the host app's DebugUtils: a release build (no debug mode, no test channel) with the
// debug values kept in SharedPreferences.
package com.alvabex.hostcommon.proxy.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class DebugUtils {
    private static final String SP_NAME = "host_debug_utils";

    private DebugUtils() {
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isBuildDebug() {
        return false;
    }

    public static boolean isTestChannel() {
        return false;
    }

    private static SharedPreferences sp() {
        Context context = HostApplicationUtils.getContext();
        return context != null ? context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) : null;
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = sp();
        return sp != null ? sp.getString(key, defaultValue) : defaultValue;
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = sp();
        return sp != null ? sp.getBoolean(key, defaultValue) : defaultValue;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /** No Cronet opaque config is injected. */
    public static int getCronetOpaqueInjected() {
        return 0;
    }

    /** Starts the given "package/class" component as a fresh task. */
    public static void restartApp(String component) {
        Context context = HostApplicationUtils.getContext();
        ComponentName name = component != null ? ComponentName.unflattenFromString(component) : null;
        if (context == null || name == null) {
            return;
        }
        Intent intent = new Intent().setComponent(name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }
}
