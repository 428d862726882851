/*
 * Formats a user's display name and reports whether the helper is enabled.
 */
package com.bytedance.android.live.base.userinfo;

import com.bytedance.android.live.base.model.user.User;

public interface UserInfoHelper {
    String getDisplayName(User user);

    boolean isEnabled();
}
