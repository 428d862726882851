/*
 * Parameter holder for User, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.live.base.model.user.User;

public class UserParams extends LogParams<User> {
}
