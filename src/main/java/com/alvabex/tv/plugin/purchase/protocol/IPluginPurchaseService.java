/*
 * Purchase service contract that mirrors IPluginPurchaseApi method for method. Its orderAuth takes
 * only the privilege id list and a listener, with no enter string.
 */
package com.alvabex.tv.plugin.purchase.protocol;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

public interface IPluginPurchaseService {
    void tryInitPurchaseSDK(Context context, IPluginPurchaseListener<String> listener);

    void cleanCachedAlbumId();

    void orderRequest(Context context, List<String> privilegeIDList, String enter, Bundle extra);

    /**
     * The authorisation result is delivered as a JSONObject through the listener.
     */
    void orderAuth(Context context, List<String> privilegeIDList, IPluginPurchaseListener<JSONObject> listener);

    /**
     * 是否存在当前账号支持的支付方式
     *
     * @return true:存在, false:不存在
     */
    boolean isAppPay(String vipId);

    /**
     * Called with whether the event came from an order request, a business line and a duration.
     */
    void sendGetProductListEvent(boolean isOrderRequest, String businessLine, long duration);

    boolean isInitializing();
}
