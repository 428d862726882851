package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.model.live.Room;

/**
 * Tells the room that its data changed.
 */
public class RoomInfoMessage extends BaseMessage {
    public Room roomInfo;
}
