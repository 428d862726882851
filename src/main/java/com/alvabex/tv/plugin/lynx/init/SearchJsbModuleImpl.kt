/*
 * Exposes a Lynx JS bridge module whose sendLogV3 method lets Lynx pages report analytics events.
 * The call returns at once, and a SendLogRunnable on the ThreadPlus pool does the work. It
 * converts the page's map to JSON, forwards it to AppLogCompat and answers through the callback,
 * if one was given.
 */
package com.alvabex.tv.plugin.lynx.init

import android.content.Context
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.sdk.ttlynx.core.util.JsonConvertHelper
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.lynx.jsbridge.LynxMethod
import com.lynx.jsbridge.LynxModule
import com.lynx.react.bridge.Callback
import com.lynx.react.bridge.PiperData
import com.lynx.react.bridge.ReadableMap
import org.json.JSONObject

class SearchJsbModuleImpl(context: Context) : LynxModule(context) {

    companion object {
        private var NAME = "SearchJsbModule"

        fun getName(): String {
            return NAME
        }
    }

    @LynxMethod
    fun sendLogV3(params: ReadableMap, callback: Callback?) {
        val result = JSONObject()

        ThreadPlus.submitRunnable(SendLogRunnable(params, result, callback))
    }

    private class SendLogRunnable(
        private val params: ReadableMap,
        private val result: JSONObject,
        private val callback: Callback?
    ) : Runnable {
        override fun run() {
            runCatching {
                // A missing "event" yields an empty string and a missing "params" yields null
                // through the opt calls. Any throwable along the way lands in onFailure, which
                // reports code 0 with the exception's text instead of code 1.
                val jsonObject = JsonConvertHelper.reactToJSON(params)
                AppLogCompat.onEventV3(
                    jsonObject.optString("event"),
                    jsonObject.optJSONObject("params")
                )
                result.put("code", 1)
                callback?.invoke(PiperData.fromObject(result))
            }.onFailure { e ->
                result.put("code", 0)
                result.put("message", e.toString())
                callback?.invoke(PiperData.fromObject(result))
            }
        }
    }

}
