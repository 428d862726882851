/*
 * String check in which both null and zero length count as empty.
 */
package com.bytedance.android.live.base.util;

public class StringUtils2 {

    public StringUtils2() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
