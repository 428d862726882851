/*
 * TakeDetailEvent holder; LogManager presets its event_page entry at registration.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.TakeDetailEvent;

public class TakeDetailEventParams extends LogParams<TakeDetailEvent> { }
