/*
 * Dagger-style factory for the monitor ConfigHolder: get, provideMonitorInstance and
 * provideMonitor all route to proxyProvideMonitor, which calls provideMonitor on the single
 * MonitorModule held in the field.
 */
package com.bytedance.android.live.saas.middleware.monitor.inject;

import com.bytedance.android.live.saas.middleware.config.ConfigHolder;
import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport;
import com.bytedance.android.live.saas.middleware.monitor.MonitorConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MonitorModule_ProvideMonitorFactory implements Factory<ConfigHolder<IMonitorReport, MonitorConfig>> {
    private MonitorModule module = new MonitorModule();

    @Override
    public ConfigHolder<IMonitorReport, MonitorConfig> get() {
        return provideMonitorInstance();
    }

    public ConfigHolder<IMonitorReport, MonitorConfig> provideMonitorInstance() {
        return provideMonitor(module);
    }

    public static ConfigHolder<IMonitorReport, MonitorConfig> provideMonitor(MonitorModule instance) {
        return proxyProvideMonitor(instance);
    }

    public static ConfigHolder<IMonitorReport, MonitorConfig> proxyProvideMonitor(MonitorModule instance) {
        // A null from the module throws a NullPointerException with this message instead of
        // entering the graph; each call still yields a fresh MonitorServiceFactory.
        return Preconditions.checkNotNull(
            instance.provideMonitor(),
            "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
