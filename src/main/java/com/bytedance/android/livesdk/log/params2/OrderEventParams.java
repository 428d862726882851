/*
 * Parameter holder for OrderEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.OrderEvent;

public class OrderEventParams extends LogParams<OrderEvent> { }
