/*
 * Receives the result of a commodity request: a parsed response, or an error string.
 */
package com.alvabex.tv.plugin.vip.callback;

import com.alvabex.tv.plugin.vip.response.CommodityResponse;

public interface CommodityCallback {
    void onSuccess(CommodityResponse commodityResponse);
    void onError(String response);
}
