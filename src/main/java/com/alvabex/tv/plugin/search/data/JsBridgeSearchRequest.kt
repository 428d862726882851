/*
 * Runs a search HTTP request described by a JSON object and returns a JSON result through a
 * listener; it also turns such a result into a SearchResultResponseEvent. requestSearch reads the
 * URL, method, body, headers and query params, cancels any request in flight and calls
 * subscribeRequest. That runs RequestOnSubscribe on an async thread and hands its one response to
 * ResponseSubscriber on the main thread. The object holds shared state: the current subscription,
 * which cancelPending ends, and lastTime, the time of the search still awaiting a response.
 * Results are wrapped as lynxResponseData, whose code is 1 only for a successful non-empty body,
 * and reportLynxResult reads that shape.
 */
package com.alvabex.tv.plugin.search.data

import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.StringUtils
import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.mime.TypedString
import com.alvabex.android.foundation.network.message.BasicHeader
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.search.event.SearchResultResponseEvent
import org.json.JSONException
import org.json.JSONObject

object JsBridgeSearchRequest {
    /**
     * Held so that a new search or cancelPending can unsubscribe the earlier request before its
     * response reaches the listener.
     */
    private var subscription: Subscription? = null
    /**
     * Time of the search whose response has not been handled yet; -1 or any value up to 0 means
     * none is outstanding.
     */
    private var lastTime = -1L

    fun requestSearch(
        param: JSONObject,
        searchExtraParam: JSONObject,
        listener: RequestListener,
    ) {
        // The earlier request is cancelled first, so at most one subscription is live and a stale
        // response cannot overwrite a newer result.
        cancelPending()
        // If the previous search never got its response, lastTime is still positive, and its time
        // is reported before being replaced; for example, with lastTime 100 still set,
        // onPreviousTime(100) fires.
        lastTime.takeIf { it > 0 }?.let { listener.onPreviousTime(it) }
        // A missing "time" gives -1, which the positive check above treats as no outstanding
        // search.
        val searchTime = searchExtraParam.optLong("time", -1)
        lastTime = searchTime
        val url = param.optString("url")
        val needCommonParams = param.optBoolean("needCommonParams")
        // Any method other than "post", in any letter case, including a missing one, is sent as
        // GET.
        val isPost = "post".equals(param.optString("method"), ignoreCase = true)
        val dataMap = HashMap<String, String>()
        // Entries whose value is empty are skipped; the collected map is the body of a POST and is
        // not sent with a GET.
        param.optJSONObject("data")?.also { data ->
            data.keys().forEach { key ->
                data.optString(key).takeIf { !it.isNullOrEmpty() }?.let { dataMap[key] = it }
            }
        }
        // Headers follow the same rule as the body map: empty values are dropped.
        val headers = HashMap<String, String>()
        param.optJSONObject("header")?.also { data ->
            data.keys().forEach { key ->
                data.optString(key).takeIf { !it.isNullOrEmpty() }?.let { headers[key] = it }
            }
        }
        // Player parameters are appended to the URL before the caller's own params.
        val urlBuilder = UrlBuilder(url).also { PlayerUrlParams.addPlayerParams(it) }
        // "params" is a JSON object encoded as a string; if it fails to parse, the JSONException
        // is swallowed and the URL keeps only the player parameters.
        param.optString("params").takeIf { !it.isNullOrEmpty() }?.let {
            try {
                JSONObject(it).also {
                    // Each non-empty key is added with its optString value, so nested values
                    // become their string form.
                    it.keys().forEach { key ->
                        if (!key.isNullOrEmpty()) {
                            urlBuilder.addParam(key, it.optString(key))
                        }
                    }
                }
            } catch (e: JSONException) {
            }
        }
        // Filled by the worker thread when the request throws, then read on the main thread to
        // explain a null response.
        val errors = ArrayList<String>()
        // The errors list is shared by the worker side and ResponseSubscriber, linking a thrown
        // exception to the message reported later.
        subscribeRequest(
            urlBuilder.toString(),
            needCommonParams,
            isPost,
            dataMap,
            listener,
            headers,
            searchExtraParam,
            searchTime,
            errors,
        )
    }

    private fun subscribeRequest(
        url: String,
        needCommonParams: Boolean,
        isPost: Boolean,
        dataMap: Map<String, String>,
        listener: JsBridgeSearchRequest.RequestListener,
        headers: Map<String, String>,
        searchExtraParam: JSONObject,
        time: Long,
        errors: ArrayList<String>,
    ) {
        // Taken before scheduling and later reported as request_native_start_time.
        val startTime = System.currentTimeMillis()
        // The work runs on the async scheduler and the result is observed on the main thread, so
        // listener.onResult is called on the main thread.
        subscription = Observable.create(
            RequestOnSubscribe(url, needCommonParams, isPost, dataMap, headers, errors),
        ).subscribeOn(
            Schedulers.asyncThread(),
        ).observeOn(
            AndroidSchedulers.mainThread(),
        ).subscribe(
            ResponseSubscriber(time, startTime, searchExtraParam, listener, errors),
        )
    }

    /**
     * needCommonParams reaches only the GET call; the POST path never uses it.
     */
    private fun sendGet(
        url: String,
        needCommonParams: Boolean,
        headers: Map<String, String>,
        errors: ArrayList<String>?,
    ): SsResponse<String>? {
        return try {
            // The -1 first argument is passed the same way for POST.
            NetworkUtilsCompat.executeGet2(-1, url, needCommonParams, headers)
        } catch (e: Exception) {
            // The exception text is recorded so that handleResponse can report it in place of a
            // generic "response is null".
            errors?.add(e.toString())
            Logger.d("JsBridgeRequest", "$e")
            null
        }
    }

    private fun sendPost(
        url: String,
        dataMap: Map<String, String>,
        headers: Map<String, String>,
        errors: ArrayList<String>?,
    ): SsResponse<String>? {
        // Like a failed GET, a failed POST yields null.
        return try {
            // Body values are wrapped as TypedString parts and headers become a BasicHeader array;
            // the null argument is passed unchanged.
            NetworkUtilsCompat.executePost2(
                -1,
                url,
                dataMap.mapValues { TypedString(it.value) },
                null,
                headers.map { BasicHeader(it.key, it.value) }.toTypedArray(),
            )
        } catch (e: Exception) {
            errors?.add(e.toString())
            Logger.d("JsBridgeRequest", "$e")
            null
        }
    }

    /**
     * Safe to call when nothing is pending: the field is then null and only reset to null again.
     */
    fun cancelPending() {
        subscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
        subscription = null
    }

    /**
     * Everything runs in runCatching, so any failure, such as a missing lynxResponseData or a
     * "response" string that is not JSON, is swallowed and no event is sent.
     */
    fun reportLynxResult(result: JSONObject, extra: JSONObject?) {
        runCatching {
            val lynxResponseData = result.optJSONObject("lynxResponseData")
            val clientCode = lynxResponseData.optInt("code")
            val sendEvent = SearchResultResponseEvent().put("client_code", clientCode)
            // Only String, Int, Long, Double and Boolean values from extra are copied; nested
            // objects, arrays and nulls are dropped.
            extra?.keys()?.forEach { key ->
                when (val pValue = extra.opt(key)) {
                    is String -> sendEvent.put(key, pValue)
                    is Int -> sendEvent.put(key, pValue)
                    is Long -> sendEvent.put(key, pValue)
                    is Double -> sendEvent.put(key, pValue)
                    is Boolean -> sendEvent.put(key, pValue)
                    else -> {
                        // do nothing
                    }
                }
            }
            // A client code other than 1 means the request failed or returned an empty body, so
            // the event is sent with only the client code and extras.
            if (clientCode != 1) {
                return@runCatching sendEvent.send()
            }
            val response = JSONObject(lynxResponseData.optString("response"))
            val message = response.optString("message")
            sendEvent.put("server_message", message)
            // Search statistics are added only when the server message is exactly "success"; any
            // other message is sent as server_message alone.
            if (message != "success") {
                return@runCatching sendEvent.send()
            }
            val searchId = response.optString("search_id")
            val offset = response.optInt("offset")
            val count = response.optInt("count")
            val returnCount = response.optInt("return_count")
            sendEvent.put("search_id", searchId)
            sendEvent.put("offset", offset)
            sendEvent.put("count", count)
            sendEvent.put("return_count", returnCount)
            sendEvent.send()
        }
    }

    /**
     * Both callbacks are delivered on the main thread: onPreviousTime from requestSearch's caller
     * thread, onResult via the observeOn scheduler.
     */
    interface RequestListener {
        fun onResult(result: JSONObject)
        fun onPreviousTime(previousTime: Long)
    }

    /**
     * Runs on the async thread and emits one value, the SsResponse or null when the send threw,
     * without calling onCompleted or onError.
     */
    private class RequestOnSubscribe(
        private val url: String,
        private val needCommonParams: Boolean,
        private val isPost: Boolean,
        private val dataMap: Map<String, String>,
        private val headers: Map<String, String>,
        private val errors: ArrayList<String>,
    ) : Observable.OnSubscribe<SsResponse<String>> {
        override fun call(subscriber: Subscriber<in SsResponse<String>>) {
            emitResponse(subscriber)
        }

        fun emitResponse(
            subscriber: Subscriber<in SsResponse<String>>,
        ) {
            subscriber.onNext(
                if (isPost) sendPost(url, dataMap, headers, errors)
                else sendGet(url, needCommonParams, headers, errors),
            )
        }
    }

    /**
     * Turns the single emitted response into a lynxResponseData JSON object and always passes it
     * to the listener, whether the request succeeded or failed.
     */
    class ResponseSubscriber(
        private val searchTime: Long,
        private val requestStartTime: Long,
        private val searchExtraParam: JSONObject,
        private val listener: RequestListener,
        private val errors: ArrayList<String>,
    ) : Subscriber<SsResponse<String>>() {
        override fun onNext(response: SsResponse<String>?) {
            handleResponse(response)
        }

        /**
         * The empty completion and error handlers mean all outcomes, including null responses,
         * arrive through onNext.
         */
        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
        }

        fun handleResponse(res: SsResponse<String>?) {
            // Clears lastTime only if no newer search has replaced it; for example, with
            // searchTime 100 and lastTime 100 it becomes -1, but with lastTime 200 it is kept.
            if (lastTime <= searchTime) lastTime = -1
            val lynxResponseData = JSONObject()
            // This handling start time is reported as request_native_end_time and is the base for
            // the timing deltas below.
            val startTime = System.currentTimeMillis()
            runCatching {
                val response: Response? = res?.raw()
                // 成功了
                if (res != null && response != null) {
                    if (response.isSuccessful) {
                        val body = res.body()
                        var reason = response.reason
                        var httpCode = res.code()
                        val headers = res.headers()
                        val jsonHeaders = JSONObject()
                        if (headers != null) {
                            for (header in headers) {
                                // Each header is put on its own, so a failure on one header does
                                // not drop the others.
                                runCatching {
                                    if (header.name?.isNotEmpty() == true) {
                                        jsonHeaders.put(header.name, header.value)
                                    }
                                }
                            }
                        }
                        val afterHeader = System.currentTimeMillis()
                        lynxResponseData.put("response", body)
                        lynxResponseData.put("httpCode", httpCode)
                        // An empty or missing body counts as failure even with a successful HTTP
                        // status: code 0, and the message becomes, for example, "response.body()
                        // is empty: OK".
                        lynxResponseData.put("code", if (StringUtils.isEmpty(body)) 0 else 1)
                        if (StringUtils.isEmpty(body)) {
                            reason = "response.body() is empty: $reason"
                        }
                        lynxResponseData.put("message", reason)
                        lynxResponseData.put("header", jsonHeaders)
                        val afterResponse = System.currentTimeMillis()
                        // Failures while reading extraInfo or parsing requestLog only leave
                        // extraInfo out; the result is still delivered.
                        runCatching {
                            val extraInfo = response.extraInfo as? BaseHttpRequestInfo
                            if (extraInfo != null) {
                                val jsonExtraInfo = JSONObject()
                                jsonExtraInfo.put("request_native_start_time", requestStartTime)
                                jsonExtraInfo.put("request_native_end_time", startTime)
                                jsonExtraInfo.put("receive_data_time", extraInfo.receiveTime)
                                jsonExtraInfo.put(
                                    "receive_response_bytes",
                                    extraInfo.receivedByteCount,
                                )
                                jsonExtraInfo.put(
                                    "request_log",
                                    extraInfo.requestLog.run { JSONObject(this) },
                                )
                                val afterExtra = System.currentTimeMillis()
                                // These deltas split the handling time into header collection,
                                // response fields and extraInfo building, all in milliseconds.
                                jsonExtraInfo.put("end_to_put_header_time", afterHeader - startTime)
                                jsonExtraInfo.put(
                                    "put_header_to_response_time",
                                    afterResponse - afterHeader,
                                )
                                jsonExtraInfo.put(
                                    "response_to_extra_time",
                                    afterExtra - afterResponse,
                                )
                                jsonExtraInfo.put(
                                    "all_deal_response_time",
                                    System.currentTimeMillis() - startTime,
                                )
                                jsonExtraInfo.put(
                                    "before_lynx_update_time",
                                    System.currentTimeMillis(),
                                )
                                lynxResponseData.put("extraInfo", jsonExtraInfo)
                            }
                        }
                        lynxResponseData.put("searchInfo", searchExtraParam)
                        val finalResult = JSONObject()
                        finalResult.put("lynxResponseData", lynxResponseData)
                        listener.onResult(finalResult)
                        // Returning here skips the failure branch below, which runs for a null
                        // response or an unsuccessful status.
                        return@runCatching
                    }
                }
                lynxResponseData.put("searchInfo", searchExtraParam)
                lynxResponseData.put("code", 0)
                // The first recorded exception takes precedence, since a thrown request always
                // yields a null response.
                if (errors.size > 0) {
                    lynxResponseData.put("message", errors[0])
                } else {
                    if (res == null) {
                        lynxResponseData.put("message", "response is null")
                    } else {
                        // Reached when a response exists but its status is not successful; it
                        // carries the status and reason, for example "response is not successful:
                        // 404 Not Found".
                        lynxResponseData.put(
                            "message",
                            "response is not successful: ${response?.status} ${response?.reason}"
                        )
                    }
                }
                val finalResult = JSONObject()
                finalResult.put("lynxResponseData", lynxResponseData)
                listener.onResult(finalResult)
            }.onFailure { ex ->
                lynxResponseData.put("searchInfo", searchExtraParam)
                lynxResponseData.put("code", 0)
                // Any exception while building the result still produces a code 0 result, so the
                // listener is not left without a reply.
                lynxResponseData.put("message", "jsb fail meet exception: $ex")
                val finalResult = JSONObject()
                finalResult.put("lynxResponseData", lynxResponseData)
                listener.onResult(finalResult)
            }
        }
    }
}
