/*
 * Adapts MonitorManager2 to the ConfigHolder shape: getValue delegates to createReport, which
 * reads the reporter from the MonitorManager2 singleton on every call rather than caching it, and
 * getInitializer returns a new MonitorInitTask each time.
 */
package com.bytedance.android.live.saas.middleware.monitor.inject;

import com.bytedance.android.live.saas.middleware.config.ConfigHolder;
import com.bytedance.android.live.saas.middleware.config.Initializer;
import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport;
import com.bytedance.android.live.saas.middleware.monitor.MonitorConfig;
import com.bytedance.android.live.saas.middleware.monitor.MonitorInitTask;
import com.bytedance.android.live.saas.middleware.monitor.MonitorManager2;

/**
 * Supplies the {@link IMonitorReport} held by {@link MonitorManager2} and the task that initializes it.
 */
public final class MonitorServiceFactory extends ConfigHolder<IMonitorReport, MonitorConfig> {

    /**
     * Package-private, so instances come from MonitorModule in the same package.
     */
    MonitorServiceFactory() {}

    @Override
    public IMonitorReport getValue() {
        return createReport();
    }

    public IMonitorReport createReport() {
        return MonitorManager2.INSTANCE.getReporter();
    }

    @Override
    public Initializer<MonitorConfig> getInitializer() {
        return new MonitorInitTask();
    }
}
