/*
 * Typed purchase contract: it starts the purchase SDK, clears a cached album id, places and
 * authorises orders, checks whether the account has a supported payment method, reports a timing
 * and says whether initialisation is in progress.
 */
package com.alvabex.tv.plugin.purchase.protocol;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

public interface IPluginPurchaseApi {

    void tryInitPurchaseSDK(Context context, IPluginPurchaseListener<String> listener);

    void cleanCachedAlbumId();

    /**
     * Unlike orderAuth, this takes no listener, so the caller gets no result back from it.
     */
    void orderRequest(Context context, List<String> privilegeList, String enter, Bundle extra);

    /**
     * The authorisation result arrives as a JSONObject through the listener.
     */
    void orderAuth(Context context, List<String> privilegeList, String enter, IPluginPurchaseListener<JSONObject> listener);

    /**
     * 是否存在当前账号支持的支付方式
     *
     * @return true:存在, false:不存在
     */
    boolean isAppPay(String vipId);

    //监控上报购买确权环节的耗时
    void sendGetProductListEvent(boolean isOrderRequest, String businessLine, long duration);

    boolean isInitializing();
}
