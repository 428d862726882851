// Stand-in for the hybrid monitor's HybridMultiMonitor (monitoring upload): keeps the application and config, reports to nobody.
package com.bytedance.android.monitorV2;

import android.app.Application;

import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingInitConfig;

public final class HybridMultiMonitor {
    private static final HybridMultiMonitor INSTANCE = new HybridMultiMonitor();

    private Application application;
    private HybridSettingInitConfig config;

    private HybridMultiMonitor() {
    }

    public static HybridMultiMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setConfig(HybridSettingInitConfig config) {
        this.config = config;
    }

    public HybridSettingInitConfig getConfig() {
        return config;
    }
}
