/*
 * Implements the purelive LiveService host interface by forwarding context, channel, version, aid,
 * device id and host queries to the host utilities. Its message HTTP client sends requests two
 * ways. toJson uses a NetworkUtilsCompat GET. toText and toResult use buildRequestCall, which
 * builds a retrofit POST carrying a ClientKey header and, in teenager mode, an OpenId header.
 * toResult wraps the raw response as the SDK's HttpResponse inside a CallResult. The LiveMonitor
 * is built once at construction and returned as the monitor service.
 */
package com.alvabex.tv.plugin.live.bridge

import android.content.Context
import com.bytedance.common.utility.Logger
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttnet.INetworkApi
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.hostcommon.proxy.utils.ProxyRetrofitUtils
import com.alvabex.tv.plugin.LiveSDKManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.live.LiveMonitor
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.ss.ugc.live.sdk.msg.network.HttpRequest
import com.ss.ugc.live.sdk.msg.network.HttpResponse
import com.ss.ugc.live.sdk.msg.utils.CallResult
import java.util.concurrent.ConcurrentHashMap

class PureLiveHost : com.bytedance.purelive.LiveService {

    /**
     * This runs during construction and calls this object's own getters, which read only host
     * utilities and constants, not fields, so property order does not matter here.
     */
    private val liveConfig = LiveMonitor(
        getContext(),
        getSdkVersion(),
        getChannel(),
        getVersion(),
        getVersionCode()
    )

    /**
     * Holds one INetworkApi per key taken from the first part of UrlUtils.parseUrl's result. Only
     * toResult (isCookieSorted true) uses it, while toText creates a new service for every
     * request.
     */
    private val apiCache = ConcurrentHashMap<String, INetworkApi>()
    private val messageClient = object : com.bytedance.purelive.message.MessageHttpClient {
        override fun toJson(httpRequest: HttpRequest): String? {
            // Only the request's own headers go with this GET. Body params and the ClientKey and
            // OpenId headers added by buildRequestCall are not used on this path.
            return NetworkUtilsCompat.executeGet(
                MAX_LENGTH,
                httpRequest.url,
                true,
                httpRequest.headers
            )
        }

        override fun toText(httpRequest: HttpRequest): String? {
            // A null call, from an empty URL, yields null. An exception thrown by execute is not
            // caught here and reaches the SDK caller.
            val response = buildRequestCall(httpRequest, false)?.execute()
            return if (response != null) response.body() else null
        }

        override fun toResult(httpRequest: HttpRequest): CallResult<HttpResponse?, Exception> {
            val response = buildRequestCall(httpRequest, true)?.execute()
            val responseRaw = response?.raw()
            // A missing call or raw response returns a failure at once through the elvis return.
            // Otherwise the raw response's isSuccessful decides the branch.
            val isSuccess = (responseRaw?.isSuccessful ?: return CallResult.failure(Exception("http exception")))
            if (isSuccess) {
                // The cast requires the raw body to be a TypedByteArray.
                val byteArray = (responseRaw.getBody() as TypedByteArray).bytes
                val headers = mutableListOf<com.ss.ugc.live.sdk.msg.network.Header>()
                // Each header's name and value is copied into the SDK's own Header type. A null
                // header list leaves the list empty.
                responseRaw.headers?.forEach {
                    headers.add(
                        com.ss.ugc.live.sdk.msg.network.Header(
                            it.name,
                            it.value
                        )
                    )
                }
                val response =
                    HttpResponse.Builder().setStatusCode(responseRaw.status)
                        .setMessage(responseRaw.reason).setHeaders(headers).setBody(byteArray)
                        .build()
                return CallResult.success(response)
            } else {
                return CallResult.failure(Exception("http request failed"))
            }
        }
    }

    private fun buildRequestCall(
        httpRequest: HttpRequest,
        isCookieSorted: Boolean
    ): Call<String>? {
        // A null or empty URL gives null, which toText returns as null text and toResult as a
        // failure.
        if (httpRequest.url.isNullOrEmpty()) return null
        val headers = HashMap<String, String>()
        // This map, named headers, holds the body params and goes to doPost beside queryParams,
        // while arrayList carries the Header objects.
        if (!httpRequest.bodyParams.isNullOrEmpty()) headers.putAll(httpRequest.bodyParams)
        val arrayList = ArrayList<Header>()
        httpRequest.headers?.forEach {
            arrayList.add(Header(it.key, it.value))
        }
        // ClientKey is appended after the request's own headers, so a request header with the same
        // name is sent as well, not replaced.
        arrayList.add(Header("ClientKey", getClientKey()))
        if (ChannelUtils.isInTeenagerMode()) {
            val loginTag =
                PluginServiceLocator.obtainService(LoginService::class.java).getLoginTag()
            if (!loginTag.isNullOrEmpty()) arrayList.add(Header("OpenId", loginTag))
        }
        // The second part of the parsed pair goes to doPost, while the full URL still creates the
        // service.
        val pair = UrlUtils.parseUrl(httpRequest.url, httpRequest.queryParams)
        return if (isCookieSorted){
            (apiCache.getOrPut(pair.first) {
                ProxyRetrofitUtils.createSsService(httpRequest.url, INetworkApi::class.java) as INetworkApi
            } as? INetworkApi)?.doPost(
                MAX_LENGTH,
                pair.second,
                httpRequest.queryParams,
                headers,
                arrayList,
                null
            )
        } else {
            (ProxyRetrofitUtils.createSsService(httpRequest.url, INetworkApi::class.java)
                    as? INetworkApi)?.doPost(
                MAX_LENGTH,
                pair.second,
                httpRequest.queryParams,
                headers,
                arrayList,
                null
            )
        }
    }

    override fun getContext(): Context {
        return HostApplicationUtils.getContext()
    }

    override fun isDebug(): Boolean {
        return DebugUtils.isDebugMode()
    }

    override fun getHost(): String {
        return NetHostProxyUtils.getHost()
    }

    override fun getChannel(): String {
        return HostApplicationUtils.getChannel()
    }
    fun getVersion(): String {
        return HostApplicationUtils.getVersion()
    }
    override fun getVersionCode(): Int {
        return HostApplicationUtils.getUpdateVersionCode()
    }
    override fun getAid(): Int {
        return HostApplicationUtils.getAid()
    }
    override fun getWebcastAppId(): Int {
        return LiveSDKManager.WEBCAST_APP_ID
    }
    override fun getDeviceId(): String {
        return HostApplicationUtils.getDeviceId()
    }
    override fun log(log: String) {
        if (DebugUtils.isDebugMode())
            Logger.d("NewPureLive", log)
    }

    override fun getNetworkClient(): com.bytedance.purelive.message.MessageHttpClient {
        return messageClient
    }

    override fun getMonitorService(): com.bytedance.purelive.player.support.MonitorService = liveConfig
    fun getClientKey(): String = LiveSDKManager.CLIENT_KEY
    fun getSdkVersion(): String = "0.0.1-alpha.6"
    override fun getAppName(): String = HostApplicationUtils.getAppName()

    companion object{
        // Every executeGet and doPost call in this class passes this value.
        private const val MAX_LENGTH = -1
    }
}
