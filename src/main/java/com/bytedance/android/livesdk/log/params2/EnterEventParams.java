/*
 * Parameter holder for EnterEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.EnterEvent;

public class EnterEventParams extends LogParams<EnterEvent> { }
