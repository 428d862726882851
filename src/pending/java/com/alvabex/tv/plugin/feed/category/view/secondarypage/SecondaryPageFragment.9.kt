package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.View
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.event.CommonLayerEvent

class SecondaryPageFragment : HotTopicSceneFragment() {

    companion object {
        private const val RETRY_DELAY = 300L
    }

    private var isRecheckFocus: Boolean = false
    private var autoPlay = false
    private var restoreFocusPending = false
    private var savedFocusPosition: Int? = null
    private var savedFocusView: CommonRecyclerView? = null

    private var retryCount = 0
    private val maxRetryCount: Int
    private val billboardRefreshType: Int

    private fun playAndFocusStream(bean: StreamBean?) {
        bean ?: return
        curStreamBean ?: return
        if (videoList.isEmpty()) {
            return
        }
        val index = videoList.indexOf(curStreamBean)
        if (!StreamTypeUtils.isSameStream(curStreamBean, bean) && index != -1) {
            val indexOfBean = findIndexOfBean(bean, videoList)
            if (indexOfBean != -1) {
                videoList.removeAt(indexOfBean)
            }
            val indexOfOld = videoList.indexOf(curStreamBean)
            val i = indexOfOld + 1
            if (i > videoList.size) {
                videoList.add(bean)
            } else {
                videoList.add(i, bean)
            }
            val hotInfo = bean.hot_info ?: bean.video_hot_info
            // The first stream of a topic is not an inserted one
            if (hotInfo?.streamBeanList?.indexOf(bean) == 0) {
                return
            }
            bean.businessModel.is_secondary_hot_insert = true
        }
    }

    private fun findIndexOfBean(bean: StreamBean?, list: List<StreamBean?>?): Int {
        list ?: return -1
        if (list.isEmpty()) {
            return -1
        }
        bean ?: return -1
        // Never changed; a missing match returns -1, the same value as a null or empty list or a
        // null bean.
        var index = -1
        for (i in 0 until list.size) {
            if (list.getOrNull(i)?.let { StreamTypeUtils.isSameStream(it, bean) } == true) {
                return i
            }

        }
        return index
    }

    override fun onStreamSelected(
        bean: StreamBean?,
        isSwitching: Boolean,
        skipFocus: Boolean,
        source: String?
    ) {
        applyPlayback(bean, isSwitching, skipFocus, source, false)
    }

    /**
     * Plays bean in the shared media view and keeps the topic list, focus and retry state in step
     * with it. strictMatch makes "same as current" also need bean == curStreamBean, not only equal
     * hot_id and video_id.
     */
    private fun applyPlayback(
        bean: StreamBean?,
        isSwitching: Boolean,
        skipFocus: Boolean,
        source: String?,
        strictMatch: Boolean? = false,
        direction: String? = null
    ) {
        loadBillboards()
        if (needRefresh) {
            loadMoreIfNeeded(bean)
        }
        // loadBillboards and the first loadMoreIfNeeded run before this check, so they still run
        // when bean is null.
        bean ?: return
        // Stays false unless both beans carry hot_info with a non-zero hot_id; a zero id never
        // counts as a match.
        var isSameToCurrent = false
        if (bean.hot_info != null && curStreamBean != null) {
            isSameToCurrent = if (curStreamBean?.hot_info != null) {
                if (bean.hot_info.hot_id != 0L && curStreamBean?.hot_info?.hot_id != 0L) {
                    if (bean.hot_info.hot_id == curStreamBean?.hot_info?.hot_id
                            && bean.video_id == curStreamBean?.video_id
                    ) {
                        if (strictMatch == true) bean == curStreamBean else true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        }
        // Keep the stream that is already playing
        if (curStreamBean != null && "-1" != bean.video_id && isSameToCurrent
            && simpleMediaView.isPlaying
        ) {
            return
        }
        notifyPreNextStreams(bean)
        requestNextTopicIfNeeded(bean)
        if (isSwitching && !bean.businessModel.isEmptyHotData) {
            notifyStreamSwitch(source, curStreamBean, bean)
        }

        if (!isSwitching) {
            // Only a move to a different topic outside a switch re-selects the topic, and only
            // when the topic list does not already hold focus.
            if ((curStreamBean != null) && (curStreamBean!!.hot_info.hot_id != bean.hot_info.hot_id)) {
                if (!bean.businessModel.isEmptyHotData) {
                    for (hotTopic in hotTopicList) {
                        if (hotTopic.hot_id == bean.hot_info.hot_id) {
                            if (!hotTopicRecyclerView.hasFocus()) {
                                selectTopic(hotTopic, true)
                            }
                            hotTopicRecyclerView.currentFocusPosition =
                                hotTopicList.indexOf(hotTopic)
                            // needSelectHotTopic is cleared here, so these two events fire once
                            // per set of the flag.
                            if (needSelectHotTopic) {
                                simpleMediaView.notifyEvent(TypedEvent(10043))
                                simpleMediaView.notifyEvent(TypedEvent(10007))
                                needSelectHotTopic = false
                            }
                            break
                        }
                    }
                }
            }
        }
        // Inserted beans (is_secondary_hot_insert) are skipped so that playing one does not move
        // the topic selection to its own topic.
        if (videoList != null && curStreamBean != null
            && bean.hot_info.hot_id != curStreamBean!!.hot_info.hot_id
            && !bean.businessModel.is_secondary_hot_insert
        ) {

            val newTopic = findHotTopicById(bean.hot_info.hot_id)
            if (!skipFocus) {
                selectTopic(newTopic, false)
            }
            val index = hotTopicList.indexOf(newTopic)
            hotTopicRecyclerView.currentFocusPosition = index
        }
        notifyNextStream(bean)
        // loadMoreIfNeeded runs either at the top (needRefresh set) or here, never both;
        // needRefresh is then cleared for the next call.
        if (!needRefresh) {
            loadMoreIfNeeded(bean)
        }
        needRefresh = false

        setCurrentStream(bean)
        preloadNearbyVideos(source)
        simpleMediaView.visibility = View.VISIBLE
        if (bean.businessModel.isEmptyHotData) {
            simpleMediaView.pause()
            simpleMediaView.notifyEvent(CommonLayerEvent(10095))
            simpleMediaView.notifyEvent(
                CommonLayerEvent(10097, bean)
            )
            simpleMediaView.notifyEvent(
                CommonLayerEvent(10046, bean)
            )
        }
        // Adjacent prefetch runs only on switches; an index of -1 is passed on when bean is not in
        // videoList.
        if (isSwitching) {
            VideoPreloader.prefetchAdjacent(videoList.indexOf(bean), videoList, false)
        }
        TextureLayoutHelper.applyTextureLayout(bean, simpleMediaView)
        playTracker.onPlay(bean)
        bean.businessModel.hotTopicSceneEnterFullScreenSource = fullScreenSource
        // With the proportion setting on, vertical videos get the portrait resolution; with it
        // off, only videoType 3 does.
        if (PluginSettings.inst().partitionVideoProportion.enable()) {
            if (bean.isVerticalVideo) {
                VideoPlayHelper.instance.playWithConfig(
                    simpleMediaView, bean, isSwitching, skipFocus,
                    PlayerConfig()
                        .withResolution(VideoPlayHelper.instance.portraitResolution)
                )
            } else {
                VideoPlayHelper.instance.playWithConfig(
                    simpleMediaView, bean, isSwitching, skipFocus,
                    PlayerConfig()
                        .withResolution(VideoPlayHelper.instance.shortVideoResolution)
                )
            }
        } else {
            if (bean.businessModel.videoType == 3) {
                VideoPlayHelper.instance.playWithConfig(
                    simpleMediaView, bean, isSwitching, skipFocus,
                    PlayerConfig()
                        .withResolution(VideoPlayHelper.instance.portraitResolution)
                )
            } else {
                VideoPlayHelper.instance.playWithConfig(
                    simpleMediaView, bean, isSwitching, skipFocus,
                    PlayerConfig()
                        .withResolution(VideoPlayHelper.instance.shortVideoResolution)
                )
            }
        }

        // Retry after a short delay while the topic still has no hot data
        if (bean.businessModel.isEmptyHotData && (direction != "backward") && (source != "backward")) {
            if (retryCount < maxRetryCount) {
                retryCount++
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        onLoadEnd()
                    }
                }, RETRY_DELAY)
            }
        } else {
            retryCount = 0
        }
    }


    @Synchronized
    private fun refreshHotInsertion(){
        if (videoList.isEmpty()) {
            return
        }
        var isRemove = false
        val iterator = videoList.iterator()
        while (iterator.hasNext()){
            val bean = iterator.next()
            if (bean == null){
                videoList.remove(bean)
                isRemove = true
            } else {
                val hasIsSecondaryHotInsert = bean.businessModel.is_secondary_hot_insert
                if (hasIsSecondaryHotInsert) {
                    videoList.remove(bean)
                    isRemove = true
                }
            }
        }
        // With nothing removed the current selection is left as it is.
        if (!isRemove) {
            return
        }
        val hotTopic = pendingHotTopic2 ?: return
        var pendingBean = videoList.firstOrNull() {
            it.hot_info?.hot_id == hotTopic.hot_id
        }
        if (pendingBean == null) {
            requestHotTopicsWithFlag(
                hotTopic.hot_id, hotTopic.billboard_id, RefreshType.refreshOrdinal, hotTopic.isTopTopic
            )
            return
        }

        // Passes the current full-screen state as isSwitching, so switch handling runs only in
        // full screen.
        onStreamSelected(pendingBean, simpleMediaView?.isFullScreen == true, false, "click")

    }

    fun getEnterFrom(): String {
        return enterFrom ?: ""
    }

    fun focusStreamList(): Boolean {
        // A null simpleMediaView also counts as full screen here and returns false.
        if (simpleMediaView?.isFullScreen != false) {
            return false
        }
        if (billBoardRecyclerView?.hasFocus() == true) {
            return false
        }
        // The list reload runs only when focus really moved to the billboard list.
        val result = billBoardRecyclerView?.requestFocus() ?: false
        if (result) {
            scrollToPosition2(RefreshType.refreshOrdinal)
        }
        return result
    }

    fun refreshBillboardAdapter(): Boolean {
        if (restoreFocusPending) {
            return true
        }
        return false
    }

    fun loadIntentExtras() {
        // A missing extra yields 0L, which scrollToPosition2 treats as no billboard.
        billboardId = activity?.intent?.extras?.getLong("billboard_id") ?: 0L
        hotTopicId = activity?.intent?.extras?.getLong("hot_topic_id") ?: 0L
        // Clears any saved focus so onResume does not restore focus from an earlier intent.
        savedFocusView = null
        savedFocusPosition = null
    }

    override fun scrollToPosition2(refreshType: Int) {
        // Only a billboard id from the intent with the matching refresh type uses that id;
        // otherwise the current billBoard is reloaded from its first topic, and needRefresh is
        // set.
        if (billboardId != 0L && refreshType == billboardRefreshType) {
            if (hotTopicId > 0) {
                requestHotTopics(billboardId, hotTopicId)
            } else {
                requestHotTopics(billboardId, 0L)
            }
        } else {
            val billboard = billBoard ?: return
            requestHotTopics(billboard.billboard_id, 0L)
            needRefresh = true
        }
    }

    override fun onDestroy() {
        savedFocusView = null
        savedFocusPosition = null
        isRecheckFocus = false
        autoPlay = false
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (savedFocusPosition != null) {
            val focusPosition = savedFocusPosition!!
            savedFocusView?.currentFocusPosition = focusPosition
            // Scrolls right away, then again in a post so the offset is applied after layout; the
            // target item is then aligned with the top.
            if (savedFocusView == hotTopicRecyclerView) {
                hotTopicLayoutManager?.scrollToPosition(focusPosition)
                savedFocusView?.post(Runnable {
                    hotTopicLayoutManager?.scrollToPositionWithOffset(focusPosition, 0)
                })
            } else if (savedFocusView == billBoardRecyclerView) {
                videoLayoutManager?.scrollToPosition(focusPosition)
                savedFocusView?.post(Runnable {
                    videoLayoutManager?.scrollToPositionWithOffset(focusPosition, 0)
                })
            } else {
                savedFocusView?.requestFocus()
            }
        }
    }

    override fun onStop() {
        // The first list holding focus wins; when none holds focus, the previous saved values are
        // kept.
        if (hotTopicRecyclerView?.hasFocus() == true) {
            savedFocusPosition = hotTopicRecyclerView?.currentFocusPosition
            savedFocusView = hotTopicRecyclerView
        } else if (videoRecyclerView?.hasFocus() == true) {
            savedFocusPosition = videoRecyclerView?.currentFocusPosition
            savedFocusView = videoRecyclerView
        } else if (billBoardRecyclerView?.hasFocus() == true) {
            savedFocusPosition = billBoardRecyclerView?.currentFocusPosition
            savedFocusView = billBoardRecyclerView
        }
        super.onStop()
    }

}
