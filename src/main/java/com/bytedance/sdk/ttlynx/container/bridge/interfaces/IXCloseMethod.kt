/*
 * Adapts the generic bridge entry point for "x.close" into a typed one, so subclasses only
 * implement the typed handle. The raw readable map becomes a XCloseMethodParamModel, and the
 * framework callback is wrapped in an XCloseCallback. Success results are flattened to a map
 * before they reach the framework callback. Failures pass their code and message straight through.
 */
package com.bytedance.sdk.ttlynx.container.bridge.interfaces

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.sdk.ttlynx.container.bridge.model.param.XCloseMethodParamModel
import com.bytedance.sdk.ttlynx.container.bridge.model.result.XCloseMethodResultModel

abstract class IXCloseMethod : XCoreBridgeMethod() {

    interface XCloseCallback  {
        fun onSuccess(result: XCloseMethodResultModel, msg: String = "")
        fun onFailure(code: Int, msg: String = "")
    }

    override fun getName(): String = "x.close"

    override fun getAccess(): XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

    abstract fun handle(params: XCloseMethodParamModel, callback: XCloseCallback, type: XBridgePlatformType)

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val xParams = XCloseMethodParamModel.convert(params)
        // The wrapper keeps the original callback and hands it to the base class's
        // onSuccess/onFailure helpers, so subclasses report only through typed results.
        val xCallback = object : XCloseCallback {
            override fun onSuccess(result: XCloseMethodResultModel, msg: String) {
                onSuccess(callback, XCloseMethodResultModel.convert(result), msg)
            }

            override fun onFailure(code: Int, msg: String) {
                onFailure(callback, code, msg)
            }

        }
        handle(xParams, xCallback, type)
    }

}
