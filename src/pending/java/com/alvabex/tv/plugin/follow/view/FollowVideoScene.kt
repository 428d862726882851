/*
 * Shows a vertical TV list of one user's videos inside a parent scene that owns the single video
 * view, and keeps currentPosition on the focused item. FollowVideoPresenter loads pages into
 * FollowVideoAdapter and reports back through onDataLoaded or showError, while isLoading and
 * isLoadingMore track what is in flight. Focus moves through key presses (playNext, playPrevious),
 * clicks, touch and the layout manager's focus-center callback. Most of these paths post message
 * 0x1 to the WeakHandler, and handleMsg then picks the item to focus and, in full-screen mode, to
 * play. Playback events go to the parent through parentRef, and follow-status events from
 * MessageBus update the loaded streams.
 */
package com.alvabex.tv.plugin.follow.view

import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.action.ActionStatusEvent
import com.alvabex.tv.plugin.application.framework.service.locator.ServiceLocator
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.common.business.videolayer.slide.SlideVideoLayerHelper
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.follow.FollowVideoListener
import com.alvabex.tv.plugin.follow.FollowVideoViewHolder
import com.alvabex.tv.plugin.follow.adapter.FollowVideoAdapter
import com.alvabex.tv.plugin.follow.presenter.FollowVideoPresenter
import com.alvabex.tv.plugin.service.refresh.RefreshStateProvider
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.DateFormatter
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.recyclerview.RecyclerViewUtils
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscriber
import com.ss.android.videoshop.event.CommonLayerEvent
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Acts as the presenter's view, as the listener for the adapter's items and as its load-more
 * source; handleMsg receives the delayed 0x1 focus messages.
 */
class FollowVideoScene : x30_f(),
        WeakHandler.IHandler, FollowVideoView, FollowVideoListener,
        AbsHeaderFooterAdapter.OnLoadMoreListener {

    private lateinit var presenter: FollowVideoPresenter
    private var userInfo: UserInfoBean? = null
    /**
     * A weak reference, so the scene does not keep the parent alive. Every call goes through get()
     * and is skipped once the parent is gone.
     */
    private var parentRef: WeakReference<IFollowView>? = null
    private var handler: WeakHandler? = null

    /**
     * Set only by newInstance. It decides whether gaining focus also starts playback and whether
     * touch-scroll handling is installed.
     */
    private var fullScreen = false

    private var contentLayout: TvKeyEventConstraintLayout? = null
    private var recyclerView: CommonRecyclerView? = null
    private var adapter: FollowVideoAdapter? = null
    private var layoutManager: TvLinearLayoutManager? = null
    private var bottomCover: View? = null
    private var emptyView: EmptyView? = null
    private var retryButton: Button? = null

    /**
     * Set by loadMore and cleared by onDataLoaded or a LOAD_MORE error. While it is set, playNext
     * does not start another load-more.
     */
    private var isLoadingMore = false
    /**
     * True from any loadVideos call until onDataLoaded or showError; refreshIfNeeded reissues a
     * request only while it is set or forced.
     */
    private var isLoading = false

    /**
     * Layout position of the focused item, where -1 means none. It is reset to -1 by a_(false),
     * and the hierarchy listener in onDataLoaded posts a focus pick only while it is -1.
     */
    private var currentPosition = -1
    // key code of the last key-driven move, consumed on the next stream change
    private var pendingDirection : Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = FollowVideoPresenter(this)
        handler = WeakHandler(Looper.getMainLooper(), this)
        // The presenter is added as a lifecycle observer, so it receives this scene's lifecycle
        // events.
        lifecycle.addObserver(presenter)
        // Reads the bundle written by newInstance under the "userInfo" key.
        userInfo = arguments?.getSerializable("userInfo") as UserInfoBean
        parentRef = (parentScene as IFollowView)?.let {
            WeakReference(it)
        }
        // contentLayout is still null here, so the override below skips its focus handling and
        // only super.a_(false) runs.
        a_(false)
        // Paired with unregister in onDestroy; refreshActionStatus receives events only while
        // registered.
        MessageBus.register(this)
    }

    override fun a(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): ViewGroup {
        contentLayout = inflater.inflate(R.layout.scene_follow_video, container, false) as TvKeyEventConstraintLayout
        recyclerView = contentLayout?.findViewById(R.id.rv_video_list)
        bottomCover = contentLayout?.findViewById(R.id.bottom_cover)
        emptyView = contentLayout?.findViewById(R.id.empty_view)
        retryButton = contentLayout?.findViewById(R.id.btn_retry)

        // The list is only configured when an application context exists. Otherwise adapter and
        // layoutManager stay null, and the null-safe calls elsewhere do nothing.
        applicationContext?.let { context ->
            recyclerView?.needHelpFocus = false
            recyclerView?.setHasFixedSize(true)
            recyclerView?.setItemViewCacheSize(0)
            recyclerView?.setFocusOut(true, true, false, false)
            adapter = FollowVideoAdapter(context, fullScreen, parentRef)
            adapter?.setLoadBeforeCount(3)
            adapter?.setListener(this)
            layoutManager = TvLinearLayoutManager(context, OrientationHelper.VERTICAL, false)
            // The layout manager keeps the focused row centred, shifted by the offset from
            // computeCenterOffset.
            layoutManager?.setFocusCenter(true)
            layoutManager?.setKeepScrollCenterInTouchMode(true)
            layoutManager?.setCenterOffset(computeCenterOffset())
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter
        }
        return contentLayout!!
    }

    override fun onResume() {
        super.onResume()

        val provider = ServiceLocator.get(RefreshStateProvider::class.java)
        // Reloads only when a RefreshStateProvider is registered and asks for it. Even then,
        // refreshIfNeeded(false) does nothing unless a load is already in flight.
        if (provider != null && provider.needsRefresh()) {
            refreshIfNeeded(false)
        }
    }

    /**
     * Returns the difference between two horizontal centres: 76dp + 15dp + half of 280dp, minus
     * (portrait screen width + 76dp) / 2. For example, if dp2px gives 76, 15 and 280 and the width
     * is 1080, the centres are 231 and 578, so the offset is -347. Integer division truncates.
     */
    private fun computeCenterOffset(): Int {
        val top = VUIUtils.dp2px(76f)

        val leftScreenWidth = VUIUtils.getScreenPortraitWidth(activity)
        val leftVideoViewWidth = leftScreenWidth + top
        val leftVideoViewCenterX = leftVideoViewWidth / 2
        val rightVideoViewInnerCenterX = top + VUIUtils.dp2px(15f) + VUIUtils.dp2px(280f) / 2

        return rightVideoViewInnerCenterX - leftVideoViewCenterX
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        // isLoading is set before the request so that refreshIfNeeded sees a load in flight.
        isLoading = true
        presenter.loadVideos(userInfo, 0, RefreshType.REFRESH)
    }

    override fun notifyNextStream() {
        // The parent is asked for the next stream only while h() returns true.
        if (h()) {
            parentRef?.get()?.notifyNextStream()
        }
    }

    override fun notifyPlayEnd() {
        parentRef?.get()?.notifyPlayEnd()
    }

    override fun onStreamChanged(position: Int, stream: StreamBean?, autoPlay: Boolean,
                                 resumePlayCountDown: Boolean, reason: String) {
        stream?.businessModel?.isFollowScenePlay = true
        // playNext and playPrevious set pendingDirection after currentPosition has already moved,
        // so both branches pass the position being left. After DOWN from 2 to 3, currentPosition
        // is 3 and 2 is passed; after UP from 3 to 2, 3 is passed. Without a pending key, the DOWN
        // case is assumed. Clearing it stops a later change from reusing the key.
        pendingDirection?.let {
            val newPosition = if (it == KeyEvent.KEYCODE_DPAD_DOWN) currentPosition - 1 else currentPosition + 1
            SlideVideoLayerHelper.updateSlide(it, newPosition, adapter?.data,
                    parentRef?.get()?.getVideoView())
            pendingDirection = null
        } ?: run {
            SlideVideoLayerHelper.updateSlide(KeyEvent.KEYCODE_DPAD_DOWN, currentPosition - 1, adapter?.data,
                    parentRef?.get()?.getVideoView())
        }
        // If the parent is gone, nothing below runs.
        val parent = parentRef?.get() ?: return
        parent.onStreamChanged(position, stream, autoPlay, resumePlayCountDown, reason)
        // Index of the last of the first three items: 10 items give 2, 2 items give 1 and an empty
        // list gives -1.
        val tailIndex = 3.coerceAtMost(adapter?.data?.size ?: 0) - 1
        // The key ends with the formatted current date, so the flag is stored per formatted date.
        // It is written once the parent's play count is at least 2, the list has focus,
        // currentPosition equals tailIndex and the flag is not yet set.
        val tipKey = "show_change_author_tips" + DateFormatter.format(Date())
        if (parent.getPlayCount() >= 2) {
            if (recyclerView?.hasFocus() == true && currentPosition == tailIndex
                    && !SharedPrefHelper.getInstance().getBoolean("default_settings", tipKey, false)) {
                SharedPrefHelper.getInstance().putBoolean("default_settings", tipKey, true)
            }
        }
    }

    override fun onPlaybackStarted() {

    }

    override fun onPlaybackStopped() {

    }

    /**
     * Hides the parent's video view as well as pausing it; a_ and the touch collapse callback both
     * use this.
     */
    override fun pauseVideo() {
        parentRef?.get()?.getVideoView()?.let {
            it.pause()
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns true whenever data has an item after currentPosition, even when that row has no
     * laid-out holder and nothing moves. It returns false at the end of the list.
     */
    override fun playNext(isFromKeyEvent: Boolean, isAutoPlay: Boolean): Boolean {
        if (currentPosition + 1 < adapter?.data!!.size) {
            val holder = recyclerView?.findViewHolderForLayoutPosition(currentPosition + 1)
            if (null != holder) {
                // The non-key path only scrolls the row to the centre; currentPosition is not
                // changed here.
                if (!isFromKeyEvent) {
                    layoutManager?.scrollToCenter(recyclerView, holder.itemView, true)
                } else {
                    // The key path moves currentPosition itself, raises layer event 10044 on the
                    // parent's video view, then focuses and plays the new holder.
                    currentPosition++
                    layoutManager?.scrollToCenter(recyclerView, holder.itemView, true, false, false)
                    if (holder is FollowVideoViewHolder) {
                        parentRef?.get()?.getVideoView()?.notifyEvent(CommonLayerEvent(10044))
                        holder.onFocus()
                        val videoHolder = holder as? FollowVideoAdapter.FollowVideoItemHolder
                        // The autoplay flag is copied onto the stream's business model before
                        // playHolder runs.
                        videoHolder?.getStream()?.businessModel?.isAutoPlay = isAutoPlay
                        holder.playHolder()
                    }
                    pendingDirection = KeyEvent.KEYCODE_DPAD_DOWN
                    SlideVideoLayerHelper.updateSlidePosition(currentPosition, adapter?.data)
                    adapter?.run {
                        recyclerView?.run {
                            // Prefetches once the last visible position reaches data.size - 4 (for
                            // example 16 of 20 items), unless a load-more is already running.
                            if (!isLoadingMore && getLastVisiblePosition(this) >= data.size - 1 - 3) {
                                loadMore(false)
                            }
                        }
                    }
                }
            }
            return true
        }
        return false
    }

    override fun getPreviousStream(): StreamBean? {
        var position = currentPosition
        var stream: StreamBean? = null
        // Requires position - 1 to be 0 or more, so when currentPosition is 1 the first item is
        // returned; with -1 (nothing focused) the result is null.
        if (position - 1 >= 0) {
            position--
            if (position < adapter?.data!!.size) {
                val holder = recyclerView?.findViewHolderForLayoutPosition(currentPosition - 1)
                stream = (holder as? FollowVideoViewHolder)?.getBoundStream()
            }
        }
        return stream
    }

    override fun getNextStream(): StreamBean? {
        var position = currentPosition
        var stream: StreamBean? = null
        // Holds for any currentPosition of 0 or more; with -1 the result is null. The result is
        // also null when the next row has no laid-out holder.
        if (position + 1 > 0) {
            position++
            if (position < adapter?.data!!.size) {
                val holder = recyclerView?.findViewHolderForLayoutPosition(currentPosition + 1)
                stream = (holder as? FollowVideoViewHolder)?.getBoundStream()
            }
        }
        return stream
    }

    /**
     * Mirrors playNext. It returns true whenever currentPosition is 1 or more, even if row
     * currentPosition - 1 has no holder.
     */
    override fun playPrevious(modeExchanged: Boolean): Boolean {
        if (currentPosition >= 1) {
            if (modeExchanged) {
                // On the modeExchanged path, the list is first nudged up 100 px before the holder
                // is looked up.
                recyclerView?.scrollBy(0, -100)
            }
            val holder = recyclerView?.findViewHolderForLayoutPosition(currentPosition - 1)
            if (null != holder) {
                if (!modeExchanged) {
                    layoutManager?.scrollToCenter(recyclerView, holder.itemView, true)
                } else {
                    currentPosition --
                    layoutManager?.scrollToCenter(recyclerView, holder.itemView, true, false, false)
                    if (holder is FollowVideoViewHolder) {
                        holder.onFocus()
                        // Passes enterFrom "backward" to playHolder, unlike the forward path.
                        holder.playHolder(enterFrom = "backward")
                    }
                    pendingDirection = KeyEvent.KEYCODE_DPAD_UP
                    SlideVideoLayerHelper.updateSlidePosition(currentPosition, adapter?.data)
                }
            }
            return true
        }
        return false
    }

    override fun onDataLoaded(list: List<StreamBean?>?, refreshType: Int, hasMore: Boolean) {
        isLoading = false
        // REFRESH replaces the adapter data; any other type appends and clears isLoadingMore.
        if (refreshType == RefreshType.REFRESH) {
            // A null or empty list leaves the list unfocusable.
            recyclerView?.isFocusable = (list != null && !list.isEmpty())
            adapter?.setData(list)
            if (h()) {
                // A one-shot listener: on the first added child it removes itself. If nothing is
                // selected yet, it posts 0x1 after 60 ms, so handleMsg picks an item once rows
                // exist.
                recyclerView?.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View, child: View) {
                        recyclerView?.setOnHierarchyChangeListener(null)
                        if (currentPosition != -1) {
                            return
                        }
                        val msg = Message.obtain()
                        msg.what = 0x1
                        handler?.sendMessageDelayed(msg, 60)
                    }

                    override fun onChildViewRemoved(parent: View, child: View) {

                    }

                })
            }
            // Set only on REFRESH results.
            userInfo?.isShowedTips = true
        } else {
            isLoadingMore = false
            adapter?.appendData(list)
        }
    }

    override fun showError(error: String, refreshType: Int) {
        // Clears isLoading for every error, but clears isLoadingMore only for LOAD_MORE errors.
        isLoading = false
        if (refreshType == RefreshType.LOAD_MORE) {
            isLoadingMore = false
        }
        super<FollowVideoView>.showError(error, refreshType)
        // Tells the parent that playback ended.
        notifyPlayEnd()
        recyclerView?.run {
            // The empty view and retry button replace the list only when no rows are laid out. The
            // retry listener in bindListeners reverses this.
            if (childCount == 0) {
                emptyView?.show(R.drawable.retry, R.string.err_network_load)
                UIUtils.setViewVisibility(recyclerView, View.GONE)
                UIUtils.setViewVisibility(emptyView, View.VISIBLE)
                UIUtils.setViewVisibility(retryButton, View.VISIBLE)
            }
        }
    }

    override fun a_(visible: Boolean) {
        // Acts only when the argument differs from h() and the view exists. Any pending 0x1 is
        // cancelled in both cases. true schedules a new pick after 2000 ms; false clears the
        // selection so the next pick starts fresh.
        if (visible != h() && contentLayout != null) {
            pauseVideo()
            handler?.removeMessages(0x1)
            if (visible) {
                val msg = Message.obtain()
                msg.what = 0x1
                handler?.sendMessageDelayed(msg, 2000)
            } else {
                currentPosition = -1
                layoutManager?.resetFocusPosition()
            }
        }
        // super.a_ is always called, even when the checks above skip the focus handling.
        super.a_(visible)
    }

    override fun isListEmpty(): Boolean {
        return adapter?.data.isNullOrEmpty()
    }

    /**
     * 0x1 is the only message handled. It prefers the holder that contains the focused view.
     * Otherwise it takes the first child that is a FollowVideoViewHolder and lies fully inside the
     * list (top >= 0, bottom <= height).
     */
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            0x1 -> {
                recyclerView?.run {
                    val holder = RecyclerViewUtils.getViewHolder(this,
                            findFocus()
                    )
                    if (holder == null || holder.layoutPosition == RecyclerView.NO_POSITION) {
                        // check the first item which shown fully
                        for (i in 0 until childCount) {
                            val itemHolder = RecyclerViewUtils.getViewHolder(this, getChildAt(i))
                            if (itemHolder == null ||
                                    itemHolder.layoutPosition == RecyclerView.NO_POSITION ||
                                    itemHolder.itemView.top < 0 || itemHolder.itemView.bottom > height ||
                                    !(itemHolder is FollowVideoViewHolder)) {
                                continue
                            }
                            currentPosition = itemHolder.layoutPosition
                            // The holder is focused only when scrolling is idle. While the list
                            // scrolls, the loop keeps going, so currentPosition ends on the last
                            // fully visible match and nothing is focused.
                            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                itemHolder.onFocus()
                                if (fullScreen) {
                                    itemHolder.playHolder()
                                }
                                this@FollowVideoScene.layoutManager?.scrollToCenter(this, view, false)
                                return
                            }
                        }
                    } else {
                        // With a focused holder, currentPosition is updated even when the list is
                        // scrolling or the holder is not a FollowVideoViewHolder.
                        currentPosition = holder.layoutPosition
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && holder is FollowVideoViewHolder) {
                            holder.onFocus()
                            if (fullScreen) {
                                holder.playHolder()
                            }
                            this@FollowVideoScene.layoutManager?.scrollToCenter(this, view, false)
                        }
                    }

                }
            }
        }

    }

    private fun bindListeners() {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // bottomCover is shown only while the list can still scroll down.
                UIUtils.setViewVisibility(bottomCover, if (this@FollowVideoScene.recyclerView!!.canScrollVertically(1))
                    View.VISIBLE else View.GONE)
            }
        })

        adapter?.setLoadMoreListener(this)

        recyclerView?.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int) {
                // Clicks in touch mode also count as user interaction for the parent.
                if (parent.isInTouchMode) {
                    parentRef?.get()?.onUserInteraction()
                }
                // In full-screen mode, a click enters full screen and restarts the clicked item
                // only if playback had completed. Otherwise, the clicked item plays directly.
                if (fullScreen) {
                    parentRef?.run {
                        get()?.getVideoView()?.enterFullScreen()
                        if (get()?.getVideoView()?.isPlayCompleted() == true) {
                            val holder = RecyclerViewUtils.getViewHolder(recyclerView, view)
                            if (holder is FollowVideoViewHolder) {
                                holder.playHolder(true)
                            }
                        }
                    }
                } else {
                    val holder = RecyclerViewUtils.getViewHolder(recyclerView, view)
                    if (holder is FollowVideoViewHolder) {
                        holder.playHolder(true)
                    }
                }
            }
        })

        // newInstance sets fullScreen before the scene is created, so only full-screen scenes
        // install touch handling.
        if (fullScreen) {
            recyclerView?.setOnTouchScrollListener(object : OnTouchScrollListener {
                override fun collapse() {
                    pauseVideo()
                }

                // Acts only on the holder at currentPosition. Touching with requestFocus plays it,
                // and touching without it recentres the row. Any found holder counts as user
                // interaction.
                override fun setExpanded(touching: Boolean, requestFocus: Boolean) {
                    recyclerView?.apply {
                        val holder = findViewHolderForLayoutPosition(currentPosition)
                        if (holder != null) {
                            if (touching) {
                                if (requestFocus) {
                                    (holder as? FollowVideoViewHolder)?.run {
                                        playHolder()
                                    }
                                } else {
                                    this@FollowVideoScene.layoutManager?.scrollToCenter(recyclerView, holder.itemView, false, true, true)
                                }
                            }
                            parentRef?.get()?.onUserInteraction()
                        }
                    }

                }
            })
        }

        retryButton?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Does nothing without userInfo. Otherwise it repeats the first-page request from
                // onViewCreated and shows the list again.
                if (null != userInfo) {
                    isLoading = true
                    presenter.loadVideos(userInfo, 0, RefreshType.REFRESH)

                    UIUtils.setViewVisibility(recyclerView, View.VISIBLE)
                    UIUtils.setViewVisibility(emptyView, View.GONE)
                    UIUtils.setViewVisibility(retryButton, View.GONE)
                }
            }

        })

        // Runs when the layout manager centres a row. If that row's position differs from
        // currentPosition, the old holder is unfocused and the new one focused. 0x1 is then
        // rescheduled 800 ms later, so during quick moves only the last one reaches handleMsg.
        layoutManager?.setFocusCenterCallback(object : TvLinearLayoutManager.FocusCenterCallback {
            override fun onFocusCenter(parent: RecyclerView?, centerView: View?) {
                if (parent == null || centerView == null) {
                    return
                }
                val holder = RecyclerViewUtils.getViewHolder(recyclerView, centerView)
                val position = holder?.layoutPosition
                if (position != null && position != RecyclerView.NO_POSITION && position != currentPosition) {
                    (parent.findViewHolderForLayoutPosition(currentPosition) as? FollowVideoViewHolder)
                        ?.onUnfocus()
                    (holder as? FollowVideoViewHolder)?.onFocus()
                    currentPosition = position
                    handler?.removeMessages(0x1)
                    val msg = Message.obtain()
                    msg.what = 0x1
                    handler?.sendMessageDelayed(msg, 800)
                }
            }
        })
    }

    override fun loadMore(isFromAutoPlay: Boolean) {
        // The cursor is the behot_time of the last loaded item, or 0L when there is no item or no
        // value.
        val behotTime = adapter?.run {
            getItem(data.size - 1)?.behot_time
        } ?: 0L
        isLoading = true
        isLoadingMore = true
        presenter.loadVideos(userInfo, behotTime, RefreshType.LOAD_MORE)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.run {
            // Releases the adapter's data when the scene is destroyed.
            releaseData(data)
        }
        MessageBus.unregister(this)
    }

    @Subscriber
    fun refreshActionStatus(event: ActionStatusEvent?) {
        event?.run {
            // Only type 0 events for this scene's user count. Their follow status is copied onto
            // the user_info of every loaded stream.
            if (id == userInfo?.userId && type == 0) {
                adapter?.data?.forEach {
                    it.user_info?.setFollow(event.status)
                }
            }
        }

    }

    fun refreshIfNeeded(force: Boolean) {
        // Acts only when forced or while a load is in flight. If a load-more was pending, it
        // repeats it; otherwise it sends a fresh REFRESH from cursor 0. With force false and
        // nothing loading, nothing happens.
        if (force || isLoading) {
            if (isLoadingMore) {
                loadMore(false)
            } else {
                isLoading = true
                presenter.loadVideos(userInfo, 0, RefreshType.REFRESH)
            }

        }
    }

    companion object {

        fun newInstance(userInfo: UserInfoBean, playing: Boolean) : FollowVideoScene {
            val scene = FollowVideoScene()
            val bundle = Bundle()
            bundle.putSerializable("userInfo", userInfo)
            scene.arguments = bundle
            // fullScreen is stored on the instance only, not in the arguments bundle.
            scene.fullScreen = playing
            return scene
        }
    }
}
