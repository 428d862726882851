// Replacement for the maker's websocket-channel manager: no channel server exists; it records the
// reconnect requests it is given.
package com.alvabex.android.tv.connection;

public final class CastWsChannelSDKManager {
    public static final CastWsChannelSDKManager INSTANCE = new CastWsChannelSDKManager();

    private static volatile boolean sPendingDependHostReconnect;
    private volatile int reconnectRequests;

    private CastWsChannelSDKManager() {
    }

    public void reconnect() {
        reconnectRequests++;
    }

    public static void setPendingDependHostReconnect(boolean pending) {
        sPendingDependHostReconnect = pending;
    }
}
