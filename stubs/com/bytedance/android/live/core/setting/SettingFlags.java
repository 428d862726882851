// Stand-in for the live SDK's setting flags: debug is off unless set.
package com.bytedance.android.live.core.setting;

public class SettingFlags {
    private static volatile boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }
}
