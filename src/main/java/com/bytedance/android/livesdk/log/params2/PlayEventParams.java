/*
 * Parameter holder for PlayEvent2, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.PlayEvent2;

public class PlayEventParams extends LogParams<PlayEvent2> {}
