/*
 * Callbacks for a socket connection opening and receiving text messages.
 */
package com.ss.ugc.live.sdk.msg.network;

public interface ConnectListener {
    void onOpen();
    void onMessage(String message);
}
