/*
 * Drives the deep-play feed view by loading deep video info and episodes and keeping a timed
 * per-id cache of each. startPlayback picks a route to loadEpisode: a direct load, or an IPTV path
 * that fetches and keeps product ids and runs orderAuth. On that path the auth result is stored in
 * extraParams and sent with the episode request. While the purchase SDK is still initializing, a
 * WeakHandler delays authorization with timed retries and then one last attempt. Pending retries
 * are dropped on stop.
 */
package com.alvabex.tv.plugin.longvideo.feed.presenter

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.internal.util.SubscriptionList
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.resp.DeepVideoInfoResponse
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.longvideo.detail.remote.LongVideoRepository
import com.alvabex.tv.plugin.longvideo.feed.view.LVFeedView
import com.alvabex.tv.plugin.longvideo.response.LongVideoProductListBean
import com.alvabex.tv.plugin.mvp.BasePresenter
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener
import org.json.JSONObject

/**
 * TV 深度播放页的数据加载 Presenter：
 * - 拉取深度视频信息与剧集信息，并在有效期内使用缓存；
 * - 支持 IPTV 产品授权与授权重试。
 */
class DeepinPresenter(view: LVFeedView, lifecycle: Lifecycle, startTime: Long) :
    BasePresenter<LVFeedView>(view, lifecycle), WeakHandler.IHandler {
    private val repository = LongVideoRepository()
    // Released at destroy, not at stop, as nothing asks for the deep video info again on resume.
    private val deepInfoSubscriptions = SubscriptionList()
    /**
     * Shared by deep video infos and episodes under one Long key. A lookup only counts as a hit
     * when the stored type matches, so a key holding the other type is treated as a miss and is
     * overwritten by the next response.
     */
    private val infoCache: HashMap<Long, Any> = HashMap()
    /**
     * Written together with an episode entry, and read only when that episode is a hit.
     */
    private val blockListCache = HashMap<Long, List<Block?>?>()
    /**
     * One response timestamp per key, shared by both kinds of entry, in System.currentTimeMillis
     * time.
     */
    private val cacheTimes = HashMap<Long, Long?>()
    /**
     * Read once when the presenter is built, so a later settings change does not affect this
     * instance.
     */
    private val validTime = PluginSettings.inst().mDeepVideoValidTime.get()
    /**
     * Null means no product list has been fetched yet, so the next IPTV startPlayback requests
     * one. Otherwise the kept list is reused.
     */
    private var productIds: List<String?>? = null
    /**
     * Delivers the delayed auth messages to handleMsg on this presenter.
     */
    private val handler = WeakHandler(this)
    private val msgDoOrderAuth = 1001
    private val msgDoOrderAuthLast = 1002
    private var waitSdk = true
    /**
     * The latest orderAuth result, passed to fetchLongVideoInfo. It is cleared before each new
     * authorization and on reset.
     */
    private var extraParams: JSONObject? = null
    /**
     * The wait for the SDK is measured as System.currentTimeMillis() minus this value, so callers
     * must pass a time on that clock.
     */
    private val startTime: Long

    /**
     * Null when no purchase service can be obtained. Each use checks for this and falls back to a
     * plain episode load.
     */
    private val purchaseService: IPluginPurchaseApi? by lazy {
        PluginServiceLocator.obtainService(
            IPluginPurchaseApi::class.java
        )
    }

    /**
     * Unlike loadEpisode, there is no force option here: a fresh cached entry is always served.
     */
    fun loadDeepVideoInfo(deepVideoId: Long, showToast: Boolean) {
        val cached: Any? = infoCache[deepVideoId]
        val cachedTime = cacheTimes[deepVideoId]
        if (cached is DeepVideoInfoResponse.DeepVideoInfo && cachedTime != null) {
            // Example: validTime 60000 and a stamp at 1000000. A call at 1050000 (50000 old) is
            // served from the cache; a call at 1070000 goes to the network.
            if (System.currentTimeMillis() - cachedTime < validTime) {
                mView.showDeepVideoInfo(deepVideoId, cached, showToast)
                return
            }
        }
        // The time is stamped when a response arrives, so a failed request leaves an expired
        // entry expired.
        deepInfoSubscriptions.add(repository.fetchDeepVideoInfo(deepVideoId)
            .subscribe(object : Subscriber<DeepVideoInfoResponse>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    mView.showEmptyState()
                }

                // The view is updated before the cache is written. A null data field is cached
                // too, but the type check on the next read treats it as a miss.
                override fun onNext(deepVideoInfoResponse: DeepVideoInfoResponse) {
                    mView.showDeepVideoInfo(
                        deepVideoId,
                        deepVideoInfoResponse.data,
                        showToast
                    )
                    infoCache[deepVideoId] = deepVideoInfoResponse.data
                    cacheTimes[deepVideoId] = System.currentTimeMillis()
                }
            }))
    }

    /**
     * Entry point for playing an episode. In the IPTV path it may return before any load starts,
     * with the load following from a network callback or a handler retry.
     */
    fun startPlayback(
        albumId: Long,
        episodeId: Long,
        forceRefresh: Boolean,
        showToast: Boolean,
        from: Int,
        isIptv: Boolean
    ) {
        // Drops retries scheduled for an earlier request, so they cannot authorize and load a
        // stale album after this call.
        handler.removeMessages(msgDoOrderAuth)
        handler.removeMessages(msgDoOrderAuthLast)
        if (!isIptv || !IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            loadEpisode(albumId, episodeId, showToast, forceRefresh, from)
            return
        }
        // albumId <= 0 has no product list to ask for, so the state is cleared and the episode
        // loads without authorization.
        if (productIds == null) {
            if (albumId > 0) {
                loadProductList(albumId, episodeId, showToast, forceRefresh, from)
            } else {
                resetAndLoad(albumId, episodeId, showToast, forceRefresh, from)
            }
        } else {
            // productIds is non-null here, so the kept product list is reused and no product
            // request is sent.
            authorizeProducts(productIds, albumId, episodeId, showToast, forceRefresh, from)
        }
    }

    private fun loadEpisode(
        id: Long,
        id2: Long,
        showToast: Boolean,
        forceRefresh: Boolean,
        from: Int
    ) {
        // The cache key is the album id, or the episode id when the album id is 0. For example,
        // album 0 with episode 42 caches under 42. The request itself still sends both ids.
        var loadId = id
        if (loadId == 0L) {
            loadId = id2
        }
        // forceRefresh only skips the cache read. The response still refreshes the cache.
        if (!forceRefresh) {
            val cached: Any? = infoCache[loadId]
            val cachedBlockList = blockListCache[loadId]
            val cachedTime = cacheTimes[loadId]
            if (cached is Episode && cachedTime != null) {
                if (System.currentTimeMillis() - cachedTime < validTime) {
                    mView.showEpisodeBlocks(loadId, cached, cachedBlockList, showToast)
                    return
                }
            }
        }
        addSubscription(
            repository.fetchLongVideoInfo(
                id.toString(),
                id2.toString(),
                from,
                "lv_channel_deep_play",
                extraParams
            )
                .subscribe(object : Subscriber<LongVideoInfoResponse?>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        mView.showEmptyState()
                    }

                    // The album's cover list, title and attribute (0 when missing) are copied onto
                    // the episode's businessModel before it is shown and cached. A missing
                    // businessModel skips the copies.
                    override fun onNext(longVideoInfoResponse: LongVideoInfoResponse?) {
                        val episode = longVideoInfoResponse?.episode
                        if (longVideoInfoResponse == null || episode == null) {
                            mView.showEmptyState()
                            return
                        }
                        episode.businessModel?.albumCoverList =
                            longVideoInfoResponse.album?.cover_list
                        episode.businessModel?.album_title = (longVideoInfoResponse.album?.title)
                        episode.businessModel?.attribute =
                            (longVideoInfoResponse.album?.attribute ?: 0L)
                        mView.showEpisodeBlocks(loadId, episode, longVideoInfoResponse.getBlock_list(), showToast)
                        infoCache[loadId] = episode
                        blockListCache[loadId] = longVideoInfoResponse.getBlock_list()
                        cacheTimes[loadId] = System.currentTimeMillis()
                    }
                })
        )
    }

    /**
     * Reports the outcome and duration of the product list request to the purchase service. The
     * local startTime shadows the field and uses elapsedRealtime, a different clock from the
     * constructor's start time.
     */
    private fun loadProductList(
        albumId: Long,
        episodeId: Long,
        showToast: Boolean,
        forceRefresh: Boolean,
        from: Int
    ) {
        val startTime = SystemClock.elapsedRealtime()
        addSubscription(
            repository.fetchProductList(albumId.toString())
                .subscribe(object : Subscriber<LongVideoProductListBean?>() {
                    override fun onCompleted() {
                        purchaseService?.sendGetProductListEvent(
                            true,
                            albumId.toString(),
                            SystemClock.elapsedRealtime() - startTime
                        )
                    }

                    // On failure the presenter forgets any product ids and auth params, then loads
                    // the episode without authorization.
                    override fun onError(e: Throwable) {
                        purchaseService?.sendGetProductListEvent(
                            false,
                            albumId.toString(),
                            SystemClock.elapsedRealtime() - startTime
                        )
                        resetAndLoad(albumId, episodeId, showToast, forceRefresh, from)
                    }

                    // A null bean or list reaches authorizeProducts as null, which stores null and
                    // loads without authorization.
                    override fun onNext(longVideoProductListBean: LongVideoProductListBean?) {
                        authorizeProducts(
                            longVideoProductListBean?.productList,
                            albumId,
                            episodeId,
                            showToast,
                            forceRefresh,
                            from
                        )
                    }
                })
        )
    }

    /**
     * Public so the view can force the unauthorized path. Because productIds is cleared, the next
     * IPTV startPlayback fetches the product list again.
     */
    fun resetAndLoad(
        albumId: Long,
        episodeId: Long,
        showToast: Boolean,
        forceRefresh: Boolean,
        from: Int
    ) {
        productIds = null
        extraParams = null
        loadEpisode(albumId, episodeId, showToast, forceRefresh, from)
    }

    /**
     * Runs orderAuth for the product ids, then loads the episode with its result. An empty list or
     * a missing purchase service loads directly instead. If the SDK is still initializing, the
     * work moves to handler retries.
     */
    private fun authorizeProducts(
        newProductIds: List<String?>?,
        albumId: Long,
        episodeId: Long,
        showToast: Boolean,
        forceRefresh: Boolean,
        from: Int
    ) {
        // In every case productIds ends up referring to newProductIds, including null or empty,
        // which a later startPlayback then reuses.
        if (productIds !== newProductIds) {
            productIds = newProductIds
        }
        // Cleared so that no load started from here carries the result of an earlier
        // authorization.
        extraParams = null
        if (newProductIds.isNullOrEmpty()) {
            loadEpisode(albumId, episodeId, showToast, forceRefresh, from)
            return
        }
        if (purchaseService == null) {
            loadEpisode(albumId, episodeId, showToast, forceRefresh, from)
            return
        }

        if (waitSdk && PluginSettings.inst().mIptvPurchaseWaitSDK.enable()
            && purchaseService!!.isInitializing()
        ) {
            // The bundle stores showToast under "isAuto", forceRefresh under "isCustomChannel" and
            // from under "queryType". authorizeFromMessage reads them back under the same keys.
            val bundle = Bundle()
            bundle.putLong("albumId", albumId)
            bundle.putLong("episodeId", episodeId)
            bundle.putBoolean("isAuto", showToast)
            bundle.putBoolean("isCustomChannel", forceRefresh)
            bundle.putInt("queryType", from)
            val wait = System.currentTimeMillis() - this.startTime
            val waitSdkTime =
                (PluginSettings.inst().mIptvPurchaseWaitSDKTime.get() as Long).toLong()
            // Example: wait time 3000, retry interval 500, last retry 8000. At 1200 ms after
            // start, only a retry in 500 ms is queued and nothing runs now. Past 3000 ms, a last
            // attempt is queued 5000 ms out and orderAuth also runs right away.
            if (wait < waitSdkTime) {
                val message = handler.obtainMessage(msgDoOrderAuth)
                message.data = bundle
                handler.sendMessageDelayed(
                    message, (PluginSettings.inst().mIptvPurchaseRetryInterval.get() as Long).toLong()
                )
                return
            } else {
                val message = handler.obtainMessage(msgDoOrderAuthLast)
                message.data = bundle
                handler.sendMessageDelayed(
                    message,
                    ((PluginSettings.inst().mIptvPurchaseLastRetryTime.get() as Long).toLong()) - waitSdkTime
                )
            }
        }

        // The callback stores the result before loading, so loadEpisode sends it with the episode
        // request.
        purchaseService?.orderAuth(
            AbsPluginApplication.getInst(),
            newProductIds,
            albumId.toString(),
            object : IPluginPurchaseListener<JSONObject?> {
                override fun onResult(result: JSONObject?) {
                    extraParams = result
                    loadEpisode(albumId, episodeId, showToast, forceRefresh, from)
                }
            })
    }

    /**
     * Only the two auth message codes are handled; others and null are ignored.
     */
    override fun handleMsg(message: Message?) {
        if (message != null && message.what == msgDoOrderAuth) {
            // Removes any other queued regular retry so only one retry chain stays active.
            handler.removeMessages(msgDoOrderAuth)
            // While the SDK initializes inside the wait window, the same bundle is sent again
            // after the retry interval. When the window has passed or initialization has finished,
            // authorization proceeds.
            if (purchaseService != null && purchaseService!!.isInitializing()) {
                val wait = System.currentTimeMillis() - startTime
                val waitSdkTime =
                    (PluginSettings.inst().mIptvPurchaseWaitSDKTime.get() as Long).toLong()
                if (wait < waitSdkTime) {
                    val message1 = handler.obtainMessage(message.what)
                    message1.data = message.data
                    handler.sendMessageDelayed(
                        message1,
                        (PluginSettings.inst().mIptvPurchaseRetryInterval.get() as Long).toLong()
                    )
                    return
                }
            }
            // Authorization is attempted even if the SDK is still initializing, because the wait
            // window has expired.
            authorizeFromMessage(message)

            // SDK 仍在初始化时，再安排一次最后的授权重试
            if (purchaseService != null && purchaseService!!.isInitializing()) {
                val message1 = handler.obtainMessage(msgDoOrderAuthLast)
                message1.data = message.data
                // The delay is the last-retry time minus the wait time, for example 8000 - 3000 =
                // 5000 ms.
                handler.sendMessageDelayed(
                    message1,
                    ((PluginSettings.inst().mIptvPurchaseLastRetryTime.get() as Long).toLong()) - (PluginSettings.inst().mIptvPurchaseWaitSDKTime.get() as Long).toLong()
                )
            }
        } else if (message != null && message.what == msgDoOrderAuthLast) {
            // The last attempt only runs once the SDK has finished initializing. Otherwise the
            // message is consumed, and no authorization or episode load comes from it.
            if (purchaseService != null && !purchaseService!!.isInitializing()) {
                authorizeFromMessage(message)
            }
        }
    }

    /**
     * Rebuilds the startPlayback arguments from the bundle. The product ids are read from
     * productIds at delivery time, not taken from the bundle.
     */
    private fun authorizeFromMessage(message: Message) {
        val albumId = message.data.getLong("albumId")
        val episodeId = message.data.getLong("episodeId")
        val showToast = message.data.getBoolean("isAuto")
        val forceRefresh = message.data.getBoolean("isCustomChannel")
        val from = message.data.getInt("queryType")
        purchaseService?.orderAuth(
            AbsPluginApplication.getInst(),
            productIds,
            albumId.toString(),
            object : IPluginPurchaseListener<JSONObject?> {
                override fun onResult(result: JSONObject?) {
                    extraParams = result
                    loadEpisode(albumId, episodeId, showToast, forceRefresh, from)
                }
            })
    }

    /**
     * Every pending auth retry is discarded here, so a stop before a retry fires means that
     * retry's episode never loads through this path.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        deepInfoSubscriptions.unsubscribe()
    }

    /**
     * Runs after the property initializers above, so startTime is set by the time any method can
     * read it.
     */
    init {
        this.startTime = startTime
    }
}
