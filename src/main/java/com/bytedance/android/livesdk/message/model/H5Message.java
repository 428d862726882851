/*
 * H5 message whose constructor only sets its message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class H5Message extends BaseMessage {
    public H5Message() {
        this.type = MessageType.D_H5_MESSAGE;
    }
}
