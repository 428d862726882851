// Stand-in for the live SDK's logger, written on android.util.Log.
package com.bytedance.android.livesdk.log.alog;

import android.util.Log;

import org.json.JSONObject;

public class LiveALogger {
    private static final LiveALogger INSTANCE = new LiveALogger();

    public static LiveALogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String event, int status, JSONObject extra) {
        Log.i(tag, event + " " + status + " " + extra);
    }
}
