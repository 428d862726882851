/*
 * Exposes search-related bridge methods to pages. search.fetch runs a request through
 * SearchJsBridgeNetRequest. In its callback it packs status, body, headers, optional timing data
 * and the caller's params object into one JSON reply. The sync methods read or write per-video
 * values in StatsRegistry.INSTANCE keyed by video_id, plus one read of its tag. Once a bridge
 * context is present, every reply is a success result; failures show only as code 0 or as missing
 * keys.
 */
package com.alvabex.tv.plugin.browser.jsbridge.moudle.search

import android.net.Uri
import com.bytedance.common.utility.StringUtils
import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo
import com.bytedance.retrofit2.SsResponse
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.alvabex.tv.plugin.library.common.utility.stats.StatsRegistry
import org.json.JSONObject

class SearchJsBridgeModule {
    @BridgeMethod("search.fetch")
    fun fetch(
        @BridgeContext bridgeContext: IBridgeContext?,
        @BridgeParam("__all_params__") params: JSONObject
    ) {
        // Without a context there is nothing to reply to, so the request is never sent.
        bridgeContext ?: return
        val isNeedResponseDecode = params.optBoolean("isNeedResponseDecode")
        // Taken before the request and reported later as request_native_start_time.
        val requestStartTime = System.currentTimeMillis()
        SearchJsBridgeNetRequest.request(
            params,
            object : SearchJsBridgeNetRequest.ResponseCallback {
                override fun onResult(response: SsResponse<String>?, error: String?) {
                    val result = JSONObject()
                    try {
                        // Captured on entering the callback, so it marks delivery here and is the
                        // base of every later interval.
                        val requestEndTime = System.currentTimeMillis()
                        val rawResponse = response?.raw()
                        // Any of these three cases counts as a failure, and code 0 tells the page
                        // no usable body came back.
                        if (response == null || rawResponse == null || !rawResponse.isSuccessful) {
                            result.put("code", 0)
                            result.put("searchInfo", params.optJSONObject("params"))
                            // A null or empty error falls back to a message describing the
                            // response.
                            if (!error.isNullOrEmpty()) {
                                result.put("message", error)
                            } else if (response == null) {
                                result.put("message", "response is null")
                            } else {
                                // Reached when a response exists but its raw part is null or
                                // unsuccessful; a null raw part prints its status and reason as
                                // null.
                                result.put(
                                    "message",
                                    "response is not successful: ${rawResponse?.status} ${rawResponse?.reason}"
                                )
                            }
                        } else {
                            val body = response.body()
                            val reason = rawResponse.reason
                            val code = response.code()
                            val headers = response.headers()
                            val headerJsonObject = JSONObject()

                            // Headers with a null or empty name are skipped. For repeated names
                            // put overwrites, so the last value wins; two Set-Cookie headers leave
                            // only the second.
                            headers?.forEach { header ->
                                try {
                                    val name = header.name
                                    if (name != null && name.isNotEmpty()) {
                                        headerJsonObject.put(header.name, header.value)
                                    }
                                } catch (throwable: Throwable) {
                                }
                            }
                            val headerEndTime = System.currentTimeMillis()
                            // With the flag set, the body is percent-encoded by Uri.encode before
                            // it is returned, so a space becomes %20.
                            val responseDecode = if (isNeedResponseDecode) {
                                Uri.encode(body)
                            } else {
                                body
                            }
                            result.put("response", responseDecode)
                            result.put("httpCode", code)
                            // code is 1 only for a non-empty body. An HTTP success with an empty
                            // body still reports 0, and the message becomes "response.body() is
                            // empty: " followed by the reason.
                            result.put("code", if (StringUtils.isEmpty(body)) 0 else 1)
                            result.put(
                                "message",
                                if (StringUtils.isEmpty(body)) "response.body() is empty: $reason" else reason
                            )
                            result.put("header", headerJsonObject)
                            val bodyEndTime = System.currentTimeMillis()
                            // Timing details are optional; failures while collecting them are ignored.
                            runCatching {
                                val extraInfo = rawResponse.extraInfo
                                if (extraInfo is BaseHttpRequestInfo) {
                                    val extraJsonObject = JSONObject()
                                    extraJsonObject.put("request_native_start_time", requestStartTime)
                                    extraJsonObject.put("request_native_end_time", requestEndTime)
                                    extraJsonObject.put(
                                        "receive_data_time",
                                        extraInfo.receiveTime
                                    )
                                    extraJsonObject.put(
                                        "receive_response_bytes",
                                        extraInfo.receivedByteCount
                                    )
                                    // Parsing throws for a null or malformed log. runCatching
                                    // swallows it, and because extraInfo is put only at the end,
                                    // no timing data is sent at all.
                                    val requestLog = JSONObject(extraInfo.requestLog)
                                    extraJsonObject.put("request_log", requestLog)
                                    val extraEndTime = System.currentTimeMillis()
                                    // The intervals chain the stamps. With requestEndTime 1000,
                                    // headerEndTime 1003, bodyEndTime 1005 and extraEndTime 1009,
                                    // they are 3, 2 and 4 ms, and all_deal_response_time is at
                                    // least 9.
                                    extraJsonObject.put(
                                        "end_to_put_header_time",
                                        headerEndTime - requestEndTime
                                    )
                                    extraJsonObject.put(
                                        "put_header_to_response_time",
                                        bodyEndTime - headerEndTime
                                    )
                                    extraJsonObject.put(
                                        "response_to_extra_time",
                                        extraEndTime - bodyEndTime
                                    )
                                    extraJsonObject.put(
                                        "all_deal_response_time",
                                        System.currentTimeMillis() - requestEndTime
                                    )

                                    result.put("extraInfo", extraJsonObject)
                                }
                            }
                            // optJSONObject gives null when params holds no object under that key,
                            // and put with a null value removes the key, so searchInfo is then
                            // absent.
                            result.put("searchInfo", params.optJSONObject("params"))
                        }
                        bridgeContext.callback(BridgeResult.createSuccessResult(result, "success"))
                    } catch (e: Exception) {
                        // The same result object is reused, so keys put before the exception, such
                        // as response or httpCode, stay beside these failure fields; the reply is
                        // still a success result.
                        result.put("code", 0)
                        result.put("searchInfo", params.optJSONObject("params"))
                        result.put("message", "jsb fail meet exception: $e")
                        bridgeContext.callback(BridgeResult.createSuccessResult(result, "success"))
                    }
                }
            }
        )
    }

    @BridgeMethod(value = "getVideoIsAuto", sync = "SYNC")
    fun getIsAuto(
        @BridgeContext bridgeContext: IBridgeContext?,
        @BridgeParam("video_id") videoId: String?
    ): BridgeResult {
        // Sync getters return their reply instead of calling back; only a missing context gives an
        // error result.
        bridgeContext ?: return BridgeResult.createErrorResult("bridgeContext is null")
        val result = JSONObject()
        try {
            // The value from getInt is sent as a string. If the read throws, the reply is still a
            // success, with empty data.
            result.put("is_auto", StatsRegistry.INSTANCE.getInt(videoId).toString())
        } catch (exception: Exception) {
        }
        return BridgeResult.createSuccessResult(result, "success")
    }

    @BridgeMethod(value = "putVideoIsAuto", sync = "SYNC")
    fun putIsAuto(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("video_id") videoId: String?,
        @BridgeParam("is_auto") isAuto: String?
    ) {
        // Parsing happens inside runCatching, so a non-numeric is_auto such as "yes" throws,
        // nothing is stored, and the page still gets a success callback. A missing is_auto passes
        // null on.
        runCatching {
            StatsRegistry.INSTANCE.putInt(videoId, isAuto?.toInt())
        }
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }

    @BridgeMethod(value = "getVideoSwitchTime", sync = "SYNC")
    fun getSwitchTime(
        @BridgeContext bridgeContext: IBridgeContext?,
        @BridgeParam("video_id") videoId: String?
    ): BridgeResult {
        bridgeContext ?: return BridgeResult.createErrorResult("bridgeContext is null")
        val result = JSONObject()
        try {
            // Same pattern as getVideoIsAuto, reading getStartTime and sending it as a string.
            result.put("switch_time", StatsRegistry.INSTANCE.getStartTime(videoId).toString())
        } catch (exception: Exception) {
        }
        return BridgeResult.createSuccessResult(result, "success")
    }

    @BridgeMethod(value = "putVideoSwitchTime", sync = "SYNC")
    fun putSwitchTime(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("video_id") videoId: String?,
        @BridgeParam("switch_time") startTime: String?
    ) {
        runCatching {
            // toLong accepts a decimal string such as "1500". Anything else, including a value
            // past Long range, throws and is swallowed, so nothing is stored.
            StatsRegistry.INSTANCE.markStart(videoId, startTime?.toLong())
        }
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }

    @BridgeMethod(value = "getVideoStartPosition", sync = "SYNC")
    fun getVideoStartPosition(
        @BridgeContext bridgeContext: IBridgeContext?,
        @BridgeParam("video_id") videoId: String?
    ): BridgeResult {
        bridgeContext ?: return BridgeResult.createErrorResult("bridgeContext is null")
        val result = JSONObject()
        try {
            // The value comes from getDuration but is sent under start_position, the same key
            // putVideoStartPosition takes.
            result.put("start_position", StatsRegistry.INSTANCE.getDuration(videoId).toString())
        } catch (exception: Exception) {
        }
        return BridgeResult.createSuccessResult(result, "success")
    }

    @BridgeMethod(value = "putVideoStartPosition", sync = "SYNC")
    fun putVideoStartPosition(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("video_id") videoId: String?,
        @BridgeParam("start_position") startPosition: String?
    ) {
        runCatching {
            // As in the other setters, a failed parse is dropped silently and the callback below
            // still reports success.
            StatsRegistry.INSTANCE.putDuration(videoId, startPosition?.toLong())
        }
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }

    @BridgeMethod(value = "getLastLongVideoID", sync = "SYNC")
    fun getLastLongVideoID(
        @BridgeContext bridgeContext: IBridgeContext?
    ): BridgeResult {
        bridgeContext ?: return BridgeResult.createErrorResult("bridgeContext is null")
        val result = JSONObject()
        try {
            // The tag is put as returned, unconverted; a null tag makes put remove the key,
            // leaving the data empty.
            result.put("video_id", StatsRegistry.INSTANCE.getTag())
        } catch (exception: Exception) {
        }
        return BridgeResult.createSuccessResult(result, "success")
    }
}
