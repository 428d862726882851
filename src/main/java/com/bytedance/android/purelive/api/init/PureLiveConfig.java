package com.bytedance.android.purelive.api.init;

/**
 * The host fields the pure live SDK reports with its monitor data.
 */
public interface PureLiveConfig {

    /**
     * Version of this live SDK, the same one the host bridge reports.
     */
    String SDK_VERSION = "0.0.1-alpha.6";

    String getChannel();

    String getAppVersion();

    int getUpdateVersionCode();

    default String getSdkVersion() {
        return SDK_VERSION;
    }
}
