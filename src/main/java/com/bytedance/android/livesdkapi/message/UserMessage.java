package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.live.base.model.user.User;

/**
 * A message part that names one user.
 */
public class UserMessage {
    public User user;
    public boolean flag;
}
