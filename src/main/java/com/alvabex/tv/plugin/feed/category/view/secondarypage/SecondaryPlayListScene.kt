package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.log.SecondaryPageLogParams
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter2
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPlayListAdapter
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.service.detail.listener.PlaybackEventListener
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.layer.allover.PlayOverLayer
import com.alvabex.tv.plugin.library.common.model.BaseShortSmallVideoCell
import com.alvabex.tv.plugin.library.common.model.ShortVideoCell
import com.alvabex.tv.plugin.library.common.model.SmallVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.ss.android.videoshop.api.IFullScreenChangeCallback
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.ttvideoengine.utils.Error
import android.os.Message
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.service.action.ActionComponents
import android.support.v7.widget.RecyclerView
import android.view.FocusFinder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.library.common.widget.recyclerview.EdgeCallback
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.common.business.longvideo.playback.applyPlayPermission
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController as DowngradeResolutionManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import android.arch.lifecycle.Lifecycle
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import java.lang.ref.WeakReference
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.api.IPlayStatusChangeCallback
import android.os.Build
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger
import com.alvabex.tv.plugin.service.interaction.InteractionHandler
import com.ss.android.messagebus.Subscribe

/**
 * WeakHandler.IHandler receives the delayed full-screen exit message, LongVideoInfoListener
 * receives episode reloads from checkNeedRefresh and onResume, and the DetailListener and other
 * callbacks are what actionHandler, built with this scene, reports back through.
 */
class SecondaryPlayListScene() : TvBaseScene(), WeakHandler.IHandler, EventHandler,
    LongVideoInfoListener, VisibilityListener, DetailListener {

    /**
     * Fading edges around the category, info and player lists, looked up in setupViews; the
     * category one exists only in layout mode 1 and stays null otherwise.
     */
    private var catListFadingView: FadingViewGroup? = null

    private var infoListFadingView: FadingViewGroup? = null

    private var bottomFadingGroup: FadingViewGroup? = null

    /**
     * Set in onCreateView; setupKeyListener casts it to TvKeyEventRelativeLayout and
     * setDescendantFocus to ViewGroup, so the scene layout's root must be that type for key
     * handling and focus blocking to work.
     */
    private lateinit var mRoot: View

    /**
     * Assigned in setupPlayer, which runs only after the first page load; most callbacks and key
     * handlers use it without an isInitialized check, so they must not fire before setupViews has
     * run.
     */
    lateinit var mSimpleMediaView: SimpleMediaView
    /**
     * Stays null in layout mode 0, which is why every use goes through a safe call.
     */
    private var categoryRecyclerView: CommonRecyclerView? = null
    lateinit var mVideoInfoRev: CommonRecyclerView
    lateinit var mVideoPlayerRev: CommonRecyclerView
    lateinit var mPageTitleTv: TextView

    /**
     * Visible only when the page UI config allows collecting; its focusability is switched by the
     * player list's up key, the scroll-idle listener and onBottomReached.
     */
    private var collectButton: LottieCommonButton? = null
    /**
     * Read through mPlaceLayout with a non-null assertion, so initEmptyView must run before any
     * loading toggle.
     */
    private var loadingProgress: PlaceLayout? = null
    private lateinit var mEmptyView: EmptyView

    /**
     * Block-level loading and retry views exist only in the three-line layout and are set in
     * initBlockRefreshViews.
     */
    private var blockRefreshProgress: PlaceLayout? = null
    private lateinit var mBlockRefreshEmptyView: EmptyView

    /**
     * The info adapter shows the staying block, the player adapter the playing block, and the
     * category adapter the whole block list; the category one is built only in layout mode 1, so
     * any unguarded call to it needs that mode.
     */
    private lateinit var mVideoInfoAdapter: SecondaryPageAdapter2
    private lateinit var mVideoPlayerAdapter: SecondaryPlayListAdapter
    private lateinit var mVideoCategoryAdapter: SecondaryPageAdapter

    private lateinit var mVideoInfoLayoutManager: TvGridLayoutManager
    private lateinit var mVideoPlayerLayoutManager: TvGridLayoutManager
    private var categoryLayoutManager: TvGridLayoutManager? = null

    // 页面状态
    private var pageState = 0

    /**
     * Direction values: cardWidth (1) means the next cell and pageState (0) the previous one in
     * playAdjacentCell, onKeyCodeClick and the auto-play refresh; lastDirection starts as "next".
     */
    private val cardWidth = 1
    /**
     * Offset marker read from cellOffsetMap; a block whose stored offset equals it has no further
     * cells to request.
     */
    private val NO_OFFSET = -1

    // 0: two-line layout, 1: three-line layout with a category list
    private var layoutMode = 0

    /**
     * Overridden by the "page_type" extra; onError handles token errors only when this is 3.
     */
    private var pageType = 3
    // 页面 id
    private var pageId: Long = 0L
    /**
     * Filled from the loaded page title in setupViews and stamped onto stream beans and log
     * events.
     */
    private var pageTitle = ""
    private var categoryName = ""
    private var rootView2: View? = null

    /**
     * Left unset when the activity has no VideoContext; onError and onTokenRefreshed read it
     * unguarded, so both expect a context to exist.
     */
    private lateinit var mVideoContext: VideoContext

    // 当前播放卡片数据
    private var blockId = 0L

    /**
     * Taken from the "cell_id" extra and compared with CellHelper's cell id in findFocusedCell to
     * pick the first focused cell; 0 falls back to the block's first cell.
     */
    private var currentBlockId: Long = 0
    /**
     * Moves from -1 to 0 once findStayBlock finds the staying block.
     */
    private var blockPosition = -1
    /**
     * Index of the playing block in blockList, set by findStayBlock and playAdjacentCell and used
     * by playCell as the selected category row.
     */
    private var blockCounter = -1
    // 当前滞留分块
    lateinit var mCurStayBlock: Block

    // 暂存区分块
    private var lastBlock: Block? = null

    // 暂存区分块的id
    private var pendingCellId: Long? = null
    // 当前播放分块
    private lateinit var mCurPlayBlock: Block
    /**
     * Cell under focus in the info list; updated on item selection and by the up/down block
     * crossings of the info list.
     */
    lateinit var mCurFocusedCell: LVideoCell
    // 当前播放卡片
    lateinit var mCurPlayCell: LVideoCell
    /**
     * Written by playAdjacentCell when it crosses into a neighbouring block.
     */
    private var isAutoPlayEnabled = false
    /**
     * Read by the auto-play refresh path of onSecondaryPageUpdated to decide whether the play
     * block index moves up or down.
     */
    private var lastDirection = cardWidth
    private var advanceStayBlock = false
    /**
     * Cleared by playAdjacentCell after a block crossing.
     */
    private var isCellSwitching = true
    /**
     * Set by playCellAt before a move and cleared by playAdjacentCell and by page or progress
     * updates.
     */
    private var autoPlayPending = false
    /**
     * Toggled by play-control commands; while true, the next stream picked from the panel gets the
     * current cell's group id and category copied into its business model, after which it turns
     * false.
     */
    private var autoPlay = true
    /**
     * Declared with the other load flags; the shown code neither sets nor reads it.
     */
    private var isBlockLoading = false
    /**
     * Chooses between stepping through the page cells (true) and stepping through the author list
     * of the play-control panel (false) on completion, full-screen up/down and the next command.
     */
    private var isSwitchingEnabled = true
    /**
     * Set when the info list's down key requests the next block's cells; leaving full screen then
     * sends focus to the category view instead of the player row.
     */
    private var isCellLoading = false

    /**
     * Built with this scene as its listener; all page, cell and progress requests go through it,
     * and onDestroy stops its playback.
     */
    private val actionHandler: PlaybackEventListener =
        PluginServiceLocator.obtainService(LongVideoService::class.java).createPlaybackEventListener(this)
    /**
     * The page state the scene accumulates: blocks, page offset, per-block cell offsets, page UI
     * config and interaction status.
     */
    private val pageData = SecondaryPageResponse()
    /**
     * True until the first successful setup; handleIntent sets it back so a new intent rebuilds
     * the views.
     */
    private var mIsFirstEnter = true
    /**
     * Feed playback listener that is told which stream is selected, is passed to every play call
     * and is stopped in onDestroy.
     */
    private var feedCallback: FeedPlaybackListener? =
        PluginServiceLocator.obtainService(FeedView::class.java).createPlaybackListener()

    /**
     * Message code for the delayed full-screen exit; MSG_EXIT_FULLSCREEN is the same value.
     */
    private val exitMessageId = 1005
    /**
     * Holds this scene weakly, so a delayed exit message can still arrive after teardown unless
     * onDestroy removes it, which it does first.
     */
    private val handler = WeakHandler(this)

    /**
     * Parses the activity intent before logging so the enter event already carries the page id,
     * type and category; the bus registration feeds tryReloadActionStatus and
     * tryChangeCurrentVideoResolution and is undone in onDestroy.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        parseIntentArgs(activity?.intent)
        com.ss.android.messagebus.MessageBus.register(this)
        AppLogCompat.onEventV3(
            "enter_theme_page",
            SecondaryPageLogParams.buildPageParams(SecondaryPageResponse(pageId, "", pageType, categoryName))
        )
        VideoContext.getVideoContext(activity)?.let { mVideoContext = it }
    }

    /**
     * Inflates the root and asks for the first page of blocks; the list and player views are built
     * later in setupViews, when that data arrives.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View? {
        mRoot = inflater.inflate(R.layout.scene_secondary_play_list, container, false)
        // Must precede loadBlockData, which hides mEmptyView and would otherwise touch an
        // uninitialized lateinit.
        initEmptyView()
        loadBlockData(LongVideoConfig.FIRST_LOAD)
        feedCallback?.playVideo("secondary_playlist_scene", VideoContext.getVideoContext(activity))
        return mRoot
    }

    /**
     * Reuses the scene for a new intent: the views are hidden, the ids re-read and the first page
     * requested again, and because resetViews sets mIsFirstEnter the next page load runs the full
     * setup again.
     */
    fun handleIntent(intent: Intent) {
        resetViews()
        parseIntentArgs(intent)
        loadBlockData(LongVideoConfig.FIRST_LOAD)
    }

    private fun resetViews() {
        // handleIntent may arrive before the first load built the player and title, hence the
        // isInitialized checks.
        if (this::mSimpleMediaView.isInitialized) {
            mSimpleMediaView.release()
            UIUtils.setViewVisibility(mSimpleMediaView, View.GONE)
        }
        // Clearing the blocks and resetting the offset to 0 also lifts a NO_OFFSET that would make
        // loadBlockData return at once.
        pageData.blockList?.clear()
        pageData.offset = 0
        UIUtils.setViewVisibility(categoryRecyclerView, View.GONE)
        if (this::mPageTitleTv.isInitialized) {
            UIUtils.setViewVisibility(mPageTitleTv, View.GONE)
        }
        if (this::mVideoInfoRev.isInitialized) {
            UIUtils.setViewVisibility(mVideoInfoRev, View.GONE)
        }
        if (this::mVideoPlayerRev.isInitialized) {
            UIUtils.setViewVisibility(mVideoPlayerRev, View.GONE)
        }
        UIUtils.setViewVisibility(collectButton, View.GONE)
        mIsFirstEnter = true
    }

    /**
     * The ids arrive as strings; a value that is not a number becomes 0 through toLongOrNull,
     * while a non-numeric "page_type" makes toInt throw. Without extras the earlier values stay.
     */
    private fun parseIntentArgs(intent: Intent?) {
        val extras = intent?.extras
        if (extras != null) {
            pageId = extras.getString("page_id", "0").toLongOrNull() ?: 0L
            blockId = extras.getString("block_id", "0").toLongOrNull() ?: 0L
            // Only debug builds throw on a zero page id; release builds carry on with 0.
            if (pageId == 0L && DebugUtils.isDebugMode()) {
                throw Exception("二集页数据下发error")
            }
            currentBlockId = extras.getString("cell_id", "0").toLongOrNull() ?: 0L
            pageType = extras.getString("page_type", "1").toInt()
            categoryName = extras.getString("category_name", "").toString()

            // Copied into pageData so later requests, adapters and log parameters see the same
            // page identity.
            pageData.category = categoryName
            pageData.pageType = pageType
            pageData.pageId = pageId
        }
    }

    /**
     * Requests the next page of blocks from the current page offset. Example: after a response
     * sets offset to -1, every later call returns at the first check; with offset 20 and isHasMore
     * false, only a LOAD_MORE call is dropped.
     */
    private fun loadBlockData(source: Int) {
        // Nothing left to request once the offset is exhausted, or when loading more without further pages
        if (pageData.offset == NO_OFFSET) return
        if (source == LongVideoConfig.LOAD_MORE && !pageData.isHasMore) return

        mEmptyView.visibility = View.GONE

        // The block id from the intent is passed along with the offset and the source mode.
        actionHandler.getSecondaryPageData(pageId, pageType, pageData.offset, blockId, source, 0)
    }

    /**
     * Callers pass a block id first, a cell offset or 0 second and a mode third; a second argument
     * equal to NO_OFFSET means the block is exhausted and nothing is sent.
     */
    private fun loadCellData(pageId: Long, blockId: Int, cellId: Int) {
        if (blockId == NO_OFFSET) return
        // The block retry view exists only in layout mode 1, so it is hidden only there.
        if (layoutMode == 1) mBlockRefreshEmptyView.setVisibility(View.GONE)
        actionHandler.onPlaybackProgress(pageId, blockId, cellId)
    }
    private val MSG_REQUEST_FOCUS: Int = 1001
    private val MSG_REQUEST_INFO_FOCUS: Int = 1002
    private val rootView: View get() = mRoot
    /**
     * These properties forward to the m-prefixed lateinit fields, so reading one before its field
     * is set throws UninitializedPropertyAccessException just like the field would.
     */
    private var videoInfoRecyclerView: CommonRecyclerView get() = mVideoInfoRev; set(value) { mVideoInfoRev = value }
    // 空页面容器
    private var emptyView: EmptyView get() = mEmptyView; set(value) { mEmptyView = value }
    private var blockRefreshEmptyView: EmptyView get() = mBlockRefreshEmptyView; set(value) { mBlockRefreshEmptyView = value }
    private val videoInfoAdapter: SecondaryPageAdapter2 get() = mVideoInfoAdapter

    private var currentPosition = -1
    private var startTime = 0L
    private var lastFocusView: View? = null
    private var videoContext: VideoContext? = null
    private var lastBlockId = 0L
    private var lastCellId = 0L
    private var curStayBlock: Block get() = mCurStayBlock; set(value) { mCurStayBlock = value }
    private var defaultPageType = 0
    private var lastFocusPosition = 0
    private var videoPlayerRecyclerView: CommonRecyclerView get() = mVideoPlayerRev; set(value) { mVideoPlayerRev = value }

    /**
     * Called once per setup from onSecondaryPageLoaded, after the staying block and focused cell
     * are known, because setupRecyclerViews loads mCurStayBlock into the adapters.
     */
    private fun setupViews() {
        val twoLineLayout = rootView.findViewById<View>(R.id.secondary_play_list_two_line) as TvKeyEventRelativeLayout
        val threeLineLayout = rootView.findViewById<View>(R.id.secondary_play_list_three_line) as TvKeyEventRelativeLayout
        val bgMask = rootView.findViewById<View>(R.id.bg_mask_three_line)

        val layoutView: View
        // More than one block selects the three-line layout with a category list. Example: 3
        // blocks gives layoutMode 1 and the mask shown; 1 block gives layoutMode 0 and the
        // two-line layout.
        layoutMode = if (pageData.blockList.size > 1) {
            UIUtils.setViewVisibility(twoLineLayout, View.GONE)
            layoutView = threeLineLayout
            UIUtils.setViewVisibility(layoutView, View.VISIBLE)
            UIUtils.setViewVisibility(bgMask, View.VISIBLE)
            1
        } else {
            layoutView = twoLineLayout
            UIUtils.setViewVisibility(layoutView, View.VISIBLE)
            UIUtils.setViewVisibility(threeLineLayout, View.GONE)
            UIUtils.setViewVisibility(bgMask, View.GONE)
            0
        }

        pageData.setPageStyle(layoutMode)

        // The title view is looked up only when there is a title, so mPageTitleTv may stay
        // uninitialized, which is why resetViews checks it.
        if (!TextUtils.isEmpty(pageData.pageTitle)) {
            mPageTitleTv = rootView.findViewById(R.id.page_title_tv)
            val paint = mPageTitleTv.paint
            paint.isFakeBoldText = true
            mPageTitleTv.text = pageData.pageTitle
            pageTitle = pageData.pageTitle
            UIUtils.setViewVisibility(mPageTitleTv, View.VISIBLE)
        }

        // The category list, its fading group and the block retry views exist only in the
        // three-line layout.
        if (layoutMode == 1) {
            categoryRecyclerView = layoutView.findViewById(R.id.recycler_cat_list)
            catListFadingView = layoutView.findViewById(R.id.fading_cat_list)
            initBlockRefreshViews(layoutView)
        }

        videoInfoRecyclerView = layoutView.findViewById(R.id.recycler_item_list)
        infoListFadingView = layoutView.findViewById(R.id.fading_video_info)

        bottomFadingGroup = layoutView.findViewById(R.id.fading_video_player)
        videoPlayerRecyclerView = layoutView.findViewById(R.id.recycler_player_list)
        videoPlayerRecyclerView.setPadding(VUIUtils.dp2px(4f), VUIUtils.dp2px(4f),
                VUIUtils.dp2px(4f), VUIUtils.dp2px(600f))
        // The player list is 564 dp wide in the two-line layout and 434 dp wide with a category
        // column.
        val videoPlayListViewLp = if (layoutMode == 0)
            FrameLayout.LayoutParams(VUIUtils.dp2px(564f), ViewGroup.LayoutParams.MATCH_PARENT)
        else
            FrameLayout.LayoutParams(VUIUtils.dp2px(434f), ViewGroup.LayoutParams.MATCH_PARENT)
        videoPlayerRecyclerView.layoutParams = videoPlayListViewLp
        val bottomLp = if (layoutMode == 0)
            RelativeLayout.LayoutParams(VUIUtils.dp2px(564f), ViewGroup.LayoutParams.MATCH_PARENT)
        else
            RelativeLayout.LayoutParams(VUIUtils.dp2px(434f), ViewGroup.LayoutParams.MATCH_PARENT)
        // Both modes end up about 41 dp from the right edge: mode 0 uses 41 dp directly, mode 1
        // computes dp2px(45) - dp2px(4) in pixels.
        if (layoutMode == 0) {
            bottomLp.topMargin = VUIUtils.dp2px(78f)
            bottomLp.rightMargin = VUIUtils.dp2px(41f)
        } else {
            bottomLp.topMargin = VUIUtils.dp2px(78f)
            bottomLp.rightMargin = VUIUtils.dp2px(45f) - VUIUtils.dp2px(4f)
        }
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        bottomFadingGroup?.layoutParams = bottomLp
        bottomFadingGroup?.setShowEdges(false, false, false, true)
        bottomFadingGroup?.setFadeGradients(VUIUtils.dp2px(97f))
        infoListFadingView?.setShowEdges(false, true, false, true)
        infoListFadingView?.setFadeGradients(VUIUtils.dp2px(97f))

        // The layout must contain the fading_video_info group, otherwise this assertion throws.
        videoInfoRecyclerView.setFadingViewGroup(infoListFadingView!!, false, true, false, true)

        if (layoutMode == 1) {
            catListFadingView?.setShowEdges(false, true, false, true)
            catListFadingView?.setFadeGradients(VUIUtils.dp2px(97f),
                    intArrayOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_transparent_color)),
                    floatArrayOf(0f, 1f))
            categoryRecyclerView?.setFadingViewGroup(catListFadingView!!, false, true, false, true)
        }

        // Order matters: setupRecyclerViews binds adapters to the staying block, and setupPlayer
        // runs last, so mSimpleMediaView is set only at the end; listeners bound earlier touch the
        // player only when they fire later.
        setupKeyListener()
        setupBackground()
        setupRecyclerViews()
        setupCollectButton()
        setupPlayer(layoutView)
        // Runs after setupRecyclerViews, so the info list ends up with focus even in mode 1, where
        // the category list asked for it first.
        videoInfoRecyclerView.requestFocus()

    }

    /**
     * Back and Escape key-downs are intercepted only while isAutoPlay is true; they return focus
     * to the first cell of the first block instead of leaving the scene, and fall through when
     * nothing needs resetting.
     */
    private fun setupKeyListener() {
        (rootView as TvKeyEventRelativeLayout).setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_BACK ||
                                event.keyCode == KeyEvent.KEYCODE_ESCAPE) && isAutoPlay) {
                    //全屏播放状态
                    if (mSimpleMediaView.isFullScreen) {
                        // In full screen the media view handles back itself.
                        return false
                    }
                    if (pageData.blockList.indexOf(curStayBlock) == 0) {
                        // Already on the first player row with focus, so back is not consumed and
                        // the scene can close.
                        if (videoPlayerRecyclerView.currentFocusPosition == 0 && videoPlayerRecyclerView.hasFocus()) {
                            return false
                        }
                        videoPlayerRecyclerView.scrollToPosition(0)
                        // Descendant focus is blocked while the list scrolls to row 0; 200 ms
                        // later it is unblocked and the list asks for focus again, so focus lands
                        // on the reset position.
                        setDescendantFocus(false)
                        videoPlayerRecyclerView.clearFocus()
                        videoPlayerRecyclerView.currentFocusPosition = 0
                        videoPlayerRecyclerView.postDelayed(object : Runnable {
                            override fun run() {
                                setDescendantFocus(true)
                                videoPlayerRecyclerView.requestFocus()
                            }
                        }, 200);
                    } else {
                        // When the first block has no cells there is nothing to return to and back
                        // is not consumed.
                        val firstCell = pageData.blockList?.firstOrNull()?.cells
                        if (CollectionUtils2.isEmpty(firstCell)) {
                            return false
                        }
                        // Resets the category list, info list and player list to the first block
                        // with the same block-then-refocus pattern as above.
                        setDescendantFocus(false)
                        categoryRecyclerView?.clearFocus()
                        mVideoCategoryAdapter.stayAt(0)
                        categoryRecyclerView?.currentFocusPosition = 0
                        scrollToBlock(pageData.blockList[0])
                        videoInfoAdapter.loadBlock(pageData.blockList[0])
                        videoPlayerRecyclerView.scrollToPosition(0)
                        videoPlayerRecyclerView.clearFocus()
                        videoPlayerRecyclerView.currentFocusPosition = 0
                        videoPlayerRecyclerView.postDelayed(object : Runnable {
                            override fun run() {
                                setDescendantFocus(true)
                                videoPlayerRecyclerView.requestFocus()
                            }
                        }, 200);
                        if (defaultPageType == 1) {
                            categoryRecyclerView?.scrollToPosition(0)
                        }
                    }
                    // Hides the loading layout and consumes the key.
                    onDetailVisibilityChanged(false)
                    return true
                }
                onDetailVisibilityChanged(true)
                return false
            }
        })
    }

    /**
     * A background image from the first bgImg entry wins; otherwise both gradient colors must be
     * present for a top-to-bottom gradient, and with neither the layout's own background stays.
     * Color.parseColor throws on a malformed color string.
     */
    private fun setupBackground() {
        if (!pageData.pageUIConfig?.bgImg.isNullOrEmpty()) {
            val backgroundImage = rootView.findViewById<AsyncImageView>(R.id.aiv_bg)
            backgroundImage.setUrl(pageData.pageUIConfig.bgImg.get(0).url)
        } else if (!TextUtils.isEmpty(pageData.pageUIConfig?.bgColorFrom) && !TextUtils.isEmpty(pageData.pageUIConfig?.bgColorTo)) {
            val colors = intArrayOf(Color.parseColor(pageData.pageUIConfig.bgColorFrom), Color.parseColor(pageData.pageUIConfig.bgColorTo))
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            rootView.background = gradientDrawable
        }
    }

    /**
     * The retry button requests the block data again in the configured request mode and hides the
     * empty view.
     */
    private fun initEmptyView() {
        loadingProgress = rootView.findViewById(R.id.loading_progress)
        emptyView = rootView.findViewById(R.id.empty_view)
        emptyView.setIconAndText(R.drawable.retry, R.string.err_network_load)
        emptyView.emptyBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadBlockData(LongVideoConfig.getRequestMode())
                emptyView.visibility = View.GONE
            }
        })
    }

    /**
     * Only the three-line layout has these views; its retry reloads the staying block's cells from
     * offset 0.
     */
    private fun initBlockRefreshViews(view: View) {
        blockRefreshProgress = view.findViewById(R.id.block_refresh_progress)
        blockRefreshEmptyView = view.findViewById(R.id.block_refresh_empty_view)
        blockRefreshEmptyView.setIconAndText(R.drawable.retry, R.string.err_network_load)
        blockRefreshEmptyView.emptyBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadCellData(curStayBlock.id, 0, LongVideoConfig.getRequestMode())
                blockRefreshEmptyView.visibility = View.GONE
            }
        })
    }
    private lateinit var catListView: View

        private val curPlayBlock: Block get() = mCurPlayBlock

    private var PageType = 0
        private var sourceTag: String? = null
    // 当前焦点卡片
        private var focusedCell: LVideoCell get() = mCurFocusedCell; set(value) { mCurFocusedCell = value }
        private var isPageInitialized = false
    private var isReturnFromFullScreen = false

    private var isPendingAutoPlay = false

        private val DIRECTION_RIGHT = 0

    /**
     * Both sizes sit 45 dp from the right and 82 dp from the top: the three-line layout uses 426 x
     * 239.5 dp and the two-line layout 556 x 312.5 dp, the same heights as SMALL_CARD_HEIGHT and
     * BLOCK_ITEM_DEFAULT_HEIGHT in the companion.
     */
    private fun setupPlayer(layoutRoot: View) {
            mSimpleMediaView = layoutRoot.findViewById(R.id.video_player)
                val layoutParams = RelativeLayout.LayoutParams(
                    VUIUtils.dp2px(426f),
                    VUIUtils.dp2px(239.5f)
                )

                if (layoutMode == 1) {
                    layoutParams.apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = VUIUtils.dp2px(45f)
                        topMargin = VUIUtils.dp2px(82f)
                    }
                    mSimpleMediaView.setLayoutParams(layoutParams)
                } else {
                    layoutParams.apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = VUIUtils.dp2px(45f)
                        topMargin = VUIUtils.dp2px(82f)
                        width = VUIUtils.dp2px(556f)
                        height = VUIUtils.dp2px(312.5f)
                    }
                    mSimpleMediaView.setLayoutParams(layoutParams)
                }

                mSimpleMediaView.setFullScreenChangeCallback(object : IFullScreenChangeCallback{
                    // updatePlayPosition first points the info list at the play block if the user
                    // had moved to another block, then playback resumes if it was paused.
                    override fun onExitFullScreen() {
                        updatePlayPosition(true)
                        // 全屏切小屏, 退出全屏后, 若当前播放视频处于暂停状态, 则恢复播放
                        if(mSimpleMediaView.isPaused){
                            mSimpleMediaView.play()
                        }

                        // While the next block's cells are still loading, focus goes to the
                        // category view; otherwise it goes to the playing cell's player row, and
                        // nothing gets focus if that row is not laid out.
                        if(isCellLoading){
                            setDescendantFocus(true)
                            catListView.requestFocus()
                        }else{
                            mVideoPlayerRev.findViewHolderForLayoutPosition(mVideoPlayerAdapter.indexOfCell(mCurPlayCell))?.itemView?.requestFocus()
                        }
                    }
                })
                // 注册播放监听
                mSimpleMediaView.registerVideoPlayListener(object : IVideoPlayListener.Stub() {
                    // Entering full screen tries to raise the resolution of the stream now
                    // playing.
                    override fun onFullScreen(
                        inquirer: VideoStateInquirer?,
                        playingEntity: PlayEntity?,
                        fullScreen: Boolean,
                        percent: Int,
                        fromUser: Boolean,
                        isFullScreenSmooth: Boolean
                    ) {
                        super.onFullScreen(
                            inquirer,
                            playingEntity,
                            fullScreen,
                            percent,
                            fromUser,
                            isFullScreenSmooth
                        )
                        if (fullScreen) {
                            ResolutionSwitcher.tryUpgradeResolution(
                                mSimpleMediaView,
                                PlayProgressHelper.getStreamBean(playingEntity)
                            )
                        }
                    }

                    // On completion the page cells advance with handleExit set, so reaching the
                    // last cell schedules the full-screen exit; paid cells stop here. The "auto"
                    // switch event is logged whether or not a next cell existed.
                    override fun onVideoCompleted(
                        inquirer: VideoStateInquirer?,
                        playEntity: PlayEntity?
                    ) {
                        super.onVideoCompleted(inquirer, playEntity)
                        if(isSwitchingEnabled){
                            if(CellHelper.isPaid(mCurPlayCell, playEntity)){
                                return
                            }
                            playCellAt(handleExit = true)
                            AppLogCompat.onEventV3(
                                "switch_theme_page_video",
                                SecondaryPageLogParams.buildSwitchParams(
                                    SecondaryPageResponse(pageId,sourceTag,pageType,categoryName),
                                    mCurPlayCell,
                                    "auto"))
                        }else{
                            // With page switching off, the next entry of the author list plays
                            // with autoplay on.
                            playAdjacentVideo(cardWidth,KeyEvent.KEYCODE_DPAD_DOWN,true)
                        }
                    }

                    override fun onError(
                        inquirer: VideoStateInquirer?,
                        playEntity: PlayEntity?,
                        error: Error?
                    ) {
                        // Only errors for this view's current entity on page type 3 are looked at.
                        if (pageType == 3
                            && mSimpleMediaView != null
                            && mVideoContext.isCurrentView(mSimpleMediaView)
                            && playEntity == mSimpleMediaView.playEntity
                        ) {
                            // Internal codes 10408 and 50401 with a non-empty video id are
                            // reported to actionHandler instead of the default handling; every
                            // other case, including a null error or a released context, goes to
                            // super.
                            if (error == null || mVideoContext.isReleased ||
                                (TextUtils.isEmpty(playEntity?.videoId)
                                        ||
                                    (
                                        10408 != error.internalCode
                                        && 50401 != error.internalCode
                                ))
                            ) {
                                super.onError(inquirer, playEntity, error)
                                return
                            }

                            // 令牌过期类错误只上报, 不再交给默认处理
                            actionHandler.onPlaybackError(playEntity?.videoId, error)
                            // The group_source for the log comes from the playing short video, or
                            // else from the focused cell's small video.
                            val bean: BaseShortSmallVideoCell? = mCurPlayCell.shortVideoCell ?: mCurFocusedCell.smallVideoCell
                            AppLogCompat.onEventV3(
                                "expire_token_refresh",
                                "group_source", bean?.streamBean?.group_source.toString())
                        }
                    }

                    override fun onRenderStart(
                        inquirer: VideoStateInquirer?,
                        playEntity: PlayEntity?
                    ) {
                        // 播放渲染开始时显示播放器
                        if (::mSimpleMediaView.isInitialized) {
                            // The player is shown only once rendering starts; playCell and other
                            // paths hide it beforehand. If the SceneKeyHandler service reports
                            // itself visible, the player is released straight away.
                            mSimpleMediaView.setVisibility(View.VISIBLE)
                            PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
                                ?.takeIf { it.isVisible() }
                                ?.let { mSimpleMediaView.release() }
                        }
                    }

                    override fun onExecCommand(
                        inquirer: VideoStateInquirer?,
                        playEntity: PlayEntity?,
                        command: IVideoLayerCommand?
                    ): Boolean {
                        // The command is still passed to super afterwards, whatever case ran.
                        if (command is PlayControlCommand) {
                            when (command.command) {
                                // 1005 saves the play position and turns auto-play on; 1006 and
                                // 1008 only save the position; 1003, 1004 and 1007 reset the page
                                // state, and 1003 (the panel's list is empty) also hands it the
                                // play block's videos.
                                1005 -> {
                                    updatePlayPosition(true)
                                    autoPlay = true
                                }
                                1006 -> {
                                    updatePlayPosition(true)
                                }
                                1003 -> {
                                    autoPlay = false
                                    updatePlayControlLayer()
                                }
                                1004 -> {
                                    autoPlay = false
                                }
                                1008 -> {
                                    updatePlayPosition(true)
                                }
                                1007 -> {
                                    autoPlay = false
                                }
                                // Asks for more cells of the play block from its stored offset.
                                1000 ->{
                                    seekToPlayBlockOffset(RefreshType.loadMoreOrdinal,command.params as Long?)
                                }
                                // A stream picked from the play-control panel: a cell already in
                                // the play block is simply played, otherwise a new cell is built
                                // and inserted right after the playing one.
                                1001 -> {
                                    var bean = command.params as? StreamBean

                                    if(autoPlay){
                                        val model = bean?.businessModel
                                        model?.from_gid = getStreamBean(mCurPlayCell)?.group_id.toString()
                                        model?.from_category_name = getStreamBean(mCurPlayCell)?.businessModel?.category_name
                                        autoPlay = false
                                    }

                                    // Matching is by video id against short, small and episode
                                    // cells of the play block only.
                                    val targetCell = findCellByStream(bean)
                                    if(targetCell != null && targetCell != mCurPlayCell){
                                        mCurPlayCell = targetCell
                                        checkNeedRefresh()

                                        focusVideoInfoItem(videoInfoAdapter.indexOfCell(mCurPlayCell))
                                        playCell(mCurPlayCell, null, false)
                                    }else if(targetCell == null){
                                        val idx = curPlayBlock.cells.indexOf(mCurPlayCell)
                                        val cell = LVideoCell()
                                        val businessModel = bean?.businessModel
                                        // Business video type 3 builds a small video cell
                                        // (cell_type 29); anything else, including a null bean,
                                        // builds a short video cell (cell_type 4).
                                        if(bean != null && businessModel != null && businessModel.videoType == 3){
                                            cell.smallVideoCell = SmallVideoCell().also {
                                                it.title = bean.title
                                                it.openUrl = ""
                                                it.subtitle = ""
                                                it.content = ""
                                                it.coverList = null
                                                it.logPb = ""
                                                it.immersionInfo = null
                                            }
                                            cell.smallVideoCell.streamBean = bean
                                            cell.cell_type = 29
                                        }else{
                                            cell.shortVideoCell = ShortVideoCell().also {
                                                it.title = bean?.title
                                                it.openUrl = ""
                                                it.subtitle = ""
                                                it.content = ""
                                                it.coverList = null
                                                it.logPb = ""
                                                it.immersionInfo = null
                                            }
                                            cell.shortVideoCell.streamBean = bean
                                            cell.cell_type = 4
                                        }
                                        // The new cell is inserted only when the playing cell is
                                        // in the play block; otherwise it is dropped and nothing
                                        // plays.
                                        if(idx != -1){
                                            if(idx + 1 < curPlayBlock.cells.size){
                                                curPlayBlock.cells?.add(idx+1, cell)
                                            }else{
                                                curPlayBlock.cells?.add(cell)
                                            }
                                            // Links the new stream between the current one and its
                                            // former next; the old next is read before the current
                                            // stream's next is overwritten, which keeps the chain
                                            // intact.
                                            bean?.setPreStreamBean(getStreamBean(mCurPlayCell))
                                            bean?.setNextStreamBean(getStreamBean(mCurPlayCell)?.nextStreamBean)
                                            bean?.nextStreamBean?.setPreStreamBean(bean)
                                            getStreamBean(mCurPlayCell)?.setNextStreamBean(bean)
                                            mCurPlayCell = cell

                                            videoInfoAdapter.addCell(cell)
                                            videoInfoAdapter.notifyItemInserted(idx+1)
                                            videoInfoAdapter.notifyItemRangeChanged(idx+1, (curPlayBlock.cells?.size ?: 0) - idx - 1)

                                            // Example: playing index 2 in 5 cells puts the new
                                            // cell at 3; the block then has 6 cells and rows 3 to
                                            // 5 (6 - 2 - 1 = 3 items) are refreshed in both
                                            // adapters.
                                            mVideoPlayerAdapter.notifyItemInserted(idx+1)
                                            mVideoPlayerAdapter.notifyItemRangeChanged(idx+1, (curPlayBlock.cells?.size ?: 0) - idx - 1)
                                            playCell(mCurPlayCell, null, false)
                                        }
                                    }
                                }
                            }
                        }
                        return super.onExecCommand(inquirer, playEntity, command)
                    }
                })

                // 监听遥控器按键事件
                mSimpleMediaView.setKeyEventCallback(object : IKeyEventCallback {
                    // Up and down only act in full screen while playing; other keys and paused
                    // playback are ignored here.
                    override fun onKeyCodeClick(keyEvent: Int) {
                        if (mSimpleMediaView.isFullScreen && !mSimpleMediaView.isPaused && (keyEvent == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent == KeyEvent.KEYCODE_DPAD_UP)) {
                            // Down maps to cardWidth and up maps to pageState; the up path
                            // is chosen by comparing with pageState, so if both values are
                            // equal, down behaves as up.
                            var direction = if(keyEvent == KeyEvent.KEYCODE_DPAD_DOWN) cardWidth else pageState

                            var cell: LVideoCell?
                            if(direction == pageState){
                                // Up takes the previous cell and always sends layer event 10043;
                                // down takes the next cell and sends 10044 only when one exists.
                                // Either neighbour is null at the block edge.
                                cell = curPlayBlock.cells.getOrNull(curPlayBlock.cells.indexOf(mCurPlayCell)-1)
                                mSimpleMediaView.notifyEvent(TypedEvent(10043))
                            }else{
                                cell = curPlayBlock.cells.getOrNull(curPlayBlock.cells.indexOf(mCurPlayCell)+1)
                                if(cell != null){
                                    mSimpleMediaView.notifyEvent(TypedEvent(10044))
                                }
                            }
                            if(isSwitchingEnabled){
                                val curBean = getStreamBean(mCurPlayCell)
                                val targetBean = getStreamBean(cell)
                                // A cover hint for the target stream is sent when one exists;
                                // without a target, layer event 10041 goes out instead.
                                if(targetBean != null){
                                    VideoPreloader.notifyCover(
                                        keyEvent,
                                            curBean,
                                            targetBean,
                                            mSimpleMediaView
                                    )
                                }else{mSimpleMediaView.notifyEvent(CommonLayerEvent(10041))}
                                // playAdjacentCell may also cross into a neighbouring block or
                                // request more cells; it returns null when nothing can be played
                                // yet, in which case nothing is logged or played here.
                                if(playAdjacentCell(
                                    direction = direction
                                ) != null){
                                    AppLogCompat.onEventV3(
                                        "switch_theme_page_video",
                                        SecondaryPageLogParams.buildSwitchParams(
                                            SecondaryPageResponse(pageId,sourceTag,pageType,categoryName),
                                            mCurPlayCell,
                                            "full_switch"))

                                    // A paid long-video cell reloads first and plays from
                                    // onLongVideoInfo; any other cell plays at once.
                                    if (!checkNeedRefresh()) playCell(mCurPlayCell, null, false)
                                    focusVideoInfoItem(videoInfoAdapter.indexOfCell(mCurPlayCell))
                                }
                            }else{
                                // Without page switching, up and down walk the author list without
                                // autoplay.
                                playAdjacentVideo(direction,keyEvent,false)
                            }
                        }
                    }

                    override fun onKeyCodeLongPress(keyEvent: Int) {}
                    override fun dispatchCenterDoubleClick() {}
                })
            // 添加播放结束层
            if(mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal) == null){
                // The play-over layer is added once here; playCell repeats the same check before
                // every play.
                mSimpleMediaView.addLayers(PlayOverLayer())
            }
    }
    private lateinit var secondaryPageAdapter: SecondaryPageAdapter2

    /**
     * Only the delayed exit message is handled: full screen is left if active and focus is forced
     * onto the playing cell's info row. exitFullScreenDelayed and playAdjacentVideo post it after
     * 3000 ms, and playCell removes any pending one, so a new play cancels the exit.
     */
    override fun handleMsg(msg: Message?) {
        if (msg == null) {
            return
        }
        when (msg.what) {
            exitMessageId -> {
                if (mSimpleMediaView.isFullScreen) {
                    mSimpleMediaView.exitFullScreen()
                }
                focusVideoInfoItem(mVideoInfoAdapter.indexOfCell(mCurPlayCell), true)
            }
            else -> {
            }
        }

    }

    /**
     * The button is shown only when the page UI config allows collecting; bit 0 of the page
     * interaction status sets both its activated state and its "already collected" label.
     */
    private fun setupCollectButton() {
        collectButton = mRoot.findViewById(R.id.btn_collection)
        collectButton?.isActivated = false
        collectButton?.setZoomInScale(1f, 1f)
        collectButton?.setZoomOutScale(1f, 1f)
        collectButton?.setAnimation(R.raw.lottie_collection)
        if (pageData.getPageUIConfig()?.isAllowCollect() == true) {
            collectButton?.isActivated = AlbumTextHelper.hasBit(pageData.getInteractionStatus(), 0)
            collectButton?.setDescString(
                if (AlbumTextHelper.hasBit(pageData.getInteractionStatus(), 0)) {
                    resources.getString(R.string.secondary_page_already_fav)
                } else {
                    resources.getString(R.string.secondary_page_fav)
                }
            )
            UIUtils.setViewVisibility(collectButton, View.VISIBLE)
            collectButton?.setDescFocusBold(true)
            AppLogCompat.onEventV3(
                "show_theme_page_favorite",
                SecondaryPageLogParams.buildPageBaseParams(
                    SecondaryPageResponse(pageId, pageTitle, pageType, categoryName)
                )
            )
            // A click logs the event and hands the page id and this button to the stream action
            // service.
            collectButton?.setOnClickListener {
                AppLogCompat.onEventV3(
                    "click_theme_page_favorite",
                    SecondaryPageLogParams.buildPageLogParams(
                        SecondaryPageResponse(pageId, pageTitle, pageType, categoryName)
                    )
                )
                PluginServiceLocator.obtainService(ActionComponents::class.java)
                    .getStreamActionService()
                    .bindLongCallback(pageId, collectButton as ActionButton?)
            }
            // Down sends focus to the info list; left, right and up shake the button on key-down
            // and are consumed, while their key-ups pass through.
            collectButton?.setOnKeyDispatchListener {
                when {
                    it?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && it.action == KeyEvent.ACTION_DOWN -> {
                        mVideoInfoRev.requestFocus()
                        return@setOnKeyDispatchListener true
                    }
                    it?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || it?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (it.action == KeyEvent.ACTION_DOWN) {
                            ViewShakeHelper.shakeHorizontal(collectButton)
                            return@setOnKeyDispatchListener true
                        } else {
                            return@setOnKeyDispatchListener false
                        }
                    }
                    it?.keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
                        if (it.action == KeyEvent.ACTION_DOWN) {
                            ViewShakeHelper.shakeVertical(collectButton)
                            return@setOnKeyDispatchListener true
                        } else {
                            return@setOnKeyDispatchListener false
                        }
                    }
                    else -> {
                        return@setOnKeyDispatchListener false

                    }
                }
            }
        } else {
            // Hidden when collecting is not allowed, so the up key from the player list cannot
            // reach it.
            UIUtils.setViewVisibility(collectButton, View.GONE)
        }
    }

    /**
     * Item animations are off on every list; focus and visibility depend on the layout mode, then
     * m() sets the layout managers, n() creates the adapters and loads the staying block, and
     * bindListeners wires the item and key listeners.
     */
    private fun setupRecyclerViews() {
        mVideoInfoRev.itemAnimator = null
        mVideoPlayerRev.itemAnimator = null
        // Layout mode 1 also shows the category list, which takes the initial focus
        if (layoutMode == 1) {
            categoryRecyclerView?.itemAnimator = null
            categoryRecyclerView?.requestFocus()
            UIUtils.setViewVisibility(mVideoInfoRev, View.VISIBLE)
            UIUtils.setViewVisibility(categoryRecyclerView, View.VISIBLE)
            UIUtils.setViewVisibility(mVideoPlayerRev, View.VISIBLE)
        } else {
            mVideoInfoRev.requestFocus()
            UIUtils.setViewVisibility(mVideoInfoRev, View.VISIBLE)
            UIUtils.setViewVisibility(mVideoPlayerRev, View.VISIBLE)
        }
        m()
        n()
        bindListeners()
    }

    private fun bindListeners() {

        mVideoInfoRev.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            // Bolds the selected row and moves focusedCell to the staying block's cell at that row
            // when the row is in range.
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                val tv = itemView.findViewById<FocusedTextView>(R.id.stream_desc)
                tv.paint.isFakeBoldText = true
                if (mCurStayBlock.cells?.isNotEmpty() == true && position < mCurStayBlock.cells.size) {
                    focusedCell = mCurStayBlock.cells[position]
                }
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
                val tv = itemView.findViewById<FocusedTextView>(R.id.stream_desc)
                tv.paint.isFakeBoldText = false
            }

            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                // A click can arrive while the staying block is empty, e.g. after the category
                // list moved onto a block still loading; the click then applies to lastBlock,
                // the last block that had cells. Without a non-empty lastBlock the click is
                // dropped.
                if (mCurStayBlock.cells == null || mCurStayBlock.cells.isEmpty() || position >= mCurStayBlock.cells.size) {
                    lastBlock?.cells?.let {
                        if (it.isEmpty()) return
                    } ?: return
                    mCurStayBlock = lastBlock ?: return
                }
                // Clicking the row that is already playing enters full screen, replaying first if
                // it had completed, instead of restarting it.
                if (mCurStayBlock == mCurPlayBlock && mCurPlayBlock.cells.indexOf(mCurPlayCell) == position) {
                    isReturnFromFullScreen = true
                    if (mSimpleMediaView.isPlayCompleted) {
                        mSimpleMediaView.play()
                    }
                    UIUtils.setViewVisibility(mSimpleMediaView, View.VISIBLE)
                    mSimpleMediaView.enterFullScreen()
                    return
                }

                // Otherwise the clicked cell becomes the playing cell; if it belongs to another
                // block, that block becomes the play block and the player list is rebound to it.
                mCurPlayCell = mCurStayBlock.cells[position]
                if (mCurPlayBlock != mCurStayBlock) {
                    mCurPlayBlock = mCurStayBlock
                    // mCurPlayBlockIndex must track the play block because the auto-play refresh
                    // path steps it.
                    mCurPlayBlockIndex = mPageData.blockList.indexOf(mCurPlayBlock)
                    mVideoPlayerAdapter.bindBlock(mCurPlayBlock, false)
                    mSimpleMediaView.release()
                    UIUtils.setViewVisibility(mSimpleMediaView, View.GONE)
                    checkNeedRefresh()
                    playCell(mCurPlayCell, null, false)
                } else {
                    // The player is released and hidden until onRenderStart shows it for the new
                    // cell; a paid cell waits for its reload instead of playing directly.
                    mSimpleMediaView.release()
                    UIUtils.setViewVisibility(mSimpleMediaView, View.GONE)
                    if (!checkNeedRefresh()) {
                        playCell(mCurPlayCell, null, false)
                    }
                }
                AppLogCompat.onEventV3(
                    "switch_theme_page_video",
                    SecondaryPageLogParams.buildSwitchParams(
                        SecondaryPageResponse(pageId, sourceTag, pageType, categoryName),
                        mCurPlayCell, "click"
                    )
                )
            }
        })

        mVideoInfoRev.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Right goes to the row of the playing cell under the player, as leaving full screen
                // does; while that row is not laid out the focus stays.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
                    // Right is always consumed, even when the playing row is not laid out.
                    mVideoPlayerRev.findViewHolderForLayoutPosition(mVideoPlayerAdapter.indexOfCell(mCurPlayCell))?.itemView?.requestFocus()
                    return true
                }
                // Down on the last cell of a block that has no more cells to load tries to cross
                // into the next block; otherwise it falls through to the default focus search.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    // 焦点在视频的最后一集
                    if (videoInfoAdapter.isLastCell(this@SecondaryPlayListScene.focusedCell)) {
                        // Only an offset equal to NO_OFFSET counts as the end; while more pages
                        // exist, the adapter's load-more fills the block instead.
                        val cellOffset = mPageData.cellOffsetMap.get(mCurStayBlock.id)
                        if (cellOffset != null && cellOffset == NO_OFFSET) {
                            val holder =
                                mVideoInfoRev.findViewHolderForLayoutPosition(videoInfoAdapter.indexOfCell(this@SecondaryPlayListScene.focusedCell))
                            // The shake signals the end of the block.
                            ViewShakeHelper.shakeHorizontal(holder?.itemView)
                            videoInfoAdapter.getAdjacentCell(1, focusedCell)?.let {
                                this@SecondaryPlayListScene.focusedCell = it
                            }
                            val blockIndex = mPageData.blockList.indexOf(mCurStayBlock)
                            val nextStayBlock = if (blockIndex + 1 < mPageData.blockList.size) {
                                mPageData.blockList[blockIndex + 1]
                            } else {
                                null
                            }
                            // A next block that already has cells is shown after 150 ms at row 0:
                            // the staying block and focused cell follow it and the category list
                            // moves its focus index one down. The key is not consumed.
                            nextStayBlock?.let {
                                if (it.cells?.isNotEmpty() == true) {
                                    //如果下一部分含有数据,那么就自动切换到下一部分去.
                                    mVideoInfoRev.postDelayed({
                                        videoInfoAdapter.loadBlock(it)
                                        mVideoInfoRev.scrollToPosition(0)
                                        focusRecyclerView(mVideoInfoRev)
                                        mVideoInfoRev.clearFocus()
                                        mVideoInfoRev.currentFocusPosition = 0

                                        this@SecondaryPlayListScene.mCurStayBlock = it
                                        this@SecondaryPlayListScene.curStayBlock =
                                            this@SecondaryPlayListScene.mCurStayBlock
                                        this@SecondaryPlayListScene.focusedCell =
                                            it.cells[0]
                                        categoryRecyclerView?.clearFocus()
                                        categoryRecyclerView?.currentFocusPosition = blockIndex + 1
                                        mVideoCategoryAdapter.setFocusPosition(blockIndex + 1)
                                    }, 150)
                                    return false
                                }
                            }
                            // A next block without cells is requested from offset 0 and
                            // isCellLoading is set so a later full-screen exit focuses the
                            // category view.
                            nextStayBlock?.let {
                                isCellLoading = true
                                loadCellData(
                                    it.id,
                                    0,
                                    LongVideoConfig.LOAD_MORE
                                )
                            }
                            return false
                        }
                    }
                    // When nothing focusable lies below the focused row, the list scrolls 20 dp so
                    // further rows get laid out.
                    val nextView = FocusFinder.getInstance()
                        .findNextFocus(
                            mVideoInfoRev,
                            mVideoInfoRev.focusedChild,
                            View.FOCUS_DOWN
                        )
                    if (nextView == null) {
                        mVideoInfoRev.scrollBy(
                            0,
                            VUIUtils.dp2px(20f)
                        )
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN
                    && videoInfoAdapter.isFirstCell(this@SecondaryPlayListScene.focusedCell)
                ) {
                    // Up on the first cell moves to the last cell of the previous block when that
                    // block has cells; this is consumed, otherwise the key falls through.
                    videoInfoAdapter.getAdjacentCell(0, focusedCell)?.let {
                        this@SecondaryPlayListScene.focusedCell = it
                    }
                    val blockIndex = mPageData.blockList.indexOf(mCurStayBlock)
                    // Example: on block 0 the index -1 is out of range, no block is chosen and the
                    // key is not consumed.
                    val nextStayBlock = if (blockIndex - 1 in 0 until mPageData.blockList.size) {
                        mPageData.blockList[blockIndex - 1]
                    } else {
                        null
                    }
                    nextStayBlock?.cells?.let {
                        if (it.isNotEmpty()) {
                            videoInfoAdapter.loadBlock(nextStayBlock)
                            mVideoInfoRev.scrollToPosition(nextStayBlock.cells.size - 1)
                            focusRecyclerView(mVideoInfoRev)
                            mVideoInfoRev.clearFocus()
                            mVideoInfoRev.currentFocusPosition = nextStayBlock.cells.size - 1

                            this@SecondaryPlayListScene.mCurStayBlock = nextStayBlock
                            this@SecondaryPlayListScene.curStayBlock =
                                this@SecondaryPlayListScene.mCurStayBlock
                            this@SecondaryPlayListScene.focusedCell =
                                nextStayBlock.cells[nextStayBlock.cells.size - 1]
                            categoryRecyclerView?.clearFocus()
                            categoryRecyclerView?.currentFocusPosition = blockIndex - 1
                            mVideoCategoryAdapter.setFocusPosition(blockIndex - 1)
                            return true
                        }
                    }
                }
                return false
            }
        })

        mVideoPlayerRev.setOnItemListener(object  : CommonRecyclerView.IOnItemListener {
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                // Selecting a player row changes only mCurPlayCell; playback follows when
                // scrolling goes idle in the scroll listener below.
                if (mCurStayBlock.cells == null || mCurStayBlock.cells.isEmpty()) return
                // Reselecting the row that is already playing changes nothing.
                if (mCurStayBlock == mCurPlayBlock && mCurPlayBlock.cells.indexOf(
                        mCurPlayCell
                    ) == position
                ) {
                    return
                }
                mCurPlayCell = mCurPlayBlock.cells[position]

                // Preloading happens only when the new cell also belongs to the staying block.
                if (mCurStayBlock.cells.contains(mCurPlayCell)) {
                    preloadNextVideos(mCurStayBlock.cells.indexOf(mCurPlayCell))
                }
                AppLogCompat.onEventV3(
                    "switch_theme_page_video",
                    SecondaryPageLogParams.buildSwitchParams(
                        SecondaryPageResponse(
                            pageId,
                            sourceTag,
                            pageType,
                            categoryName
                        ), mCurPlayCell, "switch"
                    )
                )

            }

            // A click on any player row enters full screen with the current cell, replaying it
            // first if it had completed.
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                if (mSimpleMediaView.isPlayCompleted) {
                    mSimpleMediaView.play()
                }
                UIUtils.setViewVisibility(mSimpleMediaView, View.VISIBLE)
                mSimpleMediaView.enterFullScreen()
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {

            }
        })

        mVideoPlayerRev.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                // When scrolling stops, the current cell is preloaded and played, unless the
                // hot-topic setting is on, in which case only the player's off-screen shift from
                // onTopReached is undone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (PluginSettings.inst().mHotTopicPlayOpt.enable()) {
                        mSimpleMediaView.translationY = 0f
                    } else {
                        collectButton?.isFocusable = true
                        preloadNextVideos(videoInfoAdapter.indexOfCell(mCurPlayCell))
                        playCell(mCurPlayCell, null, false)
                    }
                }
            }
        })

        mVideoPlayerRev.setOnDispatchKeyEvent(object :
            CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Before any key is looked at, the info list scrolls 20 dp when it has nothing
                // focusable below its focused row.
                val nextView = FocusFinder.getInstance()
                    .findNextFocus(
                        mVideoInfoRev,
                        mVideoInfoRev.focusedChild,
                        View.FOCUS_DOWN
                    )
                if (nextView == null) {
                    mVideoInfoRev.scrollBy(
                        0,
                        VUIUtils.dp2px(20f)
                    )
                }

                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    // Every down key first brings the info list back to the play block if the user
                    // had moved to another one.
                    updatePlayPosition()
                    // 焦点在视频的最后一集
                    if (mVideoPlayerAdapter.isLastCell(mCurPlayCell)) {
                        // On the last cell of an exhausted play block, down is consumed while the
                        // scene is resumed; in any other lifecycle state focus goes to the info
                        // row of the playing cell.
                        val cellOffset = mPageData.cellOffsetMap.get(mCurPlayBlock.id)
                        if (cellOffset != null && cellOffset == NO_OFFSET ) {
                            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                                return true
                            }
                            focusVideoInfoItem(mVideoInfoAdapter.indexOfCell(mCurPlayCell), true)
                        }
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN) {
                    // Focus is moved to collectButton only when not leaving from the first cell; from
                    // the first cell focus goes back to the info list at pageState.
                    collectButton?.isFocusable = !mVideoPlayerAdapter.isFirstCell(mCurPlayCell)
                    // From the first cell, up goes back to the playing cell's info row and is
                    // consumed; otherwise the key falls through to the default search.
                    when {
                        mVideoPlayerAdapter.isFirstCell(mCurPlayCell) -> {
                            focusVideoInfoItem(mVideoInfoAdapter.indexOfCell(mCurPlayCell), true)
                            return true
                        }
                        // For page types 0 and 1 with collecting allowed, collectButton is made
                        // unfocusable so the up key skips it.
                        defaultPageType == 0 || defaultPageType == 1 -> {
                            // A null UI config leaves the button's focusability as set above.
                            val pageUIConfig  = mPageData.pageUIConfig
                            if (pageUIConfig != null && pageUIConfig.isAllowCollect) {
                                collectButton?.isFocusable = false
                            }

                        }
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                    // Left always returns focus to the info list.
                    mVideoInfoRev.requestFocus()
                    return true
                }
                return false
            }
        })

        if (layoutMode == 1) {
            categoryRecyclerView?.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
                // Selecting a category row marks it selected and staying; a different block
                // becomes the staying block.
                override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                    mVideoCategoryAdapter.setSelectedPosition(position)
                    mVideoCategoryAdapter.stayAt(position)
                    // Rows beyond the loaded blocks are ignored.
                    if (position <= mPageData.blockList.size - 1 && mCurStayBlock != mPageData.blockList[position]) {

                        // The block being left is kept as lastBlock only if it has cells, so a
                        // click during loading still has cells to act on.
                        if (mCurStayBlock?.cells?.isNotEmpty() == true) {
                            lastBlock = mCurStayBlock
                        }
                        // The newly staying block replaces mCurStayBlock before its cells are
                        // checked, even when it is still empty.
                        mCurStayBlock = mPageData.blockList[position]

                        // A block with cells is shown at once and lastBlock is cleared; when it
                        // is the playing block, focus and scroll return to the playing cell.
                        if (mCurStayBlock.cells?.isNotEmpty() == true) {
                            lastBlock = null

                            // Reloads the info list for that block and marks the playing cell.
                            videoInfoAdapter.loadBlock(mCurStayBlock, false)
                            videoInfoAdapter.markPlaying(mCurPlayCell)

                            if (mCurStayBlock == mCurPlayBlock) {
                                val playCellIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell)

                                mVideoInfoRev.currentFocusPosition = playCellIndex
                                mVideoInfoRev.scrollToPosition(playCellIndex)
                                focusVideoInfoItem(playCellIndex)

                            } else {
                                mVideoInfoRev.currentFocusPosition = 0
                                mVideoInfoRev.scrollToPosition(0)
                            }
                        } else {
                            // For an empty block the id is remembered as pending when a previous
                            // block was kept, and onSecondaryPageUpdated clears both once a
                            // response with that block id arrives; the block's cells are then
                            // requested from offset 0.
                            if (lastBlock != null) {
                                pendingCellId = mCurStayBlock.id
                            }
                            loadCellData(
                                mCurStayBlock.id,
                                0,
                                LongVideoConfig.LOAD_MORE
                            )
                        }
                    }
                }

                // Resets the row's colour, weight and ellipsis. If neither big list has focus, the
                // selection moves only when the collect button or category list is focused;
                // otherwise the focus index follows the row.
                override fun onItemPreSelected(
                    parent: RecyclerView,
                    itemView: View,
                    position: Int
                ) {
                    (itemView.findViewById<FocusedTextView>(R.id.cat_name)).setTextColor(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_70
                        )
                    )
                    val tv = itemView.findViewById<FocusedTextView>(R.id.cat_name)
                    tv.paint.isFakeBoldText = false
                    itemView.findViewById<FocusedTextView>(R.id.cat_name).ellipsize = TextUtils.TruncateAt.END
                    // 焦点没在大框上时, 切换焦点只选中
                    if (!mVideoInfoRev.hasFocus() && !mVideoPlayerRev.hasFocus()) {
                        if ((collectButton != null && collectButton!!.isFocused)
                            || categoryRecyclerView?.hasFocus() == true
                        ) {
                            mVideoCategoryAdapter.setSelectedPosition(position)
                        }
                        return
                    }
                    categoryRecyclerView?.currentFocusPosition = position
                    mVideoCategoryAdapter.setFocusPosition(position)
                }

                override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                }
            })

            // Right moves focus from the category list to the info list and is consumed.
            categoryRecyclerView?.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
                override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&  event.action == KeyEvent.ACTION_DOWN) {
                        mVideoInfoRev.requestFocus()
                        return true
                    }
                    return false
                }
            })
        }

    }
    private var mTopFadingView: FadingViewGroup? = null
    private var mBottomFadingView: FadingViewGroup? = null
    private val mVideoCategoryRev: CommonRecyclerView? get() = categoryRecyclerView
    private lateinit var mVideoCategoryLayoutManager: TvGridLayoutManager
    private var mCurPosition = 0
    private val mPageStyle get() = layoutMode
    private var mEnterTime = 0L
    private var mCurBlockId = 0L
    private var mStartPosition: Long? = null
    private val mMarginTop: Int = VUIUtils.dp2px(78f)
    private val mMarginBottom: Int = 0
    private var mCategoryName: String? = null
    private var mCategoryStayIndex = 0
    private var mCategorySelectedIndex = 0
    private val mPageData: SecondaryPageResponse get() = pageData

    /**
     * The info and category managers keep the focused row centred and aligned; the player manager
     * aligns to the top and reports when its list reaches either edge. Prefetching is off on all
     * three.
     */
    private fun m() {
        mVideoInfoLayoutManager = TvGridLayoutManager(activity, 1, RecyclerView.VERTICAL, false)
        mVideoInfoLayoutManager.setFocusCenterAndAligned(true, true)
        mVideoInfoLayoutManager.isItemPrefetchEnabled = false
        mVideoInfoRev.layoutManager = mVideoInfoLayoutManager
        mVideoPlayerLayoutManager = TvGridLayoutManager(activity, 1, RecyclerView.VERTICAL, false)
        mVideoPlayerLayoutManager.setAlignTop(true)
        mVideoPlayerLayoutManager.setEdgeCallback(object : EdgeCallback {
            // The player list scrolled away: pause and move the player off screen, or release and hide it
            override fun onTopReached() {
                // With the hot-topic setting on, the player pauses and moves up by the screen
                // height (for example -1080 px on a 1080 px screen); otherwise it is released and
                // hidden.
                if (PluginSettings.inst().mHotTopicPlayOpt.enable()) {
                    mSimpleMediaView.pause()
                    mSimpleMediaView.translationY = -UIUtils.getScreenHeight(applicationContext).toFloat()
                } else {
                    mSimpleMediaView?.release()
                    UIUtils.setViewVisibility(mSimpleMediaView, View.GONE)
                }
            }

            // The player list came back: refocus and replay the current cell
            override fun onBottomReached() {
                // Below API 18, or with the hot-topic setting on, reaching the bottom refocuses
                // the playing cell and plays it on the next frame; on API 18 and up with the
                // setting off nothing happens here and the scroll-idle listener plays instead.
                if (!isJellyBeanMr2OrLater()) {
                    mVideoPlayerRev.post {
                        collectButton?.isFocusable = true
                        focusVideoInfoItem(mVideoInfoAdapter.indexOfCell(mCurPlayCell))
                        playCell(mCurPlayCell, null, false)
                    }
                } else if (PluginSettings.inst().mHotTopicPlayOpt.enable()) {
                    mVideoPlayerRev.post {
                        collectButton?.isFocusable = true
                        focusVideoInfoItem(mVideoInfoAdapter.indexOfCell(mCurPlayCell))
                        playCell(mCurPlayCell, null, false)
                    }
                }
            }
        })
        // The player manager is fully configured before it is attached.
        mVideoPlayerLayoutManager.isItemPrefetchEnabled = false
        mVideoPlayerRev.layoutManager = mVideoPlayerLayoutManager
        if (mPageStyle == 1) {
            mVideoCategoryLayoutManager = TvGridLayoutManager(activity, 1, RecyclerView.VERTICAL, false)
            mVideoCategoryLayoutManager.setFocusCenterAndAligned(true, true)
            mVideoCategoryLayoutManager.isItemPrefetchEnabled = false
            mVideoCategoryRev?.layoutManager = mVideoCategoryLayoutManager
        }
    }

    private fun n() {
        LayoutInflater.from(activity)
        // The info adapter gets the page data and this scene; its load-more requests the staying
        // block's cells from the stored offset when one is recorded.
        mVideoInfoAdapter = SecondaryPageAdapter2(activity!!, mPageData, this)
        mVideoInfoAdapter.setLoadBeforeCount(3)
        mVideoInfoAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(auto: Boolean) {
                val cellOffset = mPageData.cellOffsetMap[mCurStayBlock.id]
                if (cellOffset != null) {
                    loadCellData(mCurStayBlock.id, cellOffset, LongVideoConfig.pageSize())
                }
            }
        })
        mVideoInfoRev.adapter = mVideoInfoAdapter
        // Needs mCurStayBlock, so setup must follow findStayBlock.
        mVideoInfoAdapter.loadBlock(mCurStayBlock)
        // The player adapter's load-more does the same for the play block.
        mVideoPlayerAdapter = SecondaryPlayListAdapter(activity!!, mPageStyle, this)
        mVideoPlayerAdapter.usePageLoadmoreStratagy2 = true
        mVideoPlayerAdapter.setLoadBeforeCount(3)
        mVideoPlayerAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(auto: Boolean) {
                val cellOffset = mPageData.cellOffsetMap[mCurPlayBlock.id]
                if (cellOffset != null) {
                    loadCellData(mCurPlayBlock.id, cellOffset, LongVideoConfig.pageSize())
                }
            }
        })
        mVideoPlayerRev.adapter = mVideoPlayerAdapter
        // At first setup the staying and playing blocks are the same object from findStayBlock, so
        // binding the staying block shows the play block.
        mVideoPlayerAdapter.bindBlock(mCurStayBlock)
        // The category adapter exists only in layout mode 1; its load-more asks for further
        // blocks.
        if (mPageStyle == 1) {
            mVideoCategoryAdapter = SecondaryPageAdapter(activity!!, mPageStyle, this)
            mVideoCategoryAdapter.setLoadBeforeCount(1)
            mVideoCategoryAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
                override fun onLoadMore(auto: Boolean) {
                    loadBlockData(LongVideoConfig.pageSize())
                }
            })
            mVideoCategoryRev?.adapter = mVideoCategoryAdapter
            mVideoCategoryAdapter.setData(mPageData.blockList)
            mVideoCategoryAdapter.stayAt(mCategoryStayIndex)
            mVideoCategoryAdapter.setSelectedPosition(mCategorySelectedIndex)
        }
    }

    /**
     * Alias used by playCell, exitFullScreenDelayed and playAdjacentVideo for the delayed
     * full-screen exit.
     */
    private val MSG_EXIT_FULLSCREEN: Int = exitMessageId

    /**
     * The isFullScreen default reads the player at call time, so calling before setupPlayer
     * throws. A non-null cell wins over bean; with both null nothing plays.
     */
    private fun playCell(cell: LVideoCell?, bean: StreamBean? = null, isMute: Boolean = false, isFullScreen: Boolean = mSimpleMediaView.isFullScreen()) {
        // Any pending full-screen exit is cancelled, so a new play keeps full screen.
        handler.removeMessages(MSG_EXIT_FULLSCREEN)
        if (cell != null) {
            // The index is -1 when the cell is outside the play block.
            val index = mCurPlayBlock.cells.indexOf(cell)
            VideoPreloader.prefetchFromCells(index, mCurPlayBlock.cells)
            mCurPlayCell = cell
            // With buffer preload on, stream preloading covers the next short videos; otherwise
            // PreloadManager is cleared and refilled through preloadNextVideos with the configured
            // count.
            if (PluginSettings.inst().mEnableBufferPreload.enable()) {
                if (PluginSettings.inst().mVideoPreloadSetting.isStreamPreloadEnabled()) {
                    preloadNextStreams()
                } else {
                    PreloadManager.getInstance().clearPreloadItems()
                    val preloadCount = PluginSettings.inst().mShortVideoPreloadNum.get()
                    preloadNextVideos(preloadCount)
                }
            }
            // The info list marks the playing cell, and in mode 1 the category row of the playing
            // block is selected.
            mVideoInfoAdapter.markPlaying(mCurPlayCell)
            if (layoutMode == 1) {
                mVideoCategoryAdapter.setSelectedPosition(blockCounter)
            }

            if (mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal) == null) {
                mSimpleMediaView.addLayers(PlayOverLayer())
            }
            // The purchase layer is removed before every cell play, whatever the cell type.
            mSimpleMediaView.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal)
            // Cell type 4 is a short video and 29 a small video; both play their stream bean. Type
            // 2 is an episode played through applyPlayPermission, and other types only get
            // preloading and marking.
            if (cell.cell_type == 4) {
                val mStreamBean = cell.shortVideoCell.streamBean
                TextureLayoutHelper.applyTextureLayout(mStreamBean, mSimpleMediaView)
                val partitionProportion = PluginSettings.inst().partitionVideoProportion.enable()
                // Portrait resolution is used only when the partition setting is on and the stream
                // is vertical; otherwise the short-video resolution applies.
                val resolution = if (partitionProportion && mStreamBean?.isVerticalVideo() == true) {
                    VideoPlayHelper.portraitResolution
                } else {
                    VideoPlayHelper.shortVideoResolution
                }

                // The page identity and category are stamped onto the stream bean before play.
                feedCallback?.onStreamSelected(mStreamBean)
                mStreamBean?.page_id = pageId
                mStreamBean?.page_type = pageType
                mStreamBean?.page_title = pageTitle
                mStreamBean?.businessModel?.from_category_name = categoryName
                // Layer event 10048 is sent right before each play call on all paths.
                mSimpleMediaView.notifyEvent(CommonLayerEvent(10048))
                VideoPlayHelper.playWithCallback(
                    mSimpleMediaView,
                    mStreamBean,
                    isFullScreen,
                    isMute,
                    PlayerConfig()
                        .withResolution(resolution)
                        .withShowControls(false),
                    feedCallback
                )
            } else if (cell.cell_type == 29) { // 小视频
                // Same as the short video path, except that the feed callback is not told the
                // stream was selected.
                val mStreamBean = cell.smallVideoCell?.streamBean
                TextureLayoutHelper.applyTextureLayout(mStreamBean, mSimpleMediaView)
                val partitionProportion = PluginSettings.inst().partitionVideoProportion.enable()
                val resolution = if (partitionProportion && mStreamBean?.isVerticalVideo() == true) {
                    VideoPlayHelper.portraitResolution
                } else {
                    VideoPlayHelper.shortVideoResolution
                }
                mStreamBean?.page_id = pageId
                mStreamBean?.page_type = pageType
                mStreamBean?.page_title = pageTitle
                mStreamBean?.businessModel?.from_category_name = categoryName
                mSimpleMediaView.notifyEvent(CommonLayerEvent(10048))
                VideoPlayHelper.playWithCallback(
                    mSimpleMediaView,
                    mStreamBean,
                    isFullScreen,
                    isMute,
                    PlayerConfig()
                        .withResolution(resolution)
                        .withShowControls(false),
                    feedCallback
                )
            } else if (cell.cell_type == 2) {
                // Episodes get the player and texture set up from the episode and album, then a
                // config with preload, reporting and background play, and play through the
                // permission check.
                CellHelper.setupPlayer(mSimpleMediaView, cell.episode, cell.album)
                TextureLayoutHelper.updateEpisodeTextureLayout(cell.episode, false, mSimpleMediaView)
                val config = PlayerConfig()
                    .withMuted(isMute)
                    .withPreload(true)
                    .withTitle("")
                    .withSubtitle("")
                    .withReportEnabled(true)
                    .withLowLatency(StreamBeanConverter.isAlbumOrEpisodePlayable(cell.album, cell.episode))
                    .withForceSoftware(false)
                    .withBackground(true)
                mSimpleMediaView.notifyEvent(CommonLayerEvent(10048))
                applyPlayPermission(
                    activity!!, mSimpleMediaView, cell.episode, config, SecondaryPageResponse(pageId, pageTitle, pageType, categoryName)
                )
            }
            (mRoot as ViewGroup).bringChildToFront(mSimpleMediaView)
        } else if (bean != null) {
            // The bean-only path always plays muted, whatever isMute says.
            val partitionProportion = PluginSettings.inst().partitionVideoProportion.enable()
            val resolution = if (partitionProportion && bean.isVerticalVideo()) {
                VideoPlayHelper.portraitResolution
            } else {
                VideoPlayHelper.shortVideoResolution
            }

            feedCallback?.onStreamSelected(bean)
            mSimpleMediaView.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal)
            TextureLayoutHelper.applyTextureLayout(bean, mSimpleMediaView)
            bean.page_id = pageId
            bean.page_type = layoutMode
            bean.page_title = pageTitle
            bean.businessModel?.category_name = categoryName
            mSimpleMediaView.notifyEvent(CommonLayerEvent(10048))
            VideoPlayHelper.playWithCallback(
                mSimpleMediaView,
                bean,
                isFullScreen,
                true,
                PlayerConfig()
                    .withResolution(resolution)
                    .withShowControls(false),
                feedCallback
            )
        }
    }


    // 预加载当前视频之后的若干个短视频
    private fun preloadNextStreams() {
        // Example: with a preload count of 2 and the current cell at index 3 of 5, indices 4 and 5
        // are tried; 5 is out of range, so one stream is queued. Only short video cells are
        // collected.
        VideoPreloadManager.clearAllPreloadItems()
        val size = PluginSettings.inst().mShortVideoPreloadNum.get()
        val list = mutableListOf<StreamBean>()
        (1..size).forEach {
            val preIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell) + it
            if (preIndex in mCurPlayBlock.cells.indices) {
                mCurPlayBlock.cells[preIndex].let { cell ->
                    cell?.shortVideoCell?.streamBean?.let { streamBean ->
                        list.add(streamBean)
                    }
                }
            }
        }
        // The full-screen state is passed along with the list.
        VideoPreloadManager.preloadVideos(list, mSimpleMediaView.isFullScreen())
    }

    /**
     * preloadCount is how many following cells to queue; each queued short video gets a task with
     * its position offset. Small video and episode cells are skipped.
     */
    private fun preloadNextVideos(preloadCount: Int) {
        (1..preloadCount).forEach {
            val preIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell) + it
            if (preIndex in mCurPlayBlock.cells.indices) {
                val cell = mCurPlayBlock.cells[preIndex]

                val streamBean = cell?.shortVideoCell?.streamBean
                streamBean?.let { streamBean ->
                    val videoModelEntity = VideoModelFactory.createVideoModel(streamBean)
                    var resolution = VideoPlayHelper.shortVideoResolution
                    // A resolution held by the short-video downgrade controller replaces the
                    // default.
                    if (DowngradeResolutionManager.getShortVideoInstance().resolution != null) {
                        resolution = DowngradeResolutionManager.getShortVideoInstance().resolution
                    }
                    // When MP4 dash is allowed: a missing resolution R steps down once; then if
                    // stepDown(R) differs from R and has video info, that lower one is used.
                    if (ResolutionSwitcher.isMp4BashAllowed(mSimpleMediaView.isFullScreen(), videoModelEntity) && videoModelEntity != null) {
                        if (videoModelEntity.getVideoInfo(
                                resolution,
                                false
                            ) == null
                        ) {
                            resolution = ResolutionUtils.stepDownResolution(resolution)
                        }
                        val newResolutionTmp = ResolutionUtils.stepDownResolution(resolution)
                        val videoInfo = videoModelEntity.getVideoInfo(newResolutionTmp, false)
                        if (resolution != newResolutionTmp && videoInfo != null) {
                            resolution = newResolutionTmp
                        }
                    }
                    val task = PreloadTask()
                    task.resolution = resolution
                    task.videoId = streamBean.video_id
                    task.videoModel = videoModelEntity
                    task.videoType = streamBean.businessModel.videoType
                    task.sourceUrl = streamBean.getPlay_biz_token()
                    task.playToken = streamBean.getPlay_auth_token()
                    // The offset is the distance from the current cell, starting at 1.
                    task.offset = it
                    PreloadManager.getInstance().addPreloadItem(streamBean.video_id, task)
                }
            }
        }
    }

    /**
     * Every response hides the loading layout and is merged into pageData; the new blocks' streams
     * are linked. Only the first response builds the views and starts playback; later ones just
     * add rows to the category list.
     */
    override fun onSecondaryPageLoaded(pageData: SecondaryPageResponse, position: Int) {
        onDetailVisibilityChanged(false)
        appendPageData(pageData)

        pageData.blockList?.forEach { block ->
            linkStreamBeans(block.cells, 0)
        }
        // 第一次获取，则设置初始化数据
        if (mIsFirstEnter) {
            // With an empty block list no staying block is chosen and the empty view shows.
            if (!mPageData.blockList.isEmpty()) findStayBlock()
            if (!this::mCurStayBlock.isInitialized) {
                setEmptyViewVisible(mEmptyView, true)
                return
            }
            // A staying block without cells leaves no focused cell and also shows the empty view.
            findFocusedCell()
            if (!this::mCurFocusedCell.isInitialized) {
                setEmptyViewVisible(mEmptyView, true)
                return
            }
            setupViews()
            mIsFirstEnter = false
            // A full-screen request consumed from the open API starts the first play in full
            // screen; otherwise the player's current state is kept.
            val isFullScreen = if (OpenApiManager.getInstance().consumeFullScreen("secondarypage")) {
                true
            } else {
                mSimpleMediaView.isFullScreen()
            }
            playCell(mCurFocusedCell, isFullScreen = isFullScreen)
            scrollToPlayingPosition()
        } else {
            if (layoutMode == 1) mVideoCategoryAdapter.appendData(pageData.blockList)
        }
    }

    /**
     * An error logs only on the first entry and always shows the empty view; a play event stores
     * jumpToPosition as the play block's cell offset.
     */
    override fun onDetailEvent(jumpToPosition: Int, event: Int, playUrl: String, blockId: Long) {
        onDetailVisibilityChanged(false)
        if (event == LongVideoConfig.EVENT_DETAIL_ERROR) {
            if (mIsFirstEnter) {
                AppLogCompat.onEventV3("theme_page_error", SecondaryPageLogParams.buildErrorParams(
                    SecondaryPageResponse(pageId, pageTitle, pageType, categoryName), playUrl
                ))
            }
            onDetailVisibilityChanged(false)
            setEmptyViewVisible(emptyView, true)
        }

        // curPlayBlock reads a lateinit, so a play event before the first setup would throw.
        if (event == LongVideoConfig.EVENT_DETAIL_PLAY) {
            // 记录当前播放卡片的位置
            pageData.cellOffsetMap[curPlayBlock.id] = jumpToPosition
        }
    }

    /**
     * Set false by the refresh path; when true, back resets to the first block and a refresh moves
     * the play block.
     */
    private var isAutoPlay: Boolean = false

    /**
     * Index of mCurPlayBlock in blockList, kept in sync on clicks and stepped by the auto-play
     * refresh.
     */
    private var mCurPlayBlockIndex: Int = 0

    private var replayDirection: Boolean = false


    /**
     * Merges a cell response for one block. Load-more types append to the adapters showing that
     * block; refresh either moves the play block (auto-play) or fills the staying block; at the
     * end the streams from the first new position on are linked.
     */
    override fun onSecondaryPageUpdated(blockData: SecondaryPageResponse, type: Int) {
        onDetailVisibilityChanged(false)
        autoPlayPending = false
        // 如果暂存区分块与更新的分块id一致
        if (pendingCellId != null && pendingCellId == blockData.blockId) {
            lastBlock = null
            pendingCellId = null
        }
        // For appends this is the player adapter's count before the new cells. Example: 10 items
        // and 5 new cells make linkStreamBeans start at 9, so the old last cell links to the first
        // new one.
        var indexOfCurPlayedCell = 0
        if (type == LongVideoConfig.loadMoreOrdinal) {
            indexOfCurPlayedCell = mVideoPlayerAdapter.itemCount
            // The stored offset is replaced by the response's offset, which may be NO_OFFSET.
            mPageData.cellOffsetMap[blockData.blockId] = blockData.cellOffset
            // 如果滞留分块的cell为空，需重新转变为list
            if (mCurStayBlock.cells == null) {
                mCurStayBlock.cells = ArrayList()
            }
            if (blockData.blockId == mCurPlayBlock.id) {
                mVideoPlayerAdapter.appendCells(blockData.cellList)
            }
            if (blockData.blockId == mCurStayBlock.id) {
                // The info list is told whether the staying block differs from the playing one.
                val streamable = mCurStayBlock != mCurPlayBlock
                mVideoInfoAdapter.appendCells(blockData.cellList, streamable)
            }
        } else if (type == LongVideoConfig.refreshOrdinal) {
            // Auto-play refresh: the play block moves one index in lastDirection (for example from
            // 2 to 3 when it was "next") and gets the new cells.
            if (isAutoPlay) {
                mPageData.cellOffsetMap[blockData.blockId] = blockData.cellOffset
                isAutoPlay = false

                // If the playing row was visible in the info list, both lists move to the new
                // block at row 0.
                if (isCurrentCellFocused()) {
                    // 光标在当前播放卡片上，先使用当前播放分块的引用，改动后在赋值每集列表及详情页的当前展示分块
                    if (lastDirection == cardWidth) {
                        mCurPlayBlockIndex++
                    } else if (lastDirection == pageState) {
                        mCurPlayBlockIndex--
                    }
                    // The index is not range-checked on this path.
                    mCurPlayBlock = mPageData.blockList[mCurPlayBlockIndex]
                    val selectedItem = mPageData.blockList.indexOf(mCurStayBlock)
                    // layoutMode为1时，同步导航栏焦点
                    if (layoutMode == 1) {
                        categoryRecyclerView?.currentFocusPosition = mCurPlayBlockIndex
                        mVideoCategoryAdapter.stayAt(mCurPlayBlockIndex)
                    }
                    if (mCurPlayBlock.cells == null) {
                        mCurPlayBlock.cells = ArrayList()
                    }
                    // The new cells are appended to the block's own list before the first cell is
                    // taken.
                    mCurPlayBlock.cells.addAll(blockData.cellList)
                    mCurStayBlock = mCurPlayBlock
                    scrollToBlock(mCurStayBlock)
                    mCurPlayCell = mCurPlayBlock.cells[0]
                    mVideoInfoAdapter.loadBlock(mCurPlayBlock)
                    focusRecyclerView(mVideoInfoRev)
                    mVideoInfoRev.scrollToPosition(0)
                    mVideoInfoRev.clearFocus()
                    mVideoInfoRev.currentFocusPosition = 0

                    mVideoPlayerAdapter.bindBlock(mCurPlayBlock)
                    focusRecyclerView(mVideoPlayerRev)
                    mVideoPlayerRev.currentFocusPosition = 0
                    mVideoPlayerRev.scrollToPosition(0)
                } else {
                    // Otherwise only a forward move happens, and only when a next block exists;
                    // only the player list follows.
                    if (mCurPlayBlockIndex + 1 >= mPageData.blockList.size) {
                        return
                    }
                    mCurPlayBlockIndex++
                    mCurPlayBlock = mPageData.blockList[mCurPlayBlockIndex]
                    if (mCurPlayBlock.cells == null) {
                        mCurPlayBlock.cells = ArrayList()
                    }
                    mCurPlayBlock.cells.addAll(blockData.cellList)
                    mCurPlayCell = mCurPlayBlock.cells[0]
                    mVideoPlayerAdapter.bindBlock(mCurPlayBlock)
                    focusRecyclerView(mVideoPlayerRev)
                    mVideoPlayerRev.clearFocus()
                    mVideoPlayerRev.currentFocusPosition = 0
                    mVideoPlayerRev.scrollToPosition(0)
                }
                // Plays the first cell of the new play block.
                playCell(mCurPlayCell)
            } else {
                // Plain refresh: the staying block may first move forward one block when
                // advanceStayBlock is set.
                var selectedItem: Int
                val refreshVideoInfo: Boolean

                if (advanceStayBlock) {
                    selectedItem = mPageData.blockList.indexOf(mCurStayBlock)
                    // 存在下一个分块时才前移滞留分块
                    if (selectedItem + 1 < mPageData.blockList.size) {
                        selectedItem++
                        mCurStayBlock = mPageData.blockList[selectedItem]
                    }
                    // The category list scrolls to the staying block even when it could not
                    // advance.
                    scrollToBlock(mCurStayBlock)
                    refreshVideoInfo = true
                } else {
                    selectedItem = mPageData.blockList.indexOf(mCurStayBlock)
                    refreshVideoInfo = false
                }

                // A response for any block other than the staying one is ignored.
                if (mCurStayBlock.id != blockData.blockId) {
                    return
                }

                mPageData.cellOffsetMap[blockData.blockId] = blockData.cellOffset
                // In mode 1 an advance moves the category focus to the new block and clears the
                // flag.
                if (layoutMode == 1 && advanceStayBlock) {
                    advanceStayBlock = false
                    categoryRecyclerView?.currentFocusPosition = selectedItem
                    mVideoCategoryAdapter.stayAt(selectedItem)
                }

                if (mCurStayBlock.cells == null) {
                    mCurStayBlock.cells = ArrayList()
                }
                // The cells are appended and the info list reloaded, refreshing it only after an
                // advance.
                mCurStayBlock.cells.addAll(blockData.cellList)
                mVideoInfoAdapter.loadBlock(mCurStayBlock, refreshVideoInfo)

                // 重置详情页焦点
                mVideoInfoRev.scrollToPosition(0)
                // 如果每集列表原本有焦点
                if (mVideoInfoRev.hasFocus()) {
                    focusRecyclerView(mVideoInfoRev)
                } else {
                    setDescendantFocus(true)
                }
                // Focus returns to row 0 and focusedCell to the first cell.
                mVideoInfoRev.clearFocus()
                mVideoInfoRev.currentFocusPosition = 0
                focusedCell = mCurStayBlock.cells[0]
            }
        } else if (type == LongVideoConfig.loadMoreAndPlayOrdinal) {
            // Same append as load-more, and the play-control panel also gets the new streams, told
            // whether the play block still has more.
            indexOfCurPlayedCell = mVideoPlayerAdapter.itemCount
            if (mCurStayBlock.cells == null) {
                mCurStayBlock.cells = ArrayList()
            }
            mPageData.cellOffsetMap[blockData.blockId] = blockData.cellOffset
            // 更新每集列表与每集播放列表数据
            if (blockData.blockId == mCurPlayBlock.id) {
                mVideoPlayerAdapter.appendCells(blockData.cellList)
            }
            if (blockData.blockId == mCurStayBlock.id) {
                mVideoInfoAdapter.appendCells(blockData.cellList, mCurStayBlock != mCurPlayBlock)
            }

            val layer = mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            if (layer is PlayControlLayer) {
                layer.showVideoList(
                    CellHelper.toStreamBeans(blockData.cellList, mPageData),
                    RefreshType.loadMoreOrdinal,
                    mPageData.cellOffsetMap[mCurPlayBlock.id] != NO_OFFSET,
                    ""
                )
            }
        }

        // 将新增的数据cells数据加入每集列表的streamBean中
        linkStreamBeans(mVideoInfoAdapter.getCells(), indexOfCurPlayedCell)
    }

    // This file holds one slice of the secondary play-list scene: detail and
    // playback callbacks, empty-view and loading toggles, page-data merging,
    // block and cell lookup, and focus movement along the video list.
    // Members used here but declared elsewhere:
    //   playCell(cell: LVideoCell, bean: StreamBean?, z: Boolean, z1: Boolean)
    //   focusRecyclerView(view: CommonRecyclerView, hasFocus: Boolean)
    companion object {

        /**
         * Card heights in dp used by focusPlayCell and focusPreviousCell to compute scroll
         * distances; 312.5 and 239.5 match the player heights set in setupPlayer.
         */
        const val BLOCK_ITEM_DEFAULT_HEIGHT = 312.5f

        const val GENERAL_CARD_HEIGHT = 360f

        const val SMALL_CARD_HEIGHT = 239.5f

        const val MID_CARD_HEIGHT = 309.0f

        const val ITEM_DIVIDER_HEIGHT = 18f
        private const val NO_OFFSET = -1
    }

    /**
     * Asserted non-null, so every loading toggle needs initEmptyView to have run.
     */
    private val mPlaceLayout: PlaceLayout get() = loadingProgress!!


    /**
     * Progress is stored as the play block's offset only for the long-video period type; other
     * types only clear the loading state and autoPlayPending.
     */
    override fun onPlayProgress(playProgress: Int, periodType: Int) {
        onDetailVisibilityChanged(false)
        autoPlayPending = false
        if (periodType == LongVideoConfig.properties.longVideoPeriodType()) {
            mPageData.cellOffsetMap[mCurPlayBlock.id] = playProgress
        }
    }

    /**
     * Shows and animates the loading layout, or stops and hides it.
     */
    override fun onDetailVisibilityChanged(visible: Boolean) {
        if (visible) {
            mPlaceLayout.startLoading()
            UIUtils.setViewVisibility(mPlaceLayout, View.VISIBLE)
        } else {
            mPlaceLayout.stopLoading()
            UIUtils.setViewVisibility(mPlaceLayout, View.GONE)
        }
    }

    /**
     * New tokens apply only when auth is non-empty and the video id matches the playing cell's
     * short or small stream; the playing entity is then updated and restarted, but only while this
     * player is current and the scene is resumed.
     */
    override fun onTokenRefreshed(response: RefreshTokenJson, videoId: String) {
        if (response.data == null) {
            return
        }

        val authToken = response.data?.authToken
        val bizToken = response.data?.bizToken


        var streamBean = mCurPlayCell.shortVideoCell?.streamBean
        if (streamBean == null) {
            streamBean = mCurPlayCell.smallVideoCell?.streamBean
        }

        //检查 token 和视频信息是否匹配
        if (!TextUtils.isEmpty(authToken) && streamBean != null && streamBean.video_id == videoId) {
            streamBean.setPlay_auth_token(authToken)
            streamBean.setPlay_biz_token(bizToken)
            //检查是否已经播放
            if (mVideoContext.isCurrentView(mSimpleMediaView) && !mVideoContext.isReleased()) {
                val playEntity = mSimpleMediaView.playEntity
                if (playEntity != null && playEntity.videoId == videoId) {
                    playEntity.ptoken = bizToken
                    playEntity.authorization = authToken
                    //重新设置playEntity
                    mSimpleMediaView.playEntity = playEntity
                    // A null layer host makes the lifecycle null and skips the restart.
                    val lifecycle = if (mVideoContext.layerHostMediaLayout != null) this.lifecycle else null
                    //检查页面生命周期状态，如果状态异常，则不进行播放操作
                    if (lifecycle == null || lifecycle.currentState != Lifecycle.State.RESUMED) {
                        return
                    }
                    //重启播放
                    mSimpleMediaView.release()
                    mSimpleMediaView.play()
                }
            }
        }
    }

    /**
     * Passes the error to the player's layers as event 10058.
     */
    override fun onDetailError(error: Error) {
        mSimpleMediaView.notifyEvent(CommonLayerEvent(10058, error))
    }


    /**
     * Icon and text are reset each time before the visibility changes.
     */
    private fun setEmptyViewVisible(emptyView: EmptyView, visible: Boolean) {
        emptyView.setIconAndText(R.drawable.retry, R.string.err_network_load)
        emptyView.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * Appends the response's blocks and takes over its page offset. Example: blocks A, B, C with
     * cellOffset 20 give A 20, B 0, C 0 in cellOffsetMap. Title, UI config, interaction status and
     * ids are copied only on the first entry.
     */
    private fun appendPageData(pageData: SecondaryPageResponse) {
        if (mPageData.blockList == null) {
            mPageData.blockList = mutableListOf()
        }

        mPageData.blockList.addAll(pageData.blockList)
        mPageData.offset = pageData.offset

        // Only the first new block keeps the response's cell offset; the rest start at 0
        for (i in pageData.blockList.indices) {
            if (i == 0) {
                mPageData.cellOffsetMap[pageData.blockList[i].id] = pageData.cellOffset
            } else {
                mPageData.cellOffsetMap[pageData.blockList[i].id] = 0
            }
        }

        if (mIsFirstEnter) {
            mPageData.pageId = pageId
            mPageData.pageTitle = pageData.pageTitle
            mPageData.pageUIConfig = pageData.pageUIConfig
            mPageData.pageType = pageType
            mPageData.interactionStatus = pageData.interactionStatus
        }
    }

    /**
     * Needs a non-empty block list, otherwise blockList[0] throws. Example: blockId 42 matching
     * the third block sets blockCounter to 2 and blockPosition from -1 to 0.
     */
    private fun findStayBlock(): Block {
        // A positive blockId selects that block as both stay and play block and records its
        // index in the counters. Ids of 0 or less always fall back to the first block.
        if (blockId > 0) {
            for (item in mPageData.blockList) {
                if (item.id == blockId) {
                    mCurStayBlock = item
                    mCurPlayBlock = item
                    blockCounter = mPageData.blockList.indexOf(item)
                    ++blockPosition
                    return item
                }
            }
        }
        blockCounter = 0
        blockPosition = 0
        mCurStayBlock = mPageData.blockList[0].apply {
            mCurPlayBlock = this
        }
        return mPageData.blockList[0]
    }

    /**
     * Picks the cell whose CellHelper id equals currentBlockId, else the staying block's first
     * cell; returns null when the block has no cells. The caller checks the lateinit field instead
     * of the result.
     */
    private fun findFocusedCell(): LVideoCell? {
        if (!::mCurStayBlock.isInitialized) {
            findStayBlock()
        }

        if (!::mCurStayBlock.isInitialized) {
            setEmptyViewVisible(mEmptyView, true)
        }

        if (currentBlockId > 0 && mCurStayBlock.cells != null && !mCurStayBlock.cells.isEmpty()) {
            for (cell in mCurStayBlock.cells) {
                if (CellHelper.instance.getCellId(cell) == currentBlockId) {
                    mCurFocusedCell = cell
                    return mCurFocusedCell
                }
            }
        }

        if (mCurStayBlock.cells != null && !mCurStayBlock.cells.isEmpty()) {
            mCurFocusedCell = mCurStayBlock.cells[0]
        }

        if (!::mCurFocusedCell.isInitialized) {
            return null
        } else {
            return mCurFocusedCell
        }
    }

    /**
     * Scrolls the player list to the playing cell, refocuses it and plays it; returns false when
     * the cell is not in the player adapter.
     */
    private fun focusPlayCell(): Boolean {
        val position = mVideoPlayerAdapter.indexOfCell(mCurPlayCell)
        if (position != -1) {

            val needClearFocus = mVideoPlayerRev.hasFocus()
            val mOldFirstVisiblePosition = mVideoPlayerRev.currentFocusPosition
            val mOldLastVisiblePosition = mVideoPlayerRev.getChildLayoutPosition(mVideoPlayerRev.getChildAt(mVideoPlayerRev.childCount - 1))
            // At or above the focus position the list jumps to the row; within the last laid-out
            // child the list scrolls by that child's top minus 4 dp; beyond it the list scrolls by
            // whole cards.
            if (position <= mOldFirstVisiblePosition) {
                mVideoPlayerRev.scrollToPosition(position)
            } else if (position <= mOldLastVisiblePosition) {
                val movePixels = (mVideoPlayerRev.getChildAt(mVideoPlayerRev.childCount - 1).top - VUIUtils.dp2px(4f))
                mVideoPlayerRev.scrollBy(0, movePixels)

            } else {
                // Example: mode 0, focus position 2, target 7: scroll by (dp2px(312.5) +
                // dp2px(18)) * 5.
                when (layoutMode) {
                    0 -> {
                        mVideoPlayerRev.scrollBy(0, ((VUIUtils.dp2px(BLOCK_ITEM_DEFAULT_HEIGHT) + VUIUtils.dp2px(ITEM_DIVIDER_HEIGHT)) * (position - mOldFirstVisiblePosition)))
                    }
                    1 -> {
                        mVideoPlayerRev.scrollBy(0, ((VUIUtils.dp2px(SMALL_CARD_HEIGHT) + VUIUtils.dp2px(ITEM_DIVIDER_HEIGHT)) * (position - mOldFirstVisiblePosition)))
                    }
                }

            }
            focusRecyclerView(mVideoPlayerRev, needClearFocus)
            mVideoPlayerRev.clearFocus()
            mVideoPlayerRev.currentFocusPosition = position
            playCell(mCurPlayCell, null, false)
            return true
        }
        return false
    }

    /**
     * Like focusPlayCell but one row earlier, with the general and mid card heights; on the first
     * cell position is -1 and nothing happens.
     */
    private fun focusPreviousCell(): Boolean {
        val position = mVideoPlayerAdapter.indexOfCell(mCurPlayCell) - 1
        if (position != -1) {
            val needClearFocus = mVideoPlayerRev.hasFocus()
            val mOldFirstVisiblePosition = mVideoPlayerRev.currentFocusPosition
            val mOldLastVisiblePosition = mVideoPlayerRev.getChildLayoutPosition(mVideoPlayerRev.getChildAt(mVideoPlayerRev.childCount - 1))
            if (position <= mOldFirstVisiblePosition) {
                mVideoPlayerRev.scrollToPosition(position)
            } else if (position <= mOldLastVisiblePosition) {
                val movePixels = (mVideoPlayerRev.getChildAt(mVideoPlayerRev.childCount - 1).top - VUIUtils.dp2px(4f))
                mVideoPlayerRev.scrollBy(0, movePixels)
            } else {
                when (layoutMode) {
                    0 -> {
                        mVideoPlayerRev.scrollBy(0, ((VUIUtils.dp2px(GENERAL_CARD_HEIGHT) + VUIUtils.dp2px(ITEM_DIVIDER_HEIGHT)) * (position - mOldFirstVisiblePosition)))
                    }
                    1 -> {
                        mVideoPlayerRev.scrollBy(0, ((VUIUtils.dp2px(MID_CARD_HEIGHT) + VUIUtils.dp2px(ITEM_DIVIDER_HEIGHT)) * (position - mOldFirstVisiblePosition)))
                    }
                }
            }

            focusRecyclerView(mVideoPlayerRev, needClearFocus)
            mVideoPlayerRev.clearFocus()
            mVideoPlayerRev.currentFocusPosition = position
            // Plays the cell before the current one in the play block.
            val cellIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell) - 1
            playCell(mCurPlayBlock.cells[cellIndex], null, false)
            return true
        }
        return false
    }
    /**
     * Value of layoutMode for the layout with a category list.
     */
    private object LayoutMode {
        const val MINI_MODE = 1
    }


    /**
     * Moves mCurPlayCell one step and returns the new cell, or null; it never plays by itself.
     * Inside the block it just steps; past an edge it crosses into the neighbouring block, asks
     * for more cells, or at the end of the page schedules the exit or shows a toast.
     */
    private fun playAdjacentCell(direction: Int, handleExit: Boolean = false): LVideoCell? {
        val curBlock = this.mCurPlayBlock.cells
        val curIndex = curBlock.indexOf(this.mCurPlayCell)
        var nextCellPosInBlock = -1
        var result: LVideoCell? = null
        // Any other direction value leaves the position at -1, which matches no cell.
        when (direction) {
            pageState -> nextCellPosInBlock = curIndex - 1 // 上一个
            cardWidth -> nextCellPosInBlock = curIndex + 1 // 下一个
        }

        if (nextCellPosInBlock >= 0 && nextCellPosInBlock < this.mCurPlayBlock.cells.size) {
            //选中行内的其他分集
            mCurPlayCell = this.mCurPlayBlock.cells[nextCellPosInBlock]
            autoPlayPending = false
            // Example: with 10 cells, stepping to index 7 or later (>= 10 - 3) may prefetch the
            // next page.
            if (nextCellPosInBlock >= this.mCurPlayBlock.cells.size - 3) {
                //右边的，行内的分集剩余3，预处理
                var isNeedRequest = actionHandler?.isPlaying() ?: false
                // The prefetch runs only when actionHandler is not playing, the page has one block
                // and the staying block's offset is not exhausted.
                isNeedRequest = !isNeedRequest
                isNeedRequest = isNeedRequest && mPageData.blockList.size == 1
                if (isNeedRequest &&
                    (mPageData.cellOffsetMap[mCurStayBlock.id] != NO_OFFSET)
                ) {
                    loadCellData(
                        this.mCurPlayBlock.id,
                        mPageData.cellOffsetMap[mCurStayBlock.id]!!,
                        LongVideoConfig.properties.loadMoreMode()
                    )
                }
            }
            return this.mCurPlayCell
        }
        // One past the last cell of a single-block page with more to load requests the next cells
        // and returns null.
        if (nextCellPosInBlock == this.mCurPlayBlock.cells.size && mPageData.blockList.size == 1 &&
            mPageData.cellOffsetMap[mCurStayBlock.id] != NO_OFFSET
        ) {
            loadCellData(
                this.mCurPlayBlock.id,
                mPageData.cellOffsetMap[mCurStayBlock.id]!!,
                LongVideoConfig.properties.loadMoreMode()
            )
        } else {
            //选中行间的分集
            val curBlockIndex = mPageData.blockList.indexOf(this.mCurPlayBlock)
            // Otherwise the step crosses into the previous or next block, when one exists.
            var newBlockPos = -1
            if (direction == pageState) {
                // 上一个
                newBlockPos = curBlockIndex - 1
            } else if (direction == cardWidth) {
                // 下一个
                newBlockPos = curBlockIndex + 1
            }
            if (newBlockPos >= 0 && newBlockPos < mPageData.blockList.size) {
                val nextPlayBlock = mPageData.blockList[newBlockPos]

                if (direction == pageState) {
                    // Going back lands on the previous block's last cell; if that block has no
                    // cells, result stays null.
                    if (!nextPlayBlock.cells.isNullOrEmpty() && nextPlayBlock.cells.size - 1 >= 0) {
                        result = nextPlayBlock.cells[nextPlayBlock.cells.size - 1]

                        // Checked before the play block changes, so it reflects whether the old
                        // playing row was visible.
                        val isCurrentFocused = isCurrentCellFocused()
                        if (layoutMode == LayoutMode.MINI_MODE && isCurrentFocused) {
                            categoryRecyclerView?.clearFocus()
                            categoryRecyclerView?.currentFocusPosition = newBlockPos
                            mVideoCategoryAdapter.stayAt(newBlockPos)
                        }
                        mCurPlayCell = nextPlayBlock.cells[nextPlayBlock.cells.size - 1]
                        blockCounter = newBlockPos
                        mCurPlayBlock = nextPlayBlock

                        // If the playing row was visible, the info list and category list follow
                        // to the new block and focus lands on its last row after 200 ms.
                        if (isCurrentFocused) {
                            mCurStayBlock = mCurPlayBlock
                            scrollToBlock(mCurStayBlock)
                            mVideoInfoAdapter.loadBlock(mCurPlayBlock)

                            focusRecyclerView(mVideoInfoRev)

                            mVideoInfoRev.scrollToPosition(mCurPlayBlock.cells.size - 1)
                            mVideoInfoRev.postDelayed({
                                this.focusVideoInfoItem(this.mCurPlayBlock.cells.size - 1, true)
                            }, 200)
                            mVideoInfoRev.clearFocus()
                            mVideoInfoRev.currentFocusPosition = mCurPlayBlock.cells.size - 1
                        }
                        // The player list always shows the new play block.
                        mVideoPlayerAdapter.bindBlock(mCurPlayBlock)
                    }
                    autoPlayPending = false
                } else if (direction == cardWidth) {
                    // Going forward lands on the next block's first cell, or requests that block's
                    // first cells and returns null.
                    if (!nextPlayBlock.cells.isNullOrEmpty()) {
                        result = nextPlayBlock.cells[0]

                        val isCurrentFocused = isCurrentCellFocused()
                        if (layoutMode == LayoutMode.MINI_MODE && isCurrentFocused) {
                            categoryRecyclerView?.clearFocus()
                            categoryRecyclerView?.currentFocusPosition = newBlockPos
                            mVideoCategoryAdapter.stayAt(newBlockPos)
                        }
                        blockCounter = newBlockPos
                        mCurPlayBlock = nextPlayBlock
                        mCurPlayCell = mCurPlayBlock.cells[0]

                        if (isCurrentFocused) {
                            mCurStayBlock = mCurPlayBlock
                            scrollToBlock(mCurStayBlock)
                            mVideoInfoAdapter.loadBlock(mCurPlayBlock)

                            focusRecyclerView(mVideoInfoRev)

                            mVideoInfoRev.clearFocus()
                            mVideoInfoRev.currentFocusPosition = 0
                            mVideoInfoRev.scrollToPosition(0)
                        }
                        mVideoPlayerAdapter.bindBlock(mCurPlayBlock)
                        autoPlayPending = false
                    } else {
                        //预支下一页信息流
                        loadCellData(
                            nextPlayBlock.id,
                            0,
                            LongVideoConfig.properties.firstLoadMode()
                        )
                    }
                }
                // The crossing flags and lastDirection are updated even when result is null.
                isCellSwitching = false
                isAutoPlayEnabled = true
                lastDirection = direction
                return result
            }
            // Reached when no neighbouring block exists.
            autoPlayPending = false
        }
        // 播放到末尾退出
        if (direction == cardWidth) {
            // At the end of the page in the forward direction, completion schedules the
            // full-screen exit; a manual move shows a toast only in full screen.
            if (handleExit) {
                exitFullScreenDelayed()
            } else {
                if (mSimpleMediaView.isFullScreen) {
                    ToastUtils.showCenterToast(
                        activity,
                        getString(R.string.hint_current_no_more_video)
                    )
                }
            }
        }
        return null
    }


    /**
     * Acts only when the playing row is visible in the info list or when forced. The row may be
     * null if not laid out; focus is then restored to viewPosition 200 ms later by
     * focusRecyclerView, which without force acts only when the list already has focus.
     */
    private fun focusVideoInfoItem(viewPosition: Int, forceFocus: Boolean = false) {
        if (isCurrentCellFocused() || forceFocus) {
            val view =
                mVideoInfoRev.findViewHolderForLayoutPosition(viewPosition)?.itemView
            mVideoInfoLayoutManager.postScrollToChild(mVideoInfoRev, view, true, false)
            focusRecyclerView(mVideoInfoRev)
            mVideoInfoRev.clearFocus()
            mVideoInfoRev.currentFocusPosition = viewPosition
        }
    }

    /**
     * Blocks missing from blockList are ignored; the category list has no effect in mode 0 because
     * it is null.
     */
    private fun scrollToBlock(nBlock: Block) {
        val pos = mPageData.blockList.indexOf(nBlock)
        if (pos < 0) {
            return
        }
        categoryRecyclerView?.scrollToPosition(pos)
        categoryRecyclerView?.currentFocusPosition = pos
    }

    /**
     * True only when the staying and playing blocks are the same, the info adapter holds the
     * playing cell and that cell's row is laid out and visible.
     */
    private fun isCurrentCellFocused(): Boolean {
        return mCurPlayBlock == mCurStayBlock && mVideoInfoAdapter.containsCell(this.mCurPlayCell) && mVideoInfoRev.findViewHolderForLayoutPosition(
            mVideoInfoAdapter.indexOfCell(this.mCurPlayCell)
        )?.itemView?.visibility == View.VISIBLE
    }

    /**
     * 播放分集
     */
    private fun playCellAt(direction: Int = cardWidth, handleExit: Boolean = false): Boolean {
        // Set before the move; playAdjacentCell clears it on most paths. Returns true only when a
        // cell was moved to.
        autoPlayPending = true
        return playAdjacentCell(direction, handleExit)?.let {
            // Outside full screen the player is hidden until the new cell renders.
            if (!mSimpleMediaView.isFullScreen) {
                UIUtils.setViewVisibility(
                    mSimpleMediaView,
                    View.GONE
                )
            }
            // The refresh check and play are delayed 200 ms so that they run after the adapters are rebound.
            this.mVideoPlayerRev.postDelayed({ if (!checkNeedRefresh()) playCell(mCurPlayCell, null, false) }
                , 200)
            // The info row follows only when the playing row was visible.
            val index = mVideoInfoAdapter.indexOfCell(mCurPlayCell)
            focusVideoInfoItem(index)
            true
        } ?: false
    }

    // A paid long-video cell reloads its episode before playing; onLongVideoInfo then replays it.
    private fun checkNeedRefresh(): Boolean {
        // False means the caller may play directly; true means the episode reload was started and
        // playback waits for onLongVideoInfo.
        if (!CellHelper.isLongVideoEnabled || !CellHelper.isPaid(mCurPlayCell, null)) return false
        CellHelper.loadChangeEpisode(mCurPlayCell, WeakReference<LongVideoInfoListener?>(this))
        return true
    }

    /**
     * On resume a paid cell reloads its episode, and playback resumes unless the teenager dialog
     * is showing or there are no blocks.
     */
    override fun onResume() {
        super.onResume()

        if (CellHelper.isLongVideoEnabled && ::mCurPlayCell.isInitialized) {
            CellHelper.loadChangeEpisode(
                mCurPlayCell,
                WeakReference<LongVideoInfoListener?>(this)
            )
        }

        if (::mSimpleMediaView.isInitialized) {
            if (PluginServiceLocator.obtainService(TeenagerService::class.java)
                    .dialogController
                    .isShowing().not() && !CollectionUtils2.isEmpty(mPageData.blockList)
            ) {
                mSimpleMediaView.play()
            }
        }
        // Sets the "order_request" entry of the application's kill list to true.
        rootView2?.requestFocus()

        AbsPluginApplication.killProcessList["order_request"] = true
    }
    // The secondary play list scene: focus handling for its recycler views,
    // play-block and stream lookup, follow-status updates, and the teardown of
    // the media view when the scene stops or is destroyed.
    private var lastFocusedView: View? = null
    /**
     * The player is released on every stop and the focused view recorded.
     */
    override fun onStop() {
        if (this::mSimpleMediaView.isInitialized) {
            mSimpleMediaView.release()
        }
        lastFocusedView = mRoot.findFocus()
        super.onStop()
    }

    /**
     * Blocks all descendant focus and asks the list for focus again after 200 ms; without force it
     * does nothing when the list has no focus. Callers set clearFocus and currentFocusPosition
     * right after, so those run before the delayed request.
     */
    private fun focusRecyclerView(view: CommonRecyclerView, force: Boolean = false) {
        if (view.hasFocus() || force) {
            setDescendantFocus(false)
            view.postDelayed({

                setDescendantFocus(true)

                // 重新恢复焦点
                view.requestFocus()
            }, 200)
        }
    }

    /**
     * If a big list has focus on show, descendant focus is blocked.
     */
    override fun onShow() {
        if (mVideoInfoRev.hasFocus() || mVideoPlayerRev.hasFocus()) {
            setDescendantFocus(false)
        }
    }

    /**
     * Requests block data with the configured block index as the source mode.
     */
    override fun onHide() {
        loadBlockData(LongVideoConfig.getBlockIndex())
    }

    /**
     * FOCUS_BLOCK_DESCENDANTS stops any child from taking focus; FOCUS_AFTER_DESCENDANTS lets them
     * take it again.
     */
    private fun setDescendantFocus(canReceiveFocus: Boolean) {
        val rootViewGroup = mRoot as? ViewGroup ?: return
        rootViewGroup.descendantFocusability = if (canReceiveFocus) {
            ViewGroup.FOCUS_AFTER_DESCENDANTS
        } else {
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    /**
     * Only responses with an episode and position 3 are used; the playing cell takes over the
     * episode, album and vip play control and is played again.
     */
    override fun onLongVideoInfo(response: LongVideoInfoResponse, position: Int) {
        if (response.episode == null || position != 3) {
            return
        }
        mCurPlayCell.episode.businessModel.lv_vip_play_control =
            response.episode.vip_play_control
        mCurPlayCell.episode = response.episode
        mCurPlayCell.album = response.album
        playCell(mCurPlayCell)
    }

    private fun exitFullScreenDelayed() {
        // The event is sent even when not in full screen, where no exit is scheduled.
        mSimpleMediaView.notifyEvent(CommonLayerEvent(10040))
        if (mSimpleMediaView.isFullScreen()) {
            // The event is sent right away, and the full-screen exit follows 3 * 1000 = 3000 ms
            // later through this scene's handler.
            handler.sendEmptyMessageDelayed(MSG_EXIT_FULLSCREEN, 3 * 1000L)
        }
    }

    /**
     * Gives the play-control panel the play block's streams as a refresh, with a flag for whether
     * the block has more cells.
     */
    private fun updatePlayControlLayer() {
        val layer = mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
        if (layer is PlayControlLayer) {
            layer.showVideoList(
                CellHelper.toStreamBeans(mCurPlayBlock.cells, pageData),
                RefreshType.refreshOrdinal,
                pageData.cellOffsetMap[mCurPlayBlock.id] != NO_OFFSET,
                ""
            )
        }
    }

    /**
     * Requests more play-block cells from the stored offset; with no stored entry nothing is sent.
     */
    private fun seekToPlayBlockOffset(rate: Int, time: Long?) {
        val offset = pageData.cellOffsetMap[mCurPlayBlock.id]
        if (offset != null) {
            loadCellData(
                mCurPlayBlock.id,
                offset,
                LongVideoConfig.getLoadFlag()
            )
        }
    }

    /**
     * Returns the first play-block cell whose short, small or episode id matches. With a null
     * stream the comparison is against null, so the first cell without such an id matches.
     */
    private fun findCellByStream(stream: StreamBean?): LVideoCell? {
        return mCurPlayBlock.cells.find {
            it.shortVideoCell?.streamBean?.video_id == stream?.video_id ||
                    it.smallVideoCell?.streamBean?.video_id == stream?.video_id ||
                    it.episode?.video_info?.vid == stream?.video_id
        }
    }

    override fun onDestroy() {
        // Pending exit messages go first so none reach a released player.
        handler.removeCallbacksAndMessages(null)
        if (feedCallback != null) {
            feedCallback!!.onPlayStop()
        }
        // The player is released before actionHandler stops its playback and the bus is left; the
        // global track speed is reset to 1.0.
        releaseMediaView()
        actionHandler.stopPlayback()
        com.ss.android.messagebus.MessageBus.unregister(this)
        PlaybackSpeedManager.setGlobalTrackSpeed(1.0f)

        super.onDestroy()
    }

    /**
     * Clears callbacks and layers, then detaches from the VideoContext only if it still points to
     * this player, so a player owned by another page is left alone.
     */
    private fun releaseMediaView() {
        if (!this::mSimpleMediaView.isInitialized) return
        mSimpleMediaView.release()
        mSimpleMediaView.setKeyEventCallback(null)
        mSimpleMediaView.setFullScreenChangeCallback(null)
        mSimpleMediaView.setPlayStatusChangeCallback(null as IPlayStatusChangeCallback?)
        mSimpleMediaView.clearLayers()

        // 清理VideoContext对SimpleMediaView的在该页面的引用
        val videoContext = VideoContext.findVideoContext(activity) ?: return
        val simpleMediaView: SimpleMediaView? = videoContext.simpleMediaView
        // 确认当前的SimpleMediaView是该Activity创建的才进行clear
        if (simpleMediaView == mSimpleMediaView) {
            videoContext.setSimpleMediaView(null)
            videoContext.setLayerHostMediaLayout(null)
        }
    }

    @com.ss.android.messagebus.Subscriber
    public fun tryReloadActionStatus(timeEvent: ActionStatusEvent?) {
        // Only TYPE_ACTION_FOLLOW events update the follow status.
        if (timeEvent == null || timeEvent.type != ActionStatusEvent.TYPE_ACTION_FOLLOW) {
            return
        }
        updateFollowStatus(timeEvent)
    }

    /**
     * Only short (4) and small (29) video cells are checked; the first cell by the event's user
     * gets the follow state and the "1"/"0" log flag, and the loop stops there, so later cells by
     * the same author keep their old state.
     */
    private fun updateFollowStatus(timeEvent: ActionStatusEvent) {
        var shortVideoCellLocal = mCurPlayBlock.cells
        if (shortVideoCellLocal == null || shortVideoCellLocal.isEmpty()) {
            return
        }
        for (cell in mCurPlayBlock.cells) {
            // 4: short video cell, 29: small video cell
            val stream = when (cell.cell_type) {
                4 -> cell.shortVideoCell.streamBean
                29 -> cell.smallVideoCell.streamBean
                else -> null
            }
            val cellUserId = stream?.user_info?.userId
            if (cellUserId != timeEvent.id) continue

            stream?.user_info?.follow = timeEvent.status
            stream?.log_pb?.is_following = if (timeEvent.status) "1" else "0"
            break
        }
    }

    /**
     * Does nothing while the staying block holds the playing cell; otherwise the info list, its
     * focus row and the category list move to the play block, which becomes the staying block.
     */
    private fun updatePlayPosition(playListTraceback: Boolean = true) {
        if (mCurStayBlock.cells != null && mCurStayBlock.cells.isNotEmpty() && mCurStayBlock.cells.contains(mCurPlayCell)) {
            return
        }

        mVideoInfoAdapter.loadBlock(mCurPlayBlock)
        setDescendantFocus(true)
        focusRecyclerView(mVideoPlayerRev, false)

        val curCellIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell)
        mVideoInfoRev.scrollToPosition(curCellIndex)
        categoryRecyclerView?.currentFocusPosition = pageData.blockList.indexOf(mCurPlayBlock)
        mVideoInfoRev.currentFocusPosition = curCellIndex
        // True keeps the play block's category row marked staying; false unmarks the old staying
        // row instead.
        if (playListTraceback) {
            mVideoCategoryAdapter.stayAt(pageData.blockList.indexOf(mCurPlayBlock))
        } else {
            mVideoCategoryAdapter.unstayAt(pageData.blockList.indexOf(mCurStayBlock))
        }
        mCurStayBlock = mCurPlayBlock
    }

    private val videoCategoryAdapter: SecondaryPageAdapter get() = mVideoCategoryAdapter
    /**
     * In playAdjacentVideo, PAGE_VERTICAL (0) steps to the previous author video and
     * PAGE_HORIZONTAL (1) to the next.
     */
    private var PAGE_VERTICAL = 0
    private val PAGE_HORIZONTAL = 1
    private var isSwitchingEnable = false
    private var isCellChange = false
    private val VIEW_MODE_FULLSCREEN = 1

    // Replaces the current cell with the previous or next video of the author list and plays it.
    private fun playAdjacentVideo(type: Int, layer: Int, autoPlay: Boolean) {
        // Without a play-control layer or author list nothing happens.
        val videoListPlayControlLayer = mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
        if (videoListPlayControlLayer is PlayControlLayer) {
            val videoList: List<StreamBean>? = videoListPlayControlLayer.getPlayControlView()?.authorVideoList
            if (videoList != null) {
                var mCurPlayPos = -1
                // The current cell is found in the author list by its short or small video id.
                for (i in videoList.indices) {
                    if (!videoList[i].video_id.isNullOrEmpty() && (videoList[i].video_id == mCurPlayCell.shortVideoCell?.streamBean?.video_id || videoList[i].video_id == mCurPlayCell.smallVideoCell?.streamBean?.video_id)) {
                        mCurPlayPos = i
                        break
                    }
                }

                val curCellPos = mCurPlayBlock.cells.indexOf(mCurPlayCell)
                // If it is not in the list, only a toast shows.
                if (mCurPlayPos < 0) {
                    ToastUtils.showCenterToast(
                        activity,
                        getString(R.string.hint_current_no_more_video)
                    )
                    return
                }

                val nextIdx = if (type == PAGE_VERTICAL) (mCurPlayPos - 1) else (mCurPlayPos + 1)

                // Example: a list of 10 with nextIdx 7 gives 8 >= 8, so the panel loads more
                // entries.
                if (nextIdx + 1 >= videoList.size - 2) {
                    val videoListPlayControlLayer2 = mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                    if (videoListPlayControlLayer2 is PlayControlLayer) {
                        videoListPlayControlLayer2.getPlayControlView()?.loadMore()
                    }
                }


                // The new cell is built like the panel pick in onExecCommand, and only the current
                // stream and the new one are linked to each other.
                if (nextIdx in videoList.indices) {
                    val newCell: LVideoCell = LVideoCell()
                    if (videoList[nextIdx].businessModel.videoType == 3) {
                        newCell.smallVideoCell = SmallVideoCell().apply {
                            title = videoList[nextIdx].title
                            openUrl = ""
                            subtitle = ""
                            content = ""
                            coverList = null
                            logPb = ""
                            immersionInfo = null
                        }
                        newCell.smallVideoCell.streamBean = videoList[nextIdx]
                        newCell.cell_type = 29

                        if (type == PAGE_VERTICAL) {
                            mCurPlayCell.smallVideoCell?.streamBean?.preStreamBean = newCell.smallVideoCell.streamBean
                            newCell.smallVideoCell.streamBean?.nextStreamBean = mCurPlayCell.smallVideoCell?.streamBean
                        } else {
                            mCurPlayCell.smallVideoCell?.streamBean?.nextStreamBean = newCell.smallVideoCell.streamBean
                            newCell.smallVideoCell.streamBean?.preStreamBean = mCurPlayCell.smallVideoCell?.streamBean
                        }
                    } else {
                        newCell.shortVideoCell = ShortVideoCell().apply {
                            title = videoList[nextIdx].title
                            openUrl = ""
                            subtitle = ""
                            content = ""
                            coverList = null
                            logPb = ""
                            immersionInfo = null
                        }
                        newCell.shortVideoCell.streamBean = videoList[nextIdx]
                        newCell.cell_type = 4

                        if (type == PAGE_VERTICAL) {
                            mCurPlayCell.shortVideoCell?.streamBean?.preStreamBean = newCell.shortVideoCell.streamBean
                            newCell.shortVideoCell.streamBean?.nextStreamBean = mCurPlayCell.shortVideoCell?.streamBean
                        } else {
                            mCurPlayCell.shortVideoCell?.streamBean?.nextStreamBean = newCell.shortVideoCell.streamBean
                            newCell.shortVideoCell.streamBean?.preStreamBean = mCurPlayCell.shortVideoCell?.streamBean
                        }
                    }

                    // The new cell replaces the current one in place, so the list size stays and
                    // only that row changes.
                    mCurPlayBlock.cells.removeAt(curCellPos)
                    mCurPlayBlock.cells.add(curCellPos, newCell)

                    // The cover hint needs the old stream, so it goes out before mCurPlayCell is
                    // swapped.
                    VideoPreloader.notifyCover(
                        layer,
                        getStreamBean(mCurPlayCell), getStreamBean(newCell), mSimpleMediaView
                    )
                    mCurPlayCell = newCell
                    mVideoInfoAdapter.addCell(mCurPlayCell)

                    mVideoInfoAdapter.notifyItemChanged(curCellPos)
                    mVideoPlayerAdapter.notifyItemChanged(curCellPos)
                    playCell(mCurPlayCell)
                } else {
                    // With no entry in that direction, autoplay sends layer event 10005 and
                    // schedules the exit-fullscreen message to this scene's handler after 3000 ms; a
                    // manual request only shows a toast.
                    if (autoPlay) {
                        mSimpleMediaView.notifyEvent(
                            CommonLayerEvent(10005)
                        )

                        handler.sendEmptyMessageDelayed(
                            MSG_EXIT_FULLSCREEN,
                            3000L
                        )
                    } else {
                        ToastUtils.showCenterToast(
                            activity,
                            getString(R.string.hint_current_no_more_video)
                        )
                    }
                }
            }
        }
    }

    @Subscribe
    fun tryChangeCurrentVideoResolution(event: ResolutionChangeEvent?) {
        // A resolution change event sets a play configer with the new resolution.
        if (mSimpleMediaView != null && event != null) {
            mSimpleMediaView.setVideoPlayConfiger(ResolutionPlayConfiger(event.resolution))
        }
    }

    /**
     * Links each stream to its neighbours from layerFlag - 1 on. Example: 5 cells and layerFlag 3
     * start at 2, so cells 2 to 4 get prev and next links and cell 1 keeps its old next. Cells
     * that are neither type 4 nor 29 have no stream and leave a null link.
     */
    private fun linkStreamBeans(videoList: List<LVideoCell>?, layerFlag: Int) {
        // A negative, missing or past-the-end start links nothing.
        if (layerFlag < 0 || videoList == null || layerFlag >= videoList.size) return
        val start: Int = (if (layerFlag > 0) layerFlag - 1 else layerFlag)
        for (i in start until videoList.size) {
            if (i + 1 < videoList.size) {
                getStreamBean(videoList[i])?.nextStreamBean = getStreamBean(videoList[i + 1])
            }
            if (i - 1 >= 0) {
                getStreamBean(videoList[i])?.preStreamBean = getStreamBean(videoList[i - 1])
            }
        }
    }

    /**
     * Only short (4) and small (29) video cells have a stream bean here; episodes and null give
     * null.
     */
    private fun getStreamBean(cell: LVideoCell?): StreamBean? {
        return when (cell?.cell_type) {
            4 -> cell.shortVideoCell?.streamBean
            29 -> cell.smallVideoCell?.streamBean
            else -> null
        }
    }

    /**
     * API level 18 or higher.
     */
    fun isJellyBeanMr2OrLater(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true
        } else {
            return false
        }
    }

    /**
     * If the playing cell is not the first one (or not found), the paid check runs after 100 ms
     * and the info list focuses that row; if the staying block is not the first one, the category
     * list selects it after 100 ms.
     */
    private fun scrollToPlayingPosition() {
        val cellPos = mCurPlayBlock.cells.indexOf(mCurPlayCell)
        if (cellPos != 0) {
            mVideoPlayerRev.postDelayed({
                checkNeedRefresh()
            }, 100L)

            mVideoInfoRev.post {
                mVideoInfoRev.currentFocusPosition = cellPos
                mVideoInfoRev.requestFocus()
            }

        }

        val blockPos = pageData.blockList?.indexOf(mCurStayBlock) ?: -1
        if (blockPos > 0) {
            categoryRecyclerView?.postDelayed({
                mCurStayBlock = pageData.blockList?.get(blockPos)!!
                videoCategoryAdapter.setSelectedPosition(blockPos)
                videoCategoryAdapter.stayAt(blockPos)
                scrollToBlock(mCurStayBlock)
            }, 100L)
        }
    }

    /**
     * Only the full-screen request is handled and consumed; other events are left to other
     * handlers.
     */
    override fun handleEvent(s: String?, bundle: Bundle?): Boolean {
        if ("operation_request_full_screen" == s) {
            val videoContext = VideoContext.findVideoContext(activity)
            videoContext?.enterFullScreen()
            return true
        }
        return false
    }

    override fun handleCommand(s: String?, bundle: Bundle?): Boolean {
        // When isSwitchingEnabled is set, next moves through the page cells unless the current
        // video is paid, in which case false lets another handler take the command; otherwise it
        // steps through the author list with autoplay on, using layer 20 for the cover
        // notification.
        if ("operation_request_next" == s) {
            // Next is consumed here except when a paid cell returns false.
            if (isSwitchingEnabled) {
                if (!CellHelper.isPaid(mCurPlayCell, mSimpleMediaView.playEntity)) {
                    playCellAt()
                } else {
                    return false
                }
            } else {
                playAdjacentVideo(PAGE_HORIZONTAL, 20, true)
            }
            return true
        } else if ("operation_request_prev" == s) {
            // The paid check runs 200 ms later, after playAdjacentCell has moved the current cell
            // back one step.
            mVideoPlayerRev.postDelayed({
                checkNeedRefresh()
            }, 200L)
            // Steps playAdjacentCell back by one cell.
            playAdjacentCell(pageState)
            return true
        } else {
            // Other commands go to the InteractionHandler and still return false.
            val interactionHandler =
                PluginServiceLocator.obtainService(InteractionHandler::class.java)
            interactionHandler.handleInteractionActionByEvent(s, mSimpleMediaView)
        }
        return false
    }

    /**
     * Returns the category name taken from the intent.
     */
    fun getPlayListId(): String? {
        return categoryName
    }

}
