/*
 * Declares three operations, initSdk, startSdk and stopSdk, each taking a Context and reporting a
 * Boolean result through an IPluginWasuSdkListener.
 */
package com.alvabex.tv.plugin.wasusdk.protocol;

import android.content.Context;

public interface WasuSdkOperations {

    /**
     * 初始化Sdk
     */
    void initSdk(Context applicationContext, IPluginWasuSdkListener<Boolean> result);

    void startSdk(Context applicationContext, IPluginWasuSdkListener<Boolean> result);

    void stopSdk(Context applicationContext, IPluginWasuSdkListener<Boolean> result);

}
