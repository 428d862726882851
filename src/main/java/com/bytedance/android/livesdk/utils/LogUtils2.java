/*
 * Offers a log method that takes a tag and a message and does nothing with them.
 */
package com.bytedance.android.livesdk.utils;

public class LogUtils2 {

    public static void log(String tag, String log) {
    }

}
