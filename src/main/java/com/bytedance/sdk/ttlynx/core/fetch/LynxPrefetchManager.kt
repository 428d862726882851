/*
 * Runs one shared prefetch processor and serves as its network layer. On first use the object
 * builds the processor with a capacity of 32, the IO thread pool as worker, a config provider,
 * this object as network executor and, when a context exists, local storage; prefetch and
 * updateConfig simply forward to it. When the processor issues a GET or POST through get or post,
 * the request becomes a service call with converted headers, an optional timeout context and a
 * body, and the asynchronous result is mapped back into an HttpResponse for the processor's own
 * callback.
 */
package com.bytedance.sdk.ttlynx.core.fetch

import com.bytedance.common.utility.concurrent.TTExecutors
import com.bytedance.ies.tools.prefetch.INetworkExecutor
import com.bytedance.ies.tools.prefetch.IConfigProvider
import com.bytedance.ies.tools.prefetch.LocalStorage
import com.bytedance.ies.tools.prefetch.PrefetchProcessor
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.ttnet.http.RequestContext
import com.bytedance.ttnet.utils.RetrofitUtils

import java.util.SortedMap

import org.json.JSONObject

object LynxPrefetchManager : INetworkExecutor {

    /**
     * Assigned once in init; the private setter keeps outside code from replacing the processor
     * that was wired to this object as its network executor.
     */
    var prefetchProcessor: PrefetchProcessor
        private set

    private const val PARAM_TIMEOUT = "timeout"
    private const val CONTENT_TYPE_FORM = "application/x-www-form-urlencoded"
    private const val CACHE_CAPACITY = 32
    private const val TAG = "LynxPrefetchManager"

    init {

        TTLynxDepend.logger.d(TAG, "LynxPrefetchManager init")

        // A missing client bridge counts as not being a local test channel.
        val isLocalTestChannel = TTLynxDepend.clientBridge?.isLocalTestChannel() ?: false

        val configBuilder = PrefetchProcessor.builder("ttlynx")
            .setCapacity(CACHE_CAPACITY)
            .setLocalTest(isLocalTestChannel)
            .setNetworkExecutor(this)
            .setWorkerExecutor(TTExecutors.getIOThreadPool())
            .setConfigProvider(LynxPrefetchConfigProvider())

        // Local storage is attached only when a context is available, and it is opened on the
        // application context rather than on the supplied one.
        TTLynxDepend.context?.let {
            configBuilder.setLocalStorage(LocalStorage(it.applicationContext, "ttlynx"))
        }

        prefetchProcessor = configBuilder.build()

    }

    override fun get(url: String, headers: Map<String, String>, isCommonParams: Boolean, extraParams: Map<String, String>?, callback: INetworkExecutor.Callback) {
        val innerCallback = buildInnerCallback(callback)
        // A new service is created for every request from the target url.
        val retrofitApi = RetrofitUtils.createSsService(url, IFetchJSBNetApi::class.java) as IFetchJSBNetApi

        // Empty headers are passed as null, and a timeout applies only when extraParams holds a
        // positive "timeout"; the result arrives later through innerCallback.
        retrofitApi.fetchGet(url, isCommonParams, mapToHeader(headers), null, buildRequestContext(extraParams)).enqueue(innerCallback)

    }

    override fun post(url: String, headers: Map<String, String>, mimeType: String, body: JSONObject, isCommonParams: Boolean, extraParams: Map<String, String>?, callback: INetworkExecutor.Callback) {
        val innerCallback = buildInnerCallback(callback)
        val retrofitApi = RetrofitUtils.createSsService(url, IFetchJSBNetApi::class.java) as IFetchJSBNetApi
        // The form type is matched by substring, so "application/x-www-form-urlencoded;
        // charset=utf-8" also sends the JSON fields as sorted form pairs; any other type sends the
        // JSON text as raw bytes labelled with that mime type.
        if (mimeType.contains(CONTENT_TYPE_FORM)) {
            retrofitApi.fetchPost(url, isCommonParams, mapToHeader(headers), jsonObjectToSortedMap(body), buildRequestContext(extraParams)).enqueue(innerCallback)
        } else {
            retrofitApi.fetchPost(url, isCommonParams, mapToHeader(headers), TypedByteArray(mimeType, body.toString().toByteArray()), buildRequestContext(extraParams))
                    .enqueue(innerCallback)
        }
    }

    /**
     * 高优更新预请求配置
     */
    fun updateConfig(configProvider: IConfigProvider) {
        prefetchProcessor.updateConfig(configProvider)
    }

    fun prefetch(url: String) {
        // Delegates to the processor, which was given this object as its network executor.
        prefetchProcessor.prefetch(url)
    }

    @JvmStatic
    private fun buildInnerCallback(callback: INetworkExecutor.Callback): Callback<String> {
        // Adapts the service callback to the processor's callback: a failure passes the throwable
        // through unchanged, while a response copies body, headers and status code.
        return object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                callback.onFailure(t)
            }

            override fun onResponse(call: Call<String>, response: SsResponse<String>) {
                val result = INetworkExecutor.HttpResponse()
                result.setBody(response.body())
                result.setHeaders(headerToMap(response.headers()))
                result.setStatusCode(response.code())
                callback.onResponse(result)
            }
        }
    }

    @JvmStatic
    fun headerToMap(headerList: List<Header?>?): MutableMap<String, String>? {
        if (headerList.isNullOrEmpty()) {
            return null
        } else {
            val map = HashMap<String, String>()
            headerList.forEach {
                if (it != null) {
                    map.put(it.name, it.value)
                }
            }
            return map
        }
    }

    @JvmStatic
    private fun mapToHeader(headers: Map<String, String>): MutableList<Header>? {
        if (headers.isEmpty()) {
            return null
        } else {
            return ArrayList<Header>().apply {
                headers.forEach {
                    add(Header(it.key, it.value))
                }
            }
        }
    }

    @JvmStatic
    private fun buildRequestContext(params: Map<String, String>?): RequestContext? {
        if (params != null) {
            // For extraParams {"timeout": "5000"} the connect, read and write timeouts all become
            // 5000; "0", a negative value or no key yields null, while a non-numeric value throws
            // NumberFormatException from toLong.
            val timeout: Long = params[PARAM_TIMEOUT]?.toLong() ?: -1
            if (timeout > 0) {
                val requestContext = RequestContext()
                requestContext.timeout_connect = timeout
                requestContext.timeout_read = timeout
                requestContext.timeout_write = timeout
                return requestContext
            }
        }
        return null
    }

    @JvmStatic
    private fun jsonObjectToSortedMap(jsonObject: JSONObject?): SortedMap<String, String>? {
        if (jsonObject == null) return null
        // Keys end up in natural sorted order, so {"b": "2", "a": "1"} becomes {a=1, b=2}; a null
        // object yields null.
        return sortedMapOf<String, String>().also { map ->
            jsonObject.keys().forEach { key ->
                map[key] = jsonObject.getString(key)
            }
        }
    }
}
