/*
 * Turn table burst V2 message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class TurnTableBurstV2Message extends BaseMessage {
    public TurnTableBurstV2Message() {
        this.type = MessageType.TURN_TABLE_BURST_V2;
    }
}
