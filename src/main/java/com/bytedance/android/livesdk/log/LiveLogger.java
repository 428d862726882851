package com.bytedance.android.livesdk.log;

import android.util.Log;

import org.json.JSONObject;

/**
 * The live SDK's log of room events, written to logcat under the given tag.
 */
public class LiveLogger {

    private static final LiveLogger INSTANCE = new LiveLogger();

    public static LiveLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.i(tag, message == null ? "null" : message);
    }

    public void log(String tag, JSONObject json) {
        log(tag, json == null ? null : json.toString());
    }
}
