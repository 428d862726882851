/*
 * Turns a long ad URL into a short link by calling a transfer endpoint and reading data.short_url
 * from the JSON reply. loadShortLink wraps ShortLinkOnSubscribe in an Observable, so no work
 * starts until something subscribes. The request runs on an async thread, and the result or error
 * comes back on the Android main thread. Each subscription does its own network check and GET. It
 * then emits either one value followed by completion, or a single error.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.data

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

class ShortLinkLoader() {
    fun loadShortLink(longUrl: String): Observable<String> {
        // Errors pass through RequestExecutor.RetryWithDelay before the subscriber sees them.
        // subscribeOn keeps the blocking GET off the main thread, and observeOn brings the
        // callbacks back to it.
        return Observable.create(ShortLinkOnSubscribe(longUrl))
                .retryWhen(RequestExecutor.RetryWithDelay(1, 500))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private class ShortLinkOnSubscribe(private val longUrl: String) : Observable.OnSubscribe<String> {
        override fun call(subscriber: Subscriber<in String>) {
            subscribeShortLink(subscriber)
        }

        private fun subscribeShortLink(subscriber: Subscriber<in String>) {
            // Fails fast with NetworkDisconnectException when no network is available, so no
            // request is attempted.
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }

            val builder = UrlBuilder(TvConstants.TV_TRANSFER_SHORT_LINK)
            builder.addParam("scenario", "Ad")
            // The long URL travels as the schema query parameter, next to the fixed Ad scenario
            // and the player parameters added below.
            builder.addParam("schema", longUrl)
            PlayerUrlParams.addPlayerParams(builder)

            try {
                val response = NetworkUtilsCompat.executeGet(10240000, builder.build())
                // A null or empty body is reported as NetworkResponseException rather than parsed.
                if (response.isNullOrEmpty()) {
                    subscriber.onError(NetworkResponseException())
                } else {
                    // If the data object or the short_url key is missing, parsing throws and the
                    // catch below turns it into onError.
                    subscriber.onNext(JsonUtils2.parseJsonObject(response).getJSONObject("data").getString("short_url"))
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

}
