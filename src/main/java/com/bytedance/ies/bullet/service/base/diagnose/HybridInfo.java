/*
 * Holds three nullable SDK version strings, for Lynx, Bullet and webview, as the hybrid part of
 * BasicInfo. Each one stays null until it is set.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import org.jetbrains.annotations.Nullable;

public final class HybridInfo {
    @Nullable
    private String lynxSdkVersion;
    @Nullable
    private String bulletSdkVersion;
    @Nullable
    private String webviewSdkVersion;

    /**
     * Returns null when the version was never set or was set to null, so callers must check before
     * using it.
     */
    @Nullable
    public final String getBulletSdkVersion() {
        return this.bulletSdkVersion;
    }

    /**
     * No format check is done, so any string, empty included, is stored unchanged.
     */
    public final void setBulletSdkVersion(@Nullable String bulletSdkVersion) {
        this.bulletSdkVersion = bulletSdkVersion;
    }

    @Nullable
    public final String getLynxSdkVersion() {
        return this.lynxSdkVersion;
    }

    public final void setLynxSdkVersion(@Nullable String lynxSdkVersion) {
        this.lynxSdkVersion = lynxSdkVersion;
    }

    @Nullable
    public final String getWebviewSdkVersion() {
        return this.webviewSdkVersion;
    }

    public final void setWebviewSdkVersion(@Nullable String webviewSdkVersion) {
        this.webviewSdkVersion = webviewSdkVersion;
    }
}
