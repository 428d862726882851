/*
 * Parameter holder for PayEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.PayEvent;

public class PayEventParams extends LogParams<PayEvent> {

}
