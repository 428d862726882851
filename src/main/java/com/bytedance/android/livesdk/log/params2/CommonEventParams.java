/*
 * Parameter holder for CommonEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.CommonEvent;

public class CommonEventParams extends LogParams<CommonEvent> {
}
