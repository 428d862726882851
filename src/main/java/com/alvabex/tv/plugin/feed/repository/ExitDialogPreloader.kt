/*
 * Fetches the exit-dialog recommendation list ahead of time and hands it to whichever dialog
 * callback is waiting. Trigger hooks (before exit, first exit show, dismiss) use a strategy value
 * read once at startup to decide whether to post a fetch to the main thread. fetchExitRec runs the
 * request off the main thread and returns its result on the main thread. Shared state ties the
 * paths together: requesting marks a request in flight, callback holds the waiting consumer, and
 * cachedExitRec keeps a result that arrived while nobody was waiting, so the next requestExitRec
 * can use it once.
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
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.utility.GlobalHandler

object ExitDialogPreloader {
    /**
     * Consumer waiting for the next result; it is cleared after a delivery or on dismiss, so each
     * registered callback gets onLoaded at most once.
     */
    private var callback: ExitDialogCallback? = null
    /**
     * A successful result that arrived with no callback set; requestExitRec hands it out once and
     * then drops it.
     */
    private var cachedExitRec: ExitRecJson? = null
    private var requesting = false
    private var pendingDelivery = false
    private var subscription: Subscription? = null
    /**
     * Guards onFirstExitShow so that its preload schedule runs only once for this object.
     */
    private var firstShow = true
    /**
     * Read once when the object is initialised, so later setting changes are not seen. A value of
     * 1 preloads before exit, 2 or 3 preloads on the first exit show, and any value above 0
     * enables preloading at all.
     */
    private var exitDialogStrategy = PluginSettings.inst().mPreloadExitDialogStrategy.get()
    private var preloadWhenDismiss = PluginSettings.inst().mEnablePreloadWhenDismiss.get()

    interface ExitDialogCallback {
        fun onLoaded(exitRec: ExitRecJson)

        fun onFailed()
    }

    /**
     * 预拉取策略是否开启
     */
    val isPreloadEnabled: Boolean
        get() = exitDialogStrategy > 0

    /**
     * If a request is in flight, the callback is only stored and the success handler delivers to
     * it. Otherwise a cached result is delivered synchronously and consumed, or, with no cache, a
     * new fetch starts.
     */
    fun requestExitRec(callback: ExitDialogCallback) {
        this.callback = callback
        if (requesting) {
            return
        }
        cachedExitRec?.let {
            callback.onLoaded(it)
            cachedExitRec = null
            this.callback = null
            return
        }
        fetchExitRec()
    }

    /**
     * Also clears requesting, so a cancelled fetch does not make the next requestExitRec wait for
     * a result that never comes.
     */
    fun cancelFetch() {
        subscription?.apply {
            if (!isUnsubscribed) {
                unsubscribe()
            }
        }
        subscription = null
        requesting = false
    }

    /**
     * Drops the callback first, so a result arriving after dismissal goes into the cache instead
     * of to the closed dialog.
     */
    fun onDismiss() {
        callback = null
        if (preloadWhenDismiss > 0) {
            preloadWhenAllowed()
        }
    }

    fun onFirstExitShow() {
        if (!firstShow) {
            return
        }
        firstShow = false
        // Preloads right away and again after the configured delay; the later fetch cancels any
        // request still in flight and refreshes the cache.
        if (exitDialogStrategy == 2 || exitDialogStrategy == 3) {
            preloadWhenAllowed()
            GlobalHandler.getMainHandler().postDelayed(
                ExitDialogPreloadTask,
                PluginSettings.inst().mPreloadExitDialogTime.get().toLong()
            )
        }
    }

    fun onBeforeExit() {
        if (exitDialogStrategy != 1) {
            return
        }
        preloadWhenAllowed()
    }

    /**
     * The earlier subscription is cancelled first, so at most one request is live. The request
     * runs on the async scheduler, is retried through RequestExecutor.RetryWithDelay(1, 500), and
     * delivers results on the main thread, where the shared fields are read and written.
     */
    private fun fetchExitRec() {
        cancelFetch()
        requesting = true
        pendingDelivery = false
        subscription = Observable.create(ExitDialogFetcher)
            .subscribeOn(Schedulers.asyncThread())
            .retryWhen(RequestExecutor.RetryWithDelay(1, 500))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ExitDialogSuccessHandler, ExitDialogErrorHandler)
    }

    /**
     * Skipped when the open API says the exit layer is hidden or when the strategy is 0 or below.
     * The fetch is posted rather than run inline, so it starts on the main thread.
     */
    private fun preloadWhenAllowed() {
        if (!OpenApiManager.getInstance().shouldHideExitLayer() && isPreloadEnabled) {
            GlobalHandler.getMainHandler().post(ExitDialogResetTask)
        }
    }

    private object ExitDialogFetcher : Observable.OnSubscribe<ExitRecJson> {
        override fun call(subscriber: Subscriber<in ExitRecJson>) {
            fetch(subscriber)
        }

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
                val result = GsonParseUtil.gson
                    .fromJson(json, ExitRecJson::class.java)
                // Success requires a non-empty cellList; a null parse, missing data or an empty
                // list all become an error, so the retry policy applies to them.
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

    private object ExitDialogSuccessHandler : Consumer<ExitRecJson> {
        override fun accept(t: ExitRecJson) {
            onSuccess(t)
        }

        private fun onSuccess(t: ExitRecJson) {
            // With a waiting callback, the result is delivered and nothing is cached; otherwise
            // the result is kept for the next requestExitRec.
            requesting = false
            callback?.apply {
                onLoaded(t)
                callback = null
                cachedExitRec = null
            } ?: let {
                cachedExitRec = t
            }
        }
    }

    private object ExitDialogErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            onError(t)
        }

        private fun onError(t: Throwable) {
            requesting = false
            // The callback is not cleared here, so a later fetch can still deliver to it.
            callback?.onFailed()
        }
    }

    /**
     * Posted to the main handler by preloadWhenAllowed; it restarts the fetch and replaces any
     * request in flight.
     */
    private object ExitDialogResetTask : Runnable {
        override fun run() {
            fetchExitRec()
        }
    }

    /**
     * Posted with the configured delay by onFirstExitShow to run a second, later preload.
     */
    private object ExitDialogPreloadTask : Runnable {
        override fun run() {
            preloadWhenAllowed()
        }
    }
}
