/*
 * Final parameter holder for GoodsEvent, using only the inherited map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.GoodsEvent;

public final class GoodsEventParams extends LogParams<GoodsEvent> { }
