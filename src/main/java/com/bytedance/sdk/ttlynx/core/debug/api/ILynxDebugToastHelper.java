/*
 * Debug hook that shows a toast message in a given context.
 */
package com.bytedance.sdk.ttlynx.core.debug.api;

import android.content.Context;

public interface ILynxDebugToastHelper {

    void showToast(Context mContext,String mes);

}
