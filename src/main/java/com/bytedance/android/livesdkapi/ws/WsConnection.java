/*
 * Websocket connection contract: connect, report whether it is connected, and route a message to a
 * listener.
 */
package com.bytedance.android.livesdkapi.ws;

public interface WsConnection {

  void connect();

  boolean isConnected();

  void onMessage(LiveWsMessage w, WsListener listener);
}
