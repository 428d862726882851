// Stand-in for the operator authentication SDK's log writer: writes long messages in pieces that fit the Android log.
package com.lanvezo.ott.device.logging;

import android.util.Log;

public class LogWriter {
    private static final int MAX_CHUNK = 3000;

    public static void logLong(int priority, String tag, String message) {
        if (message == null) {
            message = "null";
        }
        if (message.isEmpty()) {
            Log.println(priority, tag, message);
            return;
        }
        for (int start = 0; start < message.length(); start += MAX_CHUNK) {
            Log.println(priority, tag, message.substring(start, Math.min(message.length(), start + MAX_CHUNK)));
        }
    }
}
