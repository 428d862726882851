/*
 * Callback that receives a data-acquisition result of type T through onResult.
 */
package com.alvabex.tv.plugin.purchase.protocol;

public interface IDataAcquisitionListener<T> {
    void onResult(T result);
}
