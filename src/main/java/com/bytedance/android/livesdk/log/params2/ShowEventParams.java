/*
 * Final parameter holder for ShowEvent, using only the inherited map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.ShowEvent;

public final class ShowEventParams extends LogParams<ShowEvent> { }
