// Stand-in for ttnet's AppConfig: keeps the settings it is given; there is no Cronet here to use them.
package com.bytedance.ttnet.config;

import android.content.Context;

public final class AppConfig {
    private static volatile AppConfig sInstance;
    private volatile boolean forceUseCronet;

    private AppConfig() {
    }

    public static AppConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig();
                }
            }
        }
        return sInstance;
    }

    public void setForceUseCronet(boolean force) {
        forceUseCronet = force;
    }

    public boolean isForceUseCronet() {
        return forceUseCronet;
    }
}
