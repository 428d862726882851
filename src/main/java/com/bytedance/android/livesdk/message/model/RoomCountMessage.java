package com.bytedance.android.livesdk.message.model;

/**
 * Two counts of a room.
 */
public class RoomCountMessage {
    public int intField1;
    public int intField2;
}
