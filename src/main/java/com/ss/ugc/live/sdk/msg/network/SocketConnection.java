/*
 * Connection that sends MessagePayload objects, reports whether it is open, and can be closed.
 */
package com.ss.ugc.live.sdk.msg.network;

import com.ss.ugc.live.sdk.message.data.MessagePayload;

/**
 * Connection, implementation depends
 */
public interface SocketConnection {

    void send(MessagePayload bytes);

    boolean isOpen();

    void close();

    void sendQueued(MessagePayload bytes);
}
