/*
 * Runs the main immersive stream page: streamList holds the ordered StreamBean feed, and each item
 * is also doubly linked through preStreamBean and nextStreamBean. Initial content comes from
 * ImmersiveStreamCache when allowed. Otherwise a network refresh goes through SVPagePresenter, and
 * it is deferred until the device id is available when privacy consent is missing. loadCallback
 * sends each successful result through handleRefreshResult and then applyRefreshList, which
 * replaces, appends or prepends items depending on the refresh type. onPause works on the item
 * above the current one and onResume on the item below: each primes covers and pre-rendering in
 * the video layer, reports QC live ad playback and requests more data near an end. The requesting
 * flag allows one feed request at a time, and release writes the list back to the cache and
 * unregisters the pending privacy task.
 */
package com.alvabex.tv.plugin.feed.category.stream.author

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.event.AdEventReporter
import com.alvabex.tv.plugin.common.business.feed.cache.CacheRegistry
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.cache.ImmersiveStreamCache
import com.alvabex.tv.plugin.feed.category.presenter.SVPagePresenter
import com.alvabex.tv.plugin.feed.category.stream.command.ConstStreamCommand
import com.alvabex.tv.plugin.feed.category.stream.command.SpecialAdCommand
import com.alvabex.tv.plugin.feed.category.stream.command.StreamCommandConst
import com.alvabex.tv.plugin.feed.category.stream.resume.ResumeStreamTask
import com.alvabex.tv.plugin.feed.category.stream.utils.ImmersiveTraceHelper
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamActionDispatcher
import com.alvabex.tv.plugin.feed.category.stream.utils.trimStreamCache
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playback.PlayResultCallback
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import org.json.JSONObject

/**
 * 主信息流沉浸式列表的页面控制器：
 * - 维护沉浸式列表的当前/前后 StreamBean 链接与切换命令下发；
 * - 统一处理加载触发（刷新/更多/缓存）和无视频提示；
 * - 切换时协调视频预加载。
 */
class StreamPage(
    private val categoryName: String = "",
    private val cacheEnabled: Boolean = true
) : BaseStreamMode() {

    /**
     * Created once by ensureRetryTask when privacy consent is missing. The same instance is handed
     * to PrivacyConsentManager and removed from it again in release.
     */
    private var networkRetryTask: ResumeStreamTask? = null

    /**
     * Feed shown by the page. Besides list order, the methods that insert, replace or move items
     * also keep each item's preStreamBean and nextStreamBean in step, and getPageIndex locates the
     * current item here by indexOf.
     */
    private val streamList = mutableListOf<StreamBean>()
    /**
     * Gates load-more in onResume. It is cleared when a result list is empty or its last item is
     * tagged noMore, and set again by a later non-empty result without that tag.
     */
    private var hasMore = true
    /**
     * Every presenter result comes back here. Both success and failure clear requesting, so the
     * next loadStreamData call can send a request again.
     */
    private val loadCallback = object : PlayResultCallback.EmptyPlayResultCallback() {
        override fun onLoadSuccess(
            list: List<StreamBean>?,
            refreshType: Int,
            loadTime: Long,
            category: String?,
            extra: JSONObject?
        ) {
            requesting = false
            // Bookkeeping runs first and for any category; the list itself is applied only when
            // the result belongs to this page's categoryName.
            handleRefreshResult(list, refreshType, loadTime, category)
            refreshIfSameCategory(list, refreshType, loadTime, category)

        }

        override fun onLoadFail(
            category: String?,
            refreshType: Int,
            behotTime: Long,
            lastContent: String?
        ) {
            requesting = false
            // On failure streamList is left as it was; only the refresh type is passed on through
            // notifyEpisodeChanged.
            notifyEpisodeChanged(refreshType)
        }

        override fun showLoading() {
            postCommand(ConstStreamCommand(StreamCommandConst.COMMAND_SHOW_LOADING))
        }

        override fun showError() {
            postCommand(ConstStreamCommand(StreamCommandConst.COMMAND_HIDE_LOADING))
        }
    }
    private val feedService: AdService = PluginServiceLocator.obtainService(AdService::class.java)
    /**
     * Fetched once at construction. attachTopViewAd reads its enabled flag and then clears it, so
     * the ad is inserted at most once per enabled period.
     */
    private val topViewManager = feedService.getTopviewAd()

    /**
     * Declared after loadCallback because Kotlin initializes properties in declaration order, so
     * the callback already exists when it is handed to the presenter.
     */
    private val presenter: SVPagePresenter = SVPagePresenter(loadCallback)

    /**
     * Returns true only when the global cache switch and this page's cacheEnabled flag are both on
     * and the cache holds a non-empty list for categoryName. The cached items are applied as a
     * refresh, so they replace streamList.
     */
    private fun tryLoadFromCache(): Boolean {
        val cacheEnable = ImmersiveStreamCache.getInstance().isCacheEnabled
        if (!cacheEnable) {
            return false
        }
        if (cacheEnabled) {
            val list = ImmersiveStreamCache.getInstance().get(categoryName)
            if (!CollectionUtils2.isEmpty(list)) {
                CategoryLoadTracker.getInstance().markFromCache(categoryName, true)
                refreshIfSameCategory(list, RefreshType.refreshOrdinal, -1, categoryName)
                // The size is counted after any front ad insertion. With two items or fewer (size
                // 2 gives 0) a load-more starts at once, so the list grows past the first couple
                // of items.
                if (streamList.size - 2 <= 0) {
                    loadStreamData(RefreshType.loadMoreOrdinal, 0, null)
                }
                return true
            }
        }
        return false
    }

    /**
     * Performs the initial load: cache first, then a deferred refresh if privacy consent is
     * missing, else an immediate network refresh.
     */
    override fun onDestroy() {
        //缓存加载成功，不用拉取接口
        if (tryLoadFromCache()) {
            return
        }
        // 隐私未通过：不请求网络，等待隐私通过后再触发刷新
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            // No request is sent now. The retry task, built with refreshOrdinal and this page, is
            // registered to wait for the device id, and release unregisters it.
            ensureRetryTask()
            PrivacyConsentManager.INSTANCE.waitForDeviceId(this.networkRetryTask!!)
            return
        }
        loadStreamData(RefreshType.refreshOrdinal, 0, null)
    }

    override fun getStreamList(): MutableList<StreamBean> {
        return streamList
    }

    override fun getPageIndex(): Int {
        // Returns -1 when currentBean is null or not in streamList; getNextBean, getPreviousBean
        // and release all work from that -1.
        return streamList.indexOf(currentBean)
    }

    override fun getStreamOffset(): Int {
        return StreamUtils.findFirstPlayable(streamList)
    }

    /**
     * 更新两个播放器之间封面图
     */
    override fun onPause() {
        // findPreviousItem returns a pair whose second element is the bean above and whose first
        // element, plus one, is passed as the position for the adjacent cover update.
        val index = getPageIndex()
        val result = FeedListUtils.findPreviousItem(index, streamList)
        val context = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        val simpleMediaView = context?.simpleMediaView
        if (simpleMediaView != null && simpleMediaView.visibility == View.VISIBLE
            && result != null && StreamUtils.isFeedCell(result.second)
        ) {
            VideoPreloader.notifyAdjacentCover(
                KeyEvent.KEYCODE_DPAD_UP,
                result.first!! + 1,
                streamList,
                simpleMediaView,
                PluginSettings.inst().mFirstFrame4ShortVideo.enable()
            )
            // Pre-render receives the current item as next and the item two above as previous. For
            // index 5 that is items 5 and 3, and out-of-range indexes are passed to getItemAt as
            // they are.
            if (PluginSettings.inst().mSlideImagePreRender.enable()) {
                Logger.d("SlideLayout4PreRender", "next : $index pre : ${index - 2}")
                VideoPreloader.notifyStreamChange(
                    FeedListUtils.getItemAt(index, streamList),
                    FeedListUtils.getItemAt(index - 2, streamList),
                    simpleMediaView
                )
            }
        } else if (PluginSettings.inst().mSlideImagePreRender.enable()) {
            // With no visible media view or no previous feed cell, the pre-render targets are
            // cleared with nulls instead.
            Logger.d("SlideLayout4PreRender", "next : null  pre : null")
            VideoPreloader.notifyStreamChange(null, null, simpleMediaView)
        }
        // A QC live ad being left is reported as a play break and a show-over with the live play
        // duration, whether or not a previous item exists.
        currentBean?.let {
            if (it.isQCLive) {
                AdEventReporter.instance.reportPlayBreak(
                    it.qcAdInfoBean,
                    FeedPlayController.livePlayDuration,
                    false
                )
                AdEventReporter.instance.reportShowOverWithDuration(
                    it.qcAdInfoBean,
                    FeedPlayController.livePlayDuration
                )
            }
        }
        // With no previous item the page asks for items in front of the top. applyRefreshList then
        // prepends them and opens the one directly above.
        if (result != null) {
            if (StreamUtils.isTopViewOrFeedAd()) {
                feedService.dismissAd()
            }
            simpleMediaView?.notifyEvent(CommonLayerEvent(10066))
        } else {
            loadStreamData(RefreshType.loadMoreFrontOrdinal, 0, null)
        }
    }

    /**
     * 更新两个播放器之间封面图
     */
    override fun onResume() {
        // Mirror of onPause for the item below: covers and pre-render use the current bean as
        // previous and the items at index + 1 and index + 2 as next.
        val index = getPageIndex()
        val result = FeedListUtils.findNextItem(index, streamList)
        val context = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        val simpleMediaView = context?.simpleMediaView
        if (simpleMediaView != null && simpleMediaView.visibility == View.VISIBLE
            && result != null && StreamUtils.isFeedCell(result.second)
        ) {
            VideoPreloader.notifyCover(
                KeyEvent.KEYCODE_DPAD_DOWN,
                currentBean,
                FeedListUtils.getItemAt(index + 1, streamList),
                simpleMediaView,
                PluginSettings.inst().mFirstFrame4ShortVideo.enable()
            )
            if (PluginSettings.inst().mSlideImagePreRender.enable()) {
                Logger.d("SlideLayout4PreRender", "next : ${index + 2} pre : $index")
                VideoPreloader.notifyStreamChange(
                    FeedListUtils.getItemAt(index + 2, streamList),
                    currentBean,
                    simpleMediaView
                )
            }
        } else if (PluginSettings.inst().mSlideImagePreRender.enable()) {
            Logger.d("SlideLayout4PreRender", "next : null  pre : null")
            VideoPreloader.notifyStreamChange(null, null, simpleMediaView)
        }
        // Unlike onPause, the ad dismissal, live progress and QC live reports here happen only
        // when a next item exists. Otherwise the no-video-below command is posted.
        if (result != null) {
            if (StreamUtils.isTopViewOrFeedAd()) {
                feedService.dismissAd()
            }
            if (FeedPlayController.isLiveFullScreen) {
                feedService.setAdProgress(FeedPlayController.livePlayDuration)
            }
            currentBean?.let {
                if (it.isQCLive) {
                    AdEventReporter.instance.reportPlayBreak(
                        it.qcAdInfoBean,
                        FeedPlayController.livePlayDuration,
                        false
                    )
                    AdEventReporter.instance.reportShowOverWithDuration(
                        it.qcAdInfoBean,
                        FeedPlayController.livePlayDuration
                    )
                }
            }
        } else {
            sendSlideDownNoVideo()
        }

        // Prefetches when the next position reaches the last two items. With size 10, index 7
        // gives 8 >= 8, so it loads, while index 6 does not. With index -1 it loads only while the
        // list has two items or fewer.
        if (hasMore && index + 1 >= streamList.size - 2) {
            loadStreamData(RefreshType.loadMoreOrdinal, 0, null)
        }
    }

    override fun onStop() {}

    /**
     * The cold-boot report command is posted on every call, even when no request follows.
     */
    override fun loadStreamData(refreshType: Int, loadTime: Long, extra: JSONObject?) {
        postCommand(
            ConstStreamCommand(StreamCommandConst.COMMAND_REPORT_COLD_BOOT)
        )
        // When offline, the error view appears only on an empty list, so existing items stay
        // visible; the attempt is still reported and notified.
        if (!NetworkStateChecker.isNetworkAvailable()) {
            if (streamList.size == 0) {
                showNetworkError()
            }
            LoadStatusReporter.reportLoadStatus(
                "no_connection",
                categoryName, refreshType, 0
            )
            notifyEpisodeChanged(refreshType)
            return
        }
        // Only one request runs at a time. A call made while requesting is true is dropped, not
        // queued, and only loadCallback clears requesting.
        if (!requesting) {
            if (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.forceRefreshOrdinal) {
                postLoadingState(false)
            }
            requesting = true
            // An open API request with a non-empty contentId switches to loadFeedWithRefresh. In
            // both branches the paging time is derived from the current list for the given refresh
            // type.
            val hasOpenApiRequest = OpenApiManager.getInstance().currentRequest.let {
                it != null && !TextUtils.isEmpty(it.contentId)
            }
            if (hasOpenApiRequest) {
                presenter.loadFeedWithRefresh(
                    categoryName,
                    refreshType,
                    FeedListUtils.getPagingBehotTime(refreshType, streamList),
                    hasOpenApiRequest
                )
            } else {
                presenter.loadFeed(
                    categoryName,
                    refreshType, FeedListUtils.getPagingBehotTime(refreshType, streamList)
                )
            }
        }

    }

    /**
     * When the current bean is not in the list, getPageIndex gives -1, so this returns the first
     * item while getPreviousBean returns null.
     */
    override fun getNextBean(): StreamBean? {
        val index = getPageIndex() + 1
        return if (index < streamList.size) streamList[index] else null
    }

    override fun getPreviousBean(): StreamBean? {
        val index = getPageIndex() - 1
        return if (index >= 0 && index < streamList.size) streamList[index] else null
    }

    /**
     * Swaps newBean into the current bean's list slot and into its neighbour links in both
     * directions, then makes it current. Nothing happens if the current bean is not in the list or
     * newBean is null.
     */
    override fun updateCurrentBean(newBean: StreamBean?) {
        val index = getPageIndex()
        if (index >= 0 && index < streamList.size && newBean != null) {
            newBean.nextStreamBean = currentBean?.nextStreamBean
            newBean.preStreamBean = currentBean?.preStreamBean
            currentBean?.nextStreamBean?.preStreamBean = newBean
            currentBean?.preStreamBean?.nextStreamBean = newBean
            streamList.removeAt(index)
            streamList.add(index, newBean)
            currentBean = newBean
        }
    }

    override fun onStreamItemEvent(item: StreamBean?, event: String) {
        super.onStreamItemEvent(item, event)
    }

    /**
     * Places streamBean directly after the current bean, moving it there if an equal entry is
     * already in the list. Skipped when it matches the current stream or the current bean is not
     * in the list.
     */
    override fun onBeanChanged(streamBean: StreamBean?) {
        val currentBean = getCurrentBean()
        if (streamBean != null && currentBean != null) {
            if (StreamTypeUtils.isSameStream(currentBean, streamBean) || getPageIndex() == -1)
                return
            val foundIndex = StreamUtils.indexOfBean(streamBean, streamList)
            if (foundIndex != -1) {
                val beanByStreamId = streamList[foundIndex]
                // The existing copy is unlinked from its neighbours before removal, so the chain
                // skips it.
                beanByStreamId.preStreamBean?.nextStreamBean = beanByStreamId.nextStreamBean
                beanByStreamId.nextStreamBean?.preStreamBean = beanByStreamId.preStreamBean
                streamList.removeAt(foundIndex)
            }
            // Recomputed after the removal because a copy found before the current bean shifts its
            // index down by one. Example: [A, B, C] with A current and streamBean matching C
            // becomes [A, B], then [A, C', B], linked A to C' to B.
            val index = getPageIndex() + 1
            if (index > streamList.size) {
                streamList.add(streamBean)
            } else {
                streamList.add(index, streamBean)
            }
            currentBean.nextStreamBean = streamBean
            streamBean.preStreamBean = currentBean

            // The item that used to follow the current bean now follows the inserted one.
            if (index + 1 < streamList.size) {
                streamBean.nextStreamBean = streamList[index + 1]
                streamList[index + 1].preStreamBean = streamBean
            }
            streamBean.isImmersivePagePlay = true
            streamBean.isShortVideoPagePlay = true
        }
    }

    /**
     * Only list membership changes: the first equal entry is removed, and the pre/next links of it
     * and its neighbours are left as they are.
     */
    override fun onBeanSelected(streamBean: StreamBean?) {
        if (streamBean != null) {
            streamList.remove(streamBean)
        }
    }

    override fun getStreamType(): String {
        return "main_stream"
    }

    /**
     * 下方没有视频时下发提示命令
     */
    private fun sendSlideDownNoVideo() {
        postCommand(ConstStreamCommand(StreamCommandConst.COMMAND_SLIDE_DOWN_NO_VIDEO))
    }

    /**
     * Links streamBean to the items on both sides of the current bean's position, not of
     * streamBean's own position. Does nothing for a null bean, an empty list or a current bean
     * missing from the list.
     */
    fun linkNeighbors(streamBean: StreamBean?) {
        streamBean?.let {
            if (streamList.isEmpty()) {
                return
            }
            val index = getPageIndex()
            if (index != -1) {
                if (index + 1 < streamList.size) {
                    streamBean.nextStreamBean = streamList[index + 1]
                    streamList[index + 1].preStreamBean = streamBean
                }
                if (index - 1 >= 0) {
                    streamBean.preStreamBean = streamList[index - 1]
                    streamList[index - 1].nextStreamBean = streamBean
                }
            }
        }
    }

    /**
     * Runs for every successful result before the list is applied. For this page's category,
     * guideVisible is true only when a refresh or force refresh returns a non-null empty list; for
     * other categories it is left untouched.
     */
    private fun handleRefreshResult(
        list: List<StreamBean>?,
        refreshType: Int,
        loadTime: Long,
        category: String?
    ) {
        if (categoryName == category) {
            if (list != null && list.isEmpty() && (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.forceRefreshOrdinal)) {
                FeedPlayController.guideVisible = true
            } else {
                FeedPlayController.guideVisible = false
            }
        }
        // Load status and the category_refresh event are sent for every refresh type, and each
        // event is labelled pull.
        LoadStatusReporter.reportLoadStatus(
            LoadStatusReporter.getLoadResultTag(list), category,
            refreshType, loadTime
        )
        AppLogCompat.onEventV3BackgroundThread(
            "category_refresh",
            "category_name", category, "refresh_method", "pull"
        )
        FeedPlayController.mode = 0
    }

    /**
     * 不在当前分类时不会刷新
     */
    private fun refreshIfSameCategory(
        list: List<StreamBean>?,
        refreshType: Int,
        anchor: Long,
        category: String?
    ) {
        // Both trace points are reported even when the result is for another category and nothing
        // is applied.
        ImmersiveTraceHelper.reportFetchData()
        if (categoryName == category) {
            // -1 is passed whatever anchor holds, so applyRefreshList anchors on the first
            // playable new item.
            applyRefreshList(list, refreshType, -1)
        }
        ImmersiveTraceHelper.reportSetData()
    }

    /**
     * 将拉取到的数据重新插入到streamList中
     */
    private fun applyRefreshList(list: List<StreamBean>?, refreshType: Int, anchor: Int) {
        var itemList = list ?: ArrayList(0)
        // An empty result stops further load-more by clearing hasMore. A null list is handled as
        // an empty one without changing hasMore.
        if (list != null && list.isEmpty()) {
            hasMore = false
            itemList = ArrayList(0)
        }
        StreamUtils.checkLiveRoom(itemList)
        // Links between the existing list and the new items are set up according to refreshType
        // before streamList itself changes.
        StreamUtils.linkStreamBeans(streamList, itemList.orEmpty(), refreshType)
        val targetAnchor =
            if (anchor < 0) StreamUtils.findFirstPlayable(itemList) else anchor
        when {
            (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.forceRefreshOrdinal) -> {
                // On refresh, the video layer is notified before and after stream actions run on
                // the outgoing list, and then the list content is replaced wholesale.
                VideoContext.getVideoContext(ActivityStack.getTopActivity())?.notifyEvent(
                    CommonLayerEvent(10048)
                )
                StreamActionDispatcher.getInstance().applyStreamActions(streamList)
                VideoContext.getVideoContext(ActivityStack.getTopActivity())?.notifyEvent(
                    CommonLayerEvent(10106)
                )
                streamList.clear()
                streamList.addAll(itemList!!)
                // An empty refresh returns here, so the hasMore update, finishLoadAsync and the
                // forced stream actions at the end are skipped for it.
                if (streamList.size == 0) {
                    notifyEpisodeChanged(refreshType)
                    return
                }
                // The ad goes in at index 0 before the current bean is chosen, so it can be the
                // item sent.
                attachTopViewAd()
                sendCurrentBean(targetAnchor)
            }

            refreshType == RefreshType.loadMoreOrdinal -> {
                streamList.addAll(itemList!!)
                trimStreamCache(streamList, targetAnchor)
            }

            refreshType == RefreshType.loadMoreFrontOrdinal -> {
                streamList.addAll(0, itemList!!)
                if (itemList.size > 0) {
                    // The last prepended item now sits directly above the old top; with 3 items
                    // prepended it is at index 2.
                    val first = FeedListUtils.getItemAt(itemList.size - 1, streamList)
                    VideoContext.getVideoContext(ActivityStack.getTopActivity())?.let {
                        if (it.simpleMediaView?.visibility == View.VISIBLE) {
                            VideoPreloader.notifyCover(
                                KeyEvent.KEYCODE_DPAD_UP,
                                currentBean,
                                first,
                                it.simpleMediaView,
                                PluginSettings.inst().mFirstFrame4ShortVideo.enable()
                            )
                        }
                    }
                    // Playback moves backward to that item right away.
                    openDetail(first, false, "backward")
                } else {
                    // An empty front load leaves the list unchanged and only shows the
                    // no-more-video hint.
                    ToastUtils.showCenterToast(
                        ActivityStack.getTopActivity(),
                        AbsPluginApplication.getInst().resources.getString(R.string.hint_current_no_more_video)
                    )
                }
            }
        }
        // Front loads never touch hasMore. For other types the last new item's tag decides, so a
        // trailing noMore tag stops load-more.
        if (itemList!!.size > 0 && RefreshType.isNotLoadMoreFront(refreshType))
            hasMore = "noMore" != itemList[itemList.size - 1].tag
        // Load tracking is closed and forced stream actions run on the new items only, not on the
        // whole list.
        CategoryLoadTracker.getInstance().finishLoadAsync(categoryName)
        StreamActionDispatcher.getInstance().applyStreamActionsForced(itemList)
    }

    /**
     * 添加feedAd或者topAd
     */
    private fun attachTopViewAd() {
        // enabled is cleared after the first attempt whether or not an ad was inserted, even when
        // no FeedView service is available.
        val feedView = PluginServiceLocator.obtainService(FeedView::class.java)
        if (topViewManager.enabled) {
            if (feedView != null) {
                var feedAd: StreamBean? = null
                // After an open API launch the ad is taken only if the open-API feed-ad setting is
                // on.
                if (!OpenApiManager.getInstance()
                        .fromOpenApi || PluginSettings.inst().mTopviewOpenApiFeedAdEnable.enable()
                ) {
                    feedAd = feedView.getCurrentStreamBean()
                }
                val extras: Bundle? =
                    VideoContext.getVideoContext(ActivityStack.getTopActivity())?.playEntity?.bundle
                // The ad is inserted only if it exists and is not a live ad still missing its liveBean, and
                // either the playing entity is flagged is_topview or is_feed_ad, or the ad is a
                // live ad.
                if (feedAd != null && (!feedAd.isLiveAd || feedAd.liveBean != null) && (extras != null && (extras.getBoolean(
                        "is_topview"
                    ) || extras.getBoolean("is_feed_ad")) || (feedAd != null && feedAd.isLiveAd))
                ) {
                    // streamList is non-empty here because applyRefreshList returns before calling
                    // this on an empty refresh.
                    feedAd?.nextStreamBean = streamList[0]
                    if (streamList.size > 0) {
                        streamList[0].preStreamBean = feedAd
                    }
                    streamList.add(0, feedAd!!)
                }
            }
            topViewManager.enabled = false
        } else if (!topViewManager.shown) {
            // While the ad is disabled and not shown, the FeedView's current bean is reset to
            // null.
            feedView?.setCurrentStreamBean(null)
        }
    }

    /**
     * 发送当前的bean
     */
    private fun sendCurrentBean(position: Int) {
        // Defaults to the first item and uses position only when it is above 0 and in range.
        // Position 0, -1 or 5 on a 5-item list all send item 0, and an empty list sends null.
        var current: StreamBean? = null
        if (streamList.size > 0) {
            current = streamList[0]
        }
        if (position > 0 && streamList.size > position) {
            current = streamList[position]
        }
        postCommand(SpecialAdCommand(current))
    }

    /**
     * 创建隐私通过后触发刷新的任务
     */
    private fun ensureRetryTask() {
        // Created at most once, so repeated calls register the same task that release later
        // removes.
        if (networkRetryTask == null) {
            networkRetryTask = ResumeStreamTask(RefreshType.refreshOrdinal, this)
        }
    }

    override fun release() {
        super.release()
        if (ImmersiveStreamCache.getInstance().isCacheEnabled) {
            // The saved position is the current index, one further in full cache mode. A current
            // bean missing from the list gives -1, or 0 in full cache mode.
            var cachePosition = getPageIndex()
            if (ImmersiveStreamCache.getInstance().isFullCacheMode) {
                cachePosition++
            }
            ImmersiveStreamCache.getInstance().put(
                categoryName,
                streamList,
                cachePosition,
                10
            )
            CacheRegistry.getInstance().refreshAll()
        } else {
            // Without caching, stream actions are applied to the list instead of storing it.
            StreamActionDispatcher.getInstance().applyStreamActions(streamList)
        }
        // The pending privacy listener is removed and the field cleared, so a later
        // ensureRetryTask builds a fresh task.
        val task = networkRetryTask
        if (task != null) {
            PrivacyConsentManager.INSTANCE.removeDidListener(task)
            networkRetryTask = null
        }
    }
}
