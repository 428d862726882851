/*
 * Adapts a JS bridge call to an XBridge method: each call fetches the provider's method, which
 * handles the params with a callback bound to the JS context, and termination releases that
 * method.
 */
package com.bytedance.sdk.ttlynx.container.popup

import com.bytedance.ies.xbridge.XBridgeMethodProvider
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.model.collections.defaultimpl.DefaultXReadableMapImpl
import com.bytedance.sdk.bridge.js.delegate.JsCallHandler
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext

import org.json.JSONObject

class BridgeCallHandler constructor(private val provider: XBridgeMethodProvider) : JsCallHandler {

  public override fun invoke(params: JSONObject?, context: JsBridgeContext) {
    // Null params become an empty map, and the call is marked as coming from the Lynx platform.
    provider.provideMethod().handle(DefaultXReadableMapImpl(params ?: JSONObject()), BridgeCallback(context), XBridgePlatformType.LYNX);
  }

  public override fun onTerminate() {
    provider.provideMethod().release();
  }
}
