package com.alvabex.tv.plugin.library.common.utility;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** True for null and for an array of length 0. */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
