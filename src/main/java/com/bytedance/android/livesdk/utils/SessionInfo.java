/*
 * Provides one lazily created, process-wide SessionInfo whose session token starts as null.
 */
package com.bytedance.android.livesdk.utils;

public class SessionInfo {
    private static SessionInfo instance;
    private String sessionToken = null;

    private SessionInfo() {
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
