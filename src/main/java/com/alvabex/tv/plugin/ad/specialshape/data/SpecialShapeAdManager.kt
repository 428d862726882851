/*
 * Fetches a special-shape ad for a channel in the background and caches its first item through
 * AdItemConsumer. requestAd skips the request when the channel id is not positive, the ad control
 * switch is off, or a same-day bean is already cached. Otherwise the network call runs on an async
 * scheduler and the result is delivered on the main thread, where the cache write happens.
 * buildUrl assembles the GET address from the channel id and, when one is available, the device
 * IMEI.
 */
package com.alvabex.tv.plugin.ad.specialshape.data

import android.net.Uri
import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.ad.control.AdControlManager
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker

class SpecialShapeAdManager {
    private val tag = "ISpecialShapeAdManager"

    public fun requestAd(channelId: Long) {
        if (channelId > 0
            && AdControlManager.instance.isSpecialShapeAdEnabled()
            && SpecialShapeAdDataManager.getBean(channelId) == null) {
            Observable.create(object : Observable.OnSubscribe<SpecialShapeAdResponse> {
                override fun call(subscriber: Subscriber<in SpecialShapeAdResponse>) {
                    // This check runs inside the subscription, so it is made on the async thread
                    // when the work starts, not when requestAd is called.
                    if (!NetworkStateChecker.isNetworkAvailable()) {
                        subscriber.onError(NetworkDisconnectException())
                        return;
                    }
                    try {
                        val responseStr = NetworkUtilsCompat.executeGet(10 * 1024 * 1000, buildUrl(channelId))
                        // Gson returns null for an empty body, so in that case nothing is emitted
                        // and nothing is cached.
                        val response = GsonParseUtil.gson.fromJson(responseStr, SpecialShapeAdResponse::class.java)
                        response?.apply {
                            subscriber.onNext(this)
                        }
                    } catch (e: Exception) {
                        // a failed request emits nothing
                    }
                }
            }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                // The offline error stores nothing, as a failed request does.
                .subscribe(AdItemConsumer(channelId), Consumer<Throwable> { })
        }
    }

    private fun buildUrl(channelId: Long): String {
        val builder = Uri.Builder()
            .scheme("https")
            .authority("ads.example")
            .path("api/ad/v1/pop_up/")
            .appendQueryParameter("ad_from", "xsg_pop_up")
            .appendQueryParameter("entry_id", channelId.toString())
        // When no IMEI is available, the uuid parameter is left out entirely rather than sent
        // empty.
        if (!TextUtils.isEmpty(HostApplicationUtils.getImei())) {
            builder.appendQueryParameter("uuid", Uri.encode(HostApplicationUtils.getImei()))
        }
        return builder.build().toString()
    }
}
