// Stand-in for the host app's AppLogCompat (analytics): reports to nobody.
package com.alvabex.hostcommon.proxy.common.applog;

import android.os.Bundle;

import org.json.JSONObject;

public final class AppLogCompat {
    /** Whether the app was started through the open API. */
    public static volatile boolean sIsFromOpenApi;

    private AppLogCompat() {
    }

    public static void onEventV3(String event) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }

    /** Key, value, key, value...; a single array argument is taken as that list. */
    public static void onEventV3(String event, Object... keyValues) {
    }

    public static void onEventV3BackgroundThread(String event, JSONObject params) {
    }

    public static void onEventV3BackgroundThread(String event, Object... keyValues) {
    }

    public static void addParams2EventHeader(Bundle bundle) {
    }
}
