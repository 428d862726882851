// Stand-in for the analytics SDK's AppLogNewUtils: events are reported to nobody.
package com.ss.android.common.lib;

import org.json.JSONObject;

public final class AppLogNewUtils {
    private AppLogNewUtils() {
    }

    public static void onEventV3(String event, JSONObject params) {
    }
}
