// Stand-in for the bytebridge SDK's BridgeEnvironment: the process-wide bridge config (debug switch, monitor listener).
package com.bytedance.sdk.bytebridge.base;

import com.bytedance.sdk.bytebridge.base.monitor.MonitorListener;

public final class BridgeEnvironment {
    public static final class Config {
        private final boolean debug;
        private final MonitorListener monitor;

        public Config(boolean debug, MonitorListener monitor) {
            this.debug = debug;
            this.monitor = monitor;
        }

        public boolean isDebug() {
            return debug;
        }

        public MonitorListener getMonitor() {
            return monitor;
        }
    }

    private static volatile Config sConfig = new Config(false, null);

    private BridgeEnvironment() {
    }

    public static void init(Config config) {
        if (config != null) {
            sConfig = config;
        }
    }

    public static Config getConfig() {
        return sConfig;
    }
}
