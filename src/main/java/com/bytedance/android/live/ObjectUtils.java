/*
 * Null-tolerant equality and varargs hashing helpers; equalsSafe treats two nulls as equal.
 */
package com.bytedance.android.live;

import java.util.Arrays;

public class ObjectUtils {
    public static boolean equalsSafe(Object o1, Object o2) {
        return o1 == o2 || o1 != null && o1.equals(o2);
    }

    public static int hashAll(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
