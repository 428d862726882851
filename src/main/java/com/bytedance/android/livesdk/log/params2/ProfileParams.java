/*
 * Adapter LogManager registers under UserStore, using only the inherited map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.user.UserStore;

public class ProfileParams extends LogParams<UserStore> {}
