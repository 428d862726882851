/*
 * Debug hook that opens a test activity from a context.
 */
package com.bytedance.sdk.ttlynx.core.debug.api;

import android.content.Context;

public interface ILynxTestEntrance {
    void startTestActivity(Context context);
}
