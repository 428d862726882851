/*
 * Verify code message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class VerifyCodeMessage extends BaseMessage {
    public VerifyCodeMessage() {
        this.type = MessageType.VERIFY_CODE_MESSAGE;
    }
}
