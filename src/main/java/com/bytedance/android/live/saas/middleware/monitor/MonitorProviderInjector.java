/*
 * Writes a FuncType-keyed map of monitor holders straight into a MonitorStrategySelector's
 * mFunctionMap, replacing the old map; the reference is stored, not copied.
 */
package com.bytedance.android.live.saas.middleware.monitor;

import com.bytedance.android.live.saas.middleware.config.ConfigHolder;
import com.bytedance.android.live.saas.middleware.di.FuncType;

import java.util.Map;

public final class MonitorProviderInjector {
    public static void injectProviders(MonitorStrategySelector receiver, Map<FuncType, ConfigHolder<IMonitorReport, MonitorConfig>> providers) {
        receiver.mFunctionMap = providers;
    }
}
