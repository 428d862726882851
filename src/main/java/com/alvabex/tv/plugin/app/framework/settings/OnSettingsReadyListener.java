/*
 * Callback DeviceUtils fires once checkLowDevice has decided the low-device flag.
 */
package com.alvabex.tv.plugin.app.framework.settings;

public interface OnSettingsReadyListener {
    void onSettingsReady();
}
