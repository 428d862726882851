/*
 * Passes prefetch requests given as URIs to an IPrefetchProcessor and reads its cached results
 * back as JSON. prefetch(Uri) first hands any prefetch_config query value to LynxPrefetchManager
 * and then rewrites the URI into the target address from its url parameter. getCacheByScheme
 * rebuilds that same address for lynx_page schemes and collects the cached responses. Exceptions
 * from the processor are swallowed, so callers get nothing or an empty object instead of an error.
 */
package com.bytedance.sdk.ttlynx.container.prefetch

import android.net.Uri
import android.text.TextUtils

import com.bytedance.ies.bullet.service.base.IPrefetchService
import com.bytedance.ies.bullet.service.base.impl.BaseBulletService
import com.bytedance.ies.tools.prefetch.PrefetchProcess
import com.bytedance.ies.tools.prefetch.IConfigProvider
import com.bytedance.ies.tools.prefetch.IPrefetchProcessor
import com.bytedance.sdk.ttlynx.container.utils.getParameterString
import com.bytedance.sdk.ttlynx.core.fetch.LynxPrefetchManager

import org.json.JSONObject

@Suppress("DEPRECATION")
class TTPrefetchService(private val prefetchProcessor: IPrefetchProcessor) :
    BaseBulletService(), IPrefetchService {

    /**
     * Blank input, such as the empty result of getConvertedUrl when no url parameter exists, is
     * dropped before it reaches the processor.
     */
    fun prefetch(url: String) {
        if (url.isBlank()) {
            return
        }

        try {
            prefetchProcessor.prefetch(url)
        } catch (e: Exception) {}
    }

    override fun getBid(): String {
        return "ttlynx"
    }

    override fun prefetch(uri: Uri) {

        // set prefetch config
        val prefetchConfig = uri.getParameterString("prefetch_config") ?: ""
        if (!TextUtils.isEmpty(prefetchConfig)) {
            // The provider returns a one-element list holding the raw prefetch_config value. This
            // call comes before the prefetch below.
            LynxPrefetchManager.updateConfig(object : IConfigProvider {
                override fun getConfigString(): List<String> {
                    val list: MutableList<String> = ArrayList()
                    list.add(prefetchConfig)
                    return list
                }
            })
        }
        // call prefetch with converted url
        prefetch(getConvertedUrl(uri))
    }

    private fun getConvertedUrl(uri: Uri): String {
        val url = uri.getParameterString("url")
        if (url != null) {
            val res = Uri.parse(url)
            val builder = res.buildUpon().clearQuery()
            for (key in uri.queryParameterNames) {
                if (key == "url") {
                    continue
                }
                // A repeated key is appended once, with only its first value, because the name set
                // holds each key once and getQueryParameter returns the first match.
                builder.appendQueryParameter(key, uri.getQueryParameter(key))
            }
            return builder.toString()
        }

        return ""
    }

    override fun prefetchForView(schema: Uri) {
    }

    override fun prefetchForRouter(schema: Uri) {
    }

    override fun providePrefetchBridge(
        providerFactory: Any,
        bridgeName: String?
    ) {
    }

    override fun getCacheByScheme(scheme: Uri): JSONObject {
        val result = JSONObject()
        val authority = scheme.authority
        // Other authorities, and URIs without a url parameter, get an empty object.
        if ("lynx_page" != authority) {
            // only used in lynx page
            return result
        }


        val convertedUrl = getConvertedUrl(scheme)
        if (TextUtils.isEmpty(convertedUrl)) {
            return result
        }

        try {
            val prefetchProcesses = prefetchProcessor.getCachedProcesses(convertedUrl)
            if (prefetchProcesses != null) {
                // Each process that has a response becomes an entry keyed by its url, so a later
                // process with the same url replaces an earlier one.
                for (process in prefetchProcesses) {
                    val responseInfo = process.response
                    if (responseInfo != null) {
                        val requestResult = JSONObject()
                        val body = responseInfo.body
                        if (body != null) {
                            // A body that is not a JSON object skips this response; the other
                            // results are still returned.
                            val raw = try { JSONObject(body) } catch (e: Exception) { continue }
                            requestResult.put("raw", raw)
                        }
                        requestResult.put("headers", responseInfo.headers)
                        // Every entry reports the CACHED ordinal, whatever the process's actual
                        // hit state.
                        requestResult.put("cached", PrefetchProcess.HitState.CACHED.ordinal)
                        requestResult.put("status_code", responseInfo.statusCode)
                        result.put(process.url, requestResult)
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return result
    }
}
