/*
 * Implements ICastLiveSDKManager by forwarding each call to the matching static method of
 * LiveSDKManager.
 */
package com.alvabex.tv.plugin.cast_sink.biz.service;

import com.alvabex.tv.plugin.LiveSDKManager;
import com.alvabex.tv.plugin.service.cast.ICastLiveSDKManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LiveSdkAdapter implements ICastLiveSDKManager {
    @Override
    public void castLivePreDnsOptimize() {
        LiveSDKManager.castLivePreDnsOptimize();
    }

    @Override
    public void initLiveSDK(Function0<Unit> onFinish) {
        // A null onFinish leaves the listener null, so initLiveSDK runs with no callback;
        // otherwise InitFinishCallback wraps the Kotlin function.
        LiveSDKManager.InitListener listener = null;
        if (onFinish != null) listener = new InitFinishCallback(onFinish);
        LiveSDKManager.initLiveSDK(listener);
    }

    @Override
    public boolean isHasInit() {
        return LiveSDKManager.isHasInit();
    }
}
