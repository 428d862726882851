// Stand-in for the platform SDK's ExceptionMonitorManager: reports are logged, not uploaded.
package com.bytedance.article.common.monitor.stack;

import android.util.Log;

public final class ExceptionMonitorManager {
    private static final ExceptionMonitorManager INSTANCE = new ExceptionMonitorManager();

    private ExceptionMonitorManager() {
    }

    public static ExceptionMonitorManager getInstance() {
        return INSTANCE;
    }

    public void directReport(Throwable t, String message) {
        Log.w("ExceptionMonitor", String.valueOf(message), t);
    }
}
