package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;

/**
 * A message about a user's profile.
 */
public class ProfileMessage extends BaseMessage {
    public User user;
    public String content;
}
