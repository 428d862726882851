package com.bytedance.sdk.ttlynx.core.bridge;

import android.content.Context;

import com.bytedance.sdk.bridge.lynx.LynxDelegateBridgeModule;

/**
 * The "bridge" module of TTLynx pages and popups: their bridge calls go to the global bridge
 * modules, with the page's view provider as parameter.
 */
public class LynxBridgeModule extends LynxDelegateBridgeModule {

    public LynxBridgeModule(Context context) {
        super(context);
    }

    public LynxBridgeModule(Context context, Object param) {
        super(context, param);
    }
}
