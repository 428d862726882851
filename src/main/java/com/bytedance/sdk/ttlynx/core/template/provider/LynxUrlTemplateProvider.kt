/*
 * Returns template bytes for a URL through an IProviderCallBack, first from an in-memory LruCache
 * keyed by URL and otherwise by an asynchronous GET through TemplateApi. A cache hit answers
 * synchronously on the caller's thread. The network path answers later from the request callback
 * and then caches the bytes. Failures are never cached, so a failed URL goes to the network again
 * on every request.
 */
package com.bytedance.sdk.ttlynx.core.template.provider

import android.text.TextUtils
import android.util.LruCache
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.Converter
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack
import com.bytedance.sdk.ttlynx.api.template.TemplateApi
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.template.cdn.TTTemplateManager
import com.bytedance.ttnet.utils.RetrofitUtils
import java.io.BufferedInputStream

object LynxUrlTemplateProvider {
    /**
     * Uses the default entry size of one, so MAX_SIZE caps the number of cached templates, not
     * their total bytes.
     */
    private val templateCache: LruCache<String, ByteArray>
    private val MAX_SIZE = 64

    private val TAG = "LynxUrlTemplateProvider"


    init {
        templateCache = LruCache(MAX_SIZE)
    }

    fun requestUrlTemplate(
        option: ChannelAndKeyOption,
        callback: IProviderCallBack
    ) {
        val url = option.url
        if (TextUtils.isEmpty(url)) {
            callback.onGetTemplateFailed(26)
            return
        }

        // The cache is skipped entirely when the debug setting bans it, and a cached but empty
        // array also falls through to the network.
        if (templateCache.snapshot().containsKey(url) &&
            !TTLynxDepend.debugImpl.banUrlCacheTemplate()
        ) {
            val template = templateCache.get(url)
            if (template != null && template.isNotEmpty()) {
                callback.onGetTemplateSuccess(template, url, -1, "url_cache")
                TTLynxDepend.logger.d(TAG, "from memory cache $url")
                return
            }
        }
        loadTemplateFromUrl(option,callback)
        TTLynxDepend.logger.d(TAG, "from net $url")
    }

    private fun loadTemplateFromUrl(
        channelAndKeyOption: ChannelAndKeyOption,
        callback: IProviderCallBack
    ) {
        val url = channelAndKeyOption.url
        val retrofitBuilder = RetrofitUtils.createOkRetrofit(
            url, null,
            TTTemplateManager.sFactory as Converter.Factory?,
            null
        )

        val templateApi = retrofitBuilder.create(
            TemplateApi::class.java
        )
        val call = templateApi.getTemplate(url)
        call.enqueue(object : Callback<TypedInput> {
            override fun onFailure(call: Call<TypedInput>?, t: Throwable) {
                callback.onGetTemplateFailed(25)
            }

            override fun onResponse(
                call: Call<TypedInput>?,
                response: SsResponse<TypedInput>
            ) {
                val body = response.body()
                // A non-successful status or a missing body is reported with the same code as a
                // transport failure.
                if (!response.isSuccessful || body == null) {
                    callback.onGetTemplateFailed(25)
                    return
                }
                val template = TTTemplateManager.toByteArray(
                    BufferedInputStream(body.`in`())
                )
                // The callback runs before the put, so a listener that at once requests the same
                // URL again still misses the cache.
                callback.onGetTemplateSuccess(template, url, -1, "url_request")
                templateCache.put(url, template)
            }
        })
    }
}
