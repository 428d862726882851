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
import com.ss.ugc.live.sdk.msg.network.x30_d
import com.ss.ugc.live.sdk.msg.network.x30_f
import com.ss.ugc.live.sdk.msg.utils.x30_g
import java.util.concurrent.ConcurrentHashMap

/**
 * Host adapter for the pure-live SDK, supplying context, app identity, logging and the HTTP client
 * for the message channel.
 */
class PureLiveHost : com.bytedance.purelive.x30_a {

    /**
     * Built while the object is constructed, so the host values it reads come from
     * HostApplicationUtils at that moment.
     */
    private val liveConfig = LiveMonitor(
        a(),
        getSdkVersion(),
        d(),
        getVersion(),
        e()
    )

    /**
     * Keyed by the host part from UrlUtils.parseUrl, so requests to the same host share one
     * INetworkApi instance.
     */
    private val apiCache = ConcurrentHashMap<String, INetworkApi>()
    private val messageClient = object : com.bytedance.purelive.message.x30_a {
        override fun a(httpRequest: x30_f): String? {
            return NetworkUtilsCompat.executeGet(
                MAX_LENGTH,
                httpRequest.a(),
                true,
                httpRequest.f()
            )
        }

        override fun b(httpRequest: x30_f): String? {
            val response = buildRequestCall(httpRequest, false)?.execute()
            return if (response != null) response.body() else null
        }

        override fun c(httpRequest: x30_f): x30_g<com.ss.ugc.live.sdk.msg.network.x30_g, Exception> {
            val response = buildRequestCall(httpRequest, true)?.execute()
            val responseRaw = response?.raw()
            // A missing call or response becomes a failure result rather than an exception.
            val isSuccess = (responseRaw?.isSuccessful ?: return x30_g.a.a(Exception("http exception")))
            if (isSuccess) {
                // The body is cast to TypedByteArray; a body of any other type throws
                // ClassCastException here.
                val byteArray = (responseRaw.getBody() as TypedByteArray).bytes
                val headers = mutableListOf<x30_d>()
                responseRaw.headers?.forEach {
                    headers.add(
                        x30_d(
                            it.name,
                            it.value
                        )
                    )
                }
                val response =
                    com.ss.ugc.live.sdk.msg.network.x30_g.x30_a().a(responseRaw.status)
                        .a(responseRaw.reason).a(headers).a(byteArray)
                        .a()
                return x30_g.a.a(response)
            } else {
                return x30_g.a.a(Exception("http request failed"))
            }
        }
    }

    /**
     * Returns null when the request URL is null or empty, which the callers report as no response
     * or a failure.
     */
    private fun buildRequestCall(
        httpRequest: x30_f,
        isCookieSorted: Boolean
    ): Call<String>? {
        if (httpRequest.a().isNullOrEmpty()) return null
        val headers = HashMap<String, String>()
        if (!httpRequest.d().isNullOrEmpty()) headers.putAll(httpRequest.d())
        val arrayList = ArrayList<Header>()
        httpRequest.f()?.forEach {
            arrayList.add(Header(it.key, it.value))
        }
        // ClientKey is always sent; OpenId is added only in teenager mode with a non-empty login
        // tag.
        arrayList.add(Header("ClientKey", getClientKey()))
        if (ChannelUtils.isInTeenagerMode()) {
            val loginTag =
                PluginServiceLocator.obtainService(LoginService::class.java).getLoginTag()
            if (!loginTag.isNullOrEmpty()) arrayList.add(Header("OpenId", loginTag))
        }
        // first is used as the cache key and second as the request path.
        val pair = UrlUtils.parseUrl(httpRequest.a(), httpRequest.e())
        // Only the call that needs the raw response reuses a cached service; the String-body path
        // builds a new service each time.
        return if (isCookieSorted){
            (apiCache.getOrPut(pair.first) {
                ProxyRetrofitUtils.createSsService(httpRequest.a(), INetworkApi::class.java) as INetworkApi
            } as? INetworkApi)?.doPost(
                MAX_LENGTH,
                pair.second,
                httpRequest.e(),
                headers,
                arrayList,
                null
            )
        } else {
            (ProxyRetrofitUtils.createSsService(httpRequest.a(), INetworkApi::class.java)
                    as? INetworkApi)?.doPost(
                MAX_LENGTH,
                pair.second,
                httpRequest.e(),
                headers,
                arrayList,
                null
            )
        }
    }

    override fun a(): Context {
        return HostApplicationUtils.getContext()
    }

    override fun b(): Boolean {
        return DebugUtils.isDebugMode()
    }

    override fun c(): String {
        return NetHostProxyUtils.getHost()
    }

    override fun d(): String {
        return HostApplicationUtils.getChannel()
    }
    fun getVersion(): String {
        return HostApplicationUtils.getVersion()
    }
    override fun e(): Int {
        return HostApplicationUtils.getUpdateVersionCode()
    }
    override fun f(): Int {
        return HostApplicationUtils.getAid()
    }
    override fun g(): Int {
        return LiveSDKManager.WEBCAST_APP_ID
    }
    override fun h(): String {
        return HostApplicationUtils.getDeviceId()
    }
    /**
     * Log lines go out only in debug mode.
     */
    override fun a(log: String) {
        if (DebugUtils.isDebugMode())
            Logger.d("NewPureLive", log)
    }

    override fun i(): com.bytedance.purelive.message.x30_a {
        return messageClient
    }

    override fun j(): com.bytedance.purelive.player.a.x30_a = liveConfig
    fun getClientKey(): String = LiveSDKManager.CLIENT_KEY
    fun getSdkVersion(): String = "0.0.1-alpha.6"
    override fun k(): String = HostApplicationUtils.getAppName()

    companion object{
        // Passed as the length limit to both GET and POST calls.
        private const val MAX_LENGTH = -1
    }
}
