package com.bytedance.android.live.saas.middleware;

import com.bytedance.android.purelive.api.init.PureLiveConfig;

/**
 * What the host tells the live SDK about itself. The level is the host's webcast app id.
 */
public interface AppInfo extends PureLiveConfig {

    String getChannel();

    String getVersion();

    String getHost();

    String getAppName();

    int getUpdateVersionCode();

    String getClientKey();

    int getLevel();

    boolean isEnabled();

    String getExtra();

    @Override
    default String getAppVersion() {
        return getVersion();
    }

    default int getAppCode() {
        return getLevel();
    }

    default String getAid() {
        return String.valueOf(getLevel());
    }

    default long appId() {
        return getLevel();
    }

    /**
     * The device id when the host knows it; null leaves it to the app log service.
     */
    default String getDeviceId() {
        return null;
    }

    default boolean isDebug() {
        return false;
    }
}
