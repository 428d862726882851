/*
 * Mutable holder for app identity: name, package, version name and code, the did field and
 * channel. BasicInfo keeps one as its app part, and each field stays null until its setter runs.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import org.jetbrains.annotations.Nullable;

public final class AppInfo {
    private String appName;
    private String packageName;
    private String appVersionName;
    /**
     * The version code is kept as a String, not a number, so callers that need to compare versions
     * must convert it themselves.
     */
    private String appVersionCode;
    private String did;
    private String appChannel;

    public final String getAppName() {
        return this.appName;
    }

    /**
     * Every setter accepts null and stores it as-is, so a getter can return null even after a set
     * call.
     */
    public final void setAppName(@Nullable String appName) {
        this.appName = appName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(@Nullable String packageName) {
        this.packageName = packageName;
    }

    public final String getAppVersionName() {
        return this.appVersionName;
    }

    public final void setAppVersionName(@Nullable String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public final String getAppVersionCode() {
        return this.appVersionCode;
    }

    public final void setAppVersionCode(@Nullable String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public final String getDid() {
        return this.did;
    }

    public final void setDid(@Nullable String did) {
        this.did = did;
    }

    public final String getAppChannel() {
        return this.appChannel;
    }

    public final void setAppChannel(@Nullable String appChannel) {
        this.appChannel = appChannel;
    }
}
