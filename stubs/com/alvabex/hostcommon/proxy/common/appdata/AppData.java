// Stand-in for the host app's AppData: keeps the event-sender host it is given.
package com.alvabex.hostcommon.proxy.common.appdata;

public final class AppData {
    private static volatile String sEventSenderHost = "";

    private AppData() {
    }

    public static void setEventSenderHost(String host) {
        sEventSenderHost = host == null ? "" : host;
    }

    public static String getEventSenderHost() {
        return sEventSenderHost;
    }
}
