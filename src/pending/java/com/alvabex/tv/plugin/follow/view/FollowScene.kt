/*
 * Drives the follow screen on a TV. A vertical list of followed authors sits beside a vertical
 * pager holding one video list per author, and a single shared SimpleMediaView plays whatever
 * stream the current page asks for. FollowPresenter supplies authors or recommended authors, and
 * the scene swaps between the author layout and a recommendation grid. Author changes from the
 * list, the pager or the end of a video list all go through selectAuthor, which keeps the list
 * highlight, selectedAuthorPosition and the pager page in step. dataLoading marks an author
 * refresh in flight.
 */
package com.alvabex.tv.plugin.follow.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.scene.group.x30_f
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.FollowSceneHost
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.action.ActionStatusEvent
import com.alvabex.tv.plugin.action.VideoActionManager
import com.alvabex.tv.plugin.application.core.service.locator.ServiceLocator
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.event.VideoChangedLayerEvent
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.follow.adapter.AuthorAdapter
import com.alvabex.tv.plugin.follow.adapter.AuthorAdapter.AuthorViewHolder
import com.alvabex.tv.plugin.follow.adapter.FollowPagerAdapter
import com.alvabex.tv.plugin.follow.adapter.RecommendAdapter
import com.alvabex.tv.plugin.follow.layer.time.TimeLayer
import com.alvabex.tv.plugin.follow.presenter.FollowPresenter
import com.alvabex.tv.plugin.tracker.LayerTracker
import com.alvabex.tv.plugin.service.layer.LayerServiceProvider
import com.alvabex.tv.plugin.service.refresh.RefreshStateProvider
import com.alvabex.tv.plugin.tvbase.common.AppStartReport
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.ui.FocusHelper
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.DateFormatter
import com.alvabex.tv.plugin.utils.ErrorTracker
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.video.video.PlayParamsBuilder
import com.alvabex.tv.plugin.video.video.VideoBinder
import com.alvabex.tv.plugin.video.video.VideoLayerHelper
import com.alvabex.tv.plugin.video.VideoUtils
import com.alvabex.tv.plugin.video.video.VolumeHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout
import com.alvabex.tv.plugin.widget.leanback.OnAddFocusableListListener
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridCenterLayoutManager
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.tv.plugin.widget.viewpager.VerticalViewPager
import com.alvabex.utility.JsonUtil
import com.ss.android.messagebus.Subscriber
import com.ss.android.videoshop.api.IFullScreenChangeCallback
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error
import java.util.Date

class FollowScene : x30_f(), WeakHandler.IHandler, FollowView, FollowSceneHost {
    /**
     * When focus moves left or right within the author list, the candidate list is cut down to the
     * focused view alone, so focus search in those directions finds only the view already focused.
     * Up and down are left untouched.
     */
    object FocusableViewCollector : OnAddFocusableListListener {
        override fun onAddFocusables(views: MutableList<View>, direction: Int, focused: View?) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                views.clear()
                if (focused != null) {
                    views.add(focused)
                }
            }
        }
    }

    /**
     * Each time the scroll state changes, the fading-edge flags are recomputed from whether the
     * list can still scroll horizontally each way. The second and fourth flags are fixed at true
     * and false.
     */
    class FadingEdgeScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            (recyclerView as? CommonRecyclerView)?.run {
                setFadingDirectionEnable(!canScrollHorizontally(-1), true,
                    !canScrollHorizontally(1), false)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        }
    }

    companion object {
        fun create() = FollowScene()
    }

    /**
     * Index of the author whose page is shown. selectAuthor compares against it and returns early
     * on a repeat; it starts at 0, which matches the pager's first page.
     */
    private var selectedAuthorPosition: Int = 0
    /**
     * Message code for the delayed full-screen exit queued by playNext; handleMsg acts only on
     * this code.
     */
    private val handlerWhat = 1
    private val handler = WeakHandler(Looper.getMainLooper(), this)
    private lateinit var rootView: TvKeyEventConstraintLayout
    private lateinit var emptyView: EmptyView
    private lateinit var rvAuthors: CommonRecyclerView
    private lateinit var progressView: PlaceLayout
    private lateinit var simpleMediaView: SimpleMediaView
    private lateinit var viewPager: FollowViewPager
    private var videoPlayListener: IVideoPlayListener? = null
    private lateinit var viewRecommendRoot: View
    private lateinit var rvRecommend: CommonRecyclerView
    private lateinit var bottomCover: View
    private lateinit var viewContainer: ConstraintLayout
    private var topLayout: View? = null
    private lateinit var authorAdapter: AuthorAdapter
    private lateinit var authorLayoutManager: TvLinearLayoutManager
    private val pageChangeListener = AuthorPageListener()
    private var viewPagerAdapter: FollowPagerAdapter? = null
    private lateinit var presenter: FollowPresenter
    private var accountListener: x30_b? = null
    /**
     * Result of a() taken at construction; the account listener compares a fresh a() against it
     * and flips it when they differ.
     */
    private var isLoggedIn = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()
    /**
     * Read from settings in a. The pager adapter receives its inverse, and when full screen is
     * left it decides whether the player is released.
     */
    private var closeAutoPlay = false
    /**
     * Set when onPause hides a visible, non-full-screen player, so that onResume knows to show and
     * resume it.
     */
    private var videoPausedByScene = false
    /**
     * True while an author refresh is outstanding; the load and failure callbacks clear it, except
     * that an empty author list leaves it set.
     */
    private var dataLoading = false
    /**
     * Number of recommendation pages shown so far; it is sent as the order value of the
     * load_more_author event.
     */
    private var loadMoreCount = 0
    // Author position whose video was hidden when the pager started dragging
    private var pendingPosition = -1

    /**
     * The presenter observes the scene's lifecycle, so its onDestroy cancels the refresh
     * subscription when the scene is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = FollowPresenter(this)
        lifecycle.addObserver(presenter)
    }

    /**
     * Inflates the layout, configures the author list, registers the play listener on the
     * activity's VideoContext and wires up the pager. It relies on activity!!, so it must run
     * while the scene is attached.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup,
        savedInstanceState: Bundle?): ViewGroup {
        rootView = inflater.inflate(R.layout.scene_follow, container, false) as TvKeyEventConstraintLayout
        emptyView = rootView.findViewById(R.id.empty_view)
        // Retry button: hides the empty view, restores the content container and starts a REFRESH.
        emptyView.emptyBtn.setOnClickListener {
            UIUtils.setViewVisibility(emptyView, View.GONE)
            dataLoading = true
            presenter.refresh(RefreshType.REFRESH)
            viewContainer.visibility = View.VISIBLE
        }
        rvAuthors = rootView.findViewById(R.id.rv_top_authors)
        progressView = rootView.findViewById(R.id.loading_progress)
        simpleMediaView = rootView.findViewById(R.id.smv_video_view)
        viewRecommendRoot = rootView.findViewById(R.id.recommend_authors)
        viewPager = rootView.findViewById(R.id.vp_video_list)
        rvRecommend = rootView.findViewById(R.id.rv_recommend)
        bottomCover = rootView.findViewById(R.id.bottom_cover)
        viewContainer = rootView.findViewById(R.id.view_container)
        closeAutoPlay = PlayerLocalDefaultSettings.isCloseAutoPlay()
        val layoutParams = simpleMediaView.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.run {
            // Shifts the player right by 108 dp plus 44 dp, converted to pixels by VUIUtils.
            leftMargin = VUIUtils.dp2px(108f) + VUIUtils.dp2px(44f)
        }
        // Runs only when applicationContext is non-null; authorAdapter and authorLayoutManager are
        // lateinit and stay unset otherwise.
        applicationContext?.run {
            rvAuthors.setHasFixedSize(true)
            rvAuthors.setItemViewCacheSize(0)
            rvAuthors.setFocusOut(false, true, true, false)
            rvAuthors.setKeepFocusIfNotLost(true)
            rvAuthors.needHelpFocus = false
            authorAdapter = AuthorAdapter(this)
            authorAdapter.setLoadBeforeCount(1)
            authorLayoutManager = TvLinearLayoutManager(
                this, RecyclerView.VERTICAL, false)
            authorLayoutManager.setFocusCenter(true, true)
            rvAuthors.layoutManager = authorLayoutManager
            rvAuthors.adapter = authorAdapter
            rvAuthors.isFocusable = false
            rvAuthors.setFadingDirectionEnable(false, true, false, false)
            rvAuthors.fadingEdgeLength = VUIUtils.dp2px(10f)
        }
        val videoContext = VideoContext.getVideoContext(activity!!)
        videoPlayListener = object : IVideoPlayListener.Stub() {
            override fun onVideoPlay(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                super.onVideoPlay(videoStateInquirer, playEntity)
                // Both branches record the same two flags, each saying whether a player string
                // contains a fixed marker text. With the setting on, the string is playerType;
                // otherwise it is engineInfo. The portrait flag is set only when the stream's
                // videoType is 3, and a null string returns without recording anything.
                if (PluginSettings.inst().mBlockLogicOpt.enable()) {
                    val playerType = videoStateInquirer?.playerType ?: return
                    PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(playerType.contains("软解"))
                    val streamBean = VideoUtils.getStreamBean(playEntity)
                    if (streamBean != null && streamBean.businessModel.videoType == 3) {
                        PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(playerType.contains("软解"))
                    }
                } else {
                    val engineInfo = videoStateInquirer?.engineInfo ?: return
                    PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(engineInfo.contains("软解"))
                    val streamBean = VideoUtils.getStreamBean(playEntity)
                    if (streamBean != null && streamBean.businessModel.videoType == 3) {
                        PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(engineInfo.contains("软解"))
                    }
                }
            }

            override fun onExecCommand(videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?, command: IVideoLayerCommand?): Boolean {
                // A PlayControlCommand with code 1001 and StreamBean params plays that stream
                // through playVideo with cause "forward". Every command is still passed on to the
                // super handler.
                if (command is PlayControlCommand) {
                    if (command.command == 1001) {
                        if (command.params != null) {
                            if (command.params is StreamBean) {
                                val streamBean = command.params
                                this@FollowScene.playVideo(streamBean as StreamBean, true, false, "forward")
                            }
                        }
                    }
                }
                return super.onExecCommand(videoStateInquirer, playEntity, command)
            }

            override fun onRenderStart(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                super.onRenderStart(videoStateInquirer, playEntity)
                playEntity?.run {
                    // An isPaused flag in the bundle is consumed on the first render: it is
                    // cleared, and in full screen the video is paused as soon as rendering starts.
                    if (bundle != null) {
                        if (bundle.getBoolean("isPaused")) {
                            bundle.putBoolean("isPaused", false)
                            if (simpleMediaView.isFullScreen) {
                                simpleMediaView.pause()
                            }
                        }
                    }
                }
                // Layer tracking restarts on each render. In full screen only the current bean of
                // the active page is tracked; otherwise the current and next beans are.
                LayerTracker.reset()
                if (videoStateInquirer?.isFullScreen == true) {
                    LayerTracker.track(this@FollowScene.playController?.getCurrentBean(), true)
                } else {
                    LayerTracker.track(this@FollowScene.playController?.getCurrentBean(), false)
                    LayerTracker.track(this@FollowScene.playController?.getNextBean(), false)
                }
                VideoUtils.onRenderStart()
                val refreshStateProvider = ServiceLocator.getService(
                    RefreshStateProvider::class.java)
                // If the refresh provider asks for it, the player is released as soon as it
                // renders.
                if (refreshStateProvider != null && refreshStateProvider.shouldReleasePlayer()) {
                    if (simpleMediaView != null) {
                        simpleMediaView.release()
                    }
                }
            }

            override fun onFullScreen(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?,
                isFullScreen: Boolean, orientation: Int, pgcAuthLayer: Boolean, resetButtonVisible: Boolean) {
                super.onFullScreen(videoStateInquirer, playEntity, isFullScreen,
                    orientation, pgcAuthLayer, resetButtonVisible)
                if (isFullScreen) {
                    VideoLayerHelper.onEnterFullScreen(simpleMediaView, VideoUtils.getStreamBean(playEntity))
                }
                // topLayout is looked up lazily in the activity and cached until onDestroyView
                // clears it. Full screen makes it INVISIBLE, so its space is kept.
                if (topLayout == null) {
                    topLayout = activity?.findViewById(R.id.top_layout)
                }
                topLayout?.run {
                    visibility = if (isFullScreen) View.INVISIBLE else View.VISIBLE
                }
            }

            override fun onVideoPreRelease(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                super.onVideoPreRelease(videoStateInquirer, playEntity)
                VideoLayerHelper.onPlayEnd(simpleMediaView, VideoUtils.getStreamBean(playEntity))
            }

            override fun onError(playerStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?,
                error: Error?) {
                super.onError(playerStateInquirer, playEntity, error)
                VideoLayerHelper.onPlayEnd(simpleMediaView, VideoUtils.getStreamBean(playEntity))
            }

            // Marks the finished stream as auto played, then advances with loopFlag off and
            // preloading on, which can move on to the next author.
            override fun onVideoCompleted(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                val bean = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
                bean?.businessModel?.isAutoPlay = true
                playNext(false, true)
            }
        }
        videoContext.registerVideoPlayListener(videoPlayListener)
        // An offscreen limit of 1 keeps one neighbouring page alive on each side.
        // pageChangeListener acts as the page transformer, and selectAuthor sets its direction.
        viewPagerAdapter = FollowPagerAdapter(this, !closeAutoPlay)
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = viewPagerAdapter
        viewPager.setPageTransformer(true, pageChangeListener)
        viewPager.setScroller(FollowScroller(sceneContext, LinearInterpolator()))
        viewPager.addOnPageChangeListener(object : VerticalViewPager.SimpleOnPageChangeListener() {

            // Pager changes go through selectAuthor without moving focus. The action_left_right
            // event is logged only when the selection changed and the author list does not hold
            // focus.
            override fun onPageSelected(position: Int) {
                val result = selectAuthor(position, false)
                if (result) {
                    if (!rvAuthors.hasFocus()) {
                        AppLogCompat.onEventV3("action_left_right")
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Dragging pauses and hides a visible player and remembers the current author
                    // in pendingPosition.
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        if (simpleMediaView.visibility == View.VISIBLE) {
                            pendingPosition = selectedAuthorPosition
                            simpleMediaView.pause()
                            simpleMediaView.visibility = View.INVISIBLE
                        }
                    }
                    // When a touch drag settles, the player is resumed and shown only if the pager
                    // is back on the same author and the player is still hidden. A drag that ends
                    // on another author leaves it hidden until a new video is played.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        if (viewPager.isInTouchMode) {
                            viewPager.requestFocus()
                            if (selectedAuthorPosition == pendingPosition
                                && simpleMediaView.visibility == View.INVISIBLE) {
                                simpleMediaView.play()
                                simpleMediaView.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
        rvAuthors.setOnTouchScrollListener(object : OnTouchScrollListener {
            // Collapsing the list blocks focus inside the pager, and expanding allows it again;
            // the start and end arguments are ignored.
            override fun collapse() {
                viewPager.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            override fun setExpanded(start: Boolean, end: Boolean) {
                viewPager.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            }
        })
        return rootView
    }

    override fun onDestroy() {
        // Drops any pending full-screen exit message before teardown, and resets the player volume
        // to 1.0.
        handler.removeMessages(handlerWhat)
        simpleMediaView.clearLayers()
        VolumeHelper.setVolume(1.0f)
        super.onDestroy()
        LayerTracker.reset()
    }

    /**
     * Adds the time layer and the service's video layers to the player, then starts the first
     * REFRESH. bringToFront is posted so it runs after the current pass and keeps the list drawn
     * above the pager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppStartReport.reportAppStart(activity?.intent,
            AppStartReport.AppStartSoucrce.FOLLOW)
        initKeyListeners()
        simpleMediaView.addLayers(TimeLayer())
        simpleMediaView.addLayers(ServiceLocator.getService(
            LayerServiceProvider::class.java).getVideoLayers())
        rvAuthors.post { rvAuthors.bringToFront() }
        dataLoading = true
        presenter.refresh(RefreshType.REFRESH)
    }

    /**
     * Releases the pager adapter and the player, clears the player callbacks and detaches the
     * player from the VideoContext. The context's media view and layer host are cleared only if
     * they still point at this scene's player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewPagerAdapter?.run {
            release()
        }
        viewPagerAdapter = null
        viewPager.resetPages()
        topLayout = null
        simpleMediaView.release()
        simpleMediaView.setKeyEventCallback(null)
        simpleMediaView.setFullScreenChangeCallback(null)
        BDAccountDelegate.instance(activity).b(accountListener)
        val videoContext = VideoContext.getVideoContext(activity)
        if (videoContext != null) {
            videoContext.unregisterVideoPlayListener(videoPlayListener)
            videoPlayListener = null
            videoContext.detachMediaView(simpleMediaView)
            val simpleMediaView = videoContext.simpleMediaView
            if (simpleMediaView == this.simpleMediaView) {
                videoContext.setSimpleMediaView(null)
                videoContext.setLayerHostMediaLayout(null)
            }
        }
    }

    override fun showLoading() {
        progressView.startLoading()
        UIUtils.setViewVisibility(progressView, View.VISIBLE)
    }

    override fun hideLoading() {
        progressView.stopLoading()
        UIUtils.setViewVisibility(progressView, View.GONE)
    }

    /**
     * showLoadError and showNetworkError differ only in icon, text and network error tracking.
     * Both put focus on the retry button and hide the content container.
     */
    override fun showLoadError() {
        emptyView.setTips(R.drawable.retry, R.string.err_network_load)
        emptyView.requestButtonFocus()
        UIUtils.setViewVisibility(progressView, View.GONE)
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        viewContainer.visibility = View.GONE
    }

    override fun showNetworkError() {
        ErrorTracker.onNetworkError()
        emptyView.setTips(R.drawable.net_error, R.string.err_network_disconnect)
        emptyView.requestButtonFocus()
        UIUtils.setViewVisibility(progressView, View.GONE)
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        viewContainer.visibility = View.GONE
    }

    /**
     * A null or empty list returns at once and leaves dataLoading set. For REFRESH, the pager
     * pages are reset before the adapters get the new authors; other types change nothing.
     */
    override fun onAuthorsLoaded(authors: List<UserInfoBean>?, type: Int, hasMore: Boolean) {
        if (authors.isNullOrEmpty()) {
            return
        }
        dataLoading = false
        if (type == RefreshType.REFRESH) {
            authorAdapter.setData(authors)
            viewPager.resetPages()
            viewPagerAdapter?.clearData()
            viewPagerAdapter?.setData(authors)
        }
    }

    override fun onAuthorsLoadFailed(errMsg: String?, type: Int) {
        dataLoading = false
        if (type == RefreshType.REFRESH) {
            showNetworkError()
        }
    }

    /**
     * Runs 3 s after playNext ran out of videos, and exits full screen only if nothing is playing
     * by then.
     */
    override fun handleMsg(msg: Message) {
        if (msg.what == handlerWhat) {
            if (!simpleMediaView.isPlaying) {
                if (simpleMediaView.isFullScreen()) {
                    simpleMediaView.exitFullScreen()
                }
            }
        }
    }

    /**
     * A failed REFRESH restores the author layout behind the load error view.
     */
    override fun onRecommendLoadFailed(errMsg: String?, refreshType: Int) {
        dataLoading = false
        if (refreshType == RefreshType.REFRESH) {
            UIUtils.setViewVisibility(viewRecommendRoot, View.GONE)
            UIUtils.setViewVisibility(viewPager, View.VISIBLE)
            UIUtils.setViewVisibility(rvAuthors, View.VISIBLE)
            UIUtils.setViewVisibility(bottomCover, View.VISIBLE)
            showLoadError()
        }
    }

    /**
     * Switches to the grid by hiding the author list, pager and bottom cover, and points
     * top_layout's focus-down at the grid. The grid adapter is created on the first REFRESH.
     * recommendList holds only the latest non-empty REFRESH page, while later pages are appended
     * to the adapter alone.
     */
    override fun onRecommendLoaded(recommendDataList: List<UserInfoBean>?, refreshType: Int, hasMore: Boolean) {
        dataLoading = false
        UIUtils.setViewVisibility(viewRecommendRoot, View.VISIBLE)
        UIUtils.setViewVisibility(viewPager, View.GONE)
        UIUtils.setViewVisibility(rvAuthors, View.GONE)
        UIUtils.setViewVisibility(bottomCover, View.GONE)
        activity?.findViewById<View>(R.id.top_layout)
            ?.setNextFocusDownId(rvRecommend.id)
        hideLoading()
        if (refreshType == RefreshType.REFRESH) {
            if (rvRecommend.adapter == null) {
                initRecommendList()
            }
            if (!recommendDataList.isNullOrEmpty()) {
                recommendList.clear()
                recommendList.addAll(recommendDataList)
            }
            AppLogCompat.onEventV3("follow_recommend_page_show")
            (rvRecommend.adapter as? RecommendAdapter)?.setData(recommendDataList)
        } else {
            (rvRecommend.adapter as? RecommendAdapter)?.addData(recommendDataList)
        }
        // Counts every call, REFRESH included, so the first page is sent as order 1.
        loadMoreCount++
        AppLogCompat.onEventV3("load_more_author", "load_num", recommendDataList?.size.toString(),
            "order", loadMoreCount.toString())
    }

    /**
     * Wires key handling, list focus and item callbacks, the player callbacks and the account
     * listener; it is called once from onViewCreated.
     */
    private fun initKeyListeners() {
        rootView.setOnDispatchKeyEvent(object : TvKeyEventConstraintLayout.OnDispatchKeyEvent {
            private var lastDownTime: Long = 0
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // ESCAPE on one device model is not handled here.
                if (event.keyCode == KeyEvent.KEYCODE_ESCAPE && Build.MODEL == "i71C") {
                    return false
                }
                // Swallow key presses that follow the previous one within 200 ms
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // With presses at 1000, 1150 and 1250 ms, the 1150 one is swallowed and
                    // lastDownTime stays 1000, so 1250 passes. Auto-repeat events share the first
                    // press's downTime, so all of them are swallowed.
                    if (event.downTime - lastDownTime <= 200) {
                        return true
                    }
                    lastDownTime = event.downTime
                }
                if (event.action == KeyEvent.ACTION_UP) {
                    // On release of BACK or ESCAPE outside focus mode, the key is consumed only
                    // when the author list is visible but unfocused, and focus then returns to the
                    // selected author. If the list has focus, its focus-lost handler runs as if
                    // leaving upward. In the grid, the grid scrolls to the top. Both of these let
                    // the key continue.
                    if (event.keyCode == KeyEvent.KEYCODE_BACK
                        || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        if (VideoContext.getVideoContext(sceneContext).isFocusMode) {
                            return false
                        }
                        if (rvAuthors.childCount > 0 && !rvAuthors.hasFocus()
                            && rvAuthors.visibility == View.VISIBLE) {
                            val focusedView = rvAuthors.layoutManager?.findViewByPosition(
                                selectedAuthorPosition)
                            focusedView?.requestFocus()
                            return true
                        } else if (rvAuthors.hasFocus()) {
                            rvAuthors.onFocsChangeListener?.run {
                                val child = rvAuthors.findFocus()
                                onFocusLost(child, View.FOCUS_UP)
                            }
                        } else if (rvRecommend.hasFocus()) {
                            rvRecommend.scrollToPosition(0)
                            rvRecommend.clipToPadding = false
                        }
                    }
                }
                return false
            }
        })
        rootView.setInterceptRequestFocusListener(
            object : TvKeyEventConstraintLayout.InterceptRequestFocusListener {
                // When the current page has no videos and the author list is visible, focus
                // requests on the root are redirected to the author list.
                override fun onInterceptRequestFocus(): Boolean {
                    val controller = playController
                    if (controller != null && controller.isEmpty()
                        && rvAuthors.visibility == View.VISIBLE) {
                        return rvAuthors.requestFocus()
                    }
                    return false
                }
            })
        rvAuthors.addOnScrollListener(FadingEdgeScrollListener())
        rvAuthors.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            // Clipping of the container's children is off only for the first author. A list
            // selection selects that author and keeps focus on it.
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                viewContainer.clipChildren = position != 0
                selectAuthor(position, true)
            }

            // Clicking the already selected author sends a user action with log_pb nested in
            // extras. A failure while adding log_pb is ignored, and the action is still sent.
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                if (position == selectedAuthorPosition) {
                    authorAdapter.getAuthor(position)?.let { author ->
                        val log_pb = JsonUtil.buildJsonObject("author_id", author.getUserId(),
                            "is_following", if (author.isFollow) "1" else "0", "enter_from",
                            "click_category", "category_name", "follow")
                        val extras = JsonUtil.buildJsonObject("is_fullscreen", "0",
                            "position", "list", "is_follow_blank", "0",
                            "tab_name", "video", "author_id", author.getUserId()).apply {
                            try {
                                put("log_pb", log_pb)
                            } catch (e: Exception) {
                            }
                        }
                        VideoActionManager.sendUserAction(parent.context, author, extras)
                    }
                }
            }
        })
        rvAuthors.setOnBorderListener(object : CommonRecyclerView.OnBorderListener {
            // On key down at the list's edge, left and down shake the item and consume the key,
            // and up moves focus to top_layout if it is found. Right shakes the item only when the
            // current page has no videos; in every other case the key passes on.
            override fun onBorderReached(event: KeyEvent, direction: Int, focusedChild: View,
                parent: RecyclerView): Boolean {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        when (direction) {
                            View.FOCUS_LEFT -> {
                                FocusHelper.shakeHorizontal(focusedChild)
                                return true
                            }
                            View.FOCUS_DOWN -> {
                                FocusHelper.shakeVertical(focusedChild)
                                return true
                            }
                            View.FOCUS_UP -> {
                                if (topLayout == null) {
                                    topLayout = activity?.findViewById(R.id.top_layout)
                                }
                                return topLayout?.requestFocus() ?: false
                            }
                            View.FOCUS_RIGHT -> {
                                val controller = playController
                                if (controller != null && controller.isEmpty()) {
                                    FocusHelper.shakeHorizontal(focusedChild)
                                    return true
                                }
                            }
                        }
                    }
                }
                return false
            }
        })
        rvAuthors.setOnFoucsChangeListener(object : CommonRecyclerView.OnFocusChangeListener {
            // On leaving the list, the authors are dimmed and deselected, and the active author is
            // kept at full alpha. With two or more authors, the first exit stores the tips flag
            // and a dated copy of it in preferences, and does this only once.
            override fun onFocusLost(lastFocusChild: View, direction: Int) {
                dimAuthors()
                for (i in 0 until rvAuthors.childCount) {
                    rvAuthors.getChildAt(i)?.run {
                        isSelected = false
                        if (isActivated) {
                            val holder = rvAuthors.getChildViewHolder(this) as? AuthorViewHolder
                            holder?.setAvatarAlpha(1.0f)
                        }
                    }
                }
                if (getAuthorCount() >= 2) {
                    if (SharedPrefHelper.getInstance().getBoolean(
                            "default_settings",
                            "show_change_author_tips", false).not()) {
                        SharedPrefHelper.getInstance().putBoolean(
                            "default_settings",
                            "show_change_author_tips", true)
                        SharedPrefHelper.getInstance().putBoolean(
                            "default_settings",
                            "show_change_author_tips" + DateFormatter.format(Date()), true)
                    }
                }
            }

            // While the list holds focus, only the focused child is selected, and the active
            // author's avatar and tip are reset. The adapter is then marked highlighted, so the
            // next dimAuthors takes effect.
            override fun onFocusChanged(oldFocus: View, newFocus: View) {
                for (i in 0 until rvAuthors.childCount) {
                    rvAuthors.getChildAt(i)?.run {
                        isSelected = this == newFocus
                        if (isActivated) {
                            val holder = rvAuthors.getChildViewHolder(this) as? AuthorViewHolder
                            holder?.run {
                                resetAvatar()
                                UIUtils.setViewVisibility(getTipView(), View.GONE)
                            }
                        }
                    }
                }
                authorAdapter.setHighlighted(true)
            }
        })
        simpleMediaView.setKeyEventCallback(object : IKeyEventCallback {
            override fun dispatchCenterDoubleClick() {
            }

            override fun onKeyCodeClick(keyCode: Int) {
                when (keyCode) {
                    // Up and down on the player step through the page's videos, sending a typed
                    // event first when in full screen. Going past either end moves to the
                    // neighbouring author through playPrevious or playNext.
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (simpleMediaView.isFullScreen()) {
                            simpleMediaView.notifyEvent(TypedEvent(10043))
                        }
                        playPrevious()
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (simpleMediaView.isFullScreen()) {
                            simpleMediaView.notifyEvent(TypedEvent(10044))
                        }
                        playNext(true, false)
                    }
                }
            }

            override fun onKeyCodeLongPress(keyCode: Int) {
            }
        })
        simpleMediaView.setFullScreenChangeCallback(object : IFullScreenChangeCallback {
            // With auto play off, the player leaves full screen again when the play-list-over
            // layer is showing after completion; otherwise it is released and hidden. A paused
            // player is resumed in either case.
            override fun onExitFullScreen() {
                if (closeAutoPlay) {
                    val playListOverLayer = simpleMediaView.getLayer(
                        IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal)
                    if (playListOverLayer.isShowing && simpleMediaView.isPlayCompleted) {
                        simpleMediaView.exitFullScreen()
                    } else {
                        simpleMediaView.release()
                        simpleMediaView.visibility = View.INVISIBLE
                    }
                }
                if (simpleMediaView.isPaused) {
                    simpleMediaView.play()
                }
            }
        })
        rvAuthors.setOnAddFocusableListener(FocusableViewCollector)
        // Returns when a() still equals isLoggedIn; otherwise isLoggedIn is flipped. In full
        // screen nothing more happens. Otherwise the grid is cleared, the author layout restored,
        // the player hidden and released, and a REFRESH started.
        accountListener = x30_b {
            if (isLoggedIn == BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                return@x30_b
            }
            isLoggedIn = !isLoggedIn
            if (simpleMediaView.isFullScreen()) {
                return@x30_b
            }
            (rvRecommend.adapter as? RecommendAdapter)?.clearData()
            UIUtils.setViewVisibility(viewRecommendRoot, View.GONE)
            UIUtils.setViewVisibility(viewPager, View.VISIBLE)
            UIUtils.setViewVisibility(rvAuthors, View.VISIBLE)
            UIUtils.setViewVisibility(bottomCover, View.VISIBLE)
            UIUtils.setViewVisibility(simpleMediaView, View.INVISIBLE)
            videoPausedByScene = false
            simpleMediaView.release()
            dataLoading = true
            presenter.refresh(RefreshType.REFRESH)
        }
        BDAccountDelegate.instance(activity).a(accountListener)
    }

    /**
     * Acts once per highlight. While the adapter is highlighted, every non-active author's avatar
     * drops to image alpha 64 of 255 and the flag is cleared, so repeat calls do nothing.
     */
    override fun dimAuthors() {
        if (authorAdapter.isHighlighted()) {
            for (i in 0 until rvAuthors.childCount) {
                rvAuthors.getChildAt(i)?.run {
                    isSelected = false
                    if (!isActivated) {
                        findViewById<AsyncImageView>(R.id.aiv_author).imageAlpha = 64
                    }
                }
            }
            authorAdapter.setHighlighted(false)
        }
    }

    /**
     * Latest REFRESH page of recommendations, searched when a follow status event arrives.
     */
    private val recommendList = ArrayList<UserInfoBean>()

    /**
     * Builds a 5-column grid whose adapter requests further pages through presenter.loadMore.
     * clipToPadding is off while the grid scrolls and back on when it stops, and up at the top
     * edge moves focus to top_layout.
     */
    private fun initRecommendList() {
        rvRecommend.needHelpFocus = false
        rvRecommend.setFocusOut(false, false, false, false)
        rvRecommend.setOnBorderListener(object : CommonRecyclerView.OnBorderListener {
            override fun onBorderReached(event: KeyEvent, direction: Int, focusedChild: View,
                parent: RecyclerView): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN && direction == View.FOCUS_UP) {
                    if (topLayout == null) {
                        topLayout = activity?.findViewById(R.id.top_layout)
                    }
                    return topLayout?.requestFocus() ?: false
                }
                return false
            }
        })
        applicationContext?.run {
            val adapter = RecommendAdapter(this)
            adapter.setLoadBeforeCount(5)
            rvRecommend.adapter = adapter
            adapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
                override fun onLoadMore(err: Boolean) {
                    presenter.loadMore(RefreshType.LOAD_MORE)
                }
            })
            val gridLayoutManager = TvGridCenterLayoutManager(this, 5)
            gridLayoutManager.setCenterFocus(true, false)
            gridLayoutManager.setScrollListener(object : TvGridCenterLayoutManager.GridScrollListener {
                override fun onScrollStart() {
                    rvRecommend.clipToPadding = false
                }

                override fun onScrollEnd() {
                    rvRecommend.clipToPadding = true
                }
            })
            rvRecommend.layoutManager = gridLayoutManager
        }
    }

    override fun playVideo(position: Int, streamBean: StreamBean?, preLoad: Boolean,
        isFromClick: Boolean, switchVideoCause: String) {
        // Shows the player, tags the stream with category follow and binds it. The change event
        // and layer update happen only when OpenApiManager has a pending full-screen request for
        // follow or the player is already full screen. The old bean for that event is read before
        // binding.
        streamBean ?: return
        val bean = simpleMediaView.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
        UIUtils.setViewVisibility(simpleMediaView, View.VISIBLE)
        streamBean.businessModel.category_name = "follow"
        VideoBinder.bind(streamBean, simpleMediaView)
        val updateLayer = OpenApiManager.getInstance().consumeFullScreen("follow") || simpleMediaView.isFullScreen()
        if (updateLayer) {
            notifyVideoChanged(switchVideoCause, bean, streamBean)
        }
        VideoUtils.play(simpleMediaView, streamBean, updateLayer, preLoad,
            PlayParamsBuilder().setLoop(false).setPlayConfig(VideoUtils.getPlayConfig()))
    }

    /**
     * Returns false for the current position or for one outside 0 to count-1, which callers treat
     * as having no neighbour. Moving up the list sets direction 2 and moving down sets 1; for
     * example, going from 3 to 1 sets 2. Only holders that are on screen get their views updated.
     */
    private fun selectAuthor(position: Int, isSelect: Boolean): Boolean {
        if (selectedAuthorPosition == position) {
            return false
        }
        if (position >= authorAdapter.getGeneralItemCount() || position < 0) {
            return false
        }
        if (position < selectedAuthorPosition) {
            pageChangeListener.setDirection(2)
        } else {
            pageChangeListener.setDirection(1)
        }
        val oldSelectViewHolder = rvAuthors
            .findViewHolderForLayoutPosition(authorAdapter.getSelectedPosition())
        if (oldSelectViewHolder != null && oldSelectViewHolder is AuthorViewHolder) {
            oldSelectViewHolder.itemView?.isActivated = false
            oldSelectViewHolder.itemView?.isSelected = false
            oldSelectViewHolder.setAvatarAlpha(0.3f)
            oldSelectViewHolder.getNameView().paint?.isFakeBoldText = false
        }
        val newSelectViewHolder = rvAuthors.findViewHolderForLayoutPosition(position)
                as? AuthorViewHolder
        newSelectViewHolder?.run {
            resetAvatar()
            itemView?.isActivated = true
            getNameView().paint?.isFakeBoldText = true
            if (isSelect) {
                itemView?.isSelected = true
                itemView?.requestFocus()
            }
            authorLayoutManager.scrollToCenter(rvAuthors, itemView,
                false, true, false)
            UIUtils.setViewVisibility(getTipView(), View.GONE)
        }
        rvAuthors.currentFocusPosition = position
        authorAdapter.setSelectedPosition(position)
        selectedAuthorPosition = position
        // The pager moves last; its onPageSelected calls back into selectAuthor, which returns
        // false at once because selectedAuthorPosition already matches.
        viewPager.setCurrentItem(position, true)
        return true
    }

    /**
     * When the page has no earlier video, moves to the previous author and leaves full screen. At
     * the first author, a toast appears only in full screen.
     */
    private fun playPrevious() {
        val controller = playController
        if (controller != null) {
            if (controller.playPrevious(simpleMediaView.isFullScreen()).not()) {
                if (selectAuthor(authorAdapter.getSelectedPosition() - 1, true)) {
                    simpleMediaView.exitFullScreen()
                } else {
                    if (simpleMediaView.isFullScreen()) {
                        ToastUtils.showCenterToast(activity, getString(R.string.hint_current_no_more_video))
                    }
                }
            }
        }
    }

    /**
     * When the page runs out of videos, moves to the next author and leaves full screen. At the
     * last author, a full-screen key press (loopFlag) shows a toast. Otherwise event 10005 is sent
     * and a full-screen exit is queued 3 s later, replacing any earlier one.
     */
    private fun playNext(loopFlag: Boolean, shouldPreLoad: Boolean) {
        val controller = playController
        if (controller != null) {
            if (controller.playNext(simpleMediaView.isFullScreen(), shouldPreLoad).not()) {
                val result = selectAuthor(authorAdapter.getSelectedPosition() + 1, true)
                if (result) {
                    simpleMediaView.exitFullScreen()
                } else {
                    if (simpleMediaView.isFullScreen() && loopFlag) {
                        ToastUtils.showCenterToast(activity, getString(R.string.hint_current_no_more_video))
                    } else {
                        simpleMediaView.notifyEvent(CommonLayerEvent(10005))
                        handler.removeMessages(handlerWhat)
                        handler.sendEmptyMessageDelayed(handlerWhat, 3000L)
                    }
                }
            }
        }
    }

    @Subscriber
    private fun receiveFollowEvent(event: ActionStatusEvent) {
        // Acts only while the grid is shown. A type 0 event sets the follow status of the matching
        // recommended author and redraws the whole grid; an ID not found in recommendList changes
        // nothing, but the grid is still redrawn.
        if (viewRecommendRoot.visibility != View.VISIBLE) {
            return
        }
        when (event.getType()) {
            0 -> {
                if (recommendList.isNotEmpty()) {
                    val userId = event.getId()
                    recommendList.firstOrNull {
                        it.getUserId() == userId
                    }?.isFollow = event.getStatus()
                    rvRecommend.adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The page view currently shown by the pager adapter; it is null once the adapter has been
     * released.
     */
    private val playController: FollowVideoView?
        get() = viewPagerAdapter?.getCurrentView()

    override fun getMediaView(): SimpleMediaView {
        return simpleMediaView
    }

    override fun getAuthorCount(): Int {
        return authorAdapter.getGeneralItemCount()
    }

    override fun playVideo(streamBean: StreamBean?, preLoad: Boolean, isFromClick: Boolean, switchVideoCause: String) {
        this.playVideo(0, streamBean, isFromClick, preLoad, switchVideoCause)
    }

    /**
     * A visible player outside full screen is hidden and flagged for onResume; in full screen, or
     * when already hidden, the flag is cleared.
     */
    override fun onPause() {
        super.onPause()
        if (simpleMediaView.visibility == View.VISIBLE) {
            if (!simpleMediaView.isFullScreen()) {
                videoPausedByScene = true
                UIUtils.setViewVisibility(simpleMediaView, View.INVISIBLE)
                return
            }
        }
        videoPausedByScene = false
    }

    /**
     * Brings back a player hidden by onPause. If the provider asks, it then calls
     * refreshData(false), which proceeds only while dataLoading is set.
     */
    override fun onResume() {
        super.onResume()
        if (videoPausedByScene) {
            UIUtils.setViewVisibility(simpleMediaView, View.VISIBLE)
            simpleMediaView.play()
            videoPausedByScene = false
        }
        val refreshStateProvider = ServiceLocator.getService(
            RefreshStateProvider::class.java)
        if (refreshStateProvider != null && refreshStateProvider.shouldRefreshFollow()) {
            this@FollowScene.refreshData(false)
        }
    }

    /**
     * Starts a REFRESH when forced or when dataLoading is already true, and does nothing
     * otherwise.
     */
    fun refreshData(force: Boolean) {
        if (force || dataLoading) {
            dataLoading = true
            presenter.refresh(RefreshType.REFRESH)
        }
    }

    /**
     * switchVideoCause must be non-null. The group ids of the old and new streams go into the
     * event, and either one may be null.
     */
    private fun notifyVideoChanged(switchVideoCause: String?, oldBean: StreamBean?, newBean: StreamBean?) {
        val oldId = oldBean?.group_id
        val newId = newBean?.group_id
        simpleMediaView.notifyEvent(
            VideoChangedLayerEvent(switchVideoCause!!, oldId, newId))
    }
}
