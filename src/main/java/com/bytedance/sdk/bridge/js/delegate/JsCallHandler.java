// Stand-in for the bridge SDK's JsCallHandler: handles one named call from a page's script.
package com.bytedance.sdk.bridge.js.delegate;

import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;

import org.json.JSONObject;

public interface JsCallHandler {
    void invoke(JSONObject params, JsBridgeContext context);

    void onTerminate();
}
