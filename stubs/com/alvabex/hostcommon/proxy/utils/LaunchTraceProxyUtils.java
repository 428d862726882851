// Stand-in for the host app's launch tracing: keeps the process start time and the spans it is
// given; reports them to nobody.
package com.alvabex.hostcommon.proxy.utils;

import android.os.Process;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LaunchTraceProxyUtils {
    private static final Map<String, Long> SPANS = new ConcurrentHashMap<>();
    private static volatile boolean sCancelled;

    private LaunchTraceProxyUtils() {
    }

    /** The process start, on the SystemClock.elapsedRealtime() clock. */
    public static long getAppStartTime() {
        return Process.getStartElapsedRealtime();
    }

    public static boolean isNewUserBoot() {
        return LaunchUtils.isNewUserFirstLaunch();
    }

    public static void startSpan(String page, String span) {
        if (!sCancelled) {
            SPANS.put(page + "#" + span, SystemClock.elapsedRealtime());
        }
    }

    public static void endSpan(String page, String span) {
        SPANS.remove(page + "#" + span);
    }

    public static void cancelTrace() {
        sCancelled = true;
        SPANS.clear();
    }
}
