/*
 * Generic callback that receives one result value of type T through onResult.
 */
package com.alvabex.tv.plugin.wasusdk.protocol;

public interface IPluginWasuSdkListener<T> {
    void onResult(T context);
}
