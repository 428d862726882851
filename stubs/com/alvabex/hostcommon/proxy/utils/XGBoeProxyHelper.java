// Stand-in for the host app's test-environment (BOE/PPE) switch: keeps its state in
// SharedPreferences; no test environment exists, so urls are never rewritten.
package com.alvabex.hostcommon.proxy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class XGBoeProxyHelper {
    private static final String SP_NAME = "host_boe_proxy";

    private XGBoeProxyHelper() {
    }

    private static SharedPreferences sp(Context context) {
        Context c = context != null ? context : HostApplicationUtils.getContext();
        return c != null ? c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) : null;
    }

    public static boolean isEnabled() {
        SharedPreferences sp = sp(null);
        return sp != null && sp.getBoolean("enabled", false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().putBoolean("enabled", enabled).apply();
        }
    }

    public static String getEnv() {
        SharedPreferences sp = sp(null);
        return sp != null ? sp.getString("env", "") : "";
    }

    public static void setEnv(String env) {
        SharedPreferences sp = sp(null);
        if (sp != null) {
            sp.edit().putString("env", env).apply();
        }
    }

    public static boolean isUsePPE() {
        SharedPreferences sp = sp(null);
        return sp != null && sp.getBoolean("use_ppe", false);
    }

    public static void setUsePPE(boolean use) {
        SharedPreferences sp = sp(null);
        if (sp != null) {
            sp.edit().putBoolean("use_ppe", use).apply();
        }
    }

    public static boolean replaceCdnHost() {
        SharedPreferences sp = sp(null);
        return sp != null && sp.getBoolean("replace_cdn_host", false);
    }

    public static void setCdnHost(boolean replace) {
        SharedPreferences sp = sp(null);
        if (sp != null) {
            sp.edit().putBoolean("replace_cdn_host", replace).apply();
        }
    }

    public static void cleanUp() {
        SharedPreferences sp = sp(null);
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    /** Starts the app's launch Activity again as a fresh task. */
    public static void restart(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
