package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;

/**
 * Tells the room that a user's role changed.
 */
public class RoomUserRoleMessage extends BaseMessage {
    public User userField2;
    public User userField3;
    public int intField4;
}
