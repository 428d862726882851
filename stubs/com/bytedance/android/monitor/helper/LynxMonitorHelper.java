// Stand-in for the hybrid-monitor SDK's Lynx helper: remembers which view has which monitor
// config; nothing is measured or reported.
package com.bytedance.android.monitor.helper;

import com.bytedance.android.monitor.lynx.config.LynxMonitorConfig;
import com.lynx.tasm.LynxView;

import java.util.Map;
import java.util.WeakHashMap;

public final class LynxMonitorHelper {
    private static final Map<LynxView, LynxMonitorConfig> sConfigs = new WeakHashMap<>();

    private LynxMonitorHelper() {
    }

    public static synchronized void registerLynxMonitor(LynxView view, LynxMonitorConfig config) {
        if (view != null && config != null) {
            sConfigs.put(view, config);
        }
    }

    public static synchronized LynxMonitorConfig getConfig(LynxView view) {
        return sConfigs.get(view);
    }
}
