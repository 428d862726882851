/*
 * Parameter holder for FollowEvent, adding only a fixed TAG string constant.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.FollowEvent;

public class FollowEventParams extends LogParams<FollowEvent> {
    public static final String TAG = "x30_l";
}
