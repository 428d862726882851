/*
 * Answers Lynx resource requests by fetching the URL and handing a LynxResResponse to the optional
 * callback. The request must first pass two checks: an IResourceLoaderService must be registered
 * and the URL must be non-empty. When a URL's host, read through resolveHost, matches one CDN
 * host, the URL is rewritten by NetHostProxyUtils. The request then goes one of two ways: straight
 * over OkHttp, or to the loader service with the GECKO and CDN loader types. Failures before or
 * inside the loader path carry status codes 1 to 4, loader success carries 0, and the OkHttp path
 * reports the HTTP status code.
 */
package com.alvabex.tv.plugin.lynx.resource

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.impl.ServiceRegistryHolder
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig
import com.bytedance.retrofit2.SsResponse
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.lynx.tasm.provider.LynxResCallback
import com.lynx.tasm.provider.LynxResRequest
import com.lynx.tasm.provider.LynxResResponse
import com.lynx.tasm.provider.ResProvider
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class TVLynxResProvider : ResProvider {
    /**
     * One client per provider instance, reused for every direct download so those calls share its
     * connection pool and dispatcher.
     */
    private var mHttpClient = OkHttpClient()
    /**
     * Compared for exact equality with the resolved host of each request URL. Only matching URLs
     * get the renameDownloadUrl rewrite.
     */
    private val WASU_HOST_CDN_TV = "cdn3.video-cdn.example"

    override fun request(requestParams: LynxResRequest, callback: LynxResCallback?) {
        val lynxResResponse = LynxResResponse()
        val service: IResourceLoaderService? =
            ServiceRegistryHolder.getRegistry().getService(IResourceLoaderService::class.java)
        if (service == null) {
            lynxResResponse.statusCode = 1
            lynxResResponse.reasonPhrase = "without register resourceLoader"
            callback?.onFailed(lynxResResponse)
            return
        }
        if (requestParams.url.isNullOrEmpty()) {
            lynxResResponse.statusCode = 2
            lynxResResponse.reasonPhrase = "LynxResRequest param is not valid"
            callback?.onFailed(lynxResResponse)
            return
        }

        val uri = Uri.parse(requestParams.url)
        // If Uri.parse yields null, resolveHost is skipped, the comparison is false and the URL is
        // left as it is.
        if (uri?.let { resolveHost(it) } == WASU_HOST_CDN_TV) {
            requestParams.url = NetHostProxyUtils.renameDownloadUrl(requestParams.url)
        }
        val extendParams = requestParams.headers
        // Read from the request's own headers, so the same map also feeds the OkHttp headers
        // below.
        val needLynxRedirect = extendParams?.get("lynx_need_redirect")
        // A missing setting counts as switched off.
        val useTTnet = PluginSettings.inst().mLynxEnableTTNetDownload?.enable() ?: false
        // Redirect stays on unless the header is exactly "false". An absent header, null headers
        // or "False" all give true, which sends the request to the loader service.
        val needRedirect = needLynxRedirect != "false"
        // Download directly over OkHttp only when redirects are disabled and the switch is on
        if (!needRedirect && useTTnet) {
            var requestBody: RequestBody? = null
            val mineType = requestParams.mineType
            // A body is built only when both a MIME type and extra data are present. Otherwise a
            // null body goes to method().
            if (!TextUtils.isEmpty(mineType) && requestParams.extraData != null) {
                requestBody = RequestBody.create(MediaType.parse(mineType), requestParams.extraData)
            }
            val requestBuilder = Request.Builder().url(requestParams.url).method(requestParams.method, requestBody)
            requestParams.headers?.let {
                for ((key, value) in it) {
                    requestBuilder.addHeader(key, value)
                }
            }
            // enqueue returns at once, so request() finishes before any callback fires. The
            // callback then runs on OkHttp's dispatcher thread.
            mHttpClient.newCall(requestBuilder.build()).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    // Only the reason phrase is filled in here; statusCode is not set on this
                    // path.
                    lynxResResponse.reasonPhrase = e.toString()
                    callback?.onFailed(lynxResResponse)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    // Any response with a body is passed to onSuccess, including non-2xx codes,
                    // which travel in statusCode. Only a null body takes the failure branch.
                    response?.body()?.run {
                        lynxResResponse.statusCode = response.code()
                        lynxResResponse.responseHeaders = response.headers()?.toMultimap()
                        this.contentType()?.let {
                            // Parameters are dropped from the MIME type. For example, "text/html;
                            // charset=utf-8" gives mimeType "text/html" and encoding "UTF-8".
                            lynxResResponse.mimeType = "${it.type()}/${it.subtype()}"
                            it.charset()?.let { charset ->
                                lynxResResponse.encoding = charset.name()
                            }
                        }
                        // The body stream is handed over unread and unclosed, so the callback's
                        // consumer owns closing it.
                        lynxResResponse.inputStream = byteStream()
                        callback?.onSuccess(lynxResResponse)
                    } ?: run {
                        lynxResResponse.reasonPhrase = "response data is empty!"
                        callback?.onFailed(lynxResResponse)
                    }

                }

            })
        } else {
            service.loadAsync(
                requestParams.url,
                TaskConfig().apply {
                    this.setLoaderConfig(LoaderConfig(false).apply {
                        this.setLoaderTypes(mutableListOf(LoaderType.GECKO, LoaderType.CDN))
                    })
                },
                {
                    val path = it.filePath()
                    // The loader's own stream wins. The file at filePath is opened only when no
                    // stream came back.
                    var inputStream = it.inputStream()
                    try {
                        if (inputStream == null && !path.isNullOrEmpty()) {
                            inputStream = FileInputStream(File(path))
                        }
                    } catch (re: RuntimeException) {
                        lynxResResponse.reasonPhrase = re.message
                    } catch (e: IOException) {
                        lynxResResponse.reasonPhrase = e.message
                    } catch (e: Throwable) {
                        lynxResResponse.reasonPhrase = e.message
                    }

                    if (inputStream == null) {
                        lynxResResponse.statusCode = 3
                        callback?.onFailed(lynxResResponse)
                    } else {
                        lynxResResponse.statusCode = 0
                        lynxResResponse.reasonPhrase = "success"
                        lynxResResponse.inputStream = inputStream
                        // The file path goes back to the caller under the "file_path" key as a
                        // one-element list. When there is no path, an empty map is sent instead.
                        val headers: MutableMap<String, List<String>> = LinkedHashMap()
                        if (!path.isNullOrEmpty()) {
                            val pathList = ArrayList<String>()
                            pathList.add(path)
                            headers["file_path"] = pathList
                        }
                        lynxResResponse.responseHeaders = headers
                        callback?.onSuccess(lynxResResponse)
                    }
                },
                {
                    // Loader-reported failure, kept apart from status 3, where the loader
                    // succeeded but no stream could be obtained.
                    lynxResResponse.statusCode = 4
                    lynxResResponse.reasonPhrase = it.message
                    callback?.onFailed(lynxResResponse)
                })
        }
    }

    // Below Android Q, reads the Uri's cached host field directly and fills it in when not cached yet
    private fun resolveHost(uri: Uri): String? {
        // Only when ChannelUtils.isHebei() is true and the SDK is below Q does the reflective path
        // run. Every other case uses uri.host.
        if (!ChannelUtils.isHebei()) {
            return uri.host
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return uri.host
        }
        return try {
            // The "host" field is looked up on the superclass of the concrete Uri class. The "NOT
            // CACHED" sentinel is replaced by UriHostHook.getHost and written back, so later reads
            // of that Uri see the resolved value.
            val superClass = uri.javaClass.superclass
            val field = superClass.getDeclaredField("host")
            field.isAccessible = true
            var host = field[uri] as String?
            if ("NOT CACHED" == host) {
                host = UriHostHook.getHost(uri)
                field[uri] = host
            }
            host
        } catch (e: Exception) {
            uri.host
        }
    }

    /**
     * Runs a blocking GET through NetworkUtilsCompat.executeGet2 with the given headers. Any
     * exception becomes null, so a caller cannot tell failure apart from a null response.
     */
    private fun doGetRequest(
        url: String?,
        header: Map<String, String?>
    ): SsResponse<String?>? {
        return try {
            NetworkUtilsCompat.executeGet2(-1, url, true, header)
        } catch (e: Exception) {
            null
        }
    }
}
