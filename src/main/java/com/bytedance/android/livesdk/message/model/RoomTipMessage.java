package com.bytedance.android.livesdk.message.model;

/**
 * A tip shown in the room.
 */
public class RoomTipMessage extends BaseMessage {
    public String content;
    public boolean supportLandscape;
    public boolean flagField2;
}
