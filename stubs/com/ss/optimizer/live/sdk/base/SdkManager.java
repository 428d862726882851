// Stand-in for the live-optimizer SDK's manager: keeps the configuration it is given.
package com.ss.optimizer.live.sdk.base;

public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private volatile SdkConfig config;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(SdkConfig config) {
        this.config = config;
    }

    public SdkConfig getConfig() {
        return config;
    }
}
