package com.ss.android.blackroom;

import android.util.Log;

/**
 * Log of the black room; lines go to logcat at debug level.
 */
public class Logger2 {

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
