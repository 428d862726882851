/*
 * Parameter holder for ViewEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.ViewEvent;

public class ViewEventParams extends LogParams<ViewEvent> {
}
