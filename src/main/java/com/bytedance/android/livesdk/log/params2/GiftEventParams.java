/*
 * Parameter holder for GiftEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.GiftEvent;

public class GiftEventParams extends LogParams<GiftEvent> {}
