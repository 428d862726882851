/*
 * Parameter holder for UserEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.UserEvent;

public class UserEventParams extends LogParams<UserEvent> { }
