/*
 * Fetches playback data for short videos, small videos, long-video episodes and live rooms, and a
 * secondary page of live blocks, and publishes each through its own LiveData. Each fetch first
 * looks in a per-id in-memory cache and reuses an entry whose age in milliseconds is within one
 * configured validity window. Otherwise it requests fresh data through a main-thread coroutine, a
 * lightrx subscription or the secondary-page presenter. Fresh results are stamped with the current
 * time before being cached, so the next call can apply the same age check. Secondary-page loads
 * track the current group id and a retry budget, which the presenter callback spends when a page
 * comes back empty or fails.
 */
package com.alvabex.tv.plugin.longvideo.feed.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.common.business.live.LiveCloseService
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.longvideo.detail.remote.LongVideoRepository
import com.alvabex.tv.plugin.longvideo.feed.model.StreamRepository
import com.alvabex.tv.plugin.longvideo.feed.secondarypage.SecondaryPagePresenter
import com.alvabex.tv.plugin.longvideo.live.PlayRequest
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LVPagePlayViewModel : ViewModel() {
    /**
     * fetchLiveStream replaces this on every call and unsubscribes an active one first, so only
     * the newest room request can publish.
     */
    private var liveSubscription: Subscription? = null
    /**
     * Holds only the most recent episode request, and onCleared unsubscribes it.
     */
    private var episodeSubscription: Subscription? = null
    private val mPagePlayModel by lazy { StreamRepository() }
    private val mDetailModel by lazy { LongVideoRepository() } // 用于获取长视频数据
    private val mLiveModel by lazy { LiveCloseService() }

    /**
     * MainScope runs on the main dispatcher, so the LiveData.value assignments inside launched
     * blocks happen on the main thread.
     */
    private val coroutineScope = MainScope()

    // 短视频
    private val shortVideoBean by lazy { MutableLiveData<StreamBean?>() }

    // 小视频
    private val smallVideoBean by lazy { MutableLiveData<StreamBean?>() }

    // 长视频
    private val episode by lazy { MutableLiveData<Episode?>() }

    // 直播间数据
    val liveRoomInfo by lazy { MutableLiveData<PlayRequest?>() }

    /**
     * The presenter reports results through the listener built below. LazyThreadSafetyMode.NONE
     * adds no locking, so it is meant to be reached from one thread.
     */
    private val mSecondaryPageModel by lazy(LazyThreadSafetyMode.NONE) { SecondaryPagePresenter(createPageLoadCallback()) }
    private fun createPageLoadCallback() = object : DetailListener.ExtendedDetailListener {
        // Stamps createTime so that loadSecondaryPage can age-check the cached page. The page is
        // still cached and published even when a retry is started. With maxRetries 1, a first
        // empty page for the current group drops remainingRetries from 1 to 0 and reloads, and a
        // second empty page is simply published.
        override fun onSecondaryPageLoaded(pageData: SecondaryPageResponse, i: Int) {
            pageData.let {
                it.createTime = System.currentTimeMillis()
                // 当前页面无直播数据时强制重新加载
                it.liveBeanList.let { list ->
                    if (list.isNullOrEmpty() && it.pageId == currentGroupId) {
                        if (remainingRetries > 0) {
                            remainingRetries--
                            loadSecondaryPage(
                                groupId = it.pageId,
                                isForceLoad = true
                            )
                        }
                    }
                }
                mLiveSecondaryBlockCache.put(it.pageId, it)
                mLivePageData.setValue(it)
            }
        }

        // A failure for the current group with retries left forces a reload. A failure for any
        // other group, or with no retries left, publishes null.
        override fun onDetailEvent(type: Int, code: Int, msg: String, groupId: Long) {
            if (groupId == currentGroupId && remainingRetries > 0) {
                remainingRetries--
                loadSecondaryPage(
                    groupId = groupId,
                    isForceLoad = true
                )
            } else {
                mLivePageData.setValue(null)
            }
        }

        // Block updates come only from block requests, which this model never makes.
        override fun onSecondaryPageUpdated(blockData: SecondaryPageResponse, clickPosition: Int) {}
    }

    private val mLivePageData by lazy(LazyThreadSafetyMode.NONE) { MutableLiveData<SecondaryPageResponse?>() }

    // 缓存数据的有效时长
    private val mLivePageDataEffectiveTime =
        PluginSettings.inst().mEcommerceCellFocusDelayTime.get()

    /**
     * Entries leave these maps only through clearCache in loadSecondaryPage. Null results are
     * stored too, but the ?.let checks skip them, so a null entry always leads to a refetch.
     */
    private val mLiveSecondaryBlockCache by lazy(LazyThreadSafetyMode.NONE) { mutableMapOf<Long, SecondaryPageResponse>() }
    private val mStreamBeanCache by lazy(LazyThreadSafetyMode.NONE) { mutableMapOf<Long, StreamBean?>() }
    private val mEpisodeCache by lazy(LazyThreadSafetyMode.NONE) { mutableMapOf<Long, Episode?>() }
    private val mLiveBeanCache by lazy(LazyThreadSafetyMode.NONE) { mutableMapOf<String, PlayRequest>() }

    // 同一页面加载为空或失败时的重试次数
    private val maxRetries = 1
    /**
     * -1 means no page has been requested yet, because loadSecondaryPage ignores ids that are zero
     * or below.
     */
    private var currentGroupId = -1L
    private var remainingRetries = maxRetries

    // 获取短视频数据
    fun getShortVideoDetailInfo(groupId: Long) {
        // For example, with a 3000 ms window an entry stamped 2000 ms ago is republished without a
        // request, while one stamped 4000 ms ago falls through to a fetch.
        mStreamBeanCache[groupId]?.let {
            val effectiveTime = System.currentTimeMillis() - it.businessModel.createTimeMillis
            if (effectiveTime <= mLivePageDataEffectiveTime) {
                shortVideoBean.value = it
                return
            }
        }
        coroutineScope.launch {
            val result = mPagePlayModel.fetchStream(groupId)
            result?.businessModel?.createTimeMillis = System.currentTimeMillis()
            mStreamBeanCache[groupId] = result
            shortVideoBean.value = result
        }
    }

    // 获取小视频数据
    fun getSmallVideoDetailInfo(groupId: Long) {
        // This shares mStreamBeanCache with getShortVideoDetailInfo, so an id fetched as one type
        // can satisfy a request for the other within the window.
        mStreamBeanCache[groupId]?.let {
            val effectiveTime = System.currentTimeMillis() - it.businessModel.createTimeMillis
            if (effectiveTime <= mLivePageDataEffectiveTime) {
                smallVideoBean.value = it
                return
            }
        }
        coroutineScope.launch {
            val result = mPagePlayModel.fetchStreamFromService(groupId)
            result?.businessModel?.createTimeMillis = System.currentTimeMillis()
            mStreamBeanCache[groupId] = result
            smallVideoBean.value = result
        }
    }

    // 获取长视频数据
    fun getEpisodeInfo(groupId: Long) {
        mEpisodeCache[groupId]?.let {
            val effectiveTime = System.currentTimeMillis() - it.businessModel.createTimeMillis
            if (effectiveTime <= mLivePageDataEffectiveTime) {
                episode.value = it
                return
            }
        }
        // The request is keyed only by the episode id, which is the groupId as a string.
        episodeSubscription = mDetailModel.fetchLongVideoInfo(
            albumId = "0",
            episodeId = groupId.toString(),
            queryType = 2,
            queryScene = "lv_channel_auto_play"
        )
            .subscribe(object : Subscriber<LongVideoInfoResponse>() {
                override fun onNext(response: LongVideoInfoResponse?) {
                    // A null response stores null, so the next call for this id fetches again.
                    val result = response?.episode
                    result?.businessModel?.createTimeMillis = System.currentTimeMillis()
                    mEpisodeCache[groupId] = result
                    episode.value = result
                }

                // A failure publishes null but leaves any earlier cache entry in place.
                override fun onError(e: Throwable?) {
                    episode.value = null
                }

                override fun onCompleted() {}

            })
    }

    fun fetchLiveStream(roomId: String, categoryName: String, failFg: Boolean) {
        if (liveSubscription?.isUnsubscribed == false) {
            liveSubscription?.unsubscribe()
        }
        // For live rooms, seekPosition holds the cache timestamp set in the callbacks below.
        mLiveBeanCache[roomId]?.let {
            val effectiveTime = System.currentTimeMillis() - it.seekPosition
            if (effectiveTime <= mLivePageDataEffectiveTime) {
                liveRoomInfo.value = it
                return
            }
        }
        // begin marks the request start, and onNext passes the elapsed time as startTime.
        val begin = System.currentTimeMillis()
        liveSubscription = mLiveModel.fetchLiveInfo(roomId, true)
            .subscribe(object : Subscriber<LiveBean>() {
                override fun onNext(liveBean: LiveBean) {
                    val cost = System.currentTimeMillis() - begin
                    val result = PlayRequest(liveBean = liveBean, startTime = cost, immersionDetail = roomId)
                    result.seekPosition = System.currentTimeMillis()
                    mLiveBeanCache[roomId] = result
                    liveRoomInfo.value = result
                }

                // Failures are cached as a PlayRequest whose title carries the error text, so a
                // failed room is not requested again until the window passes. Each failure also
                // logs a fail event tagged with categoryName.
                override fun onError(e: Throwable) {
                    val result = PlayRequest(title = e.message ?: e.toString(), immersionDetail = roomId)
                    result.seekPosition = System.currentTimeMillis()
                    mLiveBeanCache[roomId] = result
                    liveRoomInfo.value = result
                    AppLogCompat.onEventV3(
                        "live_request_stream_result",
                        "result", "fail",
                        "category_name", categoryName
                    )
                }

                override fun onCompleted() {}
            })
    }

    fun observeShortVideoBean(): LiveData<StreamBean?> {
        return shortVideoBean
    }

    fun observeSmallVideoBean(): LiveData<StreamBean?> {
        return smallVideoBean
    }

    /**
     * Publishes directly and bypasses the cache, so later cached fetches can overwrite this value.
     */
    fun setSmallVideoBean(data: StreamBean?) {
        smallVideoBean.value = data
    }

    fun observeEpisode(): LiveData<Episode?> {
        return episode
    }

    fun observeLiveRoomInfo(): LiveData<PlayRequest?> {
        return liveRoomInfo
    }

    fun observeLivePageData(): LiveData<SecondaryPageResponse?> {
        return mLivePageData
    }

    fun loadSecondaryPage(
        groupId: Long,
        count: Int = 4,
        apiType: Int = 0,
        generateToken: Long = -1L,
        scene: Int = LongVideoConfig.getDefaultScene(),
        secondCategoryPageSize: Int = 4,
        isForceLoad: Boolean = false,
        clearCache: Boolean = false
    ) {
        if (groupId <= 0L) return
        // A new group, or a normal call for the same group, refills the retry budget. Only a
        // forced call for the same group, which is the callback's retry path, keeps the reduced
        // count. This bounds retries at maxRetries for each user-started load.
        if (currentGroupId != groupId) {
            currentGroupId = groupId
            remainingRetries = maxRetries
        } else if (!isForceLoad) {
            remainingRetries = maxRetries
        }

        // Removing the entry makes the age check below fall through to a network request.
        if (clearCache) {
            mLiveSecondaryBlockCache.remove(groupId)
        }
        mLiveSecondaryBlockCache[groupId]?.let {
            val effectiveTime = System.currentTimeMillis() - it.createTime
            if (effectiveTime <= mLivePageDataEffectiveTime) {
                mLivePageData.value = it
                return
            }
        }
        // The result comes back asynchronously through onSecondaryPageLoaded or onDetailEvent.
        mSecondaryPageModel.getSecondaryPageData(
            groupId, count, apiType, generateToken, scene, secondCategoryPageSize
        )
    }

    fun clearDataByType(type: Int) {
        // Each code clears one LiveData: 1 short video, 2 episode, 3 small video, 4 and 5 live
        // room. Any other value does nothing, and no cache is touched.
        when (type) {
            1 -> {
                shortVideoBean.value = null
            }

            2 -> {
                episode.value = null
            }

            3 -> {
                smallVideoBean.value = null
            }

            4, 5 -> {
                liveRoomInfo.value = null
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This stops pending coroutines and subscriptions so that none of them writes LiveData
        // after the ViewModel is cleared.
        coroutineScope.cancel()
        liveSubscription?.unsubscribe()
        episodeSubscription?.unsubscribe()
    }

}
