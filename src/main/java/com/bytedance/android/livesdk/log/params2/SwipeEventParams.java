/*
 * Parameter holder for SwipeEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.SwipeEvent;

public class SwipeEventParams extends LogParams<SwipeEvent> {}
