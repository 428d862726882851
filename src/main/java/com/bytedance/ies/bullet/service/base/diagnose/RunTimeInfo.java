/*
 * Mutable snapshot of runtime state: plugin info, network type, data space left and total, and
 * free, total and max memory. Every field is an object or a boxed Long, so each can be null when
 * it was not collected.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import org.jetbrains.annotations.Nullable;

public final class RunTimeInfo {
    private PluginInfo pluginInfo;
    private String networkType;
    /**
     * Boxed Long lets a missing reading stay null, which is different from a real reading of 0.
     */
    private Long dataSpaceLeft;
    private Long dataSpaceTotal;
    /**
     * Free, total and max memory are separate readings; nothing here checks that free is at most
     * total or that total is at most max.
     */
    private Long freeMemory;
    private Long totalMemory;
    private Long maxMemory;

    public final PluginInfo getPluginInfo() {
        return this.pluginInfo;
    }

    public final void setPluginInfo(@Nullable PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public final String getNetworkType() {
        return this.networkType;
    }

    /**
     * Network type is free text, and no set of allowed values is enforced here.
     */
    public final void setNetworkType(@Nullable String networkType) {
        this.networkType = networkType;
    }

    public final Long getDataSpaceLeft() {
        return this.dataSpaceLeft;
    }

    public final void setDataSpaceLeft(@Nullable Long dataSpaceLeft) {
        this.dataSpaceLeft = dataSpaceLeft;
    }

    public final Long getDataSpaceTotal() {
        return this.dataSpaceTotal;
    }

    public final void setDataSpaceTotal(@Nullable Long dataSpaceTotal) {
        this.dataSpaceTotal = dataSpaceTotal;
    }

    public final Long getFreeMemory() {
        return this.freeMemory;
    }

    public final void setFreeMemory(@Nullable Long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public final Long getTotalMemory() {
        return this.totalMemory;
    }

    public final void setTotalMemory(@Nullable Long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public final Long getMaxMemory() {
        return this.maxMemory;
    }

    public final void setMaxMemory(@Nullable Long maxMemory) {
        this.maxMemory = maxMemory;
    }
}
