package com.bytedance.android.livesdk.message.model;

/**
 * A room message together with its header.
 */
public class DecodedMessage extends BaseMessage {
    public RoomMessage message;
}
