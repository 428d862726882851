/*
 * Bridge lifecycle module that carries a config task for its subclasses. Subclasses implement
 * config to act on a JSON payload within a bridge context, typically through that task.
 */
package com.bytedance.sdk.bridge.auth.privilege;

import com.bytedance.sdk.bridge.AbsBridgeLifeCycleModule;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.json.JSONObject;

public abstract class AbsAuthenticateModule<T, B extends AbsConfigItem>
        extends AbsBridgeLifeCycleModule {
    protected BridgeConfigTask<T, B> configTask;

    public AbsAuthenticateModule(BridgeConfigTask<T, B> configTask) {
        this.configTask = configTask;
    }

    public abstract void config(IBridgeContext context, JSONObject jsonObject);
}
