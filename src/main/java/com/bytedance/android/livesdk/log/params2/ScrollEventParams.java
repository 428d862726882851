/*
 * Parameter holder for ScrollEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.ScrollEvent;

public class ScrollEventParams extends LogParams<ScrollEvent> {}
