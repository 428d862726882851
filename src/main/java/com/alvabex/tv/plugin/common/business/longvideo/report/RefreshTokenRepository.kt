/*
 * Fetches a refresh token for a video id over HTTP and delivers the parsed RefreshTokenJson
 * through a lightrx Observable. fetchRefreshToken wraps a RefreshTokenSubscribe, so nothing runs
 * until the Observable is subscribed. After that, the GET request and JSON parsing run on the
 * async scheduler, and results are observed on the Android main thread.
 */
package com.alvabex.tv.plugin.common.business.longvideo.report

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson

class RefreshTokenRepository {
    fun fetchRefreshToken(vid: String?): Observable<RefreshTokenJson> {

        val result = Observable
            .create(
                RefreshTokenSubscribe(vid)
            )
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
        return result

    }


    private class RefreshTokenSubscribe(private val vid: String?) : Observable.OnSubscribe<RefreshTokenJson> {

        override fun call(subscriber: Subscriber<in RefreshTokenJson>) {
            fetchToken(subscriber)

        }



        fun fetchToken(
            subscriber: Subscriber<in RefreshTokenJson>
        ) {
            val urlBuilder = UrlBuilder(TvConstants.VIDEO_TOKEN_REFRESH_URL)
            urlBuilder.addParam("vid", vid)
            try {
                val result = NetworkUtilsCompat.executeGet(1024 * 1000, urlBuilder.build())
                val jsonR = GsonParseUtil.gson.fromJson<RefreshTokenJson>(
                    result,
                    RefreshTokenJson::class.java
                )
                // Gson returns null for empty input, so that case is reported through onError
                // instead of emitting a null value.
                if (jsonR == null) {
                    subscriber.onError(Exception("网络传输异常"))
                } else {
                    subscriber.onNext(jsonR)
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }

        }

    }
}
