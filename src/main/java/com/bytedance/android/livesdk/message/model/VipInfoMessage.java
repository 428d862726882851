/*
 * VIP info message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class VipInfoMessage extends BaseMessage {
    public VipInfoMessage() {
        this.type = MessageType.VIP_INFO_MESSAGE;
    }
}
