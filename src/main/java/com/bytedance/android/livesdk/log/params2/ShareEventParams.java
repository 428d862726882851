/*
 * Adapter LogManager registers under DrawerLogKeys, using only the inherited map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.DrawerLogKeys;

public final class ShareEventParams extends LogParams<DrawerLogKeys> { }
