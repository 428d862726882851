package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.ViewGroup
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import com.alvabex.tv.plugin.common.business.videolayer.playevent.IntValueEvent
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils2
import com.ss.android.videoshop.event.CommonLayerEvent

class SecondaryPageFragment : HotTopicSceneFragment() {

    private fun switchForward() {
        // 重置hot_topic_skip_type
        HotTopicReporter.resetSkipType()
        val businessModel = curStreamBean?.businessModel
        // Without a business model there is no empty-data signal, so loading more is allowed by
        // default.
        canLoadMore =
            (businessModel == null) || !businessModel.isEmptyHotData
        isScrollLocked = false
        // 选中的热点是列表最后一个并且当前视频也是最后一个时，没有可继续加载的内容
        if (!(pendingHotTopic2 == null || CollectionUtils2.isEmpty(
                hotTopicList
            ) || curStreamBean == null || CollectionUtils2.isEmpty(
                videoList
            ) ||
                    hotTopicList.indexOf(pendingHotTopic2) != hotTopicList.size - 1 ||
                    videoList.indexOf(curStreamBean) != videoList.size - 1)
        ) {
            canLoadMore = false
        }
        // Nothing below runs when no next stream exists, so a switch at the end of the list leaves
        // playback and focus untouched.
        lastStreamBean = getNextStreamBean(20, true)
        if ((lastStreamBean != null)) {
            simpleMediaView.notifyEvent(TypedEvent(10044))

            // In full screen the switch plays the next stream directly; otherwise the list is
            // scrolled and focus restored after a delay.
            if (simpleMediaView.isFullScreen) {
                HotTopicReporter.reportPlayerSelect(pendingHotTopic2)
                onStreamSelected(lastStreamBean, true, true, "forward")
                scrollToStream(lastStreamBean, false, false, true)
            } else {
                if (videoRecyclerView.hasFocus() == true) {
                    HotTopicReporter.reportPlayerSelect(pendingHotTopic2)
                }
                isSwitchingTopic = true
                switchDirection = "forward"
                if (videoRecyclerView.hasFocus() == true) {
                    (rootLayout as ViewGroup).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    videoRecyclerView.postDelayed({
                        (rootLayout as ViewGroup).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                        val index = videoList.indexOf(curStreamBean)
                        // indexOf returns -1 when the current stream is no longer in videoList;
                        // the previous focus position is kept in that case.
                        if (index != -1) {
                            videoRecyclerView.currentFocusPosition = index
                        }

                        videoRecyclerView.requestFocus()
                    }, 300)
                }
                shouldScrollOnFocus = true
                // The 100 ms delay runs before the 300 ms focus restore, so hasFocus() here
                // reflects the blocked state, not the restored one.
                videoRecyclerView.postDelayed({
                    scrollToStream(curStreamBean, true, videoRecyclerView.hasFocus() == true, true)
                }, 100)
            }
        }
    }

    override fun selectHotTopic(index: Int) {
        if (hotTopicList != null
            && index >= 0
            && index < hotTopicList!!.size
            && pendingHotTopic2 != null
        ) {
            // Selecting the topic that is already pending does nothing, which avoids resetting the
            // list and replaying the same stream.
            if (hotTopicList!!.getOrNull(index)?.hot_id == pendingHotTopic2!!.hot_id) {
                return
            }
            // 当选择的频道与当前右面板展示的频道不一致的时候
            curSelectHotTopic = hotTopicList!!.getOrNull(index)
            bindHotTopicInfo(curSelectHotTopic)
        }
        // Reporting runs even when the index is out of range; getOrNull then yields null and the
        // non-top click report receives null.
        if (hotTopicList!!.getOrNull(index)?.isTopTopic() == true) {
            HotTopicReporter.reportHotEventTopClick(hotTopicList!!.getOrNull(index))
        } else {
            HotTopicReporter.reportHotEventClick(hotTopicList!!.getOrNull(index))
        }

        lastStreamBean = null
        // Cached streams are shown right away; a topic without streams is requested from the
        // network instead.
        if (hotTopicList!!.getOrNull(index)?.streamBeanList != null && (if (hotTopicList!!.getOrNull(
                index
            )?.streamBeanList != null
        ) hotTopicList!!.getOrNull(index)?.streamBeanList!!.size else 0) > 0
        ) {

            // 切换频的过程中重置展示右面板的列表
            videoList!!.clear()
            // A top topic shows all its streams; any other topic shows only its first stream.
            if (hotTopicList!!.getOrNull(index)?.isTopTopic() == true) {
                videoAdapter.updateStreams(hotTopicList!!.getOrNull(index)?.streamBeanList)
            } else {
                if (hotTopicList!!.getOrNull(index)?.streamBeanList?.get(0) != null) {
                    videoAdapter.updateStreams(
                        arrayListOf(
                            hotTopicList!!.getOrNull(index)?.streamBeanList?.get(
                                0
                            )
                        )
                    )
                }
            }

            videoRecyclerView.scrollToPosition(0)
            videoRecyclerView.currentFocusPosition = 0

            // videoList is cleared again and refilled after the adapter update so it holds the
            // same entries the adapter shows.
            videoList!!.clear()
            if (hotTopicList!!.getOrNull(index)?.isTopTopic() == true) {
                videoList!!.addAll(hotTopicList!!.getOrNull(index)?.streamBeanList!!)
            } else {
                if (hotTopicList!!.getOrNull(index)?.streamBeanList?.get(0) != null) {
                    videoList!!.add(hotTopicList!!.getOrNull(index)?.streamBeanList?.get(0)!!)
                }
            }
            isSwitchingTopic = false

            simpleMediaView.notifyEvent(CommonLayerEvent(10096))
            // Event 10128 carries 20 for the next neighbouring topic and 19 for the previous one;
            // a jump across several topics sends neither.
            if (index == hotTopicList!!.indexOf(pendingHotTopic2) + 1) {
                simpleMediaView.notifyEvent(IntValueEvent(10128, 20));
            } else if (index == hotTopicList!!.indexOf(pendingHotTopic2) - 1) {
                simpleMediaView.notifyEvent(IntValueEvent(10128, 19));
            }
            val currentHotIndex = hotTopicList!!.indexOf(pendingHotTopic2)
            // Direction is derived from list positions, e.g. pending at 2 and index 4 gives
            // "forward"; an empty string means the pending topic is missing or equal.
            val switchDirection = if (currentHotIndex != -1) {
                when {
                    index > currentHotIndex -> "forward"
                    index < currentHotIndex -> "backward"
                    else -> ""
                }
            } else ""

            hotTopicList!!.getOrNull(index)?.let { hotTopic ->
                applyPlayback(
                    hotTopic.streamBeanList.getOrNull(0),
                    false,
                    false,
                    "forward",
                    switchDirection = switchDirection
                )
            }

        } else {
            hotTopicList!!.getOrNull(index)?.let { selectedTopic ->
                pendingHotTopic2 = hotTopicList!!.getOrNull(index)
                pendingHotTopic2?.apply {
                    requestHotTopicsWithFlag(
                        hot_id,
                        billBoard.billboard_id,
                        RefreshType.refreshOrdinal,
                        selectedTopic.isTopTopic()
                    )
                }
            }
        }
    }

    override fun appendNextTopicStreams() {
        if (pendingHotTopic2 == null) {
            return
        }
        if (hotTopicList == null) {
            return
        }
        val pendingIndex = hotTopicList!!.indexOf(pendingHotTopic2)
        val nextIndex = pendingIndex + 1

        // Only the topic right after the pending one is appended; a missing pending topic or the
        // last topic adds nothing.
        if (pendingIndex >= 0 && nextIndex < hotTopicList!!.size) {
            if (hotTopicList!!.getOrNull(nextIndex)?.streamBeanList != null && (if (hotTopicList!!.getOrNull(
                    nextIndex
                )?.streamBeanList != null
            ) hotTopicList!!.getOrNull(nextIndex)?.streamBeanList!!.size else 0) > 0
            ) {
                // Appends rather than replaces: a top topic adds all its streams, another topic
                // only its first.
                if (hotTopicList!!.getOrNull(nextIndex)?.isTopTopic() == true) {
                    hotTopicList!!.getOrNull(nextIndex)?.let {
                        videoList!!.addAll(it.streamBeanList)
                        videoAdapter.updateStreams(it.streamBeanList, false)
                    }
                    return
                } else {
                    if (hotTopicList!!.getOrNull(nextIndex)?.streamBeanList != null && hotTopicList!!.getOrNull(
                            nextIndex
                        )?.streamBeanList!!.getOrNull(0) != null
                    ) {
                        hotTopicList!!.getOrNull(nextIndex)?.streamBeanList!!.getOrNull(0)
                            ?.let { streamBean ->
                                videoList!!.add(streamBean)
                                videoAdapter.updateStreams(arrayListOf(streamBean), false)
                            }
                    }
                    return
                }
            }
            // When the next topic has no cached streams they are requested as a load-more, without
            // changing pendingHotTopic2.
            val selectedTopic = hotTopicList!!.getOrNull(nextIndex)
            selectedTopic?.let {
                val pendingHotTopic = selectedTopic
                pendingHotTopic.apply {
                    requestHotTopicsWithFlag(
                        hot_id,
                        billBoard.billboard_id,
                        RefreshType.loadMoreOrdinal,
                        selectedTopic.isTopTopic()
                    )
                }
            }
        }
    }

}
