package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;

/**
 * A message about a user: role, place, count and text.
 */
public class UserMessage extends BaseMessage {
    public int count;
    public int index;
    public int role;
    public User user;
    public String content;
}
