// Stand-in for the Lynx renderer's LLog: keeps the logging delegates and forwards log lines to those that accept the level.
package com.lynx.tasm.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LLog {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    private static final List<AbsLogDelegate> DELEGATES = new CopyOnWriteArrayList<>();

    private LLog() {
    }

    public static void addLoggingDelegate(AbsLogDelegate delegate) {
        if (delegate != null && !DELEGATES.contains(delegate)) {
            DELEGATES.add(delegate);
        }
    }

    public static void removeLoggingDelegate(AbsLogDelegate delegate) {
        DELEGATES.remove(delegate);
    }

    public static void i(String tag, String msg) {
        log(INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(ERROR, tag, msg);
    }

    public static void log(int level, String tag, String msg) {
        for (AbsLogDelegate delegate : DELEGATES) {
            if (delegate.isLoggable(level)) {
                delegate.log(level, tag, msg);
            }
        }
    }
}
