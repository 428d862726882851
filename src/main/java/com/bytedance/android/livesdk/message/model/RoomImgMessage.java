package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

/**
 * Tags every instance with the room image type so dispatch by type reaches this class.
 */
public class RoomImgMessage extends BaseMessage {
    public RoomImgMessage() {
        this.type = MessageType.ROOM_IMG_MESSAGE;
    }
}
