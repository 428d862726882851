/*
 * Writes trace records for the live message client, covering setup, strategy choice, HTTP polling
 * and WebSocket connection. Plain events go through logTrace as text, and fetch successes go
 * through traceEvent as a JSON object. Both send each record to LiveLogger under the same
 * "ttlive_msg" key and to the debug log under TAG. The object holds no state, so its calls can
 * come in any order.
 */
package com.bytedance.android.livesdk.utils

import android.text.TextUtils
import com.bytedance.android.livesdk.log.LiveLogger
import com.bytedance.common.utility.Logger
import com.bytedance.retrofit2.client.Header
import com.ss.ugc.live.sdk.message.data.MessageExtra
import org.json.JSONObject

object MessageTracer {

    private const val TAG = "LiveMessageTracer"


    @JvmStatic
    fun logClientInit(roomId: Long, userId: String, identity: String) {
        logTrace("live message client data init, room id: $roomId, user id: $userId, identity: $identity")
    }

    @JvmStatic
    fun logStrategyDetermine(direct: Boolean) {
        logTrace("try determine message strategy, direct http: $direct")
    }

    @JvmStatic
    fun logHttpCall(interval: Long) {
        logTrace("start message http api call, interval: $interval")
    }

    @JvmStatic
    fun logHttpFetchSuccess(apiResult: MessageExtra?, logId: String, determine: Boolean) {
        // A null result logs nothing, including the strategy line below.
        if (apiResult == null) return
        traceEvent {
            it.put("info", "fetch message success with http")
            it.put("count", apiResult.messages.size)
            it.put("cursor", apiResult.host)
            it.put("message_types", joinMessageTypes(apiResult))
            it.put("fetch_interval", apiResult.startTime)
            it.put("log_id", logId)
        }
        // The strategy line is written only when determine is true; a retryCount of 1 names ws and
        // any other value names http.
        if (determine) {
            logTrace("determine message strategy: ${getTransportName(apiResult.retryCount)}")
        }
    }

    @JvmStatic
    fun logHttpFetchFailed(reason: String) {
        logTrace("fetch message failed with http, reason: $reason")
    }

    @JvmStatic
    fun logWsConnect(url: String) {
        logTrace("start connect to ws, url is $url")
    }

    @JvmStatic
    fun logWsDisconnected(reason: String) {
        logTrace("ws disconnected, reason: $reason")
    }

    @JvmStatic
    fun logWsFetchSuccess(apiResult: MessageExtra?) {
        if (apiResult == null) return
        traceEvent {
            it.put("info", "fetch message success with ws")
            it.put("count", apiResult.messages.size)
            it.put("cursor", apiResult.host)
            it.put("message_types", joinMessageTypes(apiResult))
            it.put("log_id", apiResult.logId)
        }
    }

    private fun logTrace(message: String) {
        LiveLogger.getInstance().log("ttlive_msg", message)
        Logger.d(TAG, message)
    }

    /**
     * Any throw while filling or logging the JSON, such as a JSONException from put, is caught and
     * recorded as one "trace failed" line with its message, instead of reaching the caller.
     */
    private fun traceEvent(message: (JSONObject) -> Unit) {
        try {
            val json = JSONObject()
            message(json)
            LiveLogger.getInstance().log("ttlive_msg", json)
            Logger.d(TAG, json.toString())
        } catch (t: Throwable) {
            LiveLogger.getInstance().log("ttlive_msg", "trace failed: ${t.message}")
            Logger.d(TAG, "trace failed: ${t.message}")
        }
    }

    @JvmStatic
    fun getLogId(list: List<Header>?): String {
        // Returns the value of the first header whose name equals "x-tt-logid" exactly
        // (case-sensitive), or an empty string when the list is null or has no such header.
        return list?.find { it.name == "x-tt-logid" }?.value ?: ""
    }

    @JvmStatic
    private fun joinMessageTypes(apiResult: MessageExtra): String {
        // Messages with int types 3, 7 and 3 give "3,7,3"; no messages give an empty string.
        return TextUtils.join(",", apiResult.messages.map { message -> message.intType })
    }

    private fun getTransportName(type: Int): String {
        return when (type) {
            1 -> "ws"
            else -> "http"
        }
    }

}
