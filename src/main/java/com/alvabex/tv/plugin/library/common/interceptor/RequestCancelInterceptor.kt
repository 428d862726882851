/*
 * Cancels the previous call for a request path when a new request arrives for the same path, if
 * that path contains any configured cancelable fragment. The latest call per path is kept in a map
 * that is locked by synchronizing on the map itself. Every request is then passed on down the
 * chain.
 */
package com.alvabex.tv.plugin.library.common.interceptor

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.intercept.Interceptor
import com.alvabex.tv.plugin.common.settings.PluginSettings

class RequestCancelInterceptor : Interceptor{
    private val callsByUrl = HashMap<String, Call<*>>()
    /**
     * Read once, when the interceptor is built.
     */
    private val cancelableUrls = PluginSettings.inst().mCancleableUrls.get()

    override fun intercept(chain: Interceptor.Chain?): SsResponse<*>? {
        val request: Request? = chain?.request()
        val call: Call<*>? = chain?.call()
        val url: String? = request?.path
        if (url != null && isCancelableUrl(url)) {
            synchronized(callsByUrl) {
                callsByUrl[url]?.cancel()
                if (call != null) {
                    callsByUrl[url] = call
                }
            }
        }

        return chain?.proceed(request)
    }

    private fun isCancelableUrl(url: String):Boolean{
        for (cancelableUrl in cancelableUrls) {
            if (url.contains(cancelableUrl)){
                return true
            }
        }
        return false
    }

}
