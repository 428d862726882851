package com.bytedance.android.livesdkapi.ws;

/**
 * One message received on a live WebSocket connection.
 */
public class LiveWsMessage {
}
