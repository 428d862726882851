// Stand-in for the gecko updater's MonitorManager (server monitoring): records that it was set up and reports to nobody.
package com.bytedance.geckox.statistic.monitor;

import android.content.Context;

public final class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();

    private Context context;
    private Object globalConfig;

    private MonitorManager() {
    }

    public static MonitorManager inst() {
        return INSTANCE;
    }

    public void init(Context context, Object globalConfig) {
        this.context = context;
        this.globalConfig = globalConfig;
    }

    public boolean isInit() {
        return context != null;
    }
}
