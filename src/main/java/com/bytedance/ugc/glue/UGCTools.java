package com.bytedance.ugc.glue;

/**
 * Small null-safe helpers of the ugc glue layer.
 */
public class UGCTools {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * The number in the text, or the default when it is missing or not a number.
     */
    public static int parseInt(String str, int defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * True only for "true" (any case) or "1".
     */
    public static boolean parseBoolean(String str) {
        if (str == null) {
            return false;
        }
        String s = str.trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
