package com.bytedance.android.livesdk.message.model;

/**
 * Tells the room that its shopping data changed.
 */
public class LiveShoppingMessage extends BaseMessage {
    public int msgType;
    public int updateType;
}
