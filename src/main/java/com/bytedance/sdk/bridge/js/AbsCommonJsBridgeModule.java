/*
 * Declares the common page bridge methods as abstract methods, each bound by @BridgeMethod to a
 * bridge name. Five are marked "public", so newJsAuth lets them pass without any URL rule lookup.
 * setTitle declares no privilege and takes the annotation's default, and it receives both the
 * title and the complete parameter object.
 */
package com.bytedance.sdk.bridge.js;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.json.JSONObject;

@kotlin.Deprecated(message = "")
public abstract class AbsCommonJsBridgeModule {

    /**
     * "__all_params__" binds the whole call parameter JSON, not one named field.
     */
    @BridgeMethod("setTitle")
    public abstract void setTitle(@BridgeParam("title") String p0, @BridgeParam("__all_params__") JSONObject p1);

    @BridgeMethod(value = "close", privilege = "public")
    public abstract void close();

    @BridgeMethod(value = "setSwipeEnabled", privilege = "public")
    public abstract void setSwipeEnabled();

    @BridgeMethod(value = "setSwipeDisabled", privilege = "public")
    public abstract void setSwipeDisabled();

    @BridgeMethod(value = "onPageVisible", privilege = "public")
    public abstract void onPageVisible(@BridgeContext IBridgeContext context);

    @BridgeMethod(value = "onPageInvisible", privilege = "public")
    public abstract void onPageInvisible(@BridgeContext IBridgeContext context);
}
