package com.alvabex.tv.plugin.lynx.page

import org.json.JSONObject

/**
 * What the page bridge module can ask of an open Lynx page, found by its container id.
 */
interface LynxJsCallback {
    fun notifyRenderSuccess(duration: Long)

    fun hideLoading()

    fun setEventInfo(name: String, params: JSONObject)
}
