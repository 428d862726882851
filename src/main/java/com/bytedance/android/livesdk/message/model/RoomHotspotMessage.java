package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

/**
 * Tags every instance with the room hotspot type so dispatch by type reaches this class.
 */
public class RoomHotspotMessage extends BaseMessage {
    public RoomHotspotMessage() {
        this.type = MessageType.ROOM_HOTSPOT_MESSAGE;
    }
}
