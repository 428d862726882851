/*
 * Callback that receives a purchase result of type T through onResult.
 */
package com.alvabex.tv.plugin.purchase.protocol;

public interface IPluginPurchaseListener<T> {
    void onResult(T result);
}
