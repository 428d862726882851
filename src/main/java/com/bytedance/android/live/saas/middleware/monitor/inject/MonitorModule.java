/*
 * Provides the monitor ConfigHolder under the name "monitor"; each call builds a new
 * MonitorServiceFactory, whose package-private constructor is reachable because both classes share
 * this package.
 */
package com.bytedance.android.live.saas.middleware.monitor.inject;

import com.bytedance.android.live.saas.middleware.config.ConfigHolder;
import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport;
import com.bytedance.android.live.saas.middleware.monitor.MonitorConfig;

import javax.inject.Named;

public final class MonitorModule {
    @Named("monitor")
    public final ConfigHolder<IMonitorReport, MonitorConfig> provideMonitor() {
        return new MonitorServiceFactory();
    }
}
