/*
 * Cover message whose constructor only sets its message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class CoverMessage extends BaseMessage {
    public CoverMessage() {
        this.type = MessageType.COVER_MESSAGE;
    }
}
