// Stand-in for the splash ad SDK's text helpers.
package com.ss.android.ad.splash.utils;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
