/*
 * Logs when debug logging is on, then passes the context, layout id, parent and attach flag to
 * InflateLogHelper and returns its view; AsyncLayoutInflater's worker calls it when sub-thread
 * inflation is enabled.
 */
package com.alvabex.inflate.x2c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.d.inflate.InflateLogHelper;

public class X2cLoader {
    private static final String TAG = "ViewPreLoadManager";

    public static View loadView(Context context, int layoutId, ViewGroup parent, boolean isAttach) {
        if (Logger.debug()) {
            Logger.i(TAG, "X2C loadView");
        }
        return InflateLogHelper.inflate(context, layoutId, parent, isAttach);
    }
}
