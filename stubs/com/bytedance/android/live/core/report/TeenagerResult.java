// Stand-in for the live SDK's event reporter: reports to nobody.
package com.bytedance.android.live.core.report;

import org.json.JSONObject;

public class TeenagerResult {
    public static void report(String event, int version, JSONObject commonParams, JSONObject params) {
    }
}
