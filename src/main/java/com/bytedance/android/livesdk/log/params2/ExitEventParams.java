/*
 * Parameter holder for ExitEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.ExitEvent;

public class ExitEventParams extends LogParams<ExitEvent> {}
