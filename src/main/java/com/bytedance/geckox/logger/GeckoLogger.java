/*
 * Forwards debug, warning and error lines to one replaceable Logger, and drops every line until
 * enable is called, since sDebug starts false. enable and disable flip that flag at any time, and
 * setLogger swaps the sink.
 */
package com.bytedance.geckox.logger;

/**
 * Static front of the gecko log; lines reach the logger only while debug is enabled.
 */
public class GeckoLogger {

    private static volatile boolean sDebug;
    private static volatile Logger sLogger = new DefaultLogger();

    public static void enable() {
        sDebug = true;
    }

    public static void disable() {
        sDebug = false;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * A null logger is ignored, so sLogger never becomes null and the forwarding calls never
     * dereference null.
     */
    public static void setLogger(Logger logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }

    public static void d(String tag, Object... msg) {
        if (sDebug) {
            sLogger.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sDebug) {
            sLogger.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sDebug) {
            sLogger.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sDebug) {
            sLogger.e(tag, msg, tr);
        }
    }
}
