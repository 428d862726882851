/*
 * Carries GeckoX network calls over a Retrofit-style client. Each request splits its URL into a
 * host and a path, re-attaching the encoded query to the path, builds a GeckoXNetApi for that host
 * and runs the call synchronously. The status, headers, body and reason are then copied into a
 * GeckoX Response. The three request methods return null on empty input or any exception, while
 * downloadFile streams the body into the caller's BufferOutputStream and throws a RuntimeException
 * on failure. Apart from the buffer size, the class holds no state.
 */
package com.alvabex.tv.plugin.library.gecko

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Pair
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils
import com.bytedance.geckox.buffer.stream.BufferOutputStream
import com.bytedance.geckox.net.INetWork
import com.bytedance.geckox.net.Response
import com.bytedance.geckox.utils.CloseableUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Streaming
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.ttnet.utils.RetrofitUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.CdnHost
import java.io.BufferedInputStream

class GeckoXTtnetImpl : INetWork {
    /**
     * Chunk size in bytes for the copy loop in downloadFile.
     */
    private val bufferSize = 2048

    override fun doPost(url: String?, headers: MutableList<Pair<String, String>>?): Response? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        try {
            val params = linkedMapOf<String, String>()
            // parseUrl fills params and returns the host and path, or null, which makes this
            // method return null.
            val pair = UrlUtils.parseUrl(url, params) ?: return null
            val host = pair.first
            val relativePath = withQuery(pair.second, url!!)
            val headMap = hashMapOf<String, String>()
            headers?.let { iterator ->
                if (iterator.isNotEmpty()) {
                    iterator.forEach {
                        headMap[it.first] = it.second
                    }
                }
            }
            // The thrown NullPointerException is caught below, so a null call also ends in a null
            // result.
            val call = createNetApi(host).doPost(
                relativePath,
                headMap
            ) ?: throw NullPointerException()
            call.execute().let {
                val headers = toHeaderMap(it.headers())
                val body = it.body()
                val code = it.code()
                val reason = it.raw().reason
                return Response(headers, body, code, reason)
            }
        } catch (e: Exception) {
        }
        return null
    }

    override fun doPost(url: String?, body: String?): Response? {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
            return null
        }
        try {
            val params = hashMapOf<String, List<String>>()
            // In the BOE environment the passed URL is ignored and a fixed gateway URL is used.
            // Otherwise the URL is rewritten onto the proxy host.
            val useUrl = if (GeckoEnvHelper.isBoeEnv())
                "http://test-gateway.example/gecko/server/v3/package"
            else
                NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(), url)

            val pair = UrlUtils.parseUrlWithValueList(useUrl, params) ?: return null
            val host = pair.first
            val relativePath = withQuery(pair.second, useUrl)
            // The body string is sent as UTF-8 bytes with an application/json content type.
            val call = createNetApi(host).postBody(
                relativePath,
                TypedByteArray(
                    "application/json",
                    body!!.toByteArray(charset("UTF-8"))
                )
            ) ?: throw NullPointerException()
            call.execute().let {
                val headers = toHeaderMap(it.headers())
                val ret = it.body()
                val code = it.code()
                val reason = it.raw().reason
                return Response(headers, ret, code, reason)
            }
        } catch (e: Exception) {
        }
        return null
    }

    override fun doGet(url: String?): Response? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        try {
            val params = hashMapOf<String, List<String>>()
            val urlBuilder = UrlBuilder(url)
            val pair = UrlUtils.parseUrlWithValueList(urlBuilder.build(), params) ?: return null
            val host = pair.first
            val relativePath = withQuery(pair.second, urlBuilder.build())
            val call = createNetApi(host).doGet(relativePath) ?: throw NullPointerException()
            call.execute().let {
                val headers = toHeaderMap(it.headers())
                val body = it.body()
                val code = it.code()
                val reason = it.raw().reason
                return Response(headers, body, code, reason)
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * The URL is rewritten for download first. If that throws anything, the CDN host is used
     * instead, and an aid query parameter is always appended.
     */
    override fun downloadFile(url: String?, from: Long, bos: BufferOutputStream?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val downloadUrl =
            try {
                NetHostProxyUtils.renameDownloadUrl(url)
            } catch (t: Throwable) {
                NetHostProxyUtils.renameUrl(CdnHost.cdnHost, url)
            }
        var bis: BufferedInputStream? = null
        val params = hashMapOf<String, List<String>>()
        val urlBuilder = UrlBuilder(downloadUrl)
        urlBuilder.addParam("aid", HostApplicationUtils.getAid())
        val pair = UrlUtils.parseUrlWithValueList(urlBuilder.build(), params)
        val host = pair.first
        val relativePath = withQuery(pair.second, urlBuilder.build())
        val api = createNetApi(host)
        // This stays 0 when the failure happens before a response arrives, so the exception
        // message can report code 0.
        var responseCode = 0
        try {
            val call = api.downloadFile(relativePath, null)
                ?: throw NullPointerException()
            call.execute().let {
                responseCode = it.code()
                val typedInput = it.body()
                bis = BufferedInputStream(typedInput?.`in`())
                val data = ByteArray(bufferSize)
                var count: Int

                // The loop copies up to bufferSize bytes at a time until read returns -1. For
                // example, a 5000-byte body takes writes of 2048, 2048 and 904 bytes.
                while (bis!!.read(data, 0, data.size).also { count = it } != -1) {
                    bos!!.write(data, 0, count)
                }
            }
        } catch (e: Exception) {
            throw RuntimeException(
                "downloadFile failed, code: " + responseCode +
                        ", url:" + downloadUrl + ", caused by:" + e.message, e
            )
        } finally {
            // Only the input stream is closed here. The caller keeps ownership of bos.
            CloseableUtils.close(bis)
        }
    }

    private fun withQuery(path: String, url: String): String {
        val query = Uri.parse(url).encodedQuery
        return if (query.isNullOrEmpty()) path else "$path?$query"
    }

    /**
     * Flattens the response headers into a map. If a header name repeats, only its last value is
     * kept, and null or empty input gives an empty map.
     */
    private fun toHeaderMap(headers: List<Header>?): MutableMap<String, String> {
        val headerMap = hashMapOf<String, String>()
        if (headers != null && headers.isNotEmpty()) {
            headers.forEach {
                headerMap[it.name] = it.value
            }
        }
        return headerMap
    }

    /**
     * On Android 6.0 (API 23), when the plugin setting is enabled, GeckoXNetApiProxy is used for
     * the host. Otherwise a Retrofit service is created for it.
     */
    private fun createNetApi(host: String?): GeckoXNetApi =
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M && PluginSettings.inst().mAndroid6ProxyFixEnabledX.enable()) {
            GeckoXNetApiProxy(host)
        } else
            RetrofitUtils.createSsService(host, GeckoXNetApi::class.java)

    interface GeckoXNetApi {
        @GET
        fun doGet(@Url relativePath: String): Call<String>

        @POST
        fun postBody(@Url relativePath: String, @Body body: TypedOutput?): Call<String>

        @FormUrlEncoded
        @POST
        fun doPost(
            @Url relativePath: String,
            @FieldMap params: Map<String, String>
        ): Call<String>

        @Streaming
        @GET
        fun downloadFile(
            @Url url: String,
            @HeaderList params: List<Header>?
        ): Call<TypedInput>

    }
}
