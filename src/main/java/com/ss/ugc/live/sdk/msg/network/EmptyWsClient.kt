/*
 * Supplies a connection factory whose connect reports "empty" through the listener's onMessage at
 * once and returns a connection that never reports open and ignores every payload and close.
 */
package com.ss.ugc.live.sdk.msg.network

import com.ss.ugc.live.sdk.message.data.MessagePayload

class EmptyWsClient : ConnectionFactory {
    override fun connect(
        url: String, params: Map<String, String>, onWSListener: ConnectListener
    ): SocketConnection {
        onWSListener.onMessage("empty")
        return EmptyWsConnection()
    }

    class EmptyWsConnection : SocketConnection {
        override fun send(payloadItem: MessagePayload) {
            //NO-OP
        }

        override fun isOpen(): Boolean {
            // Because this returns false, WsConnectionManager.isConnected stays false and its
            // six-argument send drops payloads.
            return false
        }

        override fun close() {
            //NO-OP
        }

        override fun sendQueued(payloadItem: MessagePayload) {
            //NO-OP
        }
    }
}
