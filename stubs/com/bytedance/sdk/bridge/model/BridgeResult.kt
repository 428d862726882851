// Stand-in for the bridge SDK's BridgeResult: the answer to a bridge call (code, message, data).
package com.bytedance.sdk.bridge.model

import org.json.JSONObject

class BridgeResult private constructor(val code: Int, val message: String?, val data: JSONObject?) {

    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("code", code)
        if (message != null) {
            json.put("msg", message)
        }
        json.put("data", data ?: JSONObject())
        return json
    }

    override fun toString(): String = toJSON().toString()

    companion object {
        const val CODE_SUCCESS = 1
        const val CODE_ERROR = 0

        @JvmStatic
        @JvmOverloads
        fun createSuccessResult(data: JSONObject? = null, msg: String? = null): BridgeResult =
            BridgeResult(CODE_SUCCESS, msg, data)

        @JvmStatic
        @JvmOverloads
        fun createErrorResult(msg: String? = null, data: JSONObject? = null): BridgeResult =
            BridgeResult(CODE_ERROR, msg, data)
    }
}
