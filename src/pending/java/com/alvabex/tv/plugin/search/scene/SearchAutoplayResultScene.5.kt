package com.alvabex.tv.plugin.search.scene

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.scene.group.x30_f
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.ObserverRegistry
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.gesture.TouchInterceptor
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.library.common.widget.viewpager.HorizontalViewPager
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.LoadableCardView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {

    private var episodePickerView: VideoEpisodeViewPickerView? = null

    private var contentLayout: LinearLayout? = null

    private var mediaView: SimpleMediaView? = null

    private var loadingView: LottieAnimationView? = null

    private var mGridLayoutManager: TvGridLayoutManager? = null

    private var resultItems: List<ResultItem>? = null

    private var currentStream: StreamBean? = null

    private var videoContext: VideoContext? = null

    lateinit var mParentScene: SearchContainerScene

    lateinit var mPresenter: SearchResultPresenter

    private var isResumed = false

    private lateinit var mRootView: TvKeyEventRelativeLayout

    private lateinit var mTabRecyclerView: CommonRecyclerView

    private var titleView: TextView? = null

    private lateinit var mGridView: CommonRecyclerView

    private var contentView: View? = null

    private var footerView: View? = null

    private var playerContainer: FrameLayout? = null

    private var mShadowRecentLayout: ShadowRelativeLayout? = null

    private var buttonLayout: LinearLayout? = null

    private var descView: TextView? = null

    private var infoView: TextView? = null

    private var followButton: LottieCommonButton? = null

    private var collectButton: LottieCommonButton? = null

    private var fullScreenButton: LottieCommonButton? = null

    private var payButton: LottieCommonButton? = null

    private var buyButton: LottieCommonButton? = null

    private var coverView: ImageView? = null

    // 当前展示的选集数组
    private var streamList: MutableList<StreamBean> = mutableListOf()

    /**
     * Records for each tab name whether more pages exist; it is read when playback runs past the
     * last loaded stream.
     */
    private val tabHasMore = ConcurrentHashMap<String, Boolean>()

    /**
     * -1 means no episode is selected yet.
     */
    private var streamPosition: Int = -1

    private var listeners: MutableSet<AutoplayCallback> = mutableSetOf()

    /**
     * The listeners are handed out through weak references, so the registries do not keep them
     * alive. These fields hold the references for the scene's lifetime.
     */
    private val vipListenerRef = WeakReference<UserVipStatusListener>(vipListener)
    private val commonListenerRef = WeakReference<ObserverRegistry.Observer>(commonListener)

    private fun initListeners() {
        mRootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            // Back lands on the tab list only when focus is already at the
                            // leftmost edge: on the tab list, or on the first grid item. A
                            // LoadableCardView first child reports its own inner focus position.
                            // Otherwise the grid's focus position is used.
                            var isFirstItem =
                                (mGridView.getChildAt(0) as? LoadableCardView)?.let {
                                    it.getCurrentFocusPosition() == 0
                                }?: (mGridView.getCurrentFocusPosition() == 0)
                            if (mTabRecyclerView.hasFocus() || (mGridView.hasFocus() && isFirstItem)) {
                                // With no selected suggestion word the whole search state is
                                // reset. With a word selected only the results are cleared, so the
                                // query survives going back to the tabs.
                                if (getSearchViewModel().getInputModel().getSelectedWord().value == null) {
                                    resetSearchState()
                                } else {
                                    clearResults()
                                }
                                backToTabRecycler()
                            } else {
                                hideSearchScene()
                            }
                            // Back and Escape are always consumed here, so the key never reaches
                            // the default handling of the host.
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            if (mShadowRecentLayout?.hasFocus() == true) {
                                focusFirstChild(mTabRecyclerView, true, "mTabRecyclerView")
                                mTabRecyclerView.requestFocus()
                                return true
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (mTabRecyclerView.hasFocus()) {
                                // Returning true blocks the down move from the tab list while the
                                // recent layout is shown. When it is hidden the event passes
                                // through.
                                return mRecentLayout.visibility == View.VISIBLE
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Left on a tab with no tab children and no general grid items has
                            // nowhere to go, so it is treated like Back. Note the branch order is
                            // reversed from the Back case: a selected word clears results first.
                            if (mTabRecyclerView.childCount == 0 && mGridViewAdapter.generalItemCount == 0) {
                                //当前tab无数据
                                if (getSearchViewModel().getInputModel().getSelectedWord().value != null) {
                                    clearResults()
                                } else {
                                    resetSearchState()
                                }
                                return true
                            }
                        }
                    }
                }
                return false
            }
        })
        // Touch and pointer events are accepted only while this scene is selected. Pointer sources
        // 3 and 2 follow that flag and every other source is rejected.
        mRootView.setCommonGestureListener(object : TouchInterceptor {
            override fun isTouchEnabled(): Boolean {
                return isSelect
            }

            override fun onPointerEvent(event: MotionEvent?, source: Int): Boolean {
                return when (source) {
                    3, 2 -> {
                        isSelect
                    }

                    else -> false
                }
            }

        })
        // The VIP listener is set only if the overlay host service is present; otherwise this step
        // is skipped silently.
        PluginServiceLocator.getService(PlayerOverlayHost::class.java)?.setVipStateListener(vipListenerRef)
        ObserverRegistry.addObserver(commonListenerRef)
        initPlayerListeners()
        mParentScene.getContainerViewPager()
            .addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}

                // Each pager page fixes its own margins for the recent and player layouts. Only
                // the recent layout params are written back at the end; the player params are
                // changed in place.
                override fun onPageSelected(position: Int) {
                    mGridViewAdapter.onPageSelected(position)
                    val recentLp = mRecentLayout.layoutParams as RelativeLayout.LayoutParams
                    val playerLp = mPlayerLayout.layoutParams as RelativeLayout.LayoutParams
                    val message = "onPageSelected $position"
                    when (position) {
                        0 -> {
                            hidePlayerLayer()
                            recentLp.leftMargin = pageZeroMargin()
                            loadCurrentItem()
                        }
                        1 -> {
                            hidePlayerLayer()
                            recentLp.leftMargin = pageOneMargin()
                            playerLp.leftMargin = pageOneParamMargin()

                            // On page 1 the tab list takes focus only when the grid has no focus
                            // and sits at or before its first item. Otherwise focus is restored to
                            // the grid.
                            if (mTabRecyclerView.isFocusable && !mGridView.hasFocus()
                                && mGridView.getCurrentFocusPosition() <= 0) {
                                focusFirstChild(mTabRecyclerView, true, "mTabRecyclerView")
                                focusFirstChild(mGridView, false)
                            } else {
                                focusFirstChild(mTabRecyclerView, false, "mTabRecyclerView")
                                focusFirstChild(mGridView, true)
                            }
                            hideContent(false)
                        }
                        2 -> {
                            recentLp.leftMargin = pageTwoMargin()
                            playerLp.leftMargin = pageTwoParamMargin()
                            focusFirstChild(mGridView, true)
                            mGridView.requestFocus()
                            // Returning from the next page reloads the current item and clears the
                            // flag, so the reload happens once. Otherwise playback resumes only if
                            // no data is loading.
                            if (mBackFromNext) {
                                loadCurrentItem(true)
                                mBackFromNext = false
                            } else if (!isLoadingData) {
                                showContent()
                                // While the tip is shown, playback is not resumed. Listeners
                                // instead get a progress event built from the current stream's
                                // video id, with the album id only in autoplay mode.
                                if (isTipShow) {
                                    listeners.forEach {
                                        val playEntity = PlayEntity()
                                        playEntity.videoId =
                                            currentStream?.video_id.toString()
                                        it.onPlayEntityProgress(null, playEntity, if (isAutoPlay) album?.album_id else null)
                                    }
                                } else {
                                    mediaView?.play()
                                }
                            }
                        }
                        else -> {}
                    }
                    mRecentLayout.layoutParams = recentLp
                }
            })
        collectButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val jsonObject = JsonUtil.buildJsonObject(
                    "position",
                    "list",
                    "is_fullscreen",
                    "0",
                    "tab_name",
                    getCurrentTabName(),
                    "query",
                    getCurSugWord()
                )
                // log_pb is appended only when present, so the click event omits the key instead
                // of carrying null.
                if (currentStream?.log_pb != null) {
                    JsonUtil.appendJsonObject(jsonObject, "log_pb", currentStream?.log_pb?.toJsonObject())
                }
                mActionService.doStreamAction(
                    currentStream,
                    mCollectionView as ActionButton,
                    jsonObject,
                    false,
                    false
                )
            }
        })
        followButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mActionService.doCollectionAction(
                    currentStream,
                    mFollowView as ActionButton,
                    false,
                    getCurrentTabName(),
                    "",
                    JSONObject().apply {
                        this.putOpt("query", getCurSugWord())
                    }
                )
            }
        })
        fullScreenButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                playFullScreen()
            }
        })
        payButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPicker("detail_pay_click", view)
            }
        })
        buyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPicker("detail_pay_click", view)
            }
        })
    }

    private fun initPlayerListeners() {
        addVideoChangeObserver(videoChangeObserver as AutoplayCallback)
        videoContext = VideoContext.getVideoContext(activity)
        mediaView?.setKeyEventCallback(object : IKeyEventCallback {
            override fun dispatchCenterDoubleClick() {

            }

            override fun onKeyCodeClick(keyCode: Int) {
                // Up and down switch episodes only outside autoplay mode. The typed events are
                // sent before playback changes, so layers see them first.
                if (!isAutoPlay) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mediaView?.notifyEvent(TypedEvent(10043))
                        playPrevious()
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        mediaView?.notifyEvent(TypedEvent(10044))
                        playNext(true, false)
                    }
                }
            }

            override fun onKeyCodeLongPress(keyCode: Int) {

            }

        })
        mShadowRecentLayout?.setOnClickListener(shadowClickListener)
        mediaView?.registerVideoPlayListener(videoPlayListener)
    }

    private fun playPrevious() {
        // findPreviousItem returns null at the list start, and then nothing happens. A null index
        // in the pair falls back to 0.
        val pair = FeedListUtils.findPreviousItem(streamPosition, streamList)
        if (pair != null) {
            // The adjacent cover notice uses the old streamPosition, so it must run before the
            // position is updated.
            VideoPreloader.notifyAdjacentCover(
                19,
                streamPosition,
                streamList,
                mediaView,
                false
            )
            // streamPosition is updated before listeners are notified, so onTabItemClick receives
            // the new index. Example: moving back from 3 to 2 reports 2 with direction "backward".
            streamPosition = pair.first ?: 0
            listeners.forEach {
                it.onTabItemClick(streamPosition, "backward", pair.second?.video_id ?: "", getCurrentTabName())
            }
            // The full-screen state is carried over, so switching episodes keeps the current
            // display mode.
            playStream(
                pair.second,
                mediaView?.isFullScreen() == true,
                false,
                "backward"
            )
        }
    }

    /**
     * fromButton only controls the end-of-list toast. playsub is passed through to playStream.
     */
    private fun playNext(fromButton: Boolean, playsub: Boolean) {
        val pair = FeedListUtils.findNextItem(streamPosition, streamList)
        if (pair != null) {
            VideoPreloader.notifyAdjacentCover(
                20,
                streamPosition,
                streamList,
                mediaView,
                false
            )
            streamPosition = pair.first ?: 0
            listeners.forEach {
                it.onTabItemClick(streamPosition, "forward", pair.second?.video_id ?: "", getCurrentTabName())
            }
            playStream(
                pair.second,
                mediaView?.isFullScreen() == true,
                playsub,
                "forward"
            )
        } else {
            // At the end of the list the user sees the toast only if the move came from a button
            // press.
            if (fromButton) {
                ToastUtils.showCenterToast(activity, getString(R.string.hint_current_recent_video))
            }
            //加载下一页
            if (tabHasMore[getCurrentTabName()] == true) {
                listeners.forEach {
                    it.onTabSelected(getCurrentTabName())
                }
            }
        }
    }
}
