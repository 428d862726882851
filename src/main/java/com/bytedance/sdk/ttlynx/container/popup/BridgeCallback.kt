/*
 * Sends an XBridge method's result back to the JS caller as a success result.
 */
package com.bytedance.sdk.ttlynx.container.popup

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult

import org.json.JSONObject

class BridgeCallback constructor(private val context: JsBridgeContext) : XBridgeMethod.Callback {
  public override fun invoke(data: Map<String, Any?>) {
    val value: Any? = data.get("data")
    // When "data" holds a map, only that inner map is sent: {data:{a:1}, code:1} returns {a:1};
    // otherwise the whole map is sent.
    if (value is Map<*, *>) {
      context.callback(BridgeResult.Companion.createSuccessResult(JSONObject(value)))
    } else {
      context.callback(BridgeResult.Companion.createSuccessResult(JSONObject(data)))
    }
  }
}
