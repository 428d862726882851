/*
 * A plain model of a room message whose public fields are set by its users; it adds no methods to
 * BaseMessage.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.livesdk.gift.model.Gift;
import com.bytedance.android.livesdkapi.message.Payload;

/**
 * A message of the room with its sender, anchor, payloads and order.
 */
public class RoomMessage extends BaseMessage {
    /**
     * A field of its own, apart from getMessageId(), which reads the id from the common header
     * instead.
     */
    public long msgId;
    public int priority;
    public int level;
    public int sourceType;
    public int count;
    public User user;
    public User anchor;
    public boolean visible;
    public MessageExtra extra;
    public long sequence;
    public long timestamp;
    public ListInfo listPayload;
    public Gift gift;
    public String text;
    public Payload payload;
    public Payload extraPayload;
    public int rank;
}
