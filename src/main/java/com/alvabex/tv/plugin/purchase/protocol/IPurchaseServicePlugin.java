/*
 * Bundle-based purchase contract: every method takes a Context and a Bundle of extras in place of
 * typed arguments. Actions report back through listeners, while isAppPay and isInitializing return
 * their answer directly.
 */
package com.alvabex.tv.plugin.purchase.protocol;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public interface IPurchaseServicePlugin {
    void tryInitPurchaseSDK(Context context, Bundle extra, IPluginPurchaseListener<String> listener);

    void cleanCachedAlbumId(Context ctx, Bundle extra, IPluginPurchaseListener<Object> listener);

    /**
     * Unlike the typed versions, the order request here does report back, through an Object
     * listener.
     */
    void orderRequest(Context context, Bundle extra, IPluginPurchaseListener<Object> listener);

    void orderAuth(Context context, Bundle extra, IPluginPurchaseListener<JSONObject> listener);

    /**
     * 是否存在当前账号支持的支付方式
     *
     * @return true:存在, false:不存在
     */
    boolean isAppPay(Context context, Bundle extra);

    //监控上报购买确权环节的耗时
    void sendGetProductListEvent(Context ctx, Bundle extra, IPluginPurchaseListener<Object> listener);

    boolean isInitializing(Context context, Bundle extra);
}
