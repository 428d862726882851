// Stand-in for the WebSocket-channel SDK's message model.
package com.bytedance.common.wschannel.model;

public class WsChannelMsg {
    private final int service;
    private final int method;
    private final byte[] payload;

    public WsChannelMsg(int service, int method, byte[] payload) {
        this.service = service;
        this.method = method;
        this.payload = payload;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public byte[] getPayload() {
        return payload;
    }
}
