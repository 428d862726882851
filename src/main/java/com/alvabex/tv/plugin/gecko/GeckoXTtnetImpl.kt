/*
 * Implements the GeckoX INetWork interface on top of a Retrofit-style service. Every request URL
 * is split into a host and a path-plus-query, and a GeckoXNetApi is created for that host. The
 * call then runs synchronously on the caller's thread. The three request methods turn the reply's
 * headers, body, code and reason into a GeckoX Response, and they return null for an empty URL or
 * for any exception. downloadFile rewrites the URL to a download host, adds the aid parameter and
 * copies the streamed body into the given buffer stream, throwing RuntimeException on failure.
 */
package com.alvabex.tv.plugin.gecko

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
import com.alvabex.tv.plugin.library.gecko.GeckoEnvHelper
import java.io.BufferedInputStream
import java.nio.charset.Charset

class GeckoXTtnetImpl : INetWork {
    /**
     * Size in bytes of the chunk used to copy a download; each read moves at most this many bytes
     * into the output stream.
     */
    private val bufferSize = 2048

    interface GeckoXNetApi {
        @GET
        fun doGet(@Url url: String): Call<String>?

        @GET
        @Streaming
        fun downloadFile(@Url url: String, @HeaderList headerList: List<Header>?): Call<TypedInput>?

        @FormUrlEncoded
        @POST
        fun doPost(@Url url: String, @FieldMap map: Map<String, String>): Call<String>?

        @POST
        fun postBody(@Url url: String, @Body body: TypedOutput): Call<String>?
    }

    /**
     * Posts form data: each header pair given here becomes a form field, and a later pair
     * overwrites an earlier one with the same name. The request goes to the URL as given, without
     * host renaming.
     */
    override fun doPost(url: String?, headers: MutableList<Pair<String, String>>?): Response? {
        if (TextUtils.isEmpty(url)){
            return null
        }
        return try {
            // Splits the URL into host and path; query parameters go into the map passed here,
            // which is then discarded, and the query string is kept on the path instead.
            val pair = UrlUtils.parseUrl(url, LinkedHashMap())
            var response: Response? = null
            if (pair != null) {
                val host = pair.first
                // The parser's path carries no query, so withQuery re-attaches the raw query taken
                // from url itself.
                val path = withQuery(pair.second, url!!)

                val pairs = HashMap<String, String>()
                if (headers != null && !headers.isEmpty()) {
                    for (pair1 in headers) {
                        pairs[pair1.first] = pair1.second
                    }
                }

                // The !! turns a null Call into a NullPointerException, which the catch below
                // turns into a null result.
                val call: Call<String> = createApi(host).doPost(path, pairs)!!
                val resp = call.execute()
                val headerList = resp.headers()
                val headerMap: Map<String, String> = parseHeaders(headerList)
                val body = resp.body() as String?
                val code = resp.code()
                val reason = resp.raw().reason
                response = Response(headerMap, body, code, reason)
            }
            response
        } catch (t: Exception) {
            // Any exception, whether from parsing, execute or the String cast of the body, yields
            // null rather than propagating.
            null
        }

    }

    /**
     * Posts the body as JSON and returns null when either the URL or the body is empty. In the
     * environment GeckoEnvHelper reports as BOE, the URL is replaced by a fixed test gateway
     * address. Otherwise the host of url is swapped for NetHostProxyUtils.getHost().
     */
    override fun doPost(url: String?, body: String?): Response? {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
            return null
        }
        return try {
            val parseUrl = if (GeckoEnvHelper.isBoeEnv())
                "http://gateway.test-env.example/gecko/server/v3/package"
            else
                NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(), url)
            // The value-list map receives the query parameters and is discarded; the query reaches
            // the request only through withQuery on the same parseUrl string.
            val pair = UrlUtils.parseUrlWithValueList(parseUrl, HashMap<String, List<String>>())
            if (pair == null) {
                null
            } else {
                val host = pair.first
                val path = withQuery(pair.second, parseUrl)

                // The body is encoded as UTF-8 bytes and sent with content type application/json.
                val call: Call<String> = createApi(host).postBody(path, TypedByteArray("application/json", body!!.toByteArray(Charset.forName("UTF-8"))))!!
                val resp = call.execute()
                val headerList = resp.headers()
                val headerMap: Map<String, String> = parseHeaders(headerList)
                val resultBody = resp.body() as String?
                val code = resp.code()
                val reason = resp.raw().reason
                Response(headerMap, resultBody, code, reason)
            }
        } catch (t: Exception) {
            null
        }

    }

    override fun doGet(url: String?): Response? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        return try {
            // The URL is normalized through UrlBuilder before parsing, and the same built form
            // supplies the query for withQuery, so host, path and query come from one string.
            val pair = UrlUtils.parseUrlWithValueList(UrlBuilder(url).build(), HashMap<String, List<String>>())
            if (pair == null) {
                null
            } else {
                val host = pair.first
                val path = withQuery(pair.second, UrlBuilder(url).build())
                val call: Call<String> = createApi(host).doGet(path)!!
                val resp = call.execute()
                val headerList = resp.headers()
                val headerMap = parseHeaders(headerList)
                val body = resp.body() as String?
                val code = resp.code()
                val reason = resp.raw().reason
                Response(headerMap, body, code, reason)
            }
        } catch (t: Exception) {
            null
        }

    }

    override fun downloadFile(url: String?, offset: Long, stream: BufferOutputStream?) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        // renameDownloadUrl is tried first; if it throws anything, the URL's host is instead
        // replaced with the CDN host from CdnHost.
        val downloadUrl: String = try {
            NetHostProxyUtils.renameDownloadUrl(url)
        } catch (t: Throwable) {
            NetHostProxyUtils.renameUrl(CdnHost.cdnHost, url)
        }

        val map = HashMap<String, List<String>>()
        val builder = UrlBuilder(downloadUrl)
        // The aid parameter is added before the URL is split, so it lands in the query that
        // withQuery re-attaches to the path.
        builder.addParam("aid", HostApplicationUtils.getAid())

        val builtUrl = builder.build()
        val hostPathPair = UrlUtils.parseUrlWithValueList(builtUrl, map)
        val host = hostPathPair.first
        val path = withQuery(hostPathPair.second, builtUrl)

        // Stays 0 in the error message when execute throws before any response code is read.
        var code = 0
        val inStream: BufferedInputStream

        val responseImpl: TypedInput?
        val response: Call<TypedInput>
        try {
            // Passes no extra request headers.
            response = createApi(host).downloadFile(path, null)!!
            val resp = response.execute()
            code = resp.code()
            responseImpl = resp.body()
            inStream = BufferedInputStream(responseImpl?.`in`())
        } catch (e: Exception) {
            // Failures in creating the call, executing it or opening the body are rethrown as
            // RuntimeException carrying the HTTP code and the rewritten URL.
            throw RuntimeException("downloadFile failed, code: $code, url:$downloadUrl, caused by:" + e.message, e)
        }

        try {
            // Copies in chunks of bufferSize until read returns -1; each write uses the actual
            // count num, so a short final read writes only its own bytes.
            val buffer = ByteArray(bufferSize)
            var num = inStream.read(buffer, 0, buffer.size)
            while (num != -1) {
                stream!!.write(buffer, 0, num)
                num = inStream.read(buffer, 0, buffer.size)
            }
        } catch (e: Exception) {
            throw RuntimeException("downloadFile failed, code: $code, url:$downloadUrl, caused by:" + e.message, e)
        } finally {
            // The input stream is closed whether the copy finishes or throws; the output stream is
            // not closed here.
            CloseableUtils.close(inStream)
        }
    }


    /**
     * Re-attaches the encoded query of url to path. For example, path "/p" with a URL whose query
     * is a=1&b=2 gives "/p?a=1&b=2". A URL with no query, or an empty one, returns path unchanged.
     */
    private fun withQuery(path: String, url: String): String {
        val query = Uri.parse(url).encodedQuery
        return if (query.isNullOrEmpty()) path else "$path?$query"
    }

    /**
     * Flattens headers into a map; when a name repeats, the last value wins, and a null or empty
     * list gives an empty map.
     */
    private fun parseHeaders(headerList: List<Header>?): Map<String, String> {
        val map = HashMap<String, String>()
        if (headerList != null && !headerList.isEmpty()) {
            for (header in headerList) {
                val key = header.name
                val value = header.value
                map[key] = value
            }
        }
        return map
    }

    /**
     * A new service is created on every request. On API 23 with the setting on, the service is
     * wrapped in an anonymous object that delegates every method to it; otherwise it is returned
     * as is.
     */
    private fun createApi(host: String): GeckoXNetApi {
        // Android 6 proxy workaround, switched on through plugin settings.
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && PluginSettings.inst().mAndroid6ProxyFixEnabledX.enable()) {
            object : GeckoXNetApi by RetrofitUtils.createSsService(host, GeckoXNetApi::class.java) {}
        } else {
            RetrofitUtils.createSsService(host, GeckoXTtnetImpl.GeckoXNetApi::class.java)
        }
    }
}
