/*
 * Live SDK setup: initLiveSDK takes a Kotlin no-argument callback, alongside an init check and DNS
 * pre-optimization.
 */
package com.alvabex.tv.plugin.service.cast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ICastLiveSDKManager {
    boolean isHasInit();

    void castLivePreDnsOptimize();

    void initLiveSDK(Function0<Unit> callback);
}
