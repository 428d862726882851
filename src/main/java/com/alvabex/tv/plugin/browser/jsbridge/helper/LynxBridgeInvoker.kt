/*
 * Reaches static methods of LynxPageBridgeModule by reflection. The class is loaded once and
 * cached in a field shared by all three calls. Each Method is looked up once and cached in its own
 * field. Any failure is caught: the two returning calls give an empty JSONObject, and prefetch
 * answers the bridge itself.
 */
package com.alvabex.tv.plugin.browser.jsbridge.helper

import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Method

// Calls into the Lynx page bridge module through reflection, falling back when it is unavailable.
object LynxBridgeInvoker {
    private var bridgeClass: Class<*>? = null

    private var commonBridgeMethod: Method? = null
    private var prefetchSchemaMethod: Method? = null
    private var prefetchMethod: Method? = null

    fun invokeCommonBridge(paramObject: JSONObject?): JSONObject {
        try {
            if (bridgeClass == null) {
                bridgeClass = Class.forName("com.alvabex.tv.plugin.lynx.page.LynxPageBridgeModule")
            }
            if (commonBridgeMethod == null) {
                commonBridgeMethod = bridgeClass?.getDeclaredMethod("handleCommonLynxBridge", JSONObject::class.java)
                commonBridgeMethod?.isAccessible = true
            }
            // The receiver is null, so the target must be static. A null or non-JSONObject result
            // fails the cast and also ends in the empty object below.
            return commonBridgeMethod?.invoke(null, paramObject) as JSONObject
        } catch (t: Throwable) {

        }
        return JSONObject()
    }

    fun prefetchSchema(targetSchema: String): JSONObject {
        try {
            if (bridgeClass == null) {
                bridgeClass = Class.forName("com.alvabex.tv.plugin.lynx.page.LynxPageBridgeModule")
            }
            if (prefetchSchemaMethod == null) {
                prefetchSchemaMethod = bridgeClass?.getDeclaredMethod("prefetchSchema", String::class.java)
                prefetchSchemaMethod?.isAccessible = true
            }
            return prefetchSchemaMethod?.invoke(null, targetSchema) as JSONObject
        } catch (t: Throwable) {

        }
        return JSONObject()
    }

    fun prefetch(bridgeContext: IBridgeContext, paramObject: JSONObject) {
        try {
            if (bridgeClass == null) {
                bridgeClass = Class.forName("com.alvabex.tv.plugin.lynx.page.LynxPageBridgeModule")
            }
            if (prefetchMethod == null) {
                prefetchMethod = bridgeClass?.getDeclaredMethod("prefetch", IBridgeContext::class.java, JSONObject::class.java)
                prefetchMethod?.isAccessible = true
            }
            // When the invocation succeeds, no callback is made here; answering bridgeContext is
            // left to the reflected method.
            prefetchMethod?.invoke(null, bridgeContext, paramObject)
        } catch (t: Throwable) {
            // Failures still report a success result, with code 0 in the data and the throwable's
            // message as the message.
            bridgeContext.callback(BridgeResult.createSuccessResult(JSONObject().also { jsonObject ->
                try {
                    jsonObject.put("code", 0)
                } catch (t: JSONException) {}
            }, t.message))
        }
    }

}
