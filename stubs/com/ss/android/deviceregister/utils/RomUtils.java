// Replacement for the device-registration SDK's RomUtils: recognises the ROM from system properties.
package com.ss.android.deviceregister.utils;

import java.lang.reflect.Method;

public final class RomUtils {
    private RomUtils() {
    }

    /** True on LeTV's EUI, which sets ro.letv.release.version. */
    public static boolean isEUI() {
        return !getSystemProperty("ro.letv.release.version").isEmpty();
    }

    static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
