/*
 * Groups app, device and hybrid info into one record. Each part starts null and is replaced whole
 * through its setter.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import org.jetbrains.annotations.Nullable;

public final class BasicInfo {
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private HybridInfo hybridInfo;

    public final AppInfo getAppInfo() {
        return this.appInfo;
    }

    /**
     * Stores the given reference, so later changes to that AppInfo show through this record.
     */
    public final void setAppInfo(@Nullable AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public final DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public final void setDeviceInfo(@Nullable DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public final HybridInfo getHybridInfo() {
        return this.hybridInfo;
    }

    public final void setHybridInfo(@Nullable HybridInfo hybridInfo) {
        this.hybridInfo = hybridInfo;
    }
}
