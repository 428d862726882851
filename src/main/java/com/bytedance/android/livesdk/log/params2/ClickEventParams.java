/*
 * Parameter holder for ClickEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.ClickEvent;

public class ClickEventParams extends LogParams<ClickEvent> {
}
