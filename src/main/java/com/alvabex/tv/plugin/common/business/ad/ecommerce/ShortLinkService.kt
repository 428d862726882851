/*
 * Turns a long URL into a short one with a GET request to a fixed transfer endpoint, wrapped as an
 * Observable. Each subscription runs ShortLinkFetcher on the async scheduler. The fetcher checks
 * the network, builds the request URL, reads data.short_url from the JSON reply and emits it once.
 * Failures go through RequestExecutor.RetryWithDelay before reaching the subscriber, and results
 * and errors are delivered on the main thread.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.utility.JsonUtils2

/**
 * 短链接服务
 *
 * 提供长链转短链的 Observable 封装，失败时重试
 *
 */
object ShortLinkService {

    /**
     * 将长链接转换为短链接
     *
     * @param longUrl 原始长链接
     * @return 观察者，成功返回短链接，失败返回错误信息
     */
    fun shortenUrl(longUrl: String): Observable<String> {
        // retryWhen sits upstream of the schedulers, so each retry runs ShortLinkFetcher again,
        // which rechecks the network and sends a new request.
        return Observable.create(ShortLinkFetcher(longUrl))
            .retryWhen(RequestExecutor.RetryWithDelay(1, 500))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 短链接获取实现类
     */
    private class ShortLinkFetcher(private val longUrl: String) :
        Observable.OnSubscribe<String> {

        override fun call(subscriber: Subscriber<in String>) {
            fetchShortLink(subscriber)
        }

        private fun fetchShortLink(subscriber: Subscriber<in String>) {
            // 检查网络状态
            if (!NetworkStateChecker.isNetworkAvailable()) {
                // When offline, the fetch fails at once with NetworkDisconnectException and no
                // request is sent.
                subscriber.onError(NetworkDisconnectException())
                return
            }

            val url = UrlBuilder(TvConstants.TV_TRANSFER_SHORT_LINK)
            url.addParam("target", longUrl)
            // The long URL goes in as the target query parameter, and then the shared player
            // parameters are appended.
            PlayerUrlParams.addPlayerParams(url)

            try {
                val response = NetworkUtilsCompat.executeGet(
                    10240000,
                    url.build()
                )
                // A null or empty body is treated as an error rather than passed on as an empty
                // short link.
                if (response.isNullOrEmpty()) {
                    subscriber.onError(NetworkResponseException())
                    return
                }
                // Any exception from the request or from reading data.short_url lands in the catch
                // and goes to onError; on success, onNext is called once, followed by onCompleted.
                subscriber.onNext(
                    JsonUtils2.parseJsonObject(response).getJSONObject("data")
                        .getString("short_url")
                )
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }
}
