/*
 * VIP seat message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class VipSeatMessage extends BaseMessage {
    public VipSeatMessage() {
        this.type = MessageType.VIP_SEAT_MESSAGE;
    }
}
