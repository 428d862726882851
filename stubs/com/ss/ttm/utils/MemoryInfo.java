// Stand-in for the media player's memory helper: the available memory the system reports.
package com.ss.ttm.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryInfo {
    /** Available memory in bytes, 0 when unknown. */
    public static long getAvailMemory(Context context) {
        if (context == null) {
            return 0L;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
