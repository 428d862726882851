/*
 * Process-wide switch for live player logging. Each level method returns at once while enabled is
 * false, and because the flag is volatile, a write from setEnabled is seen by all threads without
 * locking.
 */
package com.ss.videoarch.liveplayer.log;

public final class LiveLog {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        LiveLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return LiveLog.enabled;
    }

    public static void info(String tag, String msg) {
        if (!enabled) {
            return;
        }
    }

    public static void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
    }

    public static void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
    }

    public static void warn(String tag, String msg){
        if(!enabled){
            return;
        }
    }
}
