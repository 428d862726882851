/*
 * Empty listener type, passed to WsConnection.onMessage along with each message.
 */
package com.bytedance.android.livesdkapi.ws;

public interface WsListener {
}
