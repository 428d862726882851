/*
 * Shows an author's video list in a TV panel and reports playback, loading, empty and scroll
 * events to an InteractPanelListener through numbered onPanelAction codes with Bundle payloads. An
 * AuthorVideoPresenter fetches pages and calls back into showStreams, which tags each item, links
 * neighbours, merges pages into listAdapter and picks a video to play. Paging state is shared
 * between the request and response paths: two behot_time cursors (front and behind) and two
 * has-more flags. When a positive cursor time is given, two requests are sent at once in opposite
 * directions and their results are joined when the second one arrives.
 */
package com.alvabex.tv.plugin.author.view.interact.familiar

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.author.presenter.AuthorVideoPresenter
import com.alvabex.tv.plugin.author.view.AuthorStreamView as IAuthorStreamView
import com.alvabex.tv.plugin.author.view.interact.InteractListView
import com.alvabex.tv.plugin.author.view.interact.InteractPanelListener
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.tv.plugin.library.common.model.StreamBean

class AuthorStreamView
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    observer: InteractPanelListener? = null,
    sourceId: String?,
    groupId: Long? = null,
    cursorTime: Long? = null
) : InteractListView(context, attrs, defStyleAttr, observer), IAuthorStreamView {

    // Identity of the loaded source; onStreamEvent replaces it and triggers a full reload.
    private var mSourceId: String? = null
    // Holds the first of the two initial type-1001 responses until the second arrives; initFading
    // sets it back to null so the next pair starts fresh.
    private var mStreamList: List<StreamBean>? = null
    // Paging flags: the front flag covers direction 1 (items before the top), the behind flag
    // covers direction 0 (items after the bottom).
    private var mHasFrontMore = true
    private var mHasBehindMore = true
    // Group id of the video to focus after an initial 1001 load; it is matched against group_id
    // only when group_id is above zero.
    private var mGroupId: Long? = null
    private var mCursorTime: Long? = null
    // Paging cursors, both seeded from the cursor time; the behind cursor takes the last item's
    // behot_time and the front cursor takes the first item's behot_time.
    private var mLastBehotTime: Long = 0L
    private var mFrontBehotTime: Long = 0L

    private var mVideoPresenter: AuthorVideoPresenter? = null

    init {
        this.mSourceId = sourceId
        this.mGroupId = groupId
        this.mCursorTime = cursorTime
        this.mLastBehotTime = cursorTime ?: 0L
        this.mFrontBehotTime = cursorTime ?: 0L
        // The presenter gets this view as its callback target, so it must exist before initFading
        // sends the first request.
        mVideoPresenter = AuthorVideoPresenter(this, true)
        initFading()
    }

    override fun clearLastKeyCode() {
        // Unsubscribes the presenter, which drops its pending requests.
        mVideoPresenter?.unSubscribe()
    }

    /**
     * 设置业务字段并关联前后视频
     */
    private fun processStreams(streamList: List<StreamBean>) {
        // Items are tagged in place. Cell type 49 copies video id, play info and a fallback middle
        // image from nested fields; other types get video type 1 and an author id. Neighbour links
        // only reach items in the same batch, so for a batch of 3, index 0 gets only a next link
        // and index 2 gets only a previous link.
        streamList.forEachIndexed { index, streamBean ->
            streamBean?.businessModel?.authorStream = "tv_inner_all"
            streamBean?.businessModel?.is_author_page = true
            streamBean?.businessModel?.author_page_category_name = "pgc"
            streamBean?.businessModel?.enter_pgc_profile_gid = mGroupId?.toString()
            if (streamBean?.cell_type == 49) {
                streamBean.businessModel.videoType = 3
                val streamBeans = streamBean.thumb_image_list
                // When the middle image is missing, the first thumbnail is used as the cover.
                if (streamBean.middle_image == null && streamBeans != null && streamBeans.size > 0) {
                    streamBean.middle_image = streamBeans.getOrNull(0)
                }
                streamBean.video_id = streamBean.video.video_id
                val playInfo = streamBean.video.playInfo
                streamBean.video_play_info = playInfo
                BlockParser.fillUserInfo(streamBean)
            } else {
                streamBean?.businessModel?.videoType = 1
                streamBean?.businessModel?.author_id = streamBean?.user_info?.userId

            }
            if (index - 1 >= 0 && streamBean != null) {
                streamBean.preStreamBean = streamList.getOrNull(index - 1)
            }
            if (index + 1 < streamList.size && streamBean != null) {
                streamBean.nextStreamBean = streamList.getOrNull(index + 1)
            }
        }
    }

    /**
     * 通知播放视频
     */
    private fun playVideo(streamBean: StreamBean?, callerPlay: Boolean, streamSource: Boolean) {
        if (streamBean != null) {
            val bundle = Bundle()
            // Action 2 carries the item, whether playback starts on its own, and whether focus is
            // forced; a null item sends nothing.
            bundle.putSerializable("params_play_video", streamBean)
            bundle.putBoolean("params_play_video_auto", callerPlay)
            bundle.putBoolean(
                "params_play_video_force_focus",
                streamSource
            )
            this.observer?.onPanelAction(
                2,
                bundle
            )
        }
    }

    fun initList(): Boolean {
        // Used by loadStreams to skip requests while the presenter reports it is loading.
        return mVideoPresenter?.isLoading() ?: false
    }

    private fun initFading() {
        mStreamList = null
        // With cursor T > 0, the first call asks for items after the cursor (last=T+1, front=T,
        // direction 0). The second asks for items before it (front=T+1, direction 1). Both pass
        // showLoading=true, which skips the in-progress check in loadStreams, so the second
        // request is not dropped while the first is pending.
        if (mCursorTime != null && mCursorTime!! > 0) {
            loadStreams(
                mSourceId,
                mCursorTime!! + 1,
                mCursorTime!!,
                1001,
                0,
                true
            )
            // This reads the current behind cursor instead of T, so when clearStreams calls it
            // after paging, the value may have moved on.
            loadStreams(mSourceId, mLastBehotTime, mCursorTime!! + 1, 1001, 1, true)
        } else {
            // Without a cursor, a single REFRESH loads from the start.
            loadStreams(mSourceId, 0, 0, RefreshType.REFRESH, 0, false)
        }
    }

    override fun showStreams(
        streamList: List<StreamBean>?,
        type: Int,
        hasMore: Boolean,
        source: String?,
        totalNum: Int,
        direction: Int
    ) {
        // The has-more result goes only to the flag for the direction that was requested.
        if (direction == 1) {
            mHasFrontMore = hasMore
            listAdapter?.setFrontHasMore(mHasFrontMore)
        } else {
            mHasBehindMore = hasMore
        }
        val isListClear =
            type == RefreshType.REFRESH || type == 1001 && direction == 0
        if (streamList?.isEmpty() == true && isListClear) {
            showEmpty()
            return
        }
        processStreams(streamList!!)
        if (direction == 1) {
            // Each cursor moves only for its own direction, which keeps the other edge unchanged
            // for later page requests.
            mFrontBehotTime = streamList?.firstOrNull()?.behot_time ?: 0L
        } else {
            mLastBehotTime = streamList?.lastOrNull()?.behot_time ?: 0L
        }
        // A REFRESH always starts at the top, so front paging is turned off and its cursor is
        // reset before the list is replaced.
        if (type == RefreshType.REFRESH) {
            mHasFrontMore = false
            listAdapter?.setFrontHasMore(mHasFrontMore)
            mFrontBehotTime = 0L
            listAdapter?.updateStreamList(streamList, isLoadMore = false, insertAtFront = false)
            val eventEnv = Bundle()
            eventEnv.putInt("params_set_author_total_num", totalNum)
            this.observer?.onPanelAction(
                7,
                eventEnv
            )
            // Plays the first item on its own, then sends action 6 with event type 1.
            playVideo(streamList?.getOrNull(0), true, true)
            val eventBundle = Bundle()
            eventBundle.putInt("params_send_event_type", 1)
            this.observer?.onPanelAction(
                6,
                eventBundle
            )
        } else if (type == 1001) {
            // The first of the two 1001 replies is only stored, and nothing is shown yet; an empty
            // or null reply is stored as an empty list so the merge still runs.
            if (mStreamList == null) {
                mStreamList =
                    if (streamList?.isEmpty() != false) ArrayList() else streamList
            } else {
                // Whichever reply comes second, the direction-1 part ends up in front of the
                // direction-0 part: the behind list goes in first, then the front list is inserted
                // at the front.
                if (direction == 0) {
                    listAdapter?.updateStreamList(streamList, isLoadMore = false, insertAtFront = false)
                    listAdapter?.updateStreamList(
                        mStreamList,
                        isLoadMore = true,
                        insertAtFront = true
                    )
                } else if (direction == 1) {
                    listAdapter?.updateStreamList(mStreamList, isLoadMore = false, insertAtFront = false)
                    listAdapter?.updateStreamList(
                        streamList,
                        isLoadMore = true,
                        insertAtFront = true
                    )
                }
                val eventEnv = Bundle()
                eventEnv.putInt("params_set_author_total_num", totalNum)
                this.observer?.onPanelAction(
                    7,
                    eventEnv
                )
                // Looks for the item with the requested group id in the merged list; if none
                // matches, it falls back to the first item of the latest reply.
                val position =
                    dataList?.firstOrNull { mGroupId != null && it.group_id == mGroupId && it.group_id > 0 }
                playVideo(position ?: streamList?.getOrNull(0), true, true)
                val eventBundle = Bundle()
                eventBundle.putInt("params_send_event_type", 1)
                this.observer?.onPanelAction(
                    6,
                    eventBundle
                )
            }
        } else if (type == RefreshType.LOAD_MORE) {
            // Prepending moves every existing row down by the batch size, so focus is moved too.
            // For example, focus 3 plus 10 new items gives focus 13, which keeps the same video
            // selected.
            if (direction == 1) {
                val currentFocusPos = authorListRecycler?.currentFocusPosition
                listAdapter?.updateStreamList(streamList, isLoadMore = true, insertAtFront = true)
                if (currentFocusPos != null && !streamList.isNullOrEmpty()) {
                    val newFocusPos = currentFocusPos + streamList.size
                    authorListRecycler?.currentFocusPosition = newFocusPos
                    bindStream(dataList?.getOrNull(newFocusPos), true)
                }
            } else {
                listAdapter?.updateStreamList(streamList, isLoadMore = true, insertAtFront = false)
            }
        }
    }

    override fun showLoading() {
        // Action 1 toggles the loading indicator; showError sends the same action set to false.
        val eventBundle = Bundle()
        eventBundle.putBoolean("params_show_loading", true)
        observer?.onPanelAction(
            1,
            eventBundle
        )
    }

    override fun showError() {
        val eventBundle = Bundle()
        eventBundle.putBoolean("params_show_loading", false)
        observer?.onPanelAction(
            1,
            eventBundle
        )
    }

    override fun showStreamError(msg: String?) {
        // Shows the empty state only when the list exists and is empty, not when it is null.
        if (dataList?.isEmpty() == true) {
            showEmpty()
        }
    }

    override fun hideLoading() {
        if (dataList?.isEmpty() == true) {
            showEmpty()
        }
    }

    override fun showEmpty() {
        val eventBundle = Bundle()
        eventBundle.putBoolean("params_show_empty", true)
        observer?.onPanelAction(
            3,
            eventBundle
        )
    }

    override fun onLoadMore(isFrontLoad: Boolean) {
        if (isFrontLoad) {
            // Front paging also needs the recycler to have focus and the last key to be D-pad up,
            // so prepending happens only while the user scrolls upward.
            if (mHasFrontMore && authorListRecycler?.hasFocus() == true &&
                lastKeyCode == KeyEvent.KEYCODE_DPAD_UP
            ) {
                // The front request passes front cursor + 1; the behind request passes it
                // unchanged.
                loadStreams(
                    mSourceId, mLastBehotTime, mFrontBehotTime + 1,
                    RefreshType.LOAD_MORE, 1, false
                )
            }
        } else {
            if (mHasBehindMore) {
                loadStreams(
                    mSourceId, mLastBehotTime, mFrontBehotTime,
                    RefreshType.LOAD_MORE, 0, false
                )
            }
        }
    }

    override fun onItemClick(position: Int) {
        if (dataList != null) {
            playVideo(dataList?.getOrNull(position), true, true)
            // A click plays with auto-start on and hides the floating layer.
            notifyFloatingVisible(false)
        }
    }

    override fun onFocusPositionSettled(position: Int) {
        val streamBean = dataList?.getOrNull(position)
        if (streamBean != null) {
            // Settling focus sends the item with auto-start off, then sends action 6 with event
            // type 0, while a load reply sends type 1.
            playVideo(streamBean, false, true)
            observer?.onPanelAction(
                6,
                Bundle().apply {
                    putInt("params_send_event_type", 0)
                }
            )
        }
    }

    override fun clearStreams() {
        // Calls initFading without resetting the cursors or the has-more flags.
        initFading()
    }

    override fun bindStream(streamBean: StreamBean?, smoothScroll: Boolean) {
        if (dataList != null) {
            // indexOf relies on StreamBean equality, so an item from another list may fail to
            // match and return early.
            val index = dataList!!.indexOf(streamBean)
            if (index == -1) {
                return
            }
            if (index in dataList!!.indices) {
                authorListRecycler?.currentFocusPosition = index
                // Posting lets the recycler lay out the new focus before the scroll task looks up
                // the item view.
                authorListRecycler?.post(ScrollToPositionTask(index, this, streamBean, smoothScroll))
            }
        }
    }

    override fun isLoading(): Boolean {
        return mVideoPresenter?.isRequesting() ?: false
    }

    override fun hasMore(): Boolean {
        // Returns the front flag as written.
        return mHasFrontMore
    }

    override fun isStreamEmpty(): Boolean {
        // Returns the behind has-more flag as written.
        return mHasBehindMore
    }

    // Same paging requests as onLoadMore but without the focus and key checks; REFRESH restarts
    // from cursor 0.
    override fun updateProgress(type: Int, direction: Int) {
        if (type == RefreshType.REFRESH) {
            loadStreams(mSourceId, 0, 0, RefreshType.REFRESH, 0, false)
        } else if (type == RefreshType.LOAD_MORE) {
            if (direction == 1) {
                if (mHasFrontMore) {
                    loadStreams(
                        mSourceId, mLastBehotTime, mFrontBehotTime + 1,
                        RefreshType.LOAD_MORE, 1, false
                    )
                }
            } else {
                if (direction == 0 && mHasBehindMore) {
                    loadStreams(
                        mSourceId, mLastBehotTime, mFrontBehotTime,
                        RefreshType.LOAD_MORE, 0, false
                    )
                }
            }
        }
    }

    override fun setStreamList(streamList: List<StreamBean>?, hasMore: Boolean, isBehind: Boolean) {
        if (streamList?.isNotEmpty() == true) {
            // hasMore and isBehind are passed positionally as the adapter's isLoadMore and
            // insertAtFront.
            listAdapter?.updateStreamList(streamList, hasMore, isBehind)
            if (isBehind) {
                val streamBean = streamList.firstOrNull()
                // A front insert moves the front cursor to the first item; otherwise the behind
                // cursor goes to the last item; a null behot_time keeps the old value.
                mFrontBehotTime = streamBean?.behot_time ?: mFrontBehotTime
            } else {
                val streamBean = streamList.lastOrNull()
                mLastBehotTime = streamBean?.behot_time ?: mLastBehotTime
            }
        }
    }

    override fun setLoadingState(hasMore: Boolean, isBehind: Boolean) {
        if (isBehind) {
            // isBehind true updates the front flag and the adapter, matching setStreamList, where
            // isBehind means insert at front.
            mHasFrontMore = hasMore
            listAdapter?.setFrontHasMore(mHasFrontMore)
        } else {
            mHasBehindMore = hasMore
        }
    }

    override fun onStreamEvent(sourceId: String?, groupId: Long?, cursorTime: Long?) {
        // A blank or unchanged source is ignored even if its group id or cursor differs.
        if (!sourceId.isNullOrBlank() && sourceId != mSourceId) {
            this.mSourceId = sourceId
            this.mGroupId = groupId
            this.mCursorTime = cursorTime
            this.mLastBehotTime = cursorTime ?: 0L
            this.mFrontBehotTime = cursorTime ?: 0L
            initFading()
        }
    }

    private fun loadStreams(
        sourceId: String?,
        lastBehotTime: Long,
        frontBehotTime: Long,
        refresh: Int,
        direction: Int,
        showLoading: Boolean
    ) {
        // Requests pass when the presenter is not loading or when showLoading forces them.
        if ((!initList() || showLoading)) {
            mVideoPresenter?.loadVideoListPage(sourceId, lastBehotTime, frontBehotTime, refresh, "tv_inner_all", direction)
        }
    }

    // Scrolls to a position after layout and reports the scroll through action 5. It holds the
    // view explicitly, since it is a nested class without an outer reference.
    private class ScrollToPositionTask(
        private val position: Int,
        private val streamView: AuthorStreamView,
        private val bean: StreamBean?,
        private val smooth: Boolean
    ) : Runnable {

        override fun run() {
            val itemView = streamView.listLayoutManager?.findViewByPosition(position)
            // The row is not laid out yet. If there is no listener or the panel is showing, the
            // task scrolls now; otherwise it sends action 5 with flag true and the position and
            // leaves the scroll to the listener.
            if (itemView == null) {
                val observer = streamView.observer
                if (observer == null || observer.isPanelShowing()) {
                    val eventBundle = Bundle()
                    eventBundle.putBoolean("params_scroll_flag", false)
                    eventBundle.putInt("params_scroll_position", -1)
                    streamView.observer?.onPanelAction(
                        5,
                        eventBundle
                    )
                    // scrollToPosition only brings the row into the layout; a second post centres
                    // it once its view exists.
                    streamView.listLayoutManager?.scrollToPosition(position)
                    streamView.authorListRecycler?.post(object : Runnable {
                        override fun run() {
                            val intView =
                                streamView.listLayoutManager?.findViewByPosition(position)
                            streamView.listLayoutManager?.scrollToCenter(
                                streamView.authorListRecycler as RecyclerView?,
                                intView,
                                smooth,
                                true,
                                true
                            )
                        }
                    })
                } else {
                    val eventBundle = Bundle()
                    eventBundle.putBoolean("params_scroll_flag", true)
                    eventBundle.putInt("params_scroll_position", position)
                    observer.onPanelAction(
                        5,
                        eventBundle
                    )
                }
            } else {
                val observer = streamView.observer
                val eventBundle = Bundle()
                eventBundle.putBoolean("params_scroll_flag", false)
                eventBundle.putInt("params_scroll_position", -1)
                observer?.onPanelAction(
                    5,
                    eventBundle
                )
                // The row is already laid out, so it is centred directly after action 5 reports
                // that no scroll is pending.
                streamView.listLayoutManager?.scrollToCenter(
                    streamView.authorListRecycler as RecyclerView?,
                    itemView,
                    smooth,
                    true,
                    true
                )
            }
        }
    }

}
