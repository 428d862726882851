// Replacement for the platform SDK's com.ss.android.Logger: the same log as com.bytedance.common.utility.Logger.
package com.ss.android;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        com.bytedance.common.utility.Logger.d(tag, msg);
    }
}
