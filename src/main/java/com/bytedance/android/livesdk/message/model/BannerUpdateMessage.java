/*
 * Sets the message type to banner update whenever an instance is constructed.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class BannerUpdateMessage extends BaseMessage {
    public BannerUpdateMessage() {
        this.type = MessageType.BANNER_UPDATE;
    }
}
