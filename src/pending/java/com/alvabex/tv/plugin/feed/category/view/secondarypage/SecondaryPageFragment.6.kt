package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.ViewGroup
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.videolayer.playevent.StreamSwitchEvent
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils2
import com.ss.android.videoshop.event.CommonLayerEvent

// This excerpt holds the code that shows hot topics and streams after a category load and
// reacts to each refresh type. Members it uses that are declared in other parts:
// val hotTopicList: List<HotTopic>
// var curSelectHotTopic: HotTopic?
// var pendingHotTopic2: HotTopic?
// var pendingHotTopicId: Long
// var pendingBillboardId: Long
// var billBoard: BillBoard?
// var videoList: MutableList<StreamBean>
// var curStreamBean: StreamBean?
// var lastStreamBean: StreamBean?
// val hotTopicRecyclerView: CommonRecyclerView
// val billBoardRecyclerView: CommonRecyclerView
// val videoRecyclerView: CommonRecyclerView
// val hotTopicLayoutManager: TvLinearLayoutManager?
// val videoLayoutManager: TvGridLayoutManager?
// val videoAdapter: VideoAdapter
// val simpleMediaView: SimpleMediaView
// val streamListPresenter: StreamListPresenter
// fun showContentViews()
// fun bindHotTopicInfo(topic: HotTopic)
// fun selectTopic(topic: HotTopic, flag: Boolean)
// fun onStreamSelected(bean: StreamBean?, fullScreen: Boolean, autoPlay: Boolean, from: String)
// fun linkStreamSiblings(list: List<StreamBean>)
class SecondaryPageFragment : HotTopicSceneFragment() {

    /**
     * Fills the matching topic's stream list with this page, then rebuilds or extends videoList by
     * refreshType. A top topic shows every stream; any other topic shows only its first stream.
     */
    override fun showStreams(streamList: List<StreamBean>?, hotTopicId: Long, refreshType: Int) {
        showContentViews()
        var curTopic: HotTopic? = null
        for (i in hotTopicList.indices) {
            if (hotTopicList[i].hot_id == hotTopicId) {
                var list = hotTopicList[i].streamBeanList
                if (list == null) {
                    list = ArrayList<StreamBean>()
                    hotTopicList[i].streamBeanList = list
                }
                // Clears before copying, so a later page for the same topic replaces its streams
                // rather than adding to them. A null streamList leaves the topic with an empty
                // list.
                hotTopicList[i].streamBeanList.clear()
                if (streamList != null) {
                    list.addAll(streamList)
                }
                bindHotTopicInfo(hotTopicList[i])
                curTopic = hotTopicList[i]
                break
            }
        }
        // Posted so the presenter gets the streams after the current layout pass. It receives the
        // raw streamList, which may be null.
        hotTopicRecyclerView.post {
            streamListPresenter.setStreams(streamList, hotTopicId)
        }
        when (refreshType) {
            RefreshType.refreshOrdinal -> {
                // A refresh for a topic other than the selected one only updates that topic's
                // data. It leaves the shown list, focus and playback alone. With no selected
                // topic, any topic may refresh the screen.
                if (curSelectHotTopic != null && curSelectHotTopic?.hot_id != hotTopicId) {
                    return
                }
                videoList.clear()
                if (curTopic != null && curTopic.isTopTopic()) {
                    if (streamList != null) {
                        videoList.addAll(streamList)
                    }
                } else {
                    // For a non-top topic, videoList holds one item per topic. A null or empty
                    // streamList leaves it empty.
                    if (streamList?.getOrNull(0) != null) {
                        videoList.add(streamList.getOrNull(0)!!)
                    }
                }
                videoAdapter.setItems(videoList)
                videoRecyclerView.scrollToPosition(0)
                videoRecyclerView.setCurrentFocusPosition(0)
                if (videoRecyclerView.hasFocus()) {
                    // Keep the side lists from taking focus until the video list has it again
                    billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    // The 50 ms delay lets the adapter lay out its new items before focus returns
                    // to position 0. The side lists are unblocked one post later, so they can't
                    // catch focus during that request. The billboard list is unblocked only if it
                    // is focusable.
                    videoRecyclerView.postDelayed({
                        videoRecyclerView.setCurrentFocusPosition(0)
                        videoRecyclerView.requestFocus()
                        videoRecyclerView.post {
                            if (billBoardRecyclerView.isFocusable) {
                                billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                            } else {
                                billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                            }
                            hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                        }
                    }, 50)
                }
                // Sends the layer event before a new stream is chosen. onStreamSelected then
                // starts the first stream with autoPlay on, or gets null for an empty page.
                simpleMediaView.notifyEvent(CommonLayerEvent(10096))
                onStreamSelected(streamList?.getOrNull(0), false, true, "forward")
                curStreamBean = streamList?.getOrNull(0)
                lastStreamBean = curStreamBean
                // Runs only when the billboard or topic that was asked for is the one now shown,
                // and its id is non-zero. Zero means nothing is pending. The ids are cleared
                // inside the posted block, so the refocus happens once per request.
                if (billBoard?.billboard_id == pendingBillboardId && pendingBillboardId != 0L ||
                    pendingHotTopic2?.hot_id == pendingHotTopicId && pendingHotTopicId != 0L) {
                    hotTopicRecyclerView?.post {
                        if (curSelectHotTopic != null && hotTopicList.indexOf(curSelectHotTopic) != -1) {
                            hotTopicRecyclerView.setCurrentFocusPosition(hotTopicList.indexOf(curSelectHotTopic))
                        }
                        hotTopicRecyclerView.requestFocus()
                        hotTopicRecyclerView?.post {
                            hotTopicLayoutManager?.apply {
                                setKeepScrollCenterInTouchMode(true)
                                if (curSelectHotTopic != null && hotTopicList.indexOf(curSelectHotTopic) != -1) {
                                    // Centres the row of the selected topic. findViewByPosition
                                    // returns null when that row isn't laid out yet, so this runs
                                    // one post after the focus request.
                                    scrollToCenter(hotTopicRecyclerView, findViewByPosition(
                                        hotTopicList.indexOf(curSelectHotTopic)),
                                        true)
                                }
                            }
                        }
                        pendingBillboardId = 0
                        pendingHotTopicId = 0
                    }
                }
            }
            RefreshType.loadMoreOrdinal, RefreshType.loadMoreAndPlayOrdinal -> run loadMore@{
                // The first hot topic is never appended at the end
                if (hotTopicList.size > 0 && hotTopicList[0].hot_id == hotTopicId) {
                    return@loadMore
                }
                // Skip when the list is empty or already ends with this topic
                if (videoList.size <= 0 || videoList[videoList.size - 1].hot_info?.hot_id == hotTopicId) {
                    return@loadMore
                }
                if (curTopic != null && curTopic.isTopTopic()) {
                    if (streamList != null) {
                        videoList.addAll(streamList)
                        // videoList and the adapter are extended with the same items, keeping
                        // adapter positions equal to videoList indexes.
                        videoAdapter.addItems(streamList, false)
                    }
                } else {
                    if (streamList?.getOrNull(0) != null) {
                        videoList.add(streamList.getOrNull(0)!!)
                        videoAdapter.addItems(ArrayList<StreamBean>().apply { add(streamList.getOrNull(0)!!) }, false)
                    }
                }
                // 更新数据后自动播放
                if (refreshType == RefreshType.loadMoreAndPlayOrdinal && !CollectionUtils2.isEmpty(streamList)
                        && simpleMediaView != null) {
                    // With loadMoreAndPlay, playback moves to the new page's first stream and
                    // keeps the current full-screen state. autoPlay is off.
                    onStreamSelected(streamList?.getOrNull(0), simpleMediaView.isFullScreen, false, "forward")
                }
            }
            RefreshType.loadMoreFrontOrdinal -> {
                // 找到当前HotTopic最上一个数据填充到前面
                if (curTopic != null && curTopic.isTopTopic()) {
                    if (streamList != null) {
                        // When prepending, lastStreamBean becomes the item that ends up next to
                        // the old head. For a top topic that is the last stream of the page, e.g.
                        // for a page [a, b, c] it is c.
                        lastStreamBean = streamList.getOrNull(streamList.size - 1)
                        videoList.addAll(0, streamList)
                    }
                } else {
                    if (streamList?.getOrNull(0) != null) {
                        lastStreamBean = streamList.getOrNull(0)
                        videoList.add(0, streamList.getOrNull(0)!!)
                    }
                }
                var preTopicIndex = -1
                // The loop has no break, so with duplicate hot_ids the last match wins. If nothing
                // matches it stays -1.
                for (i in hotTopicList.indices) {
                    if (hotTopicList.getOrNull(i)?.hot_id == hotTopicId) {
                        preTopicIndex = i
                    }
                }
                // If the focused topic row is right next to the loaded topic, focus moves up one
                // row. An exact match (focus on the loaded topic) is left alone.
                if (hotTopicRecyclerView.currentFocusPosition == preTopicIndex + 1 || hotTopicRecyclerView.currentFocusPosition == preTopicIndex - 1) {
                    hotTopicRecyclerView.setCurrentFocusPosition(hotTopicRecyclerView.currentFocusPosition - 1)
                }
                billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                if (curTopic != null && curTopic.isTopTopic()) {
                        // Adds at the front (true). A null streamList for a top topic reaches the
                        // adapter as null.
                        videoAdapter.addItems(streamList, true)
                } else {
                    if (streamList?.getOrNull(0) != null) {
                        videoAdapter.addItems(ArrayList<StreamBean>().apply { add(streamList.getOrNull(0)!!)}, true)
                    }
                }
                // The 150 ms wait lets the prepended rows lay out first. Focus position 0 is reset
                // to -1 so the grid doesn't keep focus on the new head item.
                videoRecyclerView.postDelayed({
                    if (videoLayoutManager?.focusedPosition == 0) {
                        videoLayoutManager?.focusedPosition = -1
                    }
                    videoRecyclerView.requestFocus()
                    if (billBoardRecyclerView.isFocusable) {
                        billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    } else {
                        billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                }, 150)
            }
            else -> {}
        }
        // Sibling links are rebuilt from the final videoList after every refresh type, including
        // the early returns inside loadMore. They are not rebuilt when an ordinal refresh for an
        // unselected topic returns early.
        linkStreamSiblings(videoList)
        // Preload only prefetches the cover and, while playing, tells the player which stream
        // comes next or before. It doesn't touch videoList.
        if (RefreshType.preloadOrdinal == refreshType) {
            VideoPreloader.prefetchCover(streamList?.getOrNull(0))
            var i = -1
            for (j in hotTopicList.indices) {
                if (hotTopicList.getOrNull(j)?.hot_id == hotTopicId) {
                    i = j
                }
            }
            if (i == -1 ) {
                return
            }
            // A null streamList throws here if the topic was found.
            if (streamList!!.size == 0) {
                return
            }
            // The loaded topic sits right before or right after the current one
            if (i == hotTopicList.indexOf(pendingHotTopic2) - 1) {
                if (simpleMediaView.isPlaying) {
                    simpleMediaView.notifyEvent(StreamSwitchEvent(null, streamList.getOrNull(0)))
                }
            } else if ( i == hotTopicList.indexOf(pendingHotTopic2) + 1) {
                if (simpleMediaView.isPlaying) {
                    simpleMediaView.notifyEvent(StreamSwitchEvent(streamList.getOrNull(0), null))
                }
            }
        }
    }

    /**
     * Runs when a topic's category load returns no streams to show. The topic gets a single
     * placeholder stream, marked isEmptyHotData with video_id "-1", and videoNumber 0. That
     * placeholder then enters videoList like a real stream, so every topic keeps a row.
     */
    override fun onCategoryLoaded(refreshType: Int, hotId: Long, count: Int) {
        var curTopic: HotTopic? = null
        for (i in hotTopicList.indices) {
            if (hotTopicList[i].hot_id == hotId) {
                var list = hotTopicList[i].streamBeanList
                if (list == null) {
                    list = ArrayList<StreamBean>()
                    hotTopicList[i].streamBeanList = list
                }
                hotTopicList[i].streamBeanList.clear()
                val emptyStream = StreamBean()
                emptyStream.businessModel.isEmptyHotData = true
                emptyStream.video_id = "-1"
                // hot_info points back to the topic, which lets the loadMore check in showStreams
                // recognise the placeholder's topic.
                emptyStream.hot_info = hotTopicList[i]
                // An empty LogPbBean is set so the placeholder carries a non-null log_pb like
                // loaded streams.
                emptyStream.log_pb = LogPbBean()
                list.add(emptyStream)
                bindHotTopicInfo(hotTopicList[i])
                hotTopicList[i].videoNumber = 0
                curTopic = hotTopicList[i]
                break
            }
        }
        // An unknown hotId changes nothing.
        if (curTopic == null) {
            return
        }
        when (refreshType) {
            RefreshType.refreshOrdinal -> {
                videoList.clear()
                if (curTopic.isTopTopic()) {
                    videoList.addAll(curTopic.streamBeanList)
                } else {
                    if (curTopic.streamBeanList?.getOrNull(0) != null) {
                        videoList.add(curTopic.streamBeanList.getOrNull(0)!!)
                    }
                }
                selectTopic(curTopic, false)
                videoAdapter.setItems(videoList)
                videoRecyclerView.scrollToPosition(0)
                videoRecyclerView.setCurrentFocusPosition(0)
                if (videoRecyclerView.hasFocus()) {
                    // Keep the side lists from taking focus until the video list has it again
                    billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    videoRecyclerView.postDelayed({
                        videoRecyclerView.setCurrentFocusPosition(0)
                        videoRecyclerView.requestFocus()
                        videoRecyclerView.post {
                            if (billBoardRecyclerView.isFocusable) {
                                billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                            } else {
                                billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                            }
                            hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                        }
                    }, 50)
                }
                // Unlike showStreams, the placeholder is selected with autoPlay off and source
                // "click".
                onStreamSelected(videoList.getOrNull(0), false, false, "click")
                curStreamBean = videoList.getOrNull(0)
                lastStreamBean = curStreamBean
            }
            // There are no duplicate or first-topic checks here, unlike loadMore in showStreams.
            RefreshType.loadMoreOrdinal -> {
                if (curTopic.isTopTopic()) {
                    videoList.addAll(curTopic.streamBeanList)
                    videoAdapter.addItems(curTopic.streamBeanList, false)
                } else {
                    if (curTopic.streamBeanList?.getOrNull(0) != null) {
                        videoList.add(curTopic.streamBeanList.getOrNull(0)!!)
                        videoAdapter.addItems(ArrayList<StreamBean>().apply { add(curTopic.streamBeanList.getOrNull(0)!!) }, false)
                    }
                }
            }
            RefreshType.loadMoreFrontOrdinal -> {
                // This is the list's only item, so lastStreamBean is always the placeholder here.
                lastStreamBean = if (curTopic.streamBeanList?.getOrNull(0) != null) {
                    curTopic.streamBeanList.getOrNull(0)
                } else {
                    null;
                }
                if (curTopic.isTopTopic()) {
                    videoList.addAll(0, curTopic.streamBeanList)
                } else {
                    if (curTopic.streamBeanList?.getOrNull(0) != null) {
                        videoList.addAll(0, ArrayList<StreamBean>().apply { add(curTopic.streamBeanList.getOrNull(0)!!) })
                    }
                }
                var preTopicIndex = -1
                for (i in hotTopicList.indices) {
                    if (hotTopicList.getOrNull(i)?.hot_id == hotId) {
                        preTopicIndex = i
                    }
                }
                if (hotTopicRecyclerView.currentFocusPosition == preTopicIndex + 1 || hotTopicRecyclerView.currentFocusPosition == preTopicIndex - 1) {
                    hotTopicRecyclerView.setCurrentFocusPosition(hotTopicRecyclerView.currentFocusPosition - 1)
                }
                billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                if (curTopic.isTopTopic()) {
                    videoAdapter.addItems(curTopic.streamBeanList, true)
                } else {
                    if (curTopic.streamBeanList?.getOrNull(0) != null) {
                        videoAdapter.addItems(ArrayList<StreamBean>().apply { add(curTopic.streamBeanList.getOrNull(0)!!) }, true)
                    }
                }
                videoRecyclerView.postDelayed({
                    if (videoLayoutManager?.focusedPosition == 0) {
                        videoLayoutManager?.focusedPosition = -1
                    }
                    videoRecyclerView.requestFocus()
                    if (billBoardRecyclerView.isFocusable) {
                        billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    } else {
                        billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                }, 150)
            }
            else -> {}
        }
    }

}
