/*
 * Koi room status update message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class UpdateKoiRoomStatusMessage extends BaseMessage {
    public UpdateKoiRoomStatusMessage() {
        this.type = MessageType.UPDATE_KOI_ROOM_STATUS_MESSAGE;
    }
}
