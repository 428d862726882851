package com.lanvezo.ott.utils;

import java.util.regex.Pattern;

/** 字符串工具 */
public class StringUtils2 {

    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$|^[0-9A-Fa-f]{12}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Null gives "", anything else is returned as it is.
     */
    public static String safeString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Trims the value; null gives "".
     */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * A value counts as unset when it is blank, "unknown", "null" or made only of zeros and
     * separators (e.g. 00:00:00:00:00:00).
     */
    public static boolean isUnset(String str) {
        if (str == null) {
            return true;
        }
        String s = str.trim();
        if (s.length() == 0 || "unknown".equalsIgnoreCase(s) || "null".equalsIgnoreCase(s)) {
            return true;
        }
        return s.replaceAll("[0:\\-.]", "").length() == 0;
    }

    public static boolean isMacAddress(String str) {
        return str != null && MAC.matcher(str.trim()).matches();
    }

    public static int toInt(String str, int def) {
        if (str == null) {
            return def;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The number in str, or 0. */
    public static int parseInt(String str) {
        return toInt(str, 0);
    }

    /** "true"/"1" as true, "false"/"0" as false, anything else as def. */
    public static boolean parseBoolean(String str, boolean def) {
        String s = str == null ? "" : str.trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
            return false;
        }
        return def;
    }

    /** length bytes from offset as lower-case hex, two digits a byte. */
    public static String toHexString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    public static long toLong(String str, long def) {
        if (str == null) {
            return def;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Trims the url and gives it a scheme when it has none; null gives "".
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String s = url.trim();
        if (s.length() > 0 && !s.contains("://")) {
            s = "http://" + s;
        }
        return s;
    }
}
