/*
 * Receives MonitorInfo objects through paired add and remove callbacks.
 */
package com.bytedance.sdk.bytebridge.base.monitor;

public interface MonitorListener {
    void addListener(MonitorInfo monitorInfo);

    void removeListener(MonitorInfo monitorInfo);
}
