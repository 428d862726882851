/*
 * Holds the process-wide Application and GlobalResourceConfig, set through init or the setters and
 * read back through INSTANCE.
 */
package com.bytedance.sdk.ttlynx.api.resource;

import android.app.Application;

public final class GlobalResourceManager {
    /**
     * Both fields are static, so every reference, including INSTANCE, sees the same values. Each
     * stays null until init or its setter runs.
     */
    private static Application context;
    private static GlobalResourceConfig globalConfig;

    public static final GlobalResourceManager INSTANCE = new GlobalResourceManager();

    private GlobalResourceManager() {
    }

    public final Application getContext() {
        return this.context;
    }

    public final void setContext(Application value) {
        this.context = value;
    }

    public final GlobalResourceConfig getGlobalConfig() {
        return globalConfig;
    }

    public final void setGlobalConfig(GlobalResourceConfig value) {
        globalConfig = value;
    }

    /**
     * Replaces both values in one call. A later call overwrites the earlier ones.
     */
    public final void init(Application globalContext, GlobalResourceConfig config) {
        context = globalContext;
        globalConfig = config;
    }
}
