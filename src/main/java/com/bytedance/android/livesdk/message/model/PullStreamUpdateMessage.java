/*
 * Pull stream update message whose constructor only sets its type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class PullStreamUpdateMessage extends BaseMessage {
    public PullStreamUpdateMessage() {
        this.type = MessageType.PULL_STREAM_UPDATE;
    }
}
