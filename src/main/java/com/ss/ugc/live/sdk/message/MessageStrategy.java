package com.ss.ugc.live.sdk.message;

/**
 * How the manager currently fetches messages: HTTP polling or a websocket.
 */
public enum MessageStrategy {
    HTTP,
    WS
}
