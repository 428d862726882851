/*
 * Fetches the ad response in the background on a 10-second timer and hands the first acceptable
 * one to AdResultConsumer on the main thread. Each tick spends one of three attempts, and polling
 * stops after a success or once the attempts run out.
 */
package com.alvabex.tv.plugin.ad.nonstandard.display2

import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean
import java.util.concurrent.TimeUnit

class AdPoller {

    private var pollSubscription: Subscription? = null
    private var fetchSubscription: Subscription? = null
    /**
     * This is not reset by startPolling. Ticks at 0, 10 and 20 s make the three requests and the
     * tick at 30 s stops the timer; a later startPolling stops at its first tick.
     */
    private var retryCount: Int = 3
    private val pollIntervalMs: Long = 10 * 1000

    fun startPolling() {
        // 定时：立即触发一次，然后每 10 秒一次
        pollSubscription = Observable.interval(0, pollIntervalMs, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                fetchAds()
            })
    }

    /**
     * 请求广告数据
     */
    private fun fetchAds() {
        if (retryCount <= 0) {
            pollSubscription?.unsubscribe()
            return
        }
        retryCount--

        fetchSubscription?.unsubscribe()
        fetchSubscription = Observable
            .create { subscriber: Subscriber<in NonStandardAdBean> ->
                val builder = UrlBuilder(TvConstants.TV_NON_STANDARD_AD_URL)
                try {
                    val response = NetworkUtilsCompat.executeGet(
                        1024 * 10000,
                        builder.build()
                    )
                    if (!TextUtils.isEmpty(response)) {
                        val adData = GsonParseUtil.gson.fromJson(
                            response,
                            NonStandardAdBean::class.java
                        )
                        // The response is accepted when nads is present and either code is 200 or
                        // message is success; otherwise, or on an exception, nothing is emitted
                        // and the next tick retries.
                        if (adData?.data?.nads != null && (adData?.code == 200 || adData?.message == "success")) {
                            subscriber.onNext(adData)
                            subscriber.onCompleted()
                            pollSubscription?.unsubscribe()
                        }
                    }
                } catch (e: Exception) {
                }
            }
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AdResultConsumer)
    }
}
