/*
 * Parameter holder for LiveEndEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.LiveEndEvent;

public class LiveEndEventParams extends LogParams<LiveEndEvent> {}
