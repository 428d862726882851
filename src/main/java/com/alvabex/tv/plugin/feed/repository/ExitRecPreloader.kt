/*
 * Preloads the exit recommendation data and keeps the last successful result for later readers.
 * preload subscribes to the request from buildRequest and stores the data of each success; errors
 * leave any earlier result in place. Callers can also subscribe to buildRequest themselves and
 * pass data in through setExitRecBean. Reads through getExitRecBean record whether the data was
 * missing, and isExitRecMissing reports that afterwards.
 */
package com.alvabex.tv.plugin.feed.repository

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
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.service.ad.AdService

/**
 * 退出推荐列表预拉取
 */
object ExitRecPreloader {
    private var exitRecBean: ExitRecBean? = null
    private var subscription: Subscription? = null

    // 读取退出推荐数据时数据为空
    private var exitRecMissing = false

    fun preload() {
        // Only this subscription is kept, so cancelFetch can stop it; buildRequest cancels the
        // previous one first.
        subscription = buildRequest().subscribe(ExitRecSuccessHandler, ExitRecErrorHandler)
    }

    /**
     * Each call cancels the stored preload subscription, even when the caller subscribes to the
     * returned request itself and that new subscription is not stored.
     */
    fun buildRequest(): Observable<ExitRecJson> {
        cancelFetch()
        return Observable.create(ExitRecFetcher)
            .subscribeOn(Schedulers.asyncThread())
            .retryWhen(RequestExecutor.RetryWithDelay(1, 500))
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun setExitRecBean(list: ExitRecBean) {
        exitRecBean = list
    }

    fun getExitRecBean(): ExitRecBean? {
        // The flag is sticky: once a read finds no data, it stays true even after data arrives
        // later.
        if (exitRecBean == null) {
            exitRecMissing = true
        }
        return exitRecBean
    }

    fun isExitRecMissing(): Boolean {
        return exitRecMissing
    }

    fun cancelFetch() {
        subscription?.apply {
            if (!isUnsubscribed) {
                unsubscribe()
            }
        }
        subscription = null
    }

    private object ExitRecFetcher : Observable.OnSubscribe<ExitRecJson> {
        override fun call(subscriber: Subscriber<in ExitRecJson>) {
            fetch(subscriber)
        }

        /**
         * Builds the same request as the exit dialog fetch: the URL carries the personal recommend
         * type and, while an incentive ad is showing, an extra label flag.
         */
        private fun fetch(subscriber: Subscriber<in ExitRecJson>) {
            var json: String?
            val builder = UrlBuilder(TvConstants.TV_OTT_EXIT_URL)
            try {
                builder.addParam(
                    "tv_disable_recommend",
                    PersonalRecommendManager.getPersonalRecommendType()
                )
                if (PluginServiceLocator.obtainService(AdService::class.java).isIncentiveAdShowing) {
                    builder.addParam("need_incentive_ad_label", "1")
                }
                json = NetworkUtilsCompat.executeGet(1024000, builder.build())
                val result = GsonParseUtil.gson.fromJson(json, ExitRecJson::class.java)
                // Only a response with a non-empty cellList is emitted; anything else becomes an
                // error, so the retry policy applies before the error handler sees it.
                if (result != null) {
                    if (result.data?.cellList?.isNotEmpty() == true) {
                        subscriber.onNext(result)
                        subscriber.onCompleted()
                        return
                    }
                }
                subscriber.onError(Exception("网络传输异常, 传输数据为空"))
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    private object ExitRecSuccessHandler : Consumer<ExitRecJson> {
        override fun accept(t: ExitRecJson?) {
            onFetched(t)
        }

        private fun onFetched(t: ExitRecJson?) {
            // Keeps the previous bean when the result or its data is null.
            if (t != null && t.data != null) {
                exitRecBean = t.data
            }
        }
    }

    private object ExitRecErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            onError(t)
        }

        /**
         * Errors are ignored; the previously stored bean, if any, stays available.
         */
        private fun onError(t: Throwable?) {}
    }
}
