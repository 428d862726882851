package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils2

/*
 * Secondary page that shows the bill boards, their hot topics and the streams
 * of the selected topic, and keeps focus and playback in step with the selection.
 */
class SecondaryPageFragment : HotTopicSceneFragment() {

    override fun showBillBoards(bills: List<com.alvabex.tv.plugin.library.common.model.BillBoard>?, curBillId: Long, curHotId: Long) {
        showContentViews()

        billBoards.clear()
        if (bills != null) {
            billBoards.addAll(bills)
        }
        billBoardAdapter.setBillboards(bills)
        // Falls back to the first bill board when no id matches curBillId, or null when the list
        // is empty.
        billBoard = billBoards.getOrNull(0)
        for (bill in billBoards) {
            if (bill.billboard_id == curBillId) {
                billBoard = bill
                break
            }
        }
        val curBill = billBoard
        // With no bill board or no topics both remembered ids are reset, and the empty button asks
        // again with zero ids, which selects the first bill board and its first topic.
        if (curBill == null || CollectionUtils2.isEmpty(curBill.hot_info_list)) {
            curHotTopicId = 0L
            curBillBoardId = 0L
            emptyView.emptyBtn.setOnClickListener {
                requestBillBoards(0L, 0L)
                UIUtils.setViewVisibility(emptyView, View.GONE)
            }

            showEmptyView()
            return
        }

        billBoardRecyclerView!!.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        billBoardRecyclerView!!.isFocusable = true
        billBoardRecyclerView!!.setCurrentFocusPosition(billBoards.indexOf(billBoard))
        // The selection is posted so it is applied after the list has laid out; focus position is
        // set at once.
        billBoardRecyclerView!!.post { billBoardAdapter.setSelectedPosition(billBoards.indexOf(billBoard)) }
        // The first topic is the default; a topic whose hot_id equals curHotId replaces it, and if
        // several match, the last one wins.
        pendingHotTopic2 = billBoard!!.hot_info_list.getOrNull(0)
        billBoard!!.hot_info_list.forEach {
            // Every topic is tagged with the hot news category while it is being matched.
            it.category = "xg_tv_hotnews"
            if (it.hot_id == curHotId) {
                pendingHotTopic2 = it
            }
        }

        // a top topic without streams is dropped from the list
        var topTopicRemoved = false
        // Only the topic at index 0 is removed, so this assumes a top topic without streams sits
        // first. If the list is empty after removal, the pending topic stays the removed one.
        if (pendingHotTopic2!!.isTopTopic && (pendingHotTopic2!!.streamBeanList == null || pendingHotTopic2!!.streamBeanList.isEmpty())) {
            billBoard!!.hot_info_list.removeAt(0)
            if (billBoard!!.hot_info_list.size > 0) {
                pendingHotTopic2 = billBoard!!.hot_info_list.getOrNull(0)
            }
            topTopicRemoved = true
        }

        hotTopicList.clear()
        hotTopicList.addAll(billBoard!!.hot_info_list)
        billBoardTabPresenter.setHotTopics(billBoard!!.hot_info_list)
        selectTopic(pendingHotTopic2, true)

        hotTopicRecyclerView!!.setCurrentFocusPosition(billBoard!!.hot_info_list.indexOf(pendingHotTopic2))
        billBoardTabPresenter.setSelectedPosition(billBoard!!.hot_info_list.indexOf(pendingHotTopic2))
        //show streams
        videoList.clear()
        if (pendingHotTopic2!!.isTopTopic) {
            videoList.addAll(pendingHotTopic2!!.streamBeanList)
        } else {
            // A non-top topic shows a single stream; with no streams this adds a null entry to the
            // video list.
            videoList.add(pendingHotTopic2!!.streamBeanList?.getOrNull(0))
        }
        if (pendingHotTopic2!!.streamBeanList == null || pendingHotTopic2!!.streamBeanList.isEmpty()) {
            if (topTopicRemoved) {
                // After a removal the request passes false as the top topic flag, even though the
                // replacement topic may itself be a top topic.
                requestHotTopics(pendingHotTopic2!!.hot_id, pendingHotTopic2!!.billboard_id, RefreshType.DEFAULT, false)
            } else {
                requestHotTopics(pendingHotTopic2!!.hot_id, pendingHotTopic2!!.billboard_id, RefreshType.DEFAULT, pendingHotTopic2!!.isTopTopic)
            }
            CategoryLoadTracker.getInstance().finishLoadAsync(category)
            return
        }
        //bind topic info
        pendingHotTopic2!!.streamBeanList.getOrNull(0)?.businessModel?.let {
            // Topic info is bound early only when the first stream's category name is set but
            // empty.
            if (it.category_name?.length == 0) {
                bindHotTopicInfo(pendingHotTopic2!!)
            }
        }
        //update the stream adapter
        if (pendingHotTopic2!!.isTopTopic) {
            videoAdapter.setStreams(pendingHotTopic2!!.streamBeanList)
        } else {
            pendingHotTopic2!!.streamBeanList.getOrNull(0)?.let {
                videoAdapter.setStreams(arrayListOf(it))
            }
        }
        videoRecyclerView!!.scrollToPosition(0)
        videoRecyclerView!!.setCurrentFocusPosition(0)

        bindHotTopicInfo(pendingHotTopic2!!)
        bindVideoList(videoList)

        // Starts playback of the first stream, honouring the auto-play setting for "home".
        applyPlayback(pendingHotTopic2!!.streamBeanList.getOrNull(0), OpenApiManager.getInstance().isAutoPlayEnabled("home"), true, "forward", true)

        // If the topic list already held focus, focus is moved back to the chosen topic after
        // layout.
        if (hotTopicRecyclerView != null && hotTopicRecyclerView!!.hasFocus()) {
            hotTopicRecyclerView?.post {
                if (pendingHotTopic2 != null && hotTopicList.indexOf(pendingHotTopic2) != -1) {
                    hotTopicRecyclerView!!.setCurrentFocusPosition(hotTopicList.indexOf(pendingHotTopic2))
                }
                hotTopicRecyclerView!!.requestFocus()
            }
        }

        // Finishes load tracking and stops here unless the shown bill board or topic matches a
        // remembered non-zero id; only a matching id pair goes on to the deferred focus restore
        // below.
        if ((billBoard == null || billBoard!!.billboard_id != curBillBoardId || curBillBoardId == 0L) && (pendingHotTopic2 == null || pendingHotTopic2!!.hot_id != curHotTopicId || curHotTopicId == 0L)) {
            CategoryLoadTracker.getInstance().finishLoadAsync(category)

            return
        }
        if (hotTopicRecyclerView != null) {
            // Focus is blocked in the bill board list while the nested posts run, so the restore
            // cannot land there; the innermost post lets its descendants take focus again.
            billBoardRecyclerView?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            hotTopicRecyclerView?.post {
                if (pendingHotTopic2 != null && hotTopicList.indexOf(pendingHotTopic2) != -1) {
                    hotTopicRecyclerView!!.setCurrentFocusPosition(hotTopicList.indexOf(pendingHotTopic2))
                }
                // Each step is posted after the one before so the hot topic list has laid out
                // before it is centred and focused.
                hotTopicRecyclerView?.post {
                    videoLayoutManager()?.let {
                        it.setKeepScrollCenterInTouchMode(true)
                        if (pendingHotTopic2 != null && hotTopicList.indexOf(pendingHotTopic2) != -1) {
                            it.scrollToCenter(hotTopicRecyclerView!!, it.findViewByPosition(hotTopicList.indexOf(pendingHotTopic2)), false, false, true)
                        }
                        hotTopicRecyclerView?.post {
                            billBoardRecyclerView?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                            hotTopicRecyclerView?.requestFocus()
                        }
                    }
                }
                // Clearing both ids inside the post makes the restore run once; a later call with
                // zero ids returns at the check above.
                curBillBoardId = 0L
                curHotTopicId = 0L
            }
        }

        CategoryLoadTracker.getInstance().finishLoadAsync(category)
    }

    override fun showHotTopics(topics: List<HotTopic>?, changedHotTopicId: Long) {
        billBoard = billBoards.getOrNull(0)
        for (bill in billBoards) {
            // The bill board is matched by billboard_id against the changed hot topic id; with no
            // match the first bill board takes the new topics.
            if (bill.billboard_id == changedHotTopicId) {
                billBoard = bill
                break
            }
        }
        // Throws when topics is null, so the null check on hot_info_list below is never reached
        // with a null list.
        topics!!.forEach { it.category = "xg_tv_hotnews" }
        billBoard!!.hot_info_list = topics
        billBoardRecyclerView!!.setCurrentFocusPosition(billBoards.indexOf(billBoard))
        showContentViews()
        if (billBoard!!.hot_info_list != null) {
            hotTopicList.clear()
            hotTopicList.addAll(billBoard!!.hot_info_list)
            pendingHotTopic2 = billBoard!!.hot_info_list.getOrNull(0)
            hotTopicRecyclerView!!.scrollToPosition(0)
            hotTopicRecyclerView!!.setCurrentFocusPosition(0)
            billBoardTabPresenter.setHotTopics(billBoard!!.hot_info_list)
            selectTopic(pendingHotTopic2, false)
            // Playback is switched to the first stream before the list is rebuilt; the same stream
            // is selected again further down with other flags.
            if (pendingHotTopic2!!.streamBeanList != null && pendingHotTopic2!!.streamBeanList.size > 0) {
                onStreamSelected(pendingHotTopic2!!.streamBeanList.getOrNull(0), false, false, "click")
            }

            if (pendingHotTopic2!!.streamBeanList != null && pendingHotTopic2!!.streamBeanList.size > 0) {
                videoList.clear()

                pendingHotTopic2!!.streamBeanList.getOrNull(0)?.businessModel?.let {
                    if (it.category_name?.length == 0) {
                        bindHotTopicInfo(pendingHotTopic2!!)
                    }
                }

                if (pendingHotTopic2!!.isTopTopic) {
                    videoList.addAll(pendingHotTopic2!!.streamBeanList)
                } else {
                    pendingHotTopic2!!.streamBeanList?.getOrNull(0)?.let {
                        videoList.add(it)
                    }
                }

                curStreamBean = pendingHotTopic2!!.streamBeanList.getOrNull(0)
                //update the stream adapter
                if (pendingHotTopic2!!.isTopTopic) {
                    videoAdapter.setStreams(pendingHotTopic2!!.streamBeanList)
                } else {
                    pendingHotTopic2!!.streamBeanList?.getOrNull(0)?.let {
                        videoAdapter.setStreams(arrayListOf(it))
                    }
                }

                onStreamSelected(curStreamBean, false, true, "forward")
            } else {
                // A first topic without streams shows the empty view, even though other topics may
                // have streams.
                showEmptyView()
            }
        } else {
            showEmptyView()
        }
    }
}
