/*
 * Runs the hot-topic playback mode: it keeps the billboards returned by HotTopicPresenter, tracks
 * which topic of the selected billboard is playing, and picks the next or previous StreamBean when
 * the user steps through videos. Navigation goes through findStreamBean, which moves one position
 * inside curHotTopic's list, crosses into the neighbouring topic of billBoard.hot_info_list, or
 * asks the presenter to load a neighbour whose list is still empty. The presenter's callbacks
 * (showBillBoards, showStreams, onCategoryLoaded, onDataEmpty) fill those lists, link the boundary
 * beans of adjacent topics and restart playback where needed. lastHotTopic holds a related topic
 * (hot_type greater than 1) that may not be in the billboard, and several branches give it
 * priority. Most methods read the top activity's VideoContext to send layer events and refresh the
 * hot indicator layer.
 */
package com.alvabex.tv.plugin.feed.category.stream.author

import android.content.Context
import android.os.SystemClock
import android.view.KeyEvent
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.presenter.HotTopicPresenter
import com.alvabex.tv.plugin.feed.category.stream.StreamManager
import com.alvabex.tv.plugin.feed.category.stream.command.ConstStreamCommand
import com.alvabex.tv.plugin.feed.category.stream.command.StreamCommandConst
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils
import com.alvabex.tv.plugin.feed.category.view.FeedDataView
import com.alvabex.tv.plugin.feed.layer.hottopic.indicator.HotIndicatorVideoLayer
import com.alvabex.tv.plugin.library.common.model.BillBoard
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.utility.CollectionUtils2
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import org.json.JSONObject

/**
 * Acts both as a stream mode and as the presenter's view, so the presenter's callbacks land back
 * in this object; categoryName goes into every presenter request and decides
 * is_immersive_hot_category on the beans.
 */
class HotTopicStreamController(private val categoryName: String): BaseStreamMode(), FeedDataView{

    companion object {
        /**
         * Keys and values read by loadStreamData from its JSONObject; the load type picks between
         * a billboard request and a single-topic stream request.
         */
        private const val KEY_LOAD_DATA_TYPE = "load_data_type"
        private const val LOAD_DATA_BILLBOARD = 1
        private const val LOAD_DATA_HOT_STREAM = 2
        private const val KEY_HOT_ID = "hot_id"
        private const val KEY_BILLBOARD_ID = "billboard_id"

        /**
         * Direction codes for findStreamBean. They are only compared for equality: anything other
         * than SCENE_NEXT steps the index backwards.
         */
        private const val SCENE_NEXT = 130
        private const val SCENE_PREVIOUS = 33

        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an Int; it is compared against the
         * difference of two elapsedRealtime readings.
         */
        private const val ONE_DAY_MILLISECOND = 24 * 60 * 60 * 1000
    }

    /**
     * Billboard chosen in showBillBoards, whose hot_info_list is the ordered topic list that
     * navigation walks; while it is null, findStreamBean returns null and selectFirstOrExit posts
     * the exit command.
     */
    private var billBoard: BillBoard? = null
    /**
     * Topic whose streamBeanList is the current play list (getStreamList returns it); it is
     * reassigned by navigation, presenter callbacks and updateCurHotTopic.
     */
    private var curHotTopic: HotTopic? = null
    /**
     * Related topic recorded by updateLastHotTopic. It can lie outside billBoard.hot_info_list, in
     * which case indexOf on that list returns -1 and the special branches in findStreamBean apply.
     */
    private var lastHotTopic: HotTopic? = null

    /**
     * Read once at construction; showBillBoards only adds the indicator layer when this is true.
     */
    private val showHotIndicator = PluginSettings.inst().mShowHotIndicator.enable()

    /**
     * Every billboard from the latest showBillBoards; findBillBoard searches it and falls back to
     * its first entry.
     */
    private val billBoardList = mutableListOf<BillBoard>()
    private val presenter = HotTopicPresenter(this)

    /**
     * elapsedRealtime of the last onBeanStart or auto-refresh; onStreamItemEvent compares against
     * it to trigger the daily billboard reload.
     */
    private var lastUpdateTime = 0L
    /**
     * Set when the 24-hour reload is requested, so that the following showBillBoards restarts from
     * the first bean of curHotTopic and shows a toast; showBillBoards clears it.
     */
    private var autoUpdatePending = false

    override fun getStreamType(): String = "hot_stream"

    /**
     * Entering the hot stream: the parent runs first, then the time is stamped, a layer event is
     * sent, and the billboard's topics plus lastHotTopic are tagged with the inner hot category
     * before the bean is opened; onStop sets the category back.
     */
    override fun onBeanStart(bean: StreamBean?) {
        super.onBeanStart(bean)
        // 记录最近执行bean_start的时间
        lastUpdateTime = SystemClock.elapsedRealtime()
        val simpleVideoView =
                VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)?.simpleMediaView
        simpleVideoView?.notifyEvent(CommonLayerEvent(10126))
        billBoard?.hot_info_list?.forEach {
            it.from_category = TvConstants.CATEGORY_IMMERSIVE_TAB
            it.category = "xg_tv_hotnews_inner"
        }
        lastHotTopic?.from_category = TvConstants.CATEGORY_IMMERSIVE_TAB
        lastHotTopic?.category = "xg_tv_hotnews_inner"
        // Only a bean that carries hot_info sends the second layer event and loads its topic's
        // bean list into the indicator layer.
        if (bean?.hot_info != null) {
            simpleVideoView?.notifyEvent(CommonLayerEvent(10083))
            updateIndicatorLayer(bean.hot_info.streamBeanList)
        }
        openDetail(bean, false, "click")
    }

    override fun onStop() {
        // Leaving the hot stream returns to main_stream's current bean. If that stream or bean is
        // missing, nothing is undone: the categories stay retagged and lastHotTopic is kept.
        val stream = StreamManager.getInstance().getStream("main_stream")
        var streamData: StreamBean? = null
        if (stream != null) {
            streamData = stream.getCurrentBean()
        }
        if (streamData != null) {
            // 恢复main_stream中category部分
            billBoard?.hot_info_list?.forEach {
                it.from_category = TvConstants.CATEGORY_IMMERSIVE_TAB
                it.category = TvConstants.CATEGORY_IMMERSIVE_TAB
            }
            // Clearing lastHotTopic here stops a later showStreams for the same hot_id from taking
            // the related-topic path.
            lastHotTopic = null
            val simpleVideoView =
                    VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
                            ?.simpleMediaView
            simpleVideoView?.notifyEvent(CommonLayerEvent(10077))
            simpleVideoView?.notifyEvent(CommonLayerEvent(10076))
            openDetail(streamData, false, "click")
        }
    }

    /**
     * Next video: findStreamBean picks the target and, when one exists, the cover preloader is
     * told about the move from the current bean; the first-frame setting is passed along.
     */
    override fun getNextBean(): StreamBean? {
        val simpleVideoView =
            VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
                ?.simpleMediaView
        val nextStreamBean = findStreamBean(SCENE_NEXT)
        if (nextStreamBean != null) {
            VideoPreloader.notifyCover(
                KeyEvent.KEYCODE_DPAD_DOWN,
                getCurrentBean(),
                nextStreamBean,
                simpleVideoView,
                PluginSettings.inst().mFirstFrame4ShortVideo.enable()
            )
            return nextStreamBean
        } else {
            // No target was found. Only when curHotTopic is the last topic does playback wrap to
            // the first topic. Example: with 5 topics, index 4 equals size - 1 and wraps; with an
            // empty list, indexOf gives -1, which equals 0 - 1, so selectFirstOrExit runs and
            // posts the exit command.
            val billBoard = billBoard
            if (billBoard?.hot_info_list != null) {
                val index = billBoard.hot_info_list.indexOf(curHotTopic)
                if (index == billBoard.hot_info_list.size - 1) {
                    // 直接播下一个热点
                    return selectFirstOrExit()
                }
            }
        }
        // Reached while a neighbouring topic is still loading; the caller gets no bean until
        // showStreams fills it.
        return null
    }

    /**
     * Previous video mirrors getNextBean, but it has no wrap-around: a null from findStreamBean is
     * returned as is.
     */
    override fun getPreviousBean(): StreamBean? {
        val previousStreamBean = findStreamBean(SCENE_PREVIOUS)
        val simpleVideoView =
            VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
                ?.simpleMediaView
        if (previousStreamBean != null) {
            VideoPreloader.notifyCover(
                KeyEvent.KEYCODE_DPAD_DOWN,
                getCurrentBean(),
                previousStreamBean,
                simpleVideoView,
                PluginSettings.inst().mFirstFrame4ShortVideo.enable()
            )
        }
        return previousStreamBean
    }

    override fun loadStreamData(refreshType: Int, id: Long, data: JSONObject?) {
        // optInt and optLong return 0 for a missing key, so the -1 defaults apply only when data
        // itself is null; a type of 0 or any unknown value starts no load. The id argument is not
        // used.
        val loadType = data?.optInt(KEY_LOAD_DATA_TYPE) ?: -1
        val hotId = data?.optLong(KEY_HOT_ID) ?: -1L
        val billboardId = data?.optLong(KEY_BILLBOARD_ID) ?: -1L
        when (loadType) {
            LOAD_DATA_BILLBOARD -> presenter.loadBillboards(categoryName, billboardId, hotId)
            LOAD_DATA_HOT_STREAM -> presenter.loadStream(
                categoryName,
                hotId,
                billboardId,
                refreshType,
                false
            )
        }
    }

    // 切前后两个视频时查找目标视频，并预加载相邻热点
    private fun findStreamBean(direction: Int): StreamBean? {
        // Copied to a local so the null checks smart-cast. The method steps one position from the
        // current bean and then does one of three things: it returns a bean inside curHotTopic; it
        // switches curHotTopic to the neighbouring topic and returns that topic's first or last
        // bean; or it asks the presenter to load a neighbour whose list is empty and returns null.
        // Loading of the neighbour also starts early, when the target is within two beans of
        // either end.
        val billBoard = billBoard
        if (billBoard?.hot_info_list == null || curHotTopic?.streamBeanList == null) {
            return null
        }
        // -1 when curHotTopic is a related topic that is not part of the billboard.
        var billBoardIndex = billBoard.hot_info_list.indexOf(curHotTopic)
        // Matched by identity first, then by video_id, so a bean re-created with the same video
        // still counts as current.
        var currentBeanIndex = indexOfCurBean()

        // 搜索相关直接从lastHotTopic跳转
        if (currentBeanIndex == -1 && !isRelatedTopic(curHotTopic) && lastHotTopic == null) {
            return null
        }
        // 索引 +1 或者 -1
        if (direction == SCENE_NEXT) {
            currentBeanIndex += 1
        } else {
            currentBeanIndex -= 1
        }

        val hotTopic = curHotTopic
        // Next step inside the remembered related topic (same object, checked with ===). When its
        // index in the billboard is -1, the increment below gives 0, so the billboard's first
        // topic is preloaded.
        if (direction == SCENE_NEXT && hotTopic === lastHotTopic && isRelatedTopic(hotTopic)) {
            // 相关热点内查找视频
            if (currentBeanIndex >= 0 && currentBeanIndex < (curHotTopic?.streamBeanList?.size ?: 0)) {
                // Preloading threshold: with 10 beans, a target of 8 or 9 (greater than 7)
                // triggers the neighbour load. When the current topic is last, the incremented
                // index equals the list size and the first topic is checked instead, for the wrap
                // in getNextBean.
                if (currentBeanIndex > curHotTopic!!.streamBeanList.size - 3) {
                    billBoardIndex++
                    if (billBoardIndex < billBoard.hot_info_list.size) { // 存在下一个热点
                        val nextHotTopic = billBoard.hot_info_list[billBoardIndex]
                        // 如果下一个热点未加载（可能为空），则去loadstream
                        if (nextHotTopic?.hot_video_list != null && nextHotTopic.hot_video_list.size != 0) {
                        } else {
                            presenter.loadStream(
                                categoryName,
                                nextHotTopic.hot_id,
                                billBoard.billboard_id,
                                RefreshType.loadMoreOrdinal,
                                false
                            )
                        }
                    } else if (billBoardIndex == billBoard.hot_info_list.size) {
                        val firstHotTopic = billBoard.hot_info_list[0]
                        // 如果第一个热点未加载（可能为空），则去loadstream
                        if (firstHotTopic.hot_video_list != null && firstHotTopic.hot_video_list.size != 0) {
                        } else {
                            presenter.loadStream(
                                categoryName,
                                firstHotTopic.hot_id,
                                billBoard.billboard_id,
                                RefreshType.loadMoreOrdinal,
                                false
                            )
                        }
                    }
                }
                // A target inside the related topic is returned without refreshing the indicator
                // layer; an out-of-range target falls through to the general handling below.
                return curHotTopic?.streamBeanList?.get(currentBeanIndex)
            }
        } else {
            // 当前视角为热点相关时，但当前index不在原始热点内（边界条件）
            if (direction == SCENE_PREVIOUS && billBoardIndex == 0 && currentBeanIndex == -1) {
                val lastTopic = lastHotTopic
                if (lastTopic != null) {
                    curHotTopic = lastTopic
                    val streamBeanCount: Int = lastTopic.streamBeanList?.size ?: 0
                    if (streamBeanCount > 0) {
                        curHotTopic?.let {
                            updateIndicatorLayer(it.streamBeanList)
                            return it.streamBeanList[streamBeanCount - 1]
                        }
                    }
                    return null
                }
            }
            // curHotTopic is outside the billboard and the step goes back: only positions inside
            // its list are served, and at its start the result is null with no topic change.
            if (direction == SCENE_PREVIOUS && billBoardIndex == -1) {
                val lastTopic = lastHotTopic
                if (lastTopic != null && currentBeanIndex >= 0 && currentBeanIndex < lastTopic.streamBeanList.size) {
                    return curHotTopic?.streamBeanList?.get(currentBeanIndex)
                }
                return null
            }
        }

        // The target is inside the current topic; the indicator is refreshed below on every such
        // step.
        if (currentBeanIndex >= 0 && currentBeanIndex < (curHotTopic?.streamBeanList?.size ?: 0)) {
            // 热点列表内查找视频
            if (direction == SCENE_PREVIOUS && currentBeanIndex < 2) {
                // 靠近开头时，提前预加载前一个热点
                billBoardIndex--
                if (billBoardIndex >= 0 && billBoardIndex < billBoard.hot_info_list.size) { // 存在前一个热点
                    val preHotTopic = billBoard.hot_info_list[billBoardIndex]
                    // 如果前一个热点未加载（可能为空），则去加载
                    if (preHotTopic.streamBeanList != null && preHotTopic.streamBeanList.size != 0) {
                    } else {
                        presenter.loadStream(
                            categoryName,
                            preHotTopic.hot_id,
                            billBoard.billboard_id,
                            RefreshType.loadMoreFrontOrdinal,
                            false
                        )
                    }
                }
            } else if (direction == SCENE_NEXT) {
                // 支持循环的形式
                if (currentBeanIndex > curHotTopic!!.streamBeanList.size - 3) {
                    billBoardIndex++
                    if (billBoardIndex < billBoard.hot_info_list.size) { // 存在下一个热点
                        val nextHotTopic = billBoard.hot_info_list[billBoardIndex]
                        // 如果下一个热点未加载（可能为空），则去loadstream
                        if (nextHotTopic.hot_video_list != null && nextHotTopic.hot_video_list.size != 0) {
                        } else {
                            presenter.loadStream(
                                categoryName,
                                nextHotTopic.hot_id,
                                billBoard.billboard_id,
                                RefreshType.loadMoreOrdinal,
                                false
                            )
                        }
                    } else if (billBoardIndex == billBoard.hot_info_list.size) {
                        val firstHotTopic = billBoard.hot_info_list[0]
                        // 如果第一个热点未加载（可能为空），则去loadstream
                        if (firstHotTopic.hot_video_list != null && firstHotTopic.hot_video_list.size != 0) {
                        } else {
                            presenter.loadStream(
                                categoryName,
                                firstHotTopic.hot_id,
                                billBoard.billboard_id,
                                RefreshType.loadMoreOrdinal,
                                false
                            )
                        }
                    }
                }
            }
            updateIndicatorLayer(curHotTopic?.streamBeanList)
            return curHotTopic?.streamBeanList?.get(currentBeanIndex)
        }

        // The target is outside the current topic, so the step crosses over. An already loaded
        // neighbour becomes curHotTopic and its last bean (going back) or first bean (going next)
        // is returned. An empty neighbour is requested and null is returned for now.
        if (currentBeanIndex < 0) {
            billBoardIndex--
            if (billBoardIndex >= 0 && billBoardIndex < billBoard.hot_info_list.size) { // 存在前一个热点
                val preHotTopic = billBoard.hot_info_list[billBoardIndex]
                // 前一个热点未加载，则去加载
                if (preHotTopic.streamBeanList != null && preHotTopic.streamBeanList.size > 0) {
                    curHotTopic = billBoard.hot_info_list[billBoardIndex]
                    // 上一个热点中的最后一个
                    updateIndicatorLayer(curHotTopic!!.streamBeanList)
                    // The non-empty check above makes this always size - 1 here; for 6 beans it is
                    // index 5.
                    val lastStreamPosition: Int =
                        (if (curHotTopic == null) -1 else if (CollectionUtils2.isEmpty(
                                curHotTopic?.streamBeanList
                            )
                        ) -1 else curHotTopic!!.streamBeanList.size - 1)
                    return if (lastStreamPosition >= 0) curHotTopic?.streamBeanList?.get(
                        lastStreamPosition
                    ) else null
                } else {
                    presenter.loadStream(
                        categoryName,
                        billBoard.hot_info_list[billBoardIndex].hot_id,
                        billBoard.billboard_id,
                        RefreshType.loadMoreFrontOrdinal,
                        false
                    )
                }
            }
        } else {
            // Past the end of the last topic nothing is loaded and null is returned; getNextBean
            // then handles the wrap.
            billBoardIndex++
            if (billBoardIndex < billBoard.hot_info_list.size) { // 存在下一个热点
                val nextHotTopic = billBoard.hot_info_list[billBoardIndex]
                // 下一个热点未加载，则去加载
                if (nextHotTopic.streamBeanList != null && nextHotTopic.streamBeanList.size > 0) {
                    curHotTopic = nextHotTopic
                    updateIndicatorLayer(curHotTopic?.streamBeanList)
                    // 下一个热点中的第一个
                    return curHotTopic?.streamBeanList?.get(0)
                } else {
                    presenter.loadStream(
                        categoryName,
                        nextHotTopic.hot_id,
                        billBoard.billboard_id,
                        RefreshType.loadMoreOrdinal,
                        false
                    )
                }
            }
        }
        return null
    }

    private fun selectFirstOrExit(): StreamBean? {
        // Wraps to the billboard's first topic. If its list has beans, the first one is returned.
        // Otherwise a refresh-type load is started, and showStreams later opens the first bean
        // because of that refresh type.
        val billBoard = this.billBoard
        if (billBoard != null) {
            val hotTopicList = billBoard.hot_info_list
            if (hotTopicList != null && !hotTopicList.isEmpty()) {
                curHotTopic = hotTopicList[0] // 总是选第一个
                // An empty list goes straight to the load. A null list reaches get(0) through safe
                // calls, yields null and also falls through to the load.
                if (curHotTopic == null || (curHotTopic?.streamBeanList != null && curHotTopic?.streamBeanList?.isEmpty() == true)) {
                } else {
                    val streamBean = curHotTopic?.streamBeanList?.get(0)
                    if (streamBean != null) {
                        return streamBean
                    }
                }
                // The 0 fallback is used only if the first list entry is null.
                val hotId = curHotTopic?.hot_id ?: 0L
                presenter.loadStream(
                    categoryName,
                    hotId,
                    billBoard.billboard_id,
                    RefreshType.refreshOrdinal,
                    false
                )
                return null
            }
        }

        // 没有总榜数据，退出热点流
        postCommand(ConstStreamCommand(StreamCommandConst.COMMAND_EXIT_HOT_STREAM))
        return null
    }

    private fun indexOfCurBean(): Int {
        // Returns the first position that is either the same object as getCurrentBean() or has the
        // same video_id; -1 when the list is null or nothing matches.
        if (curHotTopic?.streamBeanList == null) return -1
        for (i in 0 until curHotTopic!!.streamBeanList.size) {
            val streamBean = curHotTopic!!.streamBeanList[i]
            if (streamBean === getCurrentBean()) {
                return i
            }
            if (streamBean?.video_id == getCurrentBean()?.video_id) {
                return i
            }
        }
        return -1
    }

    private fun isRelatedTopic(topic: HotTopic?): Boolean {
        // Related topics are those with hot_type above 1; a null topic is never related.
        return topic != null && topic.hot_type > 1
    }

    /**
     * Returns the same list object that showStreams clears and refills in place, so callers see
     * later loads.
     */
    override fun getStreamList(): List<StreamBean>? = curHotTopic?.streamBeanList

    // 1. 判断事件是否来自当前BillBoard
    // 2. 判断事件是否来自当前Topic（如果不是，重新定位TopicInfo）
    override fun onStreamItemEvent(bean: StreamBean?, category: String?) {
        // Runs for every stream item event after the parent handles it. Beans with hot_info first
        // update lastHotTopic and then curHotTopic, in that order. An active stream then checks
        // the 24-hour reload and preloads the next topic. An inactive stream instead prefetches
        // billboards for hot-related feed cells.
        super.onStreamItemEvent(bean, category)
        if (bean?.hot_info == null) {
            return
        }
        // updateCurHotTopic searches only the billboards, so a related topic missing from them
        // sets curHotTopic to null; lastHotTopic still keeps it.
        updateLastHotTopic(bean) // 搜索热点数据
        // 更新curHotTopic
        updateCurHotTopic(bean)
        if (getActive()) {
            // 24h长时间停留，自动更新billboard
            if ((SystemClock.elapsedRealtime() - lastUpdateTime) >= ONE_DAY_MILLISECOND) {
                lastUpdateTime = SystemClock.elapsedRealtime()
                autoUpdatePending = true
                presenter.loadBillboards(categoryName, 0, 0)
            }
            // 预加载下一个热点
            preloadNextHotTopic(bean)
        } else {
            // StreamActivity还没有打开，预加载总榜
            if (StreamUtils.isFeedCell(bean)) {
                // Only feed cells flagged isHotRelatedData prefetch, using their own billboard and
                // hot ids.
                if (bean.isHotRelatedData) {
                    presenter.loadBillboards(
                        categoryName,
                        bean.hot_info.billboard_id,
                        bean.hot_info.hot_id
                    )
                }
            }
        }
    }

    /**
     * Read by other code to learn which related topic is remembered; it may be null.
     */
    fun getLastHotTopic() = lastHotTopic

    // 记录相关热点（hot_type > 1）
    private fun updateLastHotTopic(bean: StreamBean?) {
        // A bean without hot_info, or with hot_type 1 or lower, forgets the related topic. A null
        // bean leaves it unchanged.
        if (bean == null) return
        if (bean.hot_info == null || bean.hot_info.hot_type <= 1) {
            lastHotTopic = null
            return
        }
        // 同一相关热点且已有数据时保留
        if (lastHotTopic != null && lastHotTopic!!.hot_id == bean.hot_info.hot_id) {
            if (!CollectionUtils2.isEmpty(lastHotTopic?.streamBeanList)) {
                return
            }
        }
        lastHotTopic = bean.hot_info
    }

    // curHotTopic作为最新BillBoard的当前hotTopic
    private fun updateCurHotTopic(bean: StreamBean?) {
        // curHotTopic is re-resolved only when the hot_id changes; findHotTopicById falls back to
        // the first billboard and returns null when the topic is not in it.
        if (bean == null) return
        if (bean.hot_info != null) {
            if (curHotTopic == null || curHotTopic!!.hot_id != bean.hot_info.hot_id) {
                curHotTopic = findHotTopicById(bean.hot_info.billboard_id, bean.hot_info.hot_id)
            }
        }
    }

    private fun preloadNextHotTopic(bean: StreamBean?) {
        // Acts only when the bean is the last of curHotTopic, found by indexOf (equality).
        // Example: with 5 beans, the bean at index 4 loads topic index + 1 if that topic is empty.
        // The last topic triggers nothing, and there is no wrap here.
        val billBoard = this.billBoard
        if (curHotTopic?.streamBeanList != null) {
            val index = curHotTopic?.streamBeanList!!.indexOf(bean)
            if (index == curHotTopic?.streamBeanList!!.size - 1 && billBoard != null) {
                // 找到当前数据在BillBoard中的位置
                var topicIndex = if (billBoard.hot_info_list != null)
                    billBoard.hot_info_list.indexOf(curHotTopic) else -1
                // 播到当前热点最后一个视频时，加载下一个热点
                if (topicIndex != -1) {
                    topicIndex++
                    if (topicIndex < billBoard.hot_info_list.size) {
                        val nextHotTopic = billBoard.hot_info_list[topicIndex]
                        if (nextHotTopic.streamBeanList != null && nextHotTopic.streamBeanList.size != 0) {
                        } else {
                            val billboardId = billBoard.billboard_id
                            nextHotTopic?.let {
                                presenter.loadStream(
                                    categoryName,
                                    it.hot_id,
                                    billboardId,
                                    RefreshType.loadMoreOrdinal,
                                    false
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // 总榜更新后，重置状态
    override fun showBillBoards(lists: MutableList<BillBoard>, billboardId: Long, hotId: Long) {
        // Handles new billboards. It adds the indicator layer when enabled, replaces
        // billBoardList, selects the billboard with billboardId or else the first one, drops the
        // pinned topic, assigns ranks, chooses curHotTopic, and finishes a pending daily reload.
        val simpleVideoView =
                VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
                        ?.simpleMediaView
        if (showHotIndicator && null != simpleVideoView) {
            // 增加layer即可，后续layer自行更新数据
            simpleVideoView.addLayers(HotIndicatorVideoLayer())
        }
        // lists must hold at least one billboard, because index 0 is read before the id search.
        billBoardList.clear()
        billBoardList.addAll(lists)
        billBoard = billBoardList[0]
        for (billBoard in billBoardList) {
            if (billBoard.billboard_id == billboardId) {
                this.billBoard = billBoard
                break
            }
        }
        // 处理总榜
        removeTopTopic(billBoard) // 删除置顶
        // The pinned topic is removed before ranks are computed, so rank 1 goes to the first
        // remaining topic.
        updateStreamRanks(billBoard) // 更新所有热点视角下的ranks，计算总排名
        val mainStreamBean = StreamManager.getInstance().getStream("main_stream")?.getCurrentBean()
        // curHotTopic defaults to the first topic, or to lastHotTopic when main_stream's current
        // bean is itself related; a topic whose hot_id equals hotId then overrides either choice
        // while every topic is retagged.
        if (billBoard?.hot_info_list != null && (billBoard?.hot_info_list?.size ?: 0) > 0) {
            // 从相关热点进入时沿用lastHotTopic，否则默认第一个热点
            curHotTopic = if (lastHotTopic != null && mainStreamBean?.hot_info != null
                    && isRelatedTopic(mainStreamBean.hot_info)) {
                lastHotTopic
            } else {
                billBoard?.hot_info_list?.get(0)
            }
            billBoard?.hot_info_list?.forEach { topic ->
                topic.category = TvConstants.CATEGORY_IMMERSIVE_TAB
                topic.from_category = TvConstants.CATEGORY_IMMERSIVE_TAB
                if (topic.hot_id == hotId) {
                    curHotTopic = topic
                }
            }
        }
        // 自动更新后，从当前热点的第一个视频开始播放
        if (autoUpdatePending) {
            // After a daily reload, the current bean is linked to the first bean of curHotTopic
            // and that bean is opened as "forward"; getCurrentBean() must be non-null here. An
            // empty curHotTopic only clears the flag.
            autoUpdatePending = false
            if (curHotTopic != null && curHotTopic?.streamBeanList != null
                    && curHotTopic!!.streamBeanList.size > 0) {
                val currentBean = getCurrentBean()!!
                currentBean.nextStreamBean = curHotTopic?.streamBeanList?.get(0)
                openDetail(
                    curHotTopic?.streamBeanList?.get(0),
                    false,
                    "forward"
                )
                ToastUtils.showCenterToast(ActivityStack.getTopActivity() as Context, "由于长时间未离开页面，已自动更新")
            }
        }
    }

    override fun onDataEmpty() {
        // streamlist数据为0时，重新加载总榜，这里不关心hotId
        val stream = StreamManager.getInstance().getStream("main_stream")
        // Only a main_stream bean with hot_info triggers the reload; with no such bean this
        // callback does nothing.
        val streamBean = stream?.getCurrentBean()
        if (streamBean?.hot_info != null) {
            val billboardId = streamBean.hot_info.billboard_id
            presenter.loadBillboards(categoryName, billboardId, 0L)
        }
    }

    override fun showStreams(streamsList: MutableList<StreamBean>?, hotId: Long, refreshType: Int) {
        // New beans for hotId. If the id matches lastHotTopic, that list is refilled, its hot_type
        // is inherited and a play-control command is sent with main_stream's bean. Otherwise the
        // billboard topic with that id is refilled, ranked and linked to its neighbours. Only
        // refresh-type results also redirect playback.
        var hotTopic: HotTopic? = null
        val simpleMediaView =
                VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
                        ?.simpleMediaView
        val stream = StreamManager.getInstance().getStream("main_stream")
        val bean = stream?.getCurrentBean()
        // lastHotTopic wins even when the billboard has a topic with the same hot_id; that
        // billboard topic is then not refilled.
        if (lastHotTopic != null && lastHotTopic!!.hot_id == hotId) {
            if (lastHotTopic!!.streamBeanList == null) {
                lastHotTopic!!.streamBeanList = mutableListOf()
            }
            lastHotTopic!!.streamBeanList?.clear()
            if (streamsList != null) {
                lastHotTopic!!.streamBeanList?.addAll(streamsList)
                updateIndicatorLayer(streamsList)
                applyBusinessInfo(streamsList)
            }
            hotTopic = lastHotTopic
            simpleMediaView?.layerHostMediaLayout?.execCommand(
                PlayControlCommand(1012, bean)
            )
        } else if (billBoard?.hot_info_list != null && billBoard!!.hot_info_list.size > 0) {
            for (i in billBoard!!.hot_info_list.indices) {
                val topic = billBoard!!.hot_info_list[i]
                if (topic.hot_id == hotId) {
                    hotTopic = topic
                    if (hotTopic.streamBeanList == null) {
                        hotTopic.streamBeanList = mutableListOf()
                    }
                    hotTopic.streamBeanList.clear()
                    // streamsList must be non-null on this path; an empty list leaves the topic
                    // empty and the linking below is skipped.
                    hotTopic.streamBeanList.addAll(streamsList!!)
                    updateIndicatorLayer(streamsList)
                    // Rank is the topic's position + 1; the third topic gets rank 3.
                    applyTopicInfo(streamsList, billBoard!!.hot_info_list.indexOf(hotTopic) + 1)
                    break
                }
            }
            // 找到实时的上下hottopic，衔接streamBeanList
            if (hotTopic != null && hotTopic.streamBeanList != null && hotTopic.streamBeanList.size > 0) {
                var topicIndex = if (billBoard?.hot_info_list != null)
                    billBoard?.hot_info_list!!.indexOf(hotTopic) else -1
                val preTopicIndex = topicIndex - 1
                if (preTopicIndex >= 0) {
                    val preTopic = billBoard?.hot_info_list!![preTopicIndex]
                    if (preTopic != null && preTopic.streamBeanList != null
                            && preTopic.streamBeanList.size > 0) {
                        val lastPreStreamBean =
                            preTopic.streamBeanList[preTopic.streamBeanList.size - 1]
                        lastPreStreamBean?.let {
                            hotTopic.streamBeanList[0].preStreamBean = lastPreStreamBean
                            lastPreStreamBean.nextStreamBean = hotTopic.streamBeanList[0]
                        }
                    }
                }
                topicIndex++
                val nextTopicIndex = topicIndex
                val size = if (billBoard?.hot_info_list == null) 0
                else billBoard?.hot_info_list!!.size
                if (nextTopicIndex < size) {
                    val nextTopic = billBoard?.hot_info_list!![nextTopicIndex]
                    if (nextTopic != null && nextTopic.streamBeanList != null
                            && nextTopic.streamBeanList.size > 0) {
                        val firstNextStreamBean = nextTopic.streamBeanList[0]
                        firstNextStreamBean?.let {
                            hotTopic.streamBeanList[hotTopic.streamBeanList.size - 1].nextStreamBean =
                                firstNextStreamBean
                            firstNextStreamBean.preStreamBean =
                                hotTopic.streamBeanList[hotTopic.streamBeanList.size - 1]
                        }
                    }
                }
            }
        }
        // Load-more results only fill lists. A refresh result switches to the topic's first bean
        // when already in hot_stream, or enters hot_stream with it otherwise.
        if (refreshType == RefreshType.refreshOrdinal) { //数据正常返回刷新, 重定向tab
            if (hotTopic != null) {
                if(StreamManager.getInstance().getCurrentStreamName() == "hot_stream"){
                    //处于hot_stream则切换播放
                    curHotTopic = hotTopic
                    openDetail(
                        curHotTopic?.streamBeanList?.get(0), false, "click")
                }else{
                    //未处于hot_stream模式 直接跳转
                    curHotTopic = hotTopic
                    StreamManager.getInstance().enterStream("hot_stream",
                        curHotTopic?.streamBeanList?.get(0))
                }

            }
        }
    }

    /**
     * No-op overrides; this mode takes its topics from billboards.
     */
    override fun showHotTopics(lists: MutableList<HotTopic>?, hotId: Long) {}

    override fun onRecordReceived(hotId: Long, type: Int) {}

    // 热点数据加载失败（热点下线）
    override fun onCategoryLoaded(refreshType: Int, hotId: Long, categoryId: Int) {
        // Failed topic load. On a refresh, a toast is shown and playback falls back to the
        // billboard's first topic: it is played right away when loaded, or requested again with a
        // refresh type, which leads back through showStreams.
        if (refreshType == RefreshType.refreshOrdinal) {
            ToastUtils.showCenterToast(ActivityStack.getTopActivity() as Context, "该热点已下线")
            // hottopic下线，进入第一个热点
            val billBoard = this.billBoard
            if (billBoard != null) {
                val hotTopicList = billBoard.hot_info_list
                if (hotTopicList != null && hotTopicList.isNotEmpty()) {
                    val firstHotTopic = hotTopicList[0] // 总是加载第一个
                    if (firstHotTopic.streamBeanList == null || firstHotTopic.streamBeanList.isEmpty()) {
                        presenter.loadStream(
                            categoryName,
                            firstHotTopic.hot_id,
                            billBoard.billboard_id,
                            RefreshType.refreshOrdinal,
                            false
                        )
                    } else {
                        if (getActive()) {
                            curHotTopic = firstHotTopic
                            openDetail(
                                curHotTopic!!.streamBeanList[0],
                                false,
                                "click"
                            )
                        } else {
                            curHotTopic = firstHotTopic
                            StreamManager.getInstance().enterStream(
                                "hot_stream",
                                curHotTopic!!.streamBeanList[0])
                        }
                    }
                }
            }
        } else if (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loadMoreFrontOrdinal) {
            // 下拉/上拉的过程中hottopic下线，需要删除对应的topic
            val billBoard = this.billBoard
            if (billBoard != null) {
                val hotTopicList = billBoard.hot_info_list
                if (hotTopicList != null) {
                    var pos = -1
                    var index = 0
                    val size = hotTopicList.size
                    // The scan runs to the end and keeps the last matching position, so only one
                    // entry is removed even if hot_ids repeat.
                    while (index < size) {
                        val hotTopic = billBoard.hot_info_list[index]
                        if (hotTopic.hot_id == hotId) {
                            pos = index
                        }
                        index++
                    }
                    if (pos != -1) {
                        billBoard.hot_info_list.removeAt(pos) // 删除指定posData
                    }
                }
            }
        }
    }

    /**
     * Returns the billboard with billboardId or else the first one; null only when billBoardList
     * is empty.
     */
    fun findBillBoard(billboardId: Long): BillBoard? {
        var billBoard: BillBoard? = null
        if (billBoardList.size > 0) {
            billBoard = billBoardList[0]
            for (bb in billBoardList) {
                if (bb.billboard_id == billboardId) {
                    return bb
                }
            }
        }
        return billBoard
    }

    private fun findHotTopic(billBoard: BillBoard, hotId: Long): HotTopic? {
        // Linear search by hot_id in one billboard; null for an empty list or no match.
        if (billBoard.hot_info_list == null || billBoard.hot_info_list!!.isEmpty()) {
            return null
        }
        for (hotTopic in billBoard.hot_info_list) {
            if (hotTopic.hot_id == hotId) {
                return hotTopic
            }
        }
        return null
    }

    fun findHotTopicById(billboardId: Long, hotId: Long): HotTopic? {
        // Because findBillBoard falls back to the first billboard, an unknown billboardId still
        // searches that billboard for hotId.
        val billboard = findBillBoard(billboardId)
        return if (billboard != null) {
            findHotTopic(billboard, hotId)
        } else null
    }

    //总榜需要将置顶热点删除
    private fun removeTopTopic(billBoard: BillBoard?) {
        // Only position 0 is checked, so at most one pinned topic is removed per call.
        if (billBoard?.hot_info_list == null || billBoard.hot_info_list.size == 0) return
        val firstHotTopic = billBoard.hot_info_list[0]
        if (firstHotTopic?.isTopTopic == true) {
            billBoard.hot_info_list.removeAt(0)
        }
    }

    private fun updateStreamRanks(billboard: BillBoard?) {
        // Ranks each topic's beans by the topic's position + 1; topics with a null list are
        // skipped by applyTopicInfo.
        if (billboard?.hot_info_list == null) {
            return
        }
        for (hotTopic in billboard.hot_info_list) {
            applyTopicInfo(hotTopic.streamBeanList, billboard.hot_info_list.indexOf(hotTopic) + 1)
        }
    }

    private fun applyTopicInfo(streamBeanList: MutableList<StreamBean>?, rank: Int) {
        // Tags beans for the billboard play list. It reads the billBoard field, which must already
        // be set, as it is in showBillBoards and in the billboard branch of showStreams.
        // rank_in_block is each bean's first equal position found by indexOf.
        if (streamBeanList == null) {
            return
        }
        for (streamBean in streamBeanList) {
            // hot_stream 的 category是xg_tv_hotnews_inner
            streamBean.isImmersivePagePlay = true
            streamBean.hot_info.billboard_name = billBoard!!.billboard_name
            streamBean.hot_info.rank = rank
            streamBean.businessModel.category_name = "xg_tv_hotnews_inner"
            streamBean.businessModel.from_category_name = TvConstants.CATEGORY_IMMERSIVE_TAB
            streamBean.businessModel.rank_in_block = streamBeanList.indexOf(streamBean)
            streamBean.businessModel.requestId = streamBean.log_pb.impr_id
            streamBean.businessModel.is_immersive_hot_category =
                    categoryName == "xg_tv_hot"
                            || categoryName == "xg_tv_smallvideo_immersive"
        }
    }

    private fun applyBusinessInfo(streamBeanList: MutableList<StreamBean>) {
        // Same tagging for a related topic's beans, but with no billboard name or rank; hot_type
        // is copied from lastHotTopic into hot_info and video_hot_info when they are present.
        for (streamBean in streamBeanList) {
            // 沿用lastHotTopic的hot_type
            if (lastHotTopic != null) {
                if (streamBean.hot_info != null) {
                    streamBean.hot_info.hot_type = lastHotTopic!!.hot_type
                }
                if (streamBean.video_hot_info != null) {
                    streamBean.video_hot_info.hot_type = lastHotTopic!!.hot_type
                }
            }
            streamBean.isImmersivePagePlay = true
            streamBean.businessModel.category_name = "xg_tv_hotnews_inner"
            streamBean.businessModel.from_category_name = TvConstants.CATEGORY_IMMERSIVE_TAB
            streamBean.businessModel.rank_in_block = streamBeanList.indexOf(streamBean)
            streamBean.businessModel.requestId = streamBean.log_pb.impr_id
            streamBean.businessModel.is_immersive_hot_category =
                    categoryName == "xg_tv_hot"
                            || categoryName == "xg_tv_smallvideo_immersive"
        }
    }

    private fun updateIndicatorLayer(streamBeanList: MutableList<StreamBean>?) {
        // 更新HotIndicatorLayer中mStreamBeanList数据
        val simpleVideoView =
            VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)

        if(streamBeanList.isNullOrEmpty() || simpleVideoView == null) {
            return
        }

        val layer = simpleVideoView.getLayer(IVideoLayerType.LAYER_TYPE_HOT_INDICATOR.ordinal)
        if(layer is HotIndicatorVideoLayer) {
            layer.updateStreamLists(streamBeanList)
        }
    }
}
