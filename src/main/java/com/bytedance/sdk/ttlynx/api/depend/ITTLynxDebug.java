/*
 * Debug switches for ttlynx: bans on each template source, devtool and local debug toggles, a
 * push-in template path, and barcode scanning.
 */
package com.bytedance.sdk.ttlynx.api.depend;

import android.app.Activity;

import com.bytedance.sdk.ttlynx.api.debug.IBarcodeCallback;

public interface ITTLynxDebug {
    boolean banBuiltinTemplate();

    boolean banCdnTemplate();

    boolean banGeckoTemplate();

    boolean banMemoryCacheTemplate();

    boolean banUrlCacheTemplate();

    boolean devtoolEnable();

    String getPushInTemplatePath();

    boolean localDebugEnable();

    void startBarCodeScan(Activity activity, IBarcodeCallback iBarcodeCallback);

    boolean usePushInTemplate();
}
