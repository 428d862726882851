/*
 * Singleton ResultTask typed to FetchResponse, named by a constant string; the private constructor
 * keeps instance as the only object.
 */
package com.ss.ugc.live.sdk.msg.task;

import com.ss.ugc.live.sdk.msg.data.FetchResponse;

public final class WsPayloadDecodeTask extends ResultTask<FetchResponse> {

    public static final String WS_PAYLOAD_DECODE = "ws_payload_item_decode";
    public static final WsPayloadDecodeTask instance = new WsPayloadDecodeTask();

    private WsPayloadDecodeTask() {
        super(WS_PAYLOAD_DECODE);
    }
}
