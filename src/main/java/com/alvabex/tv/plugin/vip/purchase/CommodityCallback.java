/*
 * Callback that receives an error code, a list of commodities and a flag telling whether the list
 * came from the server.
 */
package com.alvabex.tv.plugin.vip.purchase;

import com.alvabex.tv.plugin.library.common.model.Commodity;

import java.util.ArrayList;

/**
 * 商品列表加载结果回调
 */
public interface CommodityCallback {
    void onCommoditiesLoaded(int errorCode, ArrayList<Commodity> lists, boolean fromServer);
}
