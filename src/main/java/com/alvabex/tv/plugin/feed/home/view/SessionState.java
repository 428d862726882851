package com.alvabex.tv.plugin.feed.home.view;

/**
 * Static session values shared across pages.
 */
public class SessionState {
    /**
     * All values are in milliseconds, and 0 means unset.
     */
    public static long sessionStartMillis = 0;

    public static long lastEventMillis = 0;

    public static String sessionId = null;

    /**
     * Clears all session values.
     */
    public static void reset() {
        // Returns every field to its initial value; it is not synchronized.
        sessionStartMillis = 0;
        lastEventMillis = 0;
        sessionId = null;
    }
}
