/*
 * Short touch area message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class ShortTouchAreaMessage extends BaseMessage {
    public ShortTouchAreaMessage() {
        this.type = MessageType.SHORT_TOUCH_AREA_MESSAGE;
    }
}
