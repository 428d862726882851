/*
 * Opens a SocketConnection to a URL with headers, reporting its events to a ConnectListener.
 */
package com.ss.ugc.live.sdk.msg.network;

import java.util.Map;

/**
 * Connection factory, implementation depends.
 */
public interface ConnectionFactory {
    SocketConnection connect(String url, Map<String, String> headers, ConnectListener listener);
}
