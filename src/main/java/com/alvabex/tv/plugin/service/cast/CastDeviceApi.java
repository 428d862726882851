/*
 * Holds a replaceable DeviceName, reports whether it is connected, and can be released.
 */
package com.alvabex.tv.plugin.service.cast;

import com.alvabex.tv.plugin.projectcast.DeviceName;

public interface CastDeviceApi {
    void release();

    DeviceName getDeviceName();

    void setDeviceName(DeviceName deviceName);

    boolean isConnected();
}
