/*
 * Adapts NetworkClient's GET and POST requests to calls on an ICommonApi service. Each URL is
 * split by splitUrl into a base part (scheme, host and optional port) and a path-plus-query part.
 * The base part creates the service through RetrofitUtils.createSsService, and the path-plus-query
 * part is passed to the call. Host and port come from the companion helpers: on the isHebei
 * channel below Android Q they read, and when needed fill in, the Uri's private fields by
 * reflection. buildHeaders merges the caller's headers with extra ones in the local_test
 * environment. Both post overloads turn any failure into CommonHttpException.
 */
package com.bytedance.android.live.saas.middleware.applog

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.util.Pair
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.network.ICommonApi
import com.bytedance.common.utility.CommonHttpException
import com.bytedance.common.utility.NetworkClient
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttnet.utils.RetrofitUtils
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.utils.ChannelUtils

class AppLogNetworkClient : NetworkClient() {

    companion object {
        // Reads the port field of the Uri directly and resolves it when it is not yet parsed
        @SuppressLint("PrivateApi")
        private fun getPortWithFix(uri: Uri): Int {
            // Only the isHebei channel on SDKs below Q takes the reflective path. Every other case
            // uses the public getter unchanged.
            if (!ChannelUtils.isHebei()) {
                return uri.port
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return uri.port
            }

            try {
                // The "port" field is looked up on the superclass of the runtime Uri class, so
                // this relies on that class layout. Any reflection failure falls back to uri.port
                // in the catch.
                val uriCls: Class<*> = uri.javaClass.superclass
                val portField = uriCls.getDeclaredField("port")
                portField.isAccessible = true
                var port = portField.get(uri) as Int

                // When the stored value is -2, the port is computed by UriHostHook.parsePort and
                // written back into the field. Later reads of the same Uri then see the computed
                // value.
                if (-2 == port) {
                    port = UriHostHook.parsePort(uri)
                    portField[uri] = port
                }

                return port
            } catch (e: Exception) {
                return uri.port
            }
        }

        // Reads the host field of the Uri directly and resolves it when it is not yet cached
        @SuppressLint("PrivateApi")
        private fun getHostWithFix(uri: Uri): String? {
            if (!ChannelUtils.isHebei()) {
                return uri.host
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return uri.host
            }

            try {
                // Uses the same reflective scheme as getPortWithFix, but on the "host" field. Here
                // the marker is the string "NOT CACHED", which is replaced by UriHostHook.getHost
                // and stored back.
                val uriCls: Class<*> = uri.javaClass.superclass
                val hostField = uriCls.getDeclaredField("host")
                hostField.isAccessible = true
                var host = hostField.get(uri) as String?

                if ("NOT CACHED" == host) {
                    host = UriHostHook.getHost(uri)
                    hostField[uri] = host
                }

                return host
            } catch (e: Exception) {
                return uri.host
            }
        }
    }

    /**
     * Copies the caller's headers into a new map, so that map is never modified here. In the
     * "local_test" env it adds or overrides x-app-id with a fixed value and x-device-id from
     * AppLogConfig2, using an empty string when the config or the id is null. The returned list
     * follows HashMap iteration order, not the caller's order.
     */
    private fun buildHeaders(headers: Map<String, String>?): List<Header> {
        val hashMap = HashMap<String, String>()
        if (headers != null) {
            hashMap.putAll(headers)
        }

        if (SaasMiddleware.getConfig().env == "local_test") {
            hashMap["x-app-id"] = "APP_ID_PLACEHOLDER"
            hashMap["x-device-id"] = SaasMiddleware.getAppLogConfig2()?.deviceId.orEmpty()
        }

        val list = ArrayList<Header>()

        for ((key, value) in hashMap) {
            list.add(Header(key, value))
        }

        return list
    }

    private fun splitUrl(url: String): Pair<String, String?> {
        val uri = Uri.parse(url)
        val builder = StringBuilder()
        val scheme = uri.scheme
        val host: String? = getHostWithFix(uri)
        val port: Int = getPortWithFix(uri)
        if (host != null) {
            if (scheme != null) {
                builder.append(scheme)
                builder.append("://")
            }
            builder.append(host)
            if (port > 0) {
                builder.append(':')
                builder.append(port)
            }

        }
        val domain = builder.toString()
        val path = uri.path

        var pathQueryPart: String? = path
        val query = uri.query
        if (query != null) {
            pathQueryPart = "$path?$query"
        }
        return Pair(domain, pathQueryPart)
    }

    /**
     * Unlike both post overloads, exceptions from execute propagate here unwrapped.
     * addCommonParams defaults to false when reqContext is null.
     */
    override fun get(url: String, headers: Map<String, String>?, reqContext: ReqContext?): String? {
        val pair = splitUrl(url)

        val domain = pair.first
        val path = pair.second

        val retrofit = RetrofitUtils.createSsService(domain, ICommonApi::class.java)

        val call = retrofit.get(
            -1,
            path,
            buildHeaders(headers),
            reqContext?.addCommonParams ?: false
        )

        return call.execute().body()
    }

    /**
     * Params are turned into a map with associate, so for duplicate names only the last value is
     * sent. Null params become an empty form.
     */
    override fun post(url: String, params: List<Pair<String, String>>?, headers: Map<String, String>?, reqContext: ReqContext?): String? {
        try {
            val pair = splitUrl(url)

            val domain = pair.first
            val path = pair.second

            val retrofit = RetrofitUtils.createSsService(domain, ICommonApi::class.java)

            val call = retrofit.postForm(
                -1,
                path,
                params.orEmpty().associate { it.first to it.second },
                buildHeaders(headers),
                reqContext?.addCommonParams ?: false
            )

            return call.execute().body()
        } catch (e: Exception) {
            // An HttpResponseException keeps its HTTP status code. Any other failure, including
            // URL splitting or service creation, is reported with status 0.
            throw if (e is HttpResponseException) {
                CommonHttpException(e.statusCode, e.message)
            } else {
                CommonHttpException(0, e.message)
            }
        }
    }

    override fun post(url: String, params: ByteArray?, headers: MutableMap<String, String>?, reqContext: ReqContext?): String? {
        try {
            val pair = splitUrl(url)

            val domain = pair.first
            val path = pair.second

            val retrofit = RetrofitUtils.createSsService(domain, ICommonApi::class.java)

            val call = retrofit.postData(
                -1,
                path,
                TypedByteArray(headers?.get("Content-Type"), params).apply { headers?.remove("Content-Type") },
                buildHeaders(headers),
                reqContext?.addCommonParams ?: false
            )

            return call.execute().body()
        } catch (e: Exception) {
            // Maps exceptions the same way as the form post: the status code from
            // HttpResponseException, otherwise 0.
            throw if (e is HttpResponseException) {
                CommonHttpException(e.statusCode, e.message)
            } else {
                CommonHttpException(0, e.message)
            }
        }
    }

}
