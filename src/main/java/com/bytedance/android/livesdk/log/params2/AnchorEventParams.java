/*
 * Parameter holder for AnchorEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.AnchorEvent;

public class AnchorEventParams extends LogParams<AnchorEvent> {
}
