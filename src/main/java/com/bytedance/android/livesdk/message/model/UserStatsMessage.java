/*
 * User stats message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class UserStatsMessage extends BaseMessage {
    public UserStatsMessage() {
        this.type = MessageType.USER_STATS;
    }
}
