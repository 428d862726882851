/*
 * Runs a TV hot-topic page built from three focusable lists: billboards, the topics of the current
 * billboard, and the stream covers of the current topic, shown beside one embedded player. The
 * show and load callbacks (showBillBoards, showHotTopics, showStreams, onCategoryLoaded) fill the
 * shared hotTopics and streams lists and the adapters, then hand a stream to applyPlayback, which
 * syncs the topic row, loads neighbours and starts playback. Key filters, border listeners and the
 * player's key callback move focus and step through streams with getNextStreamBean, which extends
 * streams with adjacent topics or requests them. Focus moves are staged by blocking side lists and
 * reopening them in posted runnables, so post order matters.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.StringUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.BillboardAdapter
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.HotTopicAdapter2
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.HotTopicClickListener
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.HotTopicLoadMoreListener
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.StreamBeanAdapter
import com.alvabex.tv.plugin.feed.category.presenter.HotTopicPresenter
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.context.VideoContext
import java.util.concurrent.CopyOnWriteArrayList
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.library.player.common.SimpleMediaViewPool
import com.ss.android.videoshop.mediaview.SimpleMediaView
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ESCAPE
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.layer.hottopic.HotTopicTipLayer
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.ttvideoengine.utils.Error
import com.alvabex.tv.plugin.common.business.videolayer.playevent.IntValueEvent
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.videolayer.playevent.StreamSwitchEvent
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import android.graphics.Rect
import android.text.TextUtils
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import kotlin.Pair
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper


/**
 * Player box in dp. initVideoView converts each value with VUIUtils.dp2px, giving a 602 by 340 dp
 * view whose left and top margins are 310 and 84 dp inside the root RelativeLayout, with corners
 * rounded by VIDEO_RADIUS.
 */
const val VIDEO_HEIGHT = 340
const val VIDEO_WIDTH = 602
const val VIDEO_LEFT = 310
const val VIDEO_TOP = 84
const val VIDEO_RADIUS = 6

class SecondaryPageFragment : HotTopicSceneFragment() {
    // Other names this page uses for the state HotTopicSceneFragment keeps
    private val mHotTopicList get() = hotTopics
    /**
     * Each alias is a getter, with a setter where declared, and has no backing field of its own.
     * So hotTopicList, mHotTopicList and every other group read the same inherited object, and a
     * write through one name is seen through the rest.
     */
    private val hotTopicList get() = hotTopics
    /**
     * pendingHotTopic2 and mCurHotTopic both map to currentHotTopic. When selectTopic assigns
     * mCurHotTopic it also moves pendingHotTopic2, which showBillBoards, selectHotTopic and the
     * direction checks read as the current topic.
     */
    private var pendingHotTopic2 get() = currentHotTopic; set(v) { currentHotTopic = v }
    private var mCurHotTopic get() = currentHotTopic; set(v) { currentHotTopic = v }
    /**
     * videoList, mVideoList and mStreamBeanList are the one streams list that the cover adapter is
     * filled from, so a clear through any of these names empties it for every code path.
     */
    private val videoList get() = streams
    private val mVideoList get() = streams
    private val mStreamBeanList get() = streams
    private val simpleMediaView get() = mediaView
    private var mSimpleMediaView get() = mediaView; set(v) { mediaView = v }
    private val videoRecyclerView get() = videoCoverRecyclerView
    private var mRvVideoCover get() = videoCoverRecyclerView; set(v) { videoCoverRecyclerView = v }
    private val recycleViewStream get() = videoCoverRecyclerView
    private var mRvBillBord get() = billboardRecyclerView; set(v) { billboardRecyclerView = v }
    private val billBoardRecyclerView get() = billboardRecyclerView
    private val recycleViewBillBoard get() = billboardRecyclerView
    private var mRvHotTopic get() = hotTopicRecyclerView; set(v) { hotTopicRecyclerView = v }
    private val recycleViewHotTopic get() = hotTopicRecyclerView
    /**
     * curStreamBean maps to currentStream; applyPlayback compares a new stream against it before
     * setCurrentStream replaces it.
     */
    private var curStreamBean get() = currentStream; set(v) { currentStream = v }
    private val videoAdapter get() = videoCoverAdapter
    private val mLoading get() = loadingView
    private var mCurBillBoard get() = billBoard; set(v) { billBoard = v }
    private val mBillBoardList get() = billBoards
    /**
     * lastStreamBean maps to nextStream, which the cover list's idle scroll callback scrolls back
     * to while streams still holds it.
     */
    private var lastStreamBean get() = nextStream; set(v) { nextStream = v }
    /**
     * curSelectHotTopic maps to pendingHotTopic, a different field from pendingHotTopic2.
     * showStreams drops a refreshOrdinal page whose hot id differs from it, and command 1012 reads
     * it for the recommend list.
     */
    private var curSelectHotTopic get() = pendingHotTopic; set(v) { pendingHotTopic = v }
    private val billBoardTabPresenter get() = hotTopicAdapter
    private val mHotTopicLayoutManager get() = hotTopicLayoutManager
    private var mFadingView get() = fadingViewGroup; set(v) { fadingViewGroup = v }
    private var mCategory get() = category; set(v) { category = v }
    /**
     * selectPending maps to skipFocusCallback. While it is true, the cover list's scroll callback
     * leaves the player in place instead of moving it off screen.
     */
    private var selectPending get() = skipFocusCallback; set(v) { skipFocusCallback = v }
    /**
     * Each read casts hotTopicAdapter to HotTopicAdapter2, so the read throws ClassCastException
     * if another adapter type is stored there.
     */
    private var mHotTopicAdapter get() = hotTopicAdapter as HotTopicAdapter2; set(v) { hotTopicAdapter = v }
    /**
     * Time of the last key event that got past the hot topic list's 80 ms up and down filter. It
     * is updated for every event that passes, not only for up and down.
     */
    private var lastKeyTime = 0L
    /**
     * Time of the last DPAD_UP event that got past the cover list's 900 ms filter; both press and
     * release events count.
     */
    private var lastDpadTime = 0L
    private var isDpadHeld = false
    /**
     * Mirrors the hot topic list's scroll state: true for any non-idle state until
     * SCROLL_STATE_IDLE arrives.
     */
    private var isScrolling = false
    private var isScrollLocked = false
    /**
     * True while the cover list scrolls and the player is windowed; during that time the player is
     * shifted up by a full screen height.
     */
    private var coverFloating = false
    // Set when a cover click takes the player to full screen; back then refocuses the cover list
    private var topicFullScreen = false
    private var mLoadingShown = false
    private var mLoadingAnimating = false
    private var mLastFocusPosition = 0
    private var mHasLoadedData = false
    private var mRestorePosition: Int? = null
    private var mLastFocusedList: CommonRecyclerView? = null
    private var mIsLoadingMore = false
    private var mLoadStartTime = 0L
    private var mLoadEndTime = 0L
    private var mIsFirstPlay = false
    private var mIsVisibleToUser = false
    private val mLoadingInterpolator = CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f)
    private val mLoadingOffset: Float = VUIUtils.dp2px(65f).toFloat()
    private val mPrefetchCount = 3

    /**
     * Billboard 刷新类型常量
     */
    private val billboardRefreshType = 100

    /**
     * A CopyOnWriteArrayList lets code walk streams while other steps remove or insert entries,
     * since its iterators read a snapshot and never throw ConcurrentModificationException.
     */
    init {
        streams = CopyOnWriteArrayList()
    }

    /**
     * refreshFeed takes its first branch only when given this value (100) and billboardId is
     * non-zero. Callers use this getter to ask for a reload aimed at the stored billboard and
     * topic ids.
     */
    fun getBillboardRefreshType(): Int = billboardRefreshType

    /**
     * Delegates to createContentView so both entry points share the same setup order.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View = createContentView(inflater, container, savedInstanceState)

    /**
     * Reads the entry ids and source before the view is built; createContentView and the later
     * focus logic in showBillBoards and showStreams depend on billboardId, hotTopicId and
     * category.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterFrom = activity?.intent?.extras?.getString("enter_from")
        // The elvis only covers a missing activity, intent or extras, because Bundle.getLong
        // itself returns 0 for an absent key.
        billboardId = activity?.intent?.extras?.getLong("billboard_id") ?: 0L
        hotTopicId = activity?.intent?.extras?.getLong("hot_topic_id") ?: 0L
        // Arguments win over the intent. When an arguments bundle exists, billboardId and
        // hotTopicId are overwritten even if it lacks those keys. For example, intent billboard_id
        // 5 with an arguments bundle holding no billboard_id leaves billboardId at 0.
        arguments?.let { args ->
            mCategory = args.getString("category")
            billboardId = args.getLong("billboard_id")
            hotTopicId = args.getLong("hot_topic_id")
            val fromCategory = args.getString("hot_topic_from_category_name")
            // enterFrom keeps the intent value unless the arguments carry a non-empty source
            // category name; bindHotTopicInfo later copies it into every stream's business model.
            if (!StringUtils.isEmpty(fromCategory)) {
                enterFrom = fromCategory
            }
        }
        // Uses mCategory from the arguments, so it must run after the arguments block.
        playTracker.playVideo(mCategory, VideoContext.findVideoContext(activity))
        MessageBus.register(this)
        presenter = HotTopicPresenter(this)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ViewGroup {
        // ViewPreLoadFacade may hand back a view inflated ahead of time. The result is cast to
        // ViewGroup, so the layout's root must be one.
        val rootView = ViewPreLoadFacade.getView(
            R.layout.layout_secondary_hot_scene,
            container,
            activity,
            false
        ) as ViewGroup
        // rootLayout is set before initVideoView, which adds the player into it at child index 3.
        // The findViewById lookups below run before setupRecyclerViews, which configures those
        // lists.
        rootLayout = rootView

        // Root key listener for windowed mode: back or escape reopens the billboard list to focus
        // and moves focus there. In full screen, or with no player, the key is left unhandled.
        rootLayout?.setOnKeyListener { _, keyCode, _ ->
            // 非全屏时, 返回键把焦点交回榜单列表
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                mSimpleMediaView?.let { mediaView ->
                    if (!mediaView.isFullScreen) {
                        (mRvBillBord as? ViewGroup)?.descendantFocusability =
                            ViewGroup.FOCUS_AFTER_DESCENDANTS
                        mRvBillBord?.isFocusable = true
                        // Consumes the key only when the billboard list actually took focus; a
                        // failed request returns false so the key keeps propagating.
                        return@setOnKeyListener mRvBillBord?.requestFocus() == true
                    }
                }
            }
            false
        }

        // 初始化视频播放器
        initVideoView()

        // 初始化视图引用
        mRvBillBord = rootView.findViewById(R.id.rv_list)
        mFadingView = rootView.findViewById(R.id.fading_view)
        mRvHotTopic = rootView.findViewById(R.id.rv_hot_topic)
        mRvVideoCover = rootView.findViewById(R.id.rv_video_cover)
        emptyView = rootView.findViewById(R.id.empty_view)
        loadingView = rootView.findViewById(R.id.loading_progress)

        // 配置RecyclerView
        setupRecyclerViews()

        // 设置视频播放器
        setupVideoPlayer()

        loadCachedBillboards()

        // 清除图片缓存
        FrescoUtils.clearMemoryCaches()

        feedPresenter?.setUserAvatar(mCategory)

        return rootView
    }

    /**
     * Configures the three lists and the fading wrapper, then runs the layout manager, adapter and
     * listener setup in that order. setupAdapters already calls
     * billboardLayoutManager.setFocusTop, so the layout managers must exist first.
     */
    override fun setupRecyclerViews() {
        // 配置Billboard RecyclerView
        mRvBillBord.setFocusOut(false, false, false, false)

        // 配置Hot Topic RecyclerView
        mRvHotTopic.setFocusOut(false, false, false, false)

        // 淡入淡出效果
        mFadingView.setShowEdges(false, true, false, true)
        // The 80 dp value, converted to pixels, is passed as the first fade gradient of the fading
        // wrapper.
        val header = VUIUtils.dp2px(80f)
        mFadingView.setFadeGradients(header, null, null)

        mRvHotTopic.setFadingViewGroup(mFadingView, false, true, false, true)
        mRvHotTopic.mShakeLeftRightWhenReachBorder = true
        mRvHotTopic.setKeepFocusWhenNextNull(true)

        // 配置Video RecyclerView
        mRvVideoCover.setFocusOut(false, false, false, false)
        mRvVideoCover.setFadingEdgeEnable(true)
        mRvVideoCover.setFadingDirectionEnable(false, false, false, true)
        mRvVideoCover.setFadingEdgeLength(VUIUtils.dp2px(80f))
        mRvVideoCover.needHelpFocus = true
        mRvVideoCover.setAutoFindFocusOutWindow(true)

        setupLayoutManagers()
        setupAdapters()
        setupListeners()
    }

    /**
     * Builds the three adapters. Without an activity it returns before any adapter is created, and
     * the lists keep whatever adapters they had.
     */
    override fun setupAdapters() {
        val context = activity ?: return

        // Billboard focus is routed to onBillboardSelected here and again by the list's
        // onItemSelected listener, so one move can call it twice. Once the first call has switched
        // billboards, its identity check makes the second call skip the rebuild.
        billboardAdapter = BillboardAdapter(context, mCategory, object : BillboardAdapter.OnItemFocusListener {
            override fun onItemFocus(position: Int) {
                onBillboardSelected(position)
            }
        }, uiConf).apply {
            setCustomStyle(true)
            setItemClickListener(object : BillboardAdapter.OnItemClickListener {
                // Clicks are ignored in full screen. Zeroing both ids sends refreshFeed to its
                // second branch, which reloads the current billboard's topics with hot id 0 and
                // sets needRefresh.
                override fun onItemClick(position: Int) {
                    if (mSimpleMediaView?.isFullScreen == true) {
                        return
                    }
                    billboardId = 0
                    hotTopicId = 0
                    // Refreshes only when the presenter exists and reports no billboard load in
                    // progress; a null presenter gives null == false, which is false.
                    if (presenter?.billboardLoading == false) {
                        refreshFeed(RefreshType.refreshOrdinal)
                    }
                }
            })
        }
        mRvBillBord.adapter = billboardAdapter
        billboardLayoutManager.setFocusTop(true)

        mHotTopicAdapter = HotTopicAdapter2(context, mCategory, uiConf).apply {
            setDarkMode(true) // 设置暗黑模式
        }
        mHotTopicAdapter.setSelectListener(object : HotTopicClickListener {
            // Windowed topic focus records the position, marks it selected and schedules a refresh
            // message instead of switching streams at once.
            override fun onTopicFocused(position: Int, hotTopic: HotTopic?) {
                val mediaView = mSimpleMediaView
                if (mediaView == null || mediaView.isFullScreen) {
                    return
                }
                pendingPosition = position
                mHotTopicLayoutManager?.getChildAt(pendingPosition)?.let { view ->
                    if (view is ShadowRelativeLayout && view.isAttached) {
                        view.setAttached(false)
                    }
                }
                mHotTopicAdapter?.setSelectedPosition(pendingPosition)

                // 首项不裁剪子视图
                mFadingView.clipChildren = position != 0
                mRvHotTopic.clipChildren = position != 0

                // Removing the pending message before posting a new one debounces fast moves. When
                // focus passes several topics within refreshDelay, only the message posted for the
                // last one survives, firing refreshDelay ms after that focus change.
                handler.removeMessages(refreshMessageId)
                handler.sendEmptyMessageDelayed(refreshMessageId, refreshDelay.toLong())
                hotTopic?.let { HotTopicReporter.reportHotEventFocus(it, true) }
            }
        })
        mRvHotTopic.adapter = mHotTopicAdapter

        val context2 = activity
        if (context2 != null) {
            // Cover adapter. Its load-more callback is an empty lambda, so more streams reach the
            // cover list through getNextStreamBean, appendNextTopicStreams and the show and load
            // callbacks rather than through the adapter.
            videoCoverAdapter = StreamBeanAdapter(context2, uiConf).apply {
                setHasMore(true)
                setLoadBeforeCount(2)
                usePageLoadmoreStratagy2 = true
                setLoadMoreListener(AbsHeaderFooterAdapter.OnLoadMoreListener { })
                setFocusListener(object : HotTopicLoadMoreListener {
                    override fun onFocusChanged(isFocus: Boolean) {
                        // Only gaining focus is reported; losing it is ignored.
                        if (isFocus) {
                            HotTopicReporter.reportPlayerFocus(currentHotTopic)
                        }
                    }
                })
            }
        }
        // When the activity is null the video list keeps the previous videoCoverAdapter value.
        mRvVideoCover.adapter = videoCoverAdapter
    }

    /**
     * Wires key filters, border and item callbacks for the three lists. The border listeners
     * decide where focus goes when a key would leave a list.
     */
    override fun setupListeners() {
        mRvBillBord.setShakeWhenReachBorder(true)
        mRvBillBord.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                recyclerView: RecyclerView
            ): Boolean {
                // Down from the billboard row goes to the hot topic list only on the press and
                // only while the billboard list is focusable. Every other case returns false and
                // leaves default handling.
                if (mRvBillBord.isFocusable) {
                    if (direction == View.FOCUS_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                        // If mRvHotTopic is null the key is still consumed, because the elvis
                        // yields true.
                        return mRvHotTopic?.requestFocus() ?: true
                    }
                }
                return false
            }
        })
        mRvBillBord.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
            }

            // Each selection change in the billboard row switches the billboard through
            // onBillboardSelected.
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                onBillboardSelected(position)
            }
        })
        mRvHotTopic.setShakeWhenReachBorder(true)
        mRvHotTopic.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            // Key filter for the hot topic list, run before the list handles the key; returning
            // true swallows the event.
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // 返回键：焦点回到榜单并刷新
                if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    // Back or escape in the topic list hands focus to the billboard row and
                    // reloads the current billboard through refreshFeed.
                    mRvBillBord?.requestFocus()
                    refreshFeed(RefreshType.refreshOrdinal)
                    return true
                }
                // 80ms 内连续的上下键直接消费
                val currentTimeMillis = System.currentTimeMillis()
                // Up and down within 80 ms of the last passed event are swallowed. For example, a
                // DOWN press at 1000 ms passes and stores 1000; its release at 1050 is swallowed
                // without updating the time; the next DOWN passes only from 1080 ms on.
                if (currentTimeMillis - lastKeyTime < 80 && (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    return true
                }
                lastKeyTime = currentTimeMillis
                // While an up or down press is handled, both neighbour lists block their
                // descendants, so focus can only move inside the topic list. Any other event
                // reopens the cover list, and reopens the billboard row only if it is focusable.
                if ((event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    && event.action == KeyEvent.ACTION_DOWN
                ) {
                    HotTopicReporter.markActiveSkip()
                    mRvBillBord.descendantFocusability =
                        ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    mRvVideoCover.descendantFocusability =
                        ViewGroup.FOCUS_BLOCK_DESCENDANTS
                } else {
                    if (mRvBillBord.isFocusable) {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_AFTER_DESCENDANTS
                    } else {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    mRvVideoCover.descendantFocusability =
                        ViewGroup.FOCUS_AFTER_DESCENDANTS
                }
                // Right is swallowed in three cases: while the playing stream is within 2000 of
                // its duration, while the cover list is still scrolling, or while isSwitching is
                // true. onRenderStart and onError clear isSwitching.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mSimpleMediaView?.let {
                        if (it.isPlaying) {
                            val duration = it.duration
                            val currentPosition = it.currentPosition
                            if (duration - currentPosition <= 2000) {
                                return true
                            }
                        }
                    }
                    if (mRvVideoCover.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        return true
                    }
                    if (isSwitching) {
                        return true
                    }
                }
                return false
            }
        })
        mRvHotTopic.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                recyclerView: RecyclerView
            ): Boolean {
                // Up from the topic list goes to the billboard row if it is focusable. The inner
                // return exits onBorderReached directly with the request's result; a non-focusable
                // row gives false.
                if (direction == View.FOCUS_UP && event.action == KeyEvent.ACTION_DOWN) {
                    if (mRvBillBord.isFocusable) {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_AFTER_DESCENDANTS
                    } else {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    mRvVideoCover.descendantFocusability =
                        ViewGroup.FOCUS_AFTER_DESCENDANTS
                    return mRvBillBord?.let {
                        if (it.isFocusable) {
                            return it.requestFocus()
                        } else {
                            false
                        }
                    } ?: false
                }
                // Right from the topic list reopens the cover list and moves focus into it; a null
                // cover list still consumes the key.
                if (direction == View.FOCUS_RIGHT
                    && event.action == KeyEvent.ACTION_DOWN
                ) {
                    if (mRvBillBord.isFocusable) {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_AFTER_DESCENDANTS
                    } else {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    mRvVideoCover.descendantFocusability =
                        ViewGroup.FOCUS_AFTER_DESCENDANTS
                    return mRvVideoCover?.requestFocus() ?: true
                }
                return false
            }
        })
        mRvHotTopic.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                // A click opens the player full screen from the hot topic list, and
                // hotTopicItemView keeps the clicked view; a released player ignores the click.
                if (mSimpleMediaView.isReleased) {
                    return
                }
                hotTopicFullScreen = true
                hotTopicItemView = itemView
                setFullScreenSource(hotEventSource)
                mSimpleMediaView.enterFullScreen()
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
            }
        })
        mRvHotTopic.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                }
            })
        }
        mRvVideoCover.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                recyclerView: RecyclerView
            ): Boolean {
                // Left from the cover list returns focus to the topic list.
                if (direction == View.FOCUS_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                    return mRvHotTopic?.requestFocus() ?: true
                }
                return false
            }
        })
        mRvVideoCover.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Up events within 900 ms of the last passed UP are swallowed. A press at 0
                // passes; its release at 120 ms is swallowed; a new press at 700 ms is swallowed;
                // one at 950 ms passes.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastDpadTime < 900 && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true
                    }
                    lastDpadTime = currentTimeMillis
                }
                isDpadHeld = false
                // An up or down press records the move direction for later playback, turns
                // autoplay off and reports the selection before focus moves.
                if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                    HotTopicReporter.markActiveSkip()
                    playDirection = if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        "forward"
                    else "backward"
                    autoPlayEnabled = false
                    lastKeyCode = event.keyCode
                    HotTopicReporter.reportPlayerSelect(mCurHotTopic)
                    // At the ends of streams, DOWN on the last cover or UP on the first,
                    // findNextStream is asked to extend the list or request the neighbouring
                    // topic. An empty streams list makes the last index -1.
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mRvVideoCover.currentFocusPosition == streams.size - 1 ||
                        event.keyCode == KeyEvent.KEYCODE_DPAD_UP && mRvVideoCover.currentFocusPosition == 0
                    ) {
                        val nextStream = findNextStream(event.keyCode)
                        // After an UP that produced a stream, focus is requested again 50 ms
                        // later, and the key is still passed on by returning false.
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && nextStream != null) {
                            mRvVideoCover.postDelayed(object : Runnable {
                                override fun run() {
                                    mRvVideoCover.requestFocus()
                                }
                            }, 50)
                            return false
                        }
                    }
                }
                // UP on the first stream of the first topic of the current billboard leaves the
                // cover list for the billboard row when that row is focusable. Otherwise
                // needSelectHotTopic is set, so applyPlayback sends events 10043 and 10007 once
                // the played stream belongs to another topic.
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mCurBillBoard?.hot_info_list?.let {
                        if (it.indexOf(mCurHotTopic) == 0) {
                            // 已经是第一个topic
                            mCurHotTopic?.streamBeanList?.let {
                                if (it.indexOf(currentStream) == 0) {
                                    //已经是第一个STREAM
                                    return if (mRvBillBord.isFocusable) mRvBillBord.requestFocus()
                                    else
                                        false
                                }
                            }
                        }
                    }
                    needSelectHotTopic = true
                }
                return false
            }
        })
        mRvVideoCover.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                if (mSimpleMediaView.isReleased) {
                    return
                }
                // Clicking a cover opens full screen with videoPlayerSource as the recorded
                // source; onFullScreen clears the source when the player leaves full screen.
                topicFullScreen = true
                HotTopicReporter.reportPlayerClick(mCurHotTopic)
                setFullScreenSource(videoPlayerSource)
                mSimpleMediaView.enterFullScreen()
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
            }
        })
        mRvVideoCover.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // While covers scroll in windowed mode, the player is moved up by one screen
                // height and coverFloating is set. SCROLL_STATE_IDLE puts it back at zero and
                // scrolls to nextStream if streams still holds it.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The translation reset runs even in full screen, while coverFloating is
                        // cleared only when windowed.
                        mSimpleMediaView.translationY = 0f
                        if (mSimpleMediaView?.isFullScreen == false) {
                            coverFloating = false
                        }
                        if (streams.contains(nextStream)) {
                            mRvVideoCover.scrollToPosition(streams.indexOf(nextStream))
                        }
                    } else {
                        // With skipFocusCallback set, a scroll start leaves the player where it
                        // is.
                        if (skipFocusCallback) return
                        if (mSimpleMediaView?.isFullScreen == false) {
                            coverFloating = true
                            mSimpleMediaView.translationY = -UIUtils.getScreenHeight(applicationContext).toFloat()
                        }
                    }
                }
            })
        }
    }


    /**
     * Takes a player from the activity's pool when the activity provides a non-null pool,
     * otherwise creates a new SimpleMediaView. It places the player in rootLayout, hidden until
     * applyPlayback shows it.
     */
    override fun initVideoView() {
        // The chosen view may still have a parent. The removeView below detaches it, because
        // ViewGroup.addView throws IllegalStateException for a child that already has one.
        mSimpleMediaView = when (val activitySafely = activity) {
            is SimpleMediaViewPool.PoolProvider -> {
                if (activitySafely.providePool() != null) {
                    activitySafely.providePool()?.obtain(activitySafely)
                } else {
                    SimpleMediaView(activity)
                }
            }
            else -> SimpleMediaView(activity)
        }
        (mSimpleMediaView?.parent as? ViewGroup)?.removeView(mSimpleMediaView)
        val layoutParams =
            RelativeLayout.LayoutParams(VUIUtils.dp2px(VIDEO_WIDTH.toFloat()), VUIUtils.dp2px(VIDEO_HEIGHT.toFloat()))
        layoutParams.leftMargin =
            VUIUtils.dp2px(VIDEO_LEFT.toFloat())
        layoutParams.topMargin =
            VUIUtils.dp2px(VIDEO_TOP.toFloat())
        mSimpleMediaView?.visibility = View.GONE
        mSimpleMediaView?.setRadius(VUIUtils.dp2px(VIDEO_RADIUS.toFloat()))
        // Index 3 sets the player's place among the root's children in drawing order. addView
        // throws IndexOutOfBoundsException for an index greater than the child count, so the
        // layout needs at least three children here.
        rootLayout?.addView(mSimpleMediaView, 3, layoutParams)
    }

    /**
     * Installs layers, the player key callback and the play listener on the view created by
     * initVideoView, so it must run after initVideoView.
     */
    override fun setupVideoPlayer() {
        // Layers are cleared first because a pooled player can arrive carrying layers from an
        // earlier use.
        simpleMediaView.clearLayers()
        if (PluginSettings.inst().mShowHotRightBottomTip.enable()) {
            simpleMediaView.addLayers(HotTopicTipLayer())
        }

        // Keys the player reports to this callback: down and up step to the neighbouring stream;
        // back or escape returns from full screen to the windowed layout.
        simpleMediaView.setKeyEventCallback(object : IKeyEventCallback {
            override fun onKeyCodeClick(keyCode: Int) {
                // Every key clears skipFocusCallback, so cover scrolling moves the player again.
                selectPending = false
                if (keyCode == KEYCODE_DPAD_DOWN) {
                    HotTopicReporter.markActiveSkip()
                    // findNextStream may change streams and the hot topic list before returning.
                    // Event 10096 goes out even when no stream is found.
                    val selectedStream = findNextStream(keyCode)
                    simpleMediaView.notifyEvent(CommonLayerEvent(10096))

                    if (selectedStream != null) {
                        HotTopicReporter.reportPlayerSelect(pendingHotTopic)

                        autoPlayEnabled = false
                        simpleMediaView.notifyEvent(TypedEvent(10044))

                        // 负责切换视频到下个视频播放
                        onStreamSelected(
                            selectedStream,
                            viewByUser = true,
                            finishPage = false,
                            source = "forward"
                        )
                        // onStreamSelected with viewByUser true reaches applyPlayback as a switch,
                        // which sends the switch notice and prefetches neighbours. playStream then
                        // scrolls the cover list to the stream with release true.
                        playStream(selectedStream, resetFocus = false, autoPlay = false, release = true)
                    }
                } else if (keyCode == KEYCODE_DPAD_UP) {
                    HotTopicReporter.markActiveSkip()
                    val selectedStream = findNextStream(keyCode)
                    simpleMediaView.notifyEvent(CommonLayerEvent(10096))
                    if (selectedStream != null) {
                        HotTopicReporter.reportPlayerSelect(pendingHotTopic)
                        autoPlayEnabled = false
                        simpleMediaView.notifyEvent(TypedEvent(10043))
                        onStreamSelected(
                            selectedStream,
                            viewByUser = true,
                            finishPage = false,
                            source = "backward"
                        )
                        playStream(selectedStream, resetFocus = false, autoPlay = false, release = true)
                    }
                } else if (keyCode == KEYCODE_BACK || keyCode == KEYCODE_ESCAPE) {
                    // Back or escape in full screen with the video info layer present but hidden
                    // only sets restoreFocusPending and skips the rest. A missing layer makes the
                    // check false, so the restore runs.
                    if (simpleMediaView?.isFullScreen == true) {
                        val videoInfoLayer = simpleMediaView?.getLayer(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
                        if (videoInfoLayer?.isShowing == false) {
                            restoreFocusPending = true
                            return
                        }
                    }
                    restoreFocusPending = false
                    // Both side lists block focus while data and player state are rebuilt, so
                    // focus cannot jump into them before the delayed steps below choose where it
                    // lands.
                    recycleViewBillBoard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                    recycleViewHotTopic.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                    selectTopic(pendingHotTopic, true)
                    recycleViewHotTopic.currentFocusPosition = hotTopicList.indexOf(pendingHotTopic)
                    showContentViews()
                    // The cover adapter is reset from streams and fully redrawn before the current
                    // stream is reinserted and scrolled to.
                    videoCoverAdapter.setStreams(videoList)
                    videoCoverAdapter.notifyDataSetChanged()
                    playAndFocusStream(curStreamBean)
                    // The result of playStream, which is scrollToStream's return value, is stored
                    // in skipFocusCallback.
                    selectPending = playStream(curStreamBean, resetFocus = false, autoPlay = true, release = false)

                    recycleViewStream.currentFocusPosition = videoList.indexOf(curStreamBean)
                    if (recycleViewBillBoard?.hasFocus() == true) {
                        recycleViewBillBoard?.clearFocus()
                    }
                    // Two nested delays run 50 ms and then another 100 ms after the key. The outer
                    // one resumes a paused player unless the current stream is a placeholder; the
                    // inner one exits full screen and moves focus.
                    recycleViewStream.postDelayed({
                        recycleViewStream.postDelayed({
                            // 热点获取焦点
                            recycleViewHotTopic.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                            simpleMediaView.exitFullScreen()

                            // After an UP in the cover list, focus goes to the selected topic's
                            // row; if that view is not laid out or refuses focus, the billboard
                            // row takes it.
                            if (needSelectHotTopic) {
                                recycleViewBillBoard?.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                                needSelectHotTopic = false
                                // 获取焦点
                                val dataIndex = hotTopicList.indexOf(pendingHotTopic)
                                recycleViewHotTopic.post {
                                    val hotTopicView = hotTopicLayoutManager.findViewByPosition(dataIndex)
                                    val hotFocusSucceed = hotTopicView?.requestFocus() == true
                                    recycleViewBillBoard?.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                                    if (!hotFocusSucceed) {
                                        recycleViewBillBoard?.requestFocus()
                                    }
                                }
                            }

                            // After a cover click opened full screen, focus returns to the current
                            // stream's cover, with the same fallback to the billboard row.
                            if (topicFullScreen) {
                                recycleViewBillBoard?.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                                topicFullScreen = false
                                // 获取焦点
                                val dataIndex = videoList.indexOf(curStreamBean)
                                recycleViewStream.post {
                                    val streamView = videoLayoutManager?.findViewByPosition(dataIndex)
                                    val streamFocusSucceed = streamView?.requestFocus() == true
                                    recycleViewBillBoard?.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                                    if (!streamFocusSucceed) {
                                        recycleViewBillBoard?.requestFocus()
                                    }
                                }
                            }
                        }, 100)
                        // curStreamBean!! throws if the current stream was cleared in the
                        // meantime.
                        if (simpleMediaView.isPaused && !curStreamBean!!.businessModel.isEmptyHotData) {
                            simpleMediaView.play()
                        }
                    }, 50)
                }
            }

            override fun onKeyCodeLongPress(keyCode: Int) {
            }

            override fun dispatchCenterDoubleClick() {
            }
        })

        // Listener for player commands and state. Each command branch below falls through to
        // super.onExecCommand, so the default handling still runs.
        videoPlayListener = object : IVideoPlayListener.Stub() {
            override fun onExecCommand(
                videoStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity,
                command: IVideoLayerCommand
            ): Boolean {
                // Command 1011 hands the play control layer the current billboard's topics.
                if (command is PlayControlCommand && command.command == 1011
                    && simpleMediaView != null
                ) {
                    val playControlLayer =
                        simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                    if (playControlLayer is PlayControlLayer && billBoard != null) {
                        playControlLayer.setHotTopics(billBoard!!.hot_info_list)
                    }
                }

                // Command 1012 hands it the stream list of the topic held in pendingHotTopic.
                if (command is PlayControlCommand && 1012 == command.command
                    && simpleMediaView != null
                ) {
                    val playControlLayer =
                        simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                    if (playControlLayer is PlayControlLayer && pendingHotTopic != null) {
                        playControlLayer.setRecommendList(pendingHotTopic!!.streamBeanList)
                    }
                }

                // Command 1013 carries a StreamBean, which is inserted after the current stream
                // and played as a click. The cast throws if params holds another type.
                if (command is PlayControlCommand && command.command == 1013 && command.params != null) {
                    val streamBean = command.params as StreamBean

                    playAndFocusStream(streamBean)
                    onStreamSelected(
                        streamBean,
                        viewByUser = true,
                        finishPage = false,
                        source = "click"
                    )
                }

                // Command 1014 carries a HotTopic. It is acted on only when a billboard is loaded,
                // the topic's billboard_id matches it, and its hot_id is found in that billboard's
                // list.
                if (command is PlayControlCommand && command.command == 1014 && command.params != null) {
                    val clickedHotTopic = command.params as HotTopic
                    if (billBoard == null) {
                        return super.onExecCommand(videoStateInquirer, playEntity, command)
                    } else {
                        if (clickedHotTopic.billboard_id != billBoard!!.billboard_id) {
                            return super.onExecCommand(videoStateInquirer, playEntity, command)
                        }
                    }

                    var hotTopic: HotTopic? = null
                    for (item in billBoard!!.hot_info_list) {
                        if (item.hot_id == clickedHotTopic.hot_id) {
                            hotTopic = item
                            break
                        }
                    }
                    if (hotTopic == null) {
                        return super.onExecCommand(videoStateInquirer, playEntity, command)
                    } else {
                        // A clicked topic without streams clears pendingHotTopic and asks for its
                        // streams with refreshOrdinal. The clear lets showStreams accept that
                        // page, since it drops pages whose id differs from a non-null
                        // pendingHotTopic.
                        if (clickedHotTopic.streamBeanList == null || clickedHotTopic.streamBeanList.size <= 0) {
                            pendingHotTopic = null
                            requestHotTopicsWithFlag(
                                hotTopic.hot_id,
                                billBoard!!.billboard_id,
                                RefreshType.refreshOrdinal,
                                hotTopic.isTopTopic
                            )
                        } else {
                            // With streams present, the topic row is scrolled, focused and marked
                            // at the matched topic's index.
                            bindHotTopicInfo(clickedHotTopic)
                            recycleViewHotTopic.scrollToPosition(billBoard!!.hot_info_list.indexOf(hotTopic))
                            recycleViewHotTopic.currentFocusPosition = billBoard!!.hot_info_list.indexOf(hotTopic)
                            billBoardTabPresenter.setSelectedPosition(
                                billBoard!!.hot_info_list.indexOf(hotTopic)
                            )

                            videoList.clear()
                            // A top topic fills videoList with all of its streams. Any other topic
                            // adds only its first stream. The check reads the clicked topic.
                            if (clickedHotTopic.isTopTopic) {
                                videoList.addAll(clickedHotTopic.streamBeanList)
                            } else {
                                val item = clickedHotTopic.streamBeanList.getOrNull(0)
                                if (item != null) {
                                    videoList.add(item)
                                }
                            }

                            // The first stream is selected and then passed to playAndFocusStream.
                            // An empty list gives null, which playAndFocusStream ignores and
                            // applyPlayback handles with only its refresh steps.
                            onStreamSelected(
                                clickedHotTopic.streamBeanList.getOrNull(0),
                                viewByUser = true,
                                finishPage = false,
                                source = "click"
                            )
                            playAndFocusStream(clickedHotTopic.streamBeanList.getOrNull(0))
                        }
                    }
                }
                return super.onExecCommand(videoStateInquirer, playEntity, command)
            }

            // Playback completion only ends the loading indicator.
            override fun onVideoCompleted(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
                onLoadEnd()
            }

            override fun onFullScreen(
                videoStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity,
                isFullScreen: Boolean,
                topPadding: Int,
                supportAdjustTopPadding: Boolean,
                isUserAction: Boolean
            ) {
                super.onFullScreen(
                    videoStateInquirer,
                    playEntity,
                    isFullScreen,
                    topPadding,
                    supportAdjustTopPadding,
                    isUserAction
                )
                // Entering full screen tries a higher resolution for the play entity's stream and
                // sends event 10135.
                if (isFullScreen) {
                    ResolutionSwitcher.tryUpgradeResolution(
                        simpleMediaView,
                        PlayProgressHelper.instance.getStreamBean(playEntity)
                    )
                    simpleMediaView?.notifyEvent(
                        CommonLayerEvent(
                            10135
                        )
                    )
                } else {
                    // Leaving full screen clears the recorded source and makes the play entity's
                    // stream the current one, so selection follows what was watched in full
                    // screen.
                    setFullScreenSource("")
                    setCurrentStream(PlayProgressHelper.instance.getStreamBean(playEntity))
                }
            }

            override fun onRenderStart(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
                super.onRenderStart(videoStateInquirer, playEntity)
                // When the SceneKeyHandler service reports visible, the player is released as soon
                // as rendering starts.
                val sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
                if (sceneKeyHandler?.isVisible() == true && simpleMediaView != null) {
                    simpleMediaView.release()
                }
                // isSwitching is reset on both render start and error.
                isSwitching = false
                // With mSlideHotImagePreRender on, hot images are preloaded 1000 ms after
                // rendering starts.
                if (PluginSettings.inst().mSlideHotImagePreRender.enable()) {
                    rootLayout.postDelayed({
                        preloadHotImages()
                    }, 1000)
                }
            }

            override fun onError(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, error: Error?) {
                super.onError(videoStateInquirer, playEntity, error)
                isSwitching = false
            }
        }
        simpleMediaView.registerVideoPlayListener(videoPlayListener)
    }

    private fun switchForward() {
        // 重置hot_topic_skip_type
        HotTopicReporter.resetSkipType()
        val businessModel = curStreamBean?.businessModel
        videoCompleted =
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
            videoCompleted = false
        }
        lastStreamBean = getNextStreamBean(KeyEvent.KEYCODE_DPAD_DOWN, true)
        if ((lastStreamBean != null)) {
            simpleMediaView.notifyEvent(TypedEvent(10044))

            if (simpleMediaView.isFullScreen) {
                HotTopicReporter.reportPlayerSelect(pendingHotTopic2)
                onStreamSelected(lastStreamBean, true, true, "forward")
                scrollToStream(lastStreamBean, false, false, true)
            } else {
                if (videoRecyclerView.hasFocus() == true) {
                    HotTopicReporter.reportPlayerSelect(pendingHotTopic2)
                }
                autoPlayEnabled = true
                playDirection = "forward"
                if (videoRecyclerView.hasFocus() == true) {
                    (rootLayout as ViewGroup).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    videoRecyclerView.postDelayed({
                        (rootLayout as ViewGroup).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                        val index = videoList.indexOf(curStreamBean)
                        if (index != -1) {
                            videoRecyclerView.currentFocusPosition = index
                        }

                        videoRecyclerView.requestFocus()
                    }, 300)
                }
                isSwitching = true
                videoRecyclerView.postDelayed({
                    scrollToStream(curStreamBean, true, videoRecyclerView.hasFocus() == true, true)
                }, 100)
            }
        }
    }

    /**
     * Switches the right panel to the topic at index: it plays the topic's first stream when the
     * topic has streams, otherwise requests them. An out-of-range index only reports a null topic
     * and changes nothing else.
     */
    override fun selectHotTopic(index: Int) {
        if (hotTopicList != null
            && index >= 0
            && index < hotTopicList!!.size
            && pendingHotTopic2 != null
        ) {
            // Re-selecting the topic already shown returns before any report or change.
            if (hotTopicList!!.getOrNull(index)?.hot_id == pendingHotTopic2!!.hot_id) {
                return
            }
            // 当选择的频道与当前右面板展示的频道不一致的时候
            curSelectHotTopic = hotTopicList!!.getOrNull(index)
            bindHotTopicInfo(curSelectHotTopic)
        }
        if (hotTopicList!!.getOrNull(index)?.isTopTopic() == true) {
            HotTopicReporter.reportHotEventTopClick(hotTopicList!!.getOrNull(index))
        } else {
            HotTopicReporter.reportHotEventClick(hotTopicList!!.getOrNull(index))
        }

        // nextStream is cleared, so the cover list's idle scroll does not jump back to a stream of
        // the previous topic.
        lastStreamBean = null
        if (hotTopicList!!.getOrNull(index)?.streamBeanList != null && (if (hotTopicList!!.getOrNull(
                index
            )?.streamBeanList != null
        ) hotTopicList!!.getOrNull(index)?.streamBeanList!!.size else 0) > 0
        ) {

            // 切换频的过程中重置展示右面板的列表
            videoList!!.clear()
            // A top topic shows all its streams and any other topic only its first; the get(0)
            // calls are safe because the size check above requires at least one entry.
            if (hotTopicList!!.getOrNull(index)?.isTopTopic() == true) {
                videoAdapter.setStreams(hotTopicList!!.getOrNull(index)?.streamBeanList)
            } else {
                if (hotTopicList!!.getOrNull(index)?.streamBeanList?.get(0) != null) {
                    videoAdapter.setStreams(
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

            // streams is cleared again and refilled with the same rule the adapter got, so both
            // hold the same entries.
            videoList!!.clear()
            if (hotTopicList!!.getOrNull(index)?.isTopTopic() == true) {
                videoList!!.addAll(hotTopicList!!.getOrNull(index)?.streamBeanList!!)
            } else {
                if (hotTopicList!!.getOrNull(index)?.streamBeanList?.get(0) != null) {
                    videoList!!.add(hotTopicList!!.getOrNull(index)?.streamBeanList?.get(0)!!)
                }
            }
            autoPlayEnabled = false

            simpleMediaView.notifyEvent(CommonLayerEvent(10096))
            // Event 10128 carries D-pad down for the next neighbouring topic and D-pad up for the
            // previous one; a jump across several topics sends neither.
            if (index == hotTopicList!!.indexOf(pendingHotTopic2) + 1) {
                simpleMediaView.notifyEvent(IntValueEvent(10128, KeyEvent.KEYCODE_DPAD_DOWN));
            } else if (index == hotTopicList!!.indexOf(pendingHotTopic2) - 1) {
                simpleMediaView.notifyEvent(IntValueEvent(10128, KeyEvent.KEYCODE_DPAD_UP));
            }
            val currentHotIndex = hotTopicList!!.indexOf(pendingHotTopic2)
            // switchDirection compares the new index with the current topic's index: 3 to 5 gives
            // forward, 3 to 1 gives backward, and an unknown current topic gives an empty string.
            val switchDirection = if (currentHotIndex != -1) {
                when {
                    index > currentHotIndex -> "forward"
                    index < currentHotIndex -> "backward"
                    else -> ""
                }
            } else ""

            // applyPlayback receives isSwitching false and skipFocus false, so it reselects the
            // topic row for a stream from a different topic.
            hotTopicList!!.getOrNull(index)?.let { hotTopic ->
                applyPlayback(
                    hotTopic.streamBeanList.getOrNull(0),
                    false,
                    false,
                    "forward",
                    direction = switchDirection
                )
            }

        } else {
            // Without streams, the topic becomes current and its streams are requested with
            // refreshOrdinal.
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

    /**
     * Appends the topic after the current one to streams and the cover adapter: all its streams
     * for a top topic, only the first otherwise. If that topic has no streams yet, they are
     * requested with loadMoreOrdinal. Nothing happens when the current topic is last or missing.
     */
    override fun appendNextTopicStreams() {
        if (pendingHotTopic2 == null) {
            return
        }
        if (hotTopicList == null) {
            return
        }
        val pendingIndex = hotTopicList!!.indexOf(pendingHotTopic2)
        val nextIndex = pendingIndex + 1

        // With five topics and the current one at index 4, nextIndex is 5 and nothing is appended;
        // with the current one absent, pendingIndex is -1 and the guard also stops.
        if (pendingIndex >= 0 && nextIndex < hotTopicList!!.size) {
            if (hotTopicList!!.getOrNull(nextIndex)?.streamBeanList != null && (if (hotTopicList!!.getOrNull(
                    nextIndex
                )?.streamBeanList != null
            ) hotTopicList!!.getOrNull(nextIndex)?.streamBeanList!!.size else 0) > 0
            ) {
                if (hotTopicList!!.getOrNull(nextIndex)?.isTopTopic() == true) {
                    hotTopicList!!.getOrNull(nextIndex)?.let {
                        videoList!!.addAll(it.streamBeanList)
                        videoAdapter.addStreams(it.streamBeanList, false)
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
                                videoAdapter.addStreams(arrayListOf(streamBean), false)
                            }
                    }
                    return
                }
            }
            val selectedTopic = hotTopicList!!.getOrNull(nextIndex)
            selectedTopic?.let {
                // This local pendingHotTopic shadows the property of the same name, so the request
                // leaves the selected-topic fields untouched.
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

    /*
     * Secondary page that shows the bill boards, their hot topics and the streams
     * of the selected topic, and keeps focus and playback in step with the selection.
     */
    override fun showBillBoards(bills: List<com.alvabex.tv.plugin.library.common.model.BillBoard>?, curBillId: Long, curHotId: Long) {
        // Views are shown first, so the lists are visible before the empty check may hide them
        // again.
        showContentViews()

        // billBoards is replaced by the new list, or emptied for null, while the adapter gets the
        // argument as passed.
        billBoards.clear()
        if (bills != null) {
            billBoards.addAll(bills)
        }
        billboardAdapter.setBillboards(bills)
        // The billboard with curBillId wins, falling back to the first. For ids [3, 7, 9],
        // curBillId 7 picks the second and curBillId 0 picks 3.
        billBoard = billBoards.getOrNull(0)
        for (bill in billBoards) {
            if (bill.billboard_id == curBillId) {
                billBoard = bill
                break
            }
        }
        val curBill = billBoard
        // With no billboard or no topics, the entry ids are cleared, and the empty view's button
        // retries with requestHotTopics(0, 0) and hides the empty view.
        if (curBill == null || CollectionUtils2.isEmpty(curBill.hot_info_list)) {
            hotTopicId = 0L
            billboardId = 0L
            emptyView.emptyBtn.setOnClickListener {
                requestHotTopics(0L, 0L)
                UIUtils.setViewVisibility(emptyView, View.GONE)
            }

            showEmptyView()
            return
        }

        billBoardRecyclerView!!.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        billBoardRecyclerView!!.isFocusable = true
        billBoardRecyclerView!!.currentFocusPosition = billBoards.indexOf(billBoard)
        // The adapter's selected mark is set in a post, after the focus position above has been
        // applied.
        billBoardRecyclerView!!.post { billboardAdapter.setSelectedPosition(billBoards.indexOf(billBoard)) }
        // The topic with curHotId becomes current, else the first one. The loop does not stop
        // early, so every topic is tagged with the hot-news category.
        pendingHotTopic2 = billBoard!!.hot_info_list.getOrNull(0)
        billBoard!!.hot_info_list.forEach {
            it.category = "xg_tv_hotnews"
            if (it.hot_id == curHotId) {
                pendingHotTopic2 = it
            }
        }

        // a top topic without streams is dropped from the list
        var topTopicRemoved = false
        if (pendingHotTopic2!!.isTopTopic && (pendingHotTopic2!!.streamBeanList == null || pendingHotTopic2!!.streamBeanList.isEmpty())) {
            billBoard!!.hot_info_list.removeAt(0)
            if (billBoard!!.hot_info_list.size > 0) {
                pendingHotTopic2 = billBoard!!.hot_info_list.getOrNull(0)
            }
            topTopicRemoved = true
        }

        // hotTopicList gets its own copy of the billboard's topics, so adding or removing entries
        // in one list does not change the other.
        hotTopicList.clear()
        hotTopicList.addAll(billBoard!!.hot_info_list)
        billBoardTabPresenter.setHotTopics(billBoard!!.hot_info_list)
        // selectTopic with scroll true also brings the topic row into view when the player is
        // windowed.
        selectTopic(pendingHotTopic2, true)

        hotTopicRecyclerView!!.currentFocusPosition = billBoard!!.hot_info_list.indexOf(pendingHotTopic2)
        billBoardTabPresenter.setSelectedPosition(billBoard!!.hot_info_list.indexOf(pendingHotTopic2))
        //show streams
        videoList.clear()
        if (pendingHotTopic2!!.isTopTopic) {
            videoList.addAll(pendingHotTopic2!!.streamBeanList)
        } else {
            videoList.add(pendingHotTopic2!!.streamBeanList?.getOrNull(0))
        }
        // When the chosen topic has no streams, they are requested and load tracking is finished
        // now. When a top topic was removed above, the request passes false as the top flag.
        if (pendingHotTopic2!!.streamBeanList == null || pendingHotTopic2!!.streamBeanList.isEmpty()) {
            if (topTopicRemoved) {
                requestHotTopicsWithFlag(pendingHotTopic2!!.hot_id, pendingHotTopic2!!.billboard_id, RefreshType.refreshOrdinal, false)
            } else {
                requestHotTopicsWithFlag(pendingHotTopic2!!.hot_id, pendingHotTopic2!!.billboard_id, RefreshType.refreshOrdinal, pendingHotTopic2!!.isTopTopic)
            }
            CategoryLoadTracker.getInstance().finishLoadAsync(category)
            return
        }
        //bind topic info
        pendingHotTopic2!!.streamBeanList.getOrNull(0)?.businessModel?.let {
            // Binds only when the first stream's category_name is an empty string; a null name has
            // null length, which is not 0.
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
        videoRecyclerView!!.currentFocusPosition = 0

        bindHotTopicInfo(pendingHotTopic2!!)
        linkStreamSiblings(videoList)

        // The result of consumeFullScreen("home") is passed as isSwitching. strictMatch true
        // treats the stream as already current only when the objects are equal, not just the ids.
        // skipFocus true stops the later topic selection inside applyPlayback.
        applyPlayback(pendingHotTopic2!!.streamBeanList.getOrNull(0), OpenApiManager.getInstance().consumeFullScreen("home"), true, "forward", true)

        // If the topic row already had focus, focus is moved to the current topic after layout.
        if (hotTopicRecyclerView != null && hotTopicRecyclerView!!.hasFocus()) {
            hotTopicRecyclerView?.post {
                if (pendingHotTopic2 != null && hotTopicList.indexOf(pendingHotTopic2) != -1) {
                    hotTopicRecyclerView!!.currentFocusPosition = hotTopicList.indexOf(pendingHotTopic2)
                }
                hotTopicRecyclerView!!.requestFocus()
            }
        }

        // Stops here unless the page was opened for this billboard or topic: billboardId must be
        // non-zero and equal to the billboard's id, or hotTopicId non-zero and equal to the
        // topic's id. With both ids 0 it always returns.
        if ((billBoard == null || billBoard!!.billboard_id != billboardId || billboardId == 0L) && (pendingHotTopic2 == null || pendingHotTopic2!!.hot_id != hotTopicId || hotTopicId == 0L)) {
            CategoryLoadTracker.getInstance().finishLoadAsync(category)

            return
        }
        if (hotTopicRecyclerView != null) {
            // For an entry aimed at this billboard or topic, focus moves to the topic row: the
            // billboard row is blocked, the topic is centred over nested posts, then focus is
            // requested. The ids are cleared in the outer post, so later loads stop at the check
            // above.
            billBoardRecyclerView?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            hotTopicRecyclerView?.post {
                if (pendingHotTopic2 != null && hotTopicList.indexOf(pendingHotTopic2) != -1) {
                    hotTopicRecyclerView!!.currentFocusPosition = hotTopicList.indexOf(pendingHotTopic2)
                }
                hotTopicRecyclerView?.post {
                    hotTopicLayoutManager?.let {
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
                billboardId = 0L
                hotTopicId = 0L
            }
        }

        CategoryLoadTracker.getInstance().finishLoadAsync(category)
    }

    /**
     * Replaces the topics of the billboard whose billboard_id equals changedHotTopicId, falling
     * back to the first billboard, and shows its first topic. topics must not be null and
     * billBoards must not be empty; a first topic without streams shows the empty view.
     */
    override fun showHotTopics(topics: List<HotTopic>?, changedHotTopicId: Long) {
        billBoard = billBoards.getOrNull(0)
        for (bill in billBoards) {
            if (bill.billboard_id == changedHotTopicId) {
                billBoard = bill
                break
            }
        }
        topics!!.forEach { it.category = "xg_tv_hotnews" }
        billBoard!!.hot_info_list = topics
        billBoardRecyclerView!!.currentFocusPosition = billBoards.indexOf(billBoard)
        showContentViews()
        if (billBoard!!.hot_info_list != null) {
            hotTopicList.clear()
            hotTopicList.addAll(billBoard!!.hot_info_list)
            pendingHotTopic2 = billBoard!!.hot_info_list.getOrNull(0)
            hotTopicRecyclerView!!.scrollToPosition(0)
            hotTopicRecyclerView!!.currentFocusPosition = 0
            billBoardTabPresenter.setHotTopics(billBoard!!.hot_info_list)
            selectTopic(pendingHotTopic2, false)
            // The first stream is selected here with skipFocus false, and again below with
            // skipFocus true after streams and the adapter are rebuilt.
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
                showEmptyView()
            }
        } else {
            showEmptyView()
        }
    }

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
    override fun showStreams(streamList: List<StreamBean>?, hotTopicId: Long, refreshType: Int) {
        // Writes a loaded page into the matching topic, then applies it to the covers according to
        // refreshType. A topic id not in hotTopicList leaves curTopic null, and the page is then
        // treated as a normal topic's.
        showContentViews()
        var curTopic: HotTopic? = null
        for (i in hotTopicList.indices) {
            if (hotTopicList[i].hot_id == hotTopicId) {
                // The topic's existing list is reused when present: it is cleared and refilled in
                // place, so anything holding that list sees the new streams.
                var list = hotTopicList[i].streamBeanList
                if (list == null) {
                    list = ArrayList<StreamBean>()
                    hotTopicList[i].streamBeanList = list
                }
                hotTopicList[i].streamBeanList.clear()
                if (streamList != null) {
                    list.addAll(streamList)
                }
                bindHotTopicInfo(hotTopicList[i])
                curTopic = hotTopicList[i]
                break
            }
        }
        // The video count is updated in a post, after the current frame.
        hotTopicRecyclerView.post {
            hotTopicAdapter.updateVideoCount(streamList, hotTopicId)
        }
        when (refreshType) {
            RefreshType.refreshOrdinal -> {
                // A refresh for a topic other than the selected one is dropped. This return leaves
                // showStreams, so the sibling linking and preload steps at the end are skipped
                // too.
                if (curSelectHotTopic != null && curSelectHotTopic?.hot_id != hotTopicId) {
                    return
                }
                videoList.clear()
                if (curTopic != null && curTopic.isTopTopic()) {
                    if (streamList != null) {
                        videoList.addAll(streamList)
                    }
                } else {
                    if (streamList?.getOrNull(0) != null) {
                        videoList.add(streamList.getOrNull(0)!!)
                    }
                }
                videoAdapter.setStreams(videoList)
                videoRecyclerView.scrollToPosition(0)
                videoRecyclerView.currentFocusPosition = 0
                if (videoRecyclerView.hasFocus()) {
                    // Keep the side lists from taking focus until the video list has it again
                    billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    videoRecyclerView.postDelayed({
                        videoRecyclerView.currentFocusPosition = 0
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
                // Event 10096 goes out before the first stream is selected with skipFocus true.
                // curStreamBean and nextStream are then set to that stream, which is null for an
                // empty page.
                simpleMediaView.notifyEvent(CommonLayerEvent(10096))
                onStreamSelected(streamList?.getOrNull(0), false, true, "forward")
                curStreamBean = streamList?.getOrNull(0)
                lastStreamBean = curStreamBean
                // Entry focus. Unlike showBillBoards, a matching non-zero billboardId or a
                // matching non-zero hotTopicId is enough on its own. The topic row then takes
                // focus, the selected topic is centred, and both ids are cleared.
                if (billBoard?.billboard_id == billboardId && billboardId != 0L ||
                    pendingHotTopic2?.hot_id == this.hotTopicId && this.hotTopicId != 0L) {
                    hotTopicRecyclerView?.post {
                        if (curSelectHotTopic != null && hotTopicList.indexOf(curSelectHotTopic) != -1) {
                            hotTopicRecyclerView.currentFocusPosition = hotTopicList.indexOf(curSelectHotTopic)
                        }
                        hotTopicRecyclerView.requestFocus()
                        hotTopicRecyclerView?.post {
                            hotTopicLayoutManager?.apply {
                                setKeepScrollCenterInTouchMode(true)
                                if (curSelectHotTopic != null && hotTopicList.indexOf(curSelectHotTopic) != -1) {
                                    scrollToCenter(hotTopicRecyclerView, findViewByPosition(
                                        hotTopicList.indexOf(curSelectHotTopic)),
                                        true)
                                }
                            }
                        }
                        billboardId = 0
                        this.hotTopicId = 0
                    }
                }
            }
            // The run label lets return@loadMore leave only this branch, so sibling linking below
            // still runs.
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
                        videoAdapter.addStreams(streamList, false)
                    }
                } else {
                    if (streamList?.getOrNull(0) != null) {
                        videoList.add(streamList.getOrNull(0)!!)
                        videoAdapter.addStreams(ArrayList<StreamBean>().apply { add(streamList.getOrNull(0)!!) }, false)
                    }
                }
                // 更新数据后自动播放
                if (refreshType == RefreshType.loadMoreAndPlayOrdinal && !CollectionUtils2.isEmpty(streamList)
                        && simpleMediaView != null) {
                    onStreamSelected(streamList?.getOrNull(0), simpleMediaView.isFullScreen, false, "forward")
                }
            }
            // Prepends the loaded topic. nextStream becomes the stream now just before the old
            // first one: the last of a top topic's list, or the single first stream otherwise.
            RefreshType.loadMoreFrontOrdinal -> {
                // 找到当前HotTopic最上一个数据填充到前面
                if (curTopic != null && curTopic.isTopTopic()) {
                    if (streamList != null) {
                        lastStreamBean = streamList.getOrNull(streamList.size - 1)
                        videoList.addAll(0, streamList)
                    }
                } else {
                    if (streamList?.getOrNull(0) != null) {
                        lastStreamBean = streamList.getOrNull(0)
                        videoList.add(0, streamList.getOrNull(0)!!)
                    }
                }
                // The loop keeps the last index with this id. When the topic row's focus is next
                // to it, the position is lowered by one: loaded index 2 with focus at 3 gives 2,
                // and with focus at 1 gives 0.
                var preTopicIndex = -1
                for (i in hotTopicList.indices) {
                    if (hotTopicList.getOrNull(i)?.hot_id == hotTopicId) {
                        preTopicIndex = i
                    }
                }
                if (hotTopicRecyclerView.currentFocusPosition == preTopicIndex + 1 || hotTopicRecyclerView.currentFocusPosition == preTopicIndex - 1) {
                    hotTopicRecyclerView.currentFocusPosition = hotTopicRecyclerView.currentFocusPosition - 1
                }
                // Side lists are blocked while covers are prepended. After 150 ms, the layout
                // manager's focused position is reset from 0 to -1, focus returns to the cover
                // list, and the side lists reopen.
                billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                if (curTopic != null && curTopic.isTopTopic()) {
                        videoAdapter.addStreams(streamList, true)
                } else {
                    if (streamList?.getOrNull(0) != null) {
                        videoAdapter.addStreams(ArrayList<StreamBean>().apply { add(streamList.getOrNull(0)!!)}, true)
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
        // Runs after every branch except the dropped refresh above.
        linkStreamSiblings(videoList)
        // For preload pages, the first stream's cover is prefetched, and the stream is announced
        // only while playing. If the topic sits right before the current one, the stream fills
        // StreamSwitchEvent's second slot; right after, its first slot. With the current topic at
        // 4, loaded 3 gives (null, s), 5 gives (s, null), and 7 gives nothing.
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
            // streamList!! throws when a preload page arrives as null for a known topic.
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
     * Replaces the stream list of topic hotId with one placeholder flagged isEmptyHotData and with
     * video_id "-1", then applies that placeholder to the covers as showStreams does with a page.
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
                // The placeholder links back to its topic through hot_info, which bindHotTopicInfo
                // and applyPlayback dereference without a null check.
                emptyStream.hot_info = hotTopicList[i]
                emptyStream.log_pb = LogPbBean()
                list.add(emptyStream)
                bindHotTopicInfo(hotTopicList[i])
                hotTopicList[i].videoNumber = 0
                curTopic = hotTopicList[i]
                break
            }
        }
        // An unknown hotId returns without touching the covers.
        if (curTopic == null) {
            return
        }
        when (refreshType) {
            // Unlike showStreams, a refresh here is applied without checking the selected topic,
            // and the placeholder is selected with skipFocus false.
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
                videoAdapter.setStreams(videoList)
                videoRecyclerView.scrollToPosition(0)
                videoRecyclerView.currentFocusPosition = 0
                if (videoRecyclerView.hasFocus()) {
                    // Keep the side lists from taking focus until the video list has it again
                    billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    videoRecyclerView.postDelayed({
                        videoRecyclerView.currentFocusPosition = 0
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
                onStreamSelected(videoList.getOrNull(0), false, false, "click")
                curStreamBean = videoList.getOrNull(0)
                lastStreamBean = curStreamBean
            }
            // Load-more appends the placeholder with no first-topic or duplicate check.
            RefreshType.loadMoreOrdinal -> {
                if (curTopic.isTopTopic()) {
                    videoList.addAll(curTopic.streamBeanList)
                    videoAdapter.addStreams(curTopic.streamBeanList, false)
                } else {
                    if (curTopic.streamBeanList?.getOrNull(0) != null) {
                        videoList.add(curTopic.streamBeanList.getOrNull(0)!!)
                        videoAdapter.addStreams(ArrayList<StreamBean>().apply { add(curTopic.streamBeanList.getOrNull(0)!!) }, false)
                    }
                }
            }
            // Front loading prepends the placeholder and makes it nextStream, then adjusts focus
            // as in showStreams' loadMoreFrontOrdinal branch.
            RefreshType.loadMoreFrontOrdinal -> {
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
                    hotTopicRecyclerView.currentFocusPosition = hotTopicRecyclerView.currentFocusPosition - 1
                }
                billBoardRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                hotTopicRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                if (curTopic.isTopTopic()) {
                    videoAdapter.addStreams(curTopic.streamBeanList, true)
                } else {
                    if (curTopic.streamBeanList?.getOrNull(0) != null) {
                        videoAdapter.addStreams(ArrayList<StreamBean>().apply { add(curTopic.streamBeanList.getOrNull(0)!!) }, true)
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
    /**
     * 频道二级页
     * 单场景多层级，皆是 HotTopic
     *
     *
     */
    private var isLoadingShown = false
    /**
     * isLoadingShown and isLoadingAnimating gate the loading animations. The in-animation sets
     * animating and, when the list's animation ends, shown; the out-animation clears both when it
     * ends.
     */
    private var isLoadingAnimating = false
    /**
     * The control points (0.42, 0, 0.58, 1) give an ease-in-out curve.
     */
    private val loadingInterpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
    /**
     * The list moves down by this 65 dp offset while the loading view moves by half of it.
     */
    private val loadingOffset = VUIUtils.dp2px(65f).toFloat()

    /**
     * Switches the right panels to the billboard at position when it is a different object from
     * the current one, has topics, and its first topic's stream list is not null. A billboard
     * whose topic list is null is requested instead; any other case only updates the selection
     * mark.
     */
    override fun onBillboardSelected(position: Int) {
        if (!mBillBoardList.isNullOrEmpty()) {
            billboardAdapter.setSelectedPosition(position)
            if (mBillBoardList.getOrNull(position)!= null) {
                // The identity check (!==) makes a repeated call for the current billboard do
                // nothing beyond the selection mark.
                if (mBillBoardList.getOrNull(position) !== mCurBillBoard && mBillBoardList.getOrNull(position)?.hot_info_list?.size?:0>0 && mBillBoardList.getOrNull(position)?.hot_info_list?.getOrNull(0)?.streamBeanList != null) {
                    mCurBillBoard = mBillBoardList.getOrNull(position)
                    mRvBillBord.currentFocusPosition = position
                    mHotTopicList.clear()
                    mBillBoardList.getOrNull(position)?.hot_info_list?.let { mHotTopicList.addAll(it) }
                    mHotTopicAdapter.setHotTopics(mHotTopicList)
                    selectTopic(mHotTopicList.getOrNull(0), false)
                    mRvHotTopic.currentFocusPosition = 0
                    mStreamBeanList.clear()
                    mHotTopicList.getOrNull(0)?.let {
                        if (it.isTopTopic) {
                            mStreamBeanList.addAll(it.streamBeanList)
                        } else {
                            it.streamBeanList?.getOrNull(0)?.let { it1 -> mStreamBeanList.add(it1) }
                        }
                    }
                    videoCoverAdapter.setStreams(mStreamBeanList)
                    // Autoplay is turned off before the first stream starts.
                    autoPlayEnabled = false
                    val topic = mHotTopicList.getOrNull(0)
                    if (topic != null) {
                        // An empty first topic is requested with refreshOrdinal; otherwise its
                        // first stream is played with skipFocus false.
                        if (topic.streamBeanList.isNullOrEmpty()) {
                            requestHotTopicsWithFlag(topic.hot_id, mBillBoardList.getOrNull(position)?.billboard_id?:0L, RefreshType.refreshOrdinal, topic.isTopTopic)
                        } else {
                            val streamBean = mHotTopicList.getOrNull(0)?.streamBeanList?.getOrNull(0)
                            onStreamSelected(streamBean, false, false, "forward")
                        }
                    }

                } else if (mBillBoardList.getOrNull(position)?.hot_info_list == null) {
                    // A billboard with no topic list is requested with hot id 0.
                    requestHotTopicsWithType(mBillBoardList.getOrNull(position)?.billboard_id?:0L, 0L, RefreshType.refreshOrdinal)
                }
            }
        }
    }

    /**
     * Shows the three lists and hides the empty view; the player's visibility is left as it is.
     */
    override fun showContentViews() {
        UIUtils.setViewVisibility(mRvBillBord, View.VISIBLE)
        UIUtils.setViewVisibility(mRvHotTopic, View.VISIBLE)
        UIUtils.setViewVisibility(videoCoverRecyclerView, View.VISIBLE)
        UIUtils.setViewVisibility(emptyView, View.GONE)
    }

    /**
     * Hides the lists, releases and hides the player, shows the network error image with its retry
     * button and focuses it, then ends the loading indicator.
     */
    override fun showEmptyView() {
        UIUtils.setViewVisibility(mRvBillBord, View.GONE)
        UIUtils.setViewVisibility(mRvHotTopic, View.GONE)
        UIUtils.setViewVisibility(videoCoverRecyclerView, View.GONE)
        mSimpleMediaView.release()
        UIUtils.setViewVisibility(mSimpleMediaView, View.GONE)
        emptyView?.let {
            it.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect)
            it.emptyBtn.visibility = View.VISIBLE
            it.visibility = View.VISIBLE
            it.requestFocus()
        }
        onLoadEnd()
    }

    /**
     * Stamps every stream of the topic with the topic's rank, the current billboard's names, its
     * index in the topic and the hot-news tags. The current billboard and each stream's hot_info
     * must be non-null.
     */
    override fun bindHotTopicInfo(topic: HotTopic?) {
        topic?.streamBeanList?.forEach {
            it.hot_info.rank = topic.rank
            it.hot_info.billboard_name = mCurBillBoard.billboard_name
            it.hot_info.billboard_short_name = mCurBillBoard.billboard_short_name
            // rank_in_block uses indexOf, which finds the first equal element. Streams [a, b, c]
            // get 0, 1 and 2, and an equal duplicate gets the earlier index.
            it.businessModel.rank_in_block = topic.streamBeanList.indexOf(it)
            // Only a non-empty enterFrom sets the source category and landing group;
            // landing_group_id is the first stream's group_id, or 0 for a null stream.
            if (!TextUtils.isEmpty(enterFrom)){
                it.businessModel.from_category_name = enterFrom
                it.businessModel.landing_group_id = topic.streamBeanList.getOrNull(0)?.group_id?:0L
            }
            it.businessModel.is_secondary_hotpage = true
            it.log_pb?.category_name = "xg_tv_hotnews"
            it.log_pb?.enter_from = "click_category"
            it.businessModel.category_name = "xg_tv_hotnews"
            // impr_id is copied from log_pb, so a stream without log_pb gets null.
            it.businessModel.impr_id = it.log_pb?.impr_id
        }
    }

    /**
     * Runs the slide-in animation, with a 10 dp extra offset, only when recyclerView is visible on
     * screen. It then sets the loading view to full alpha and scale, zero translation, visible and
     * running.
     */
    override fun onLoadStart() {
        // 如果 recyclerView 可见 显示loading view动画
        recyclerView?.let {
            val rect = Rect()
            if (it.getGlobalVisibleRect(rect)) {
                animateLoadingIn(VUIUtils.dp2px(10f))
            }
        }
        mLoading.alpha = 1f
        mLoading.translationY = 0f
        mLoading.scaleX = 1f
        mLoading.scaleY = 1f
        mLoading.visibility = View.VISIBLE
        mLoading.startLoading()
    }

    /**
     * Starts the slide-out animation, then stops and hides the loading view at once; the
     * animation's end action hides it again.
     */
    override fun onLoadEnd() {
        animateLoadingOut()
        mLoading.stopLoading()
        mLoading.visibility = View.GONE
    }

    /**
     * Slides the loading view in and the list down. It returns early while shown, while an
     * animation runs, or when the hot topic list is missing or not visible.
     */
    private fun animateLoadingIn(i: Int) {
        // 正在退出 或者 已显示 不再进行动画
        if (isLoadingShown) {
            return
        }
        if (isLoadingAnimating) {
            return
        }
        if (mRvHotTopic == null || mRvHotTopic.visibility != View.VISIBLE) {
            return
        }
        isLoadingAnimating = true

        // animateScale needs a PlaceLayout and mDisableLottie off; otherwise the view grows to
        // scale 1.
        val isPlaceLayout = mLoading is PlaceLayout
        var animateScale: Boolean = loadingView is PlaceLayout && !PluginSettings.inst().mDisableLottie.enable()

        val scaleAndPivot = computeLoadingScale()
        var animateScaleX = scaleAndPivot.first
        var animateScaleY = scaleAndPivot.second

        val translationAndPivot = computeLoadingOffset()
        val offsetX = translationAndPivot.first
        val offsetY = translationAndPivot.second

        // A PlaceLayout is placed at the negated offsets, shifted a further i pixels up. Offsets
        // (560, 240) and an i of 15 px put it at x -560 and y -255 before it slides down.
        if (isPlaceLayout) {
            mLoading.x = -offsetX
            mLoading.y = -offsetY - i
        }
        // With Lottie disabled, the PlaceLayout gets text size 12 and moves right by 10 dp.
        if (mLoading is PlaceLayout && PluginSettings.inst().mDisableLottie.enable()) {
            (mLoading as PlaceLayout).setLoadingViewTextSize(12f)
            mLoading.x = mLoading.x + VUIUtils.dp2px(10f)
        }

        mLoading.alpha = 0f
        mLoading.scaleX = 0f
        mLoading.scaleY = 0f
        UIUtils.setViewVisibility(mLoading, View.VISIBLE)
        // The view animates from invisible and scale 0 over 200 ms: down by half the offset, to
        // full alpha, and to the computed scale or to 1.
        mLoading.animate()
            .setInterpolator(loadingInterpolator)
            .translationYBy(loadingOffset / 2.0f)
            .alpha(1f)
            .scaleX(if (animateScale) animateScaleX else 1.0f)
            .scaleY(if (animateScale) animateScaleY else 1.0f)
            .setDuration(200)

        if (mLoading is PlaceLayout) (mLoading as PlaceLayout).startLoading()
        // The list moves down by the full offset over the same 200 ms, and its end action marks
        // the loading view as shown.
        recyclerView?.animate()?.setInterpolator(loadingInterpolator)?.translationYBy(loadingOffset.toFloat())
            ?.setDuration(200)
            ?.withEndAction(Runnable {
                isLoadingAnimating = false
                isLoadingShown = true
            })
    }

    /**
     * Returns only when the view is not visible and is either not shown or still animating. A
     * visible loading view is animated out whatever the flags say; for example, a visible view
     * with isLoadingShown false still animates.
     */
    private fun animateLoadingOut() {
        if ((!isLoadingShown || isLoadingAnimating) && mLoading?.visibility != View.VISIBLE) {
            return
        }
        isLoadingAnimating = true
        // Reverses the entry: up by half the offset while fading and shrinking to 0 over 200 ms,
        // then it stops a PlaceLayout, hides the view and clears both flags. The list returns to
        // translation 0.
        mLoading?.animate()?.setInterpolator(loadingInterpolator)?.translationYBy(-loadingOffset / 2.0f)?.alpha(0f)
            ?.scaleX(0f)?.scaleY(0f)?.setDuration(200L)?.withEndAction(Runnable {
                val placeLayout = mLoading
                if (placeLayout is PlaceLayout) {
                    placeLayout.stopLoading()
                }
                UIUtils.setViewVisibility(mLoading, View.GONE)
                isLoadingShown = false
                isLoadingAnimating = false
            })
        recyclerView?.animate()?.setInterpolator(loadingInterpolator)?.translationY(0.0f)?.setDuration(200)
    }

    /**
     * Scales the PlaceLayout's first child to a 40 dp square. If dp2px(40f) gives 60 px and the
     * child is 105 px wide, the x scale is 60 / 105, about 0.571. A zero size or a non-PlaceLayout
     * keeps the 0.57 default.
     */
    private fun computeLoadingScale(): Pair<Float, Float> {
        var animateScaleX = 0.57f
        var animateScaleY = 0.57f

        if (mLoading is PlaceLayout) {
            val child = (mLoading as PlaceLayout).getChildAt(0)
            if (child != null) {
                val animateWidth = child.width.toFloat()
                val animateHeight = child.height.toFloat()
                val targetWidth = VUIUtils.dp2px(40f).toFloat()
                val targetHeight = VUIUtils.dp2px(40f).toFloat()

                animateScaleX = if (animateWidth == 0f) 0.57f else targetWidth / animateWidth
                animateScaleY = if (animateHeight == 0f) 0.57f else targetHeight / animateHeight
            }
        }
        return Pair(animateScaleX, animateScaleY)
    }

    /**
     * Offset from the pivot to the screen centre. On a 1920 by 1080 screen with pivot (400, 300),
     * the result is (560, 240), which animateLoadingIn negates into the view's x and y.
     */
    private fun computeLoadingOffset(): Pair<Float, Float> {
        val focusedViewX = UIUtils.getScreenWidth(applicationContext).toFloat()
        val focusedViewY = UIUtils.getScreenHeight(applicationContext).toFloat()

        val pivot = computeLoadingPivot()
        val pivotX = pivot.first
        val pivotY = pivot.second

        val offsetX = (focusedViewX / 2.0f) - pivotX
        val offsetY = (focusedViewY / 2.0f) - pivotY

        return Pair(offsetX, offsetY)
    }

    /**
     * The pivot sits at the horizontal centre of recyclerView's first child, at the larger y of
     * the list top and the child top, so a child scrolled above the list is clamped to the list
     * edge. It is (0, 0) without a list or child.
     */
    private fun computeLoadingPivot(): Pair<Int, Int> {
        var pivotX = 0
        var pivotY = 0
        if (recyclerView != null) {
            val listLocation = IntArray(2)
            recyclerView!!.getLocationOnScreen(listLocation)

            val listY = listLocation[1]
            val child = recyclerView?.getChildAt(0)
            if (child != null) {
                val location = IntArray(2)
                child.getLocationOnScreen(location)
                pivotX = location[0] + child.width / 2
                pivotY = Math.max(listY, location[1])
            }

        }
        return Pair(pivotX, pivotY)
    }

    /**
     * Makes the topic current, which also moves pendingHotTopic2, and marks it in the adapter. In
     * full screen or with scroll true, it also brings the topic's row into view and centres it. A
     * topic not in the list gives index -1.
     */
    override fun selectTopic(topic: HotTopic?, scroll: Boolean?) {
        if (mHotTopicList == null) return
        val index = mHotTopicList.indexOf(topic)
        mCurHotTopic = topic
        if (mSimpleMediaView.isFullScreen || scroll == true) {
            // A row that is not laid out is scrolled to first, so the posted lookup can find its
            // view.
            if (mHotTopicLayoutManager.findViewByPosition(index) == null) {
                mHotTopicLayoutManager.scrollToPosition(index)
            }
            mRvHotTopic?.post {
                val currentFindViewByPosition = mHotTopicLayoutManager.findViewByPosition(index)
                // Centring is skipped when the row is the one centred last time, tracked in
                // lastFocusedView.
                if (lastFocusedView == null || lastFocusedView != currentFindViewByPosition) {
                    if (currentFindViewByPosition != null) {
                        mHotTopicLayoutManager.scrollToCenter(mRvHotTopic, currentFindViewByPosition, false, false, false)
                        // After two more posts, the billboard row is made focusable and the root
                        // lets descendants take focus again, lifting blocks set by the key and
                        // switch paths.
                        mRvHotTopic.post{
                            val view = videoCoverRecyclerView
                            view.post {
                                mRvBillBord.isFocusable = true
                                (rootLayout as ViewGroup).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                            }
                        }
                        lastFocusedView = currentFindViewByPosition
                    }
                }
                // The billboard row is made focusable in the first post whether or not centring
                // ran.
                mRvBillBord.isFocusable = true
            }
        }
        mHotTopicAdapter.setSelectedPosition(index)
    }

    /**
     * Passes flag false, which lets getNextStreamBean select the neighbouring topic when a move
     * crosses topics.
     */
    override fun findNextStream(step: Int): StreamBean? {
        return getNextStreamBean(step, false)
    }
    /**
     * With autoPlay false, getNextStreamBean's topic check holds for flag true or false and fails
     * only for null.
     */
    private var autoPlay: Boolean = false

    /**
     * Works out which stream comes next or previous when the user moves focus up or down,
     * and updates the hot topic list and the video list to match.
     */
    fun getNextStreamBean(keyCode: Int, flag: Boolean?): StreamBean? {
        // Only up and down with a non-empty stream list are handled; anything else returns null.
        if (mVideoList != null && mVideoList.size != 0 && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            val curStreamPos = mVideoList.indexOf(currentStream)
            var streamPos = -1
            if (curStreamPos == -1) {
                //说明当前数据已经被刷新了
                return null
            }
            // The step is one stream: from position 2, UP moves to 1 and DOWN to 3.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                streamPos = curStreamPos - 1
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                streamPos = curStreamPos + 1
            }

            if (streamPos >= 0 && streamPos < mVideoList.size) {
                val nextVideo = mVideoList[streamPos]
                // When the neighbouring cover belongs to another topic, the topic one step up or
                // down in hotTopicList is selected with scroll, and nextVideo is returned.
                if (nextVideo.hot_info.hot_id != mCurHotTopic.hot_id) {
                    // 与即将展示的不一致，像topic为单元寻址
                    val nextHotTopicPos = if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mHotTopicList.indexOf(mCurHotTopic) - 1
                    } else {
                        mHotTopicList.indexOf(mCurHotTopic) + 1
                    }
                    if (nextHotTopicPos >= 0 && nextHotTopicPos < mHotTopicList.size
                        && (!autoPlay && flag == true || flag == false)
                    ) {
                        selectTopic(mHotTopicList[nextHotTopicPos], true)
                        mRvHotTopic.currentFocusPosition = nextHotTopicPos
                    }
                } else {
                    //当前与即将展示的一致
                    val hotTopicPos = mHotTopicList.indexOf(mCurHotTopic)
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && curStreamPos == 0) {
                        //向上偏移
                        val nextHotTopicPos = hotTopicPos - 1
                        if (nextHotTopicPos >= 0 && nextHotTopicPos < mHotTopicList.size
                            && mHotTopicList[nextHotTopicPos].streamBeanList != null
                            && mHotTopicList[nextHotTopicPos].streamBeanList.size > 0
                        ) {
                            if (mHotTopicList[nextHotTopicPos].streamBeanList?.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                                bindHotTopicInfo(mHotTopicList[nextHotTopicPos])
                            }
                            if (mHotTopicList[nextHotTopicPos].isTopTopic) {
                                mVideoList.addAll(
                                    0,
                                    mHotTopicList[nextHotTopicPos].streamBeanList
                                )
                                videoAdapter.addStreams(mHotTopicList[nextHotTopicPos].streamBeanList, true)
                                return nextVideo
                            }
                            val streamBean =
                                mHotTopicList[nextHotTopicPos].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                if (streamBean != mVideoList.getOrNull(0)) {
                                    mVideoList.add(0, streamBean)
                                    videoAdapter.addStreams(arrayListOf(streamBean), true)
                                }
                            }
                            return nextVideo
                        }
                        if (nextHotTopicPos >= 0 && nextHotTopicPos < mHotTopicList.size) {
                            if (mHotTopicList[nextHotTopicPos].streamBeanList != null && mHotTopicList[nextHotTopicPos].streamBeanList.size != 0) {
                                return nextVideo
                            }
                            presenter?.let {
                                if (it.minTime != mHotTopicList[nextHotTopicPos].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreFrontOrdinal || !it.streamLoading) {
                                    requestHotTopicsWithFlag(
                                        mHotTopicList[nextHotTopicPos].hot_id,
                                        mCurBillBoard.billboard_id,
                                        RefreshType.loadMoreFrontOrdinal,
                                        mHotTopicList[nextHotTopicPos].isTopTopic
                                    )
                                }
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && curStreamPos == mVideoList.size - 2) {
                        //向下偏移
                        val nextHotTopicPos = hotTopicPos + 1
                        // Moving onto the last cover of the same topic pre-fills the next topic.
                        // From a2 in [a1, a2, a3], a normal topic b gives [a1, a2, a3, b1], while
                        // a top topic b adds all its streams; a3 is returned either way.
                        if (nextHotTopicPos < mHotTopicList.size
                            && mHotTopicList[nextHotTopicPos].streamBeanList != null
                            && mHotTopicList[nextHotTopicPos].streamBeanList.size > 0
                        ) {
                            if (mHotTopicList[nextHotTopicPos].streamBeanList?.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                                bindHotTopicInfo(mHotTopicList[nextHotTopicPos])
                            }
                            if (mHotTopicList[nextHotTopicPos].isTopTopic) {
                                mVideoList.addAll(
                                    mHotTopicList[nextHotTopicPos].streamBeanList
                                )
                                videoAdapter.addStreams(mHotTopicList[nextHotTopicPos].streamBeanList, false)
                                return nextVideo
                            }
                            val streamBean =
                                mHotTopicList[nextHotTopicPos].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                // The new stream is skipped when it equals the current last entry,
                                // so repeated calls do not append it twice.
                                if (streamBean != mVideoList.getOrNull(mVideoList.size - 1)) {
                                    mVideoList.add(streamBean)
                                    videoAdapter.addStreams(arrayListOf(streamBean), false)
                                }
                            }
                            return nextVideo
                        }
                        // A next topic without streams is requested with loadMoreAndPlayOrdinal,
                        // unless the presenter is already loading exactly that: minTime equal to
                        // its hot_id, maxTime equal to the billboard id, the same refresh type,
                        // and streamLoading true.
                        if (nextHotTopicPos < mHotTopicList.size) {
                            if (mHotTopicList[nextHotTopicPos].streamBeanList != null && mHotTopicList[nextHotTopicPos].streamBeanList.size != 0) {
                                return nextVideo
                            }
                            presenter?.let {
                                if (it.minTime != mHotTopicList[nextHotTopicPos].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreAndPlayOrdinal || !it.streamLoading) {
                                    requestHotTopicsWithFlag(
                                        mHotTopicList[nextHotTopicPos].hot_id,
                                        mCurBillBoard.billboard_id,
                                        RefreshType.loadMoreAndPlayOrdinal,
                                        mHotTopicList[nextHotTopicPos].isTopTopic
                                    )
                                }
                            }
                        }
                    }
                }
                return nextVideo
            }

            // UP from the first cover prepends the previous topic's streams and returns the stream
            // now just above: the last one of a top topic, or the first otherwise. A top topic
            // [p1, p2, p3] before [a1] gives [p1, p2, p3, a1] and returns p3.
            if (streamPos < 0) {
                //向上偏移
                val preTopicPos = mHotTopicList.indexOf(mCurHotTopic) - 1
                if (preTopicPos >= 0 && preTopicPos < mHotTopicList.size) {
                    if (mHotTopicList[preTopicPos] != null && mHotTopicList[preTopicPos].streamBeanList != null && mHotTopicList[preTopicPos].streamBeanList.size > 0) {
                        if (mHotTopicList[preTopicPos].streamBeanList.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                            bindHotTopicInfo(mHotTopicList[preTopicPos])
                        }
                        if (mHotTopicList[preTopicPos].isTopTopic) {
                            mVideoList.addAll(
                                0,
                                mHotTopicList[preTopicPos].streamBeanList
                            )
                            videoAdapter.addStreams(mHotTopicList[preTopicPos].streamBeanList, true)
                        } else {
                            val streamBean =
                                mHotTopicList[preTopicPos].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                if (streamBean != mVideoList.getOrNull(0)) {
                                    mVideoList.add(0, streamBean)
                                    videoAdapter.addStreams(arrayListOf(streamBean), true)
                                }
                            }
                        }

                        // The topic row's focus position is lowered by one when it sits next to
                        // the previous topic, as in showStreams' prepend branch.
                        if (mRvHotTopic.currentFocusPosition == preTopicPos + 1 || mRvHotTopic.currentFocusPosition == preTopicPos - 1) {
                            mRvHotTopic.currentFocusPosition = mRvHotTopic.currentFocusPosition - 1
                        }

                        val streamBean =
                            if (mHotTopicList[preTopicPos].isTopTopic) {
                                mHotTopicList[preTopicPos].streamBeanList[mHotTopicList[preTopicPos].streamBeanList.size - 1]
                            } else {
                                mHotTopicList[preTopicPos].streamBeanList[0]
                            }
                        // Side lists stay blocked until, 150 ms later, the cover list takes focus
                        // again and scrolls to the returned stream.
                        mRvBillBord.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                        mRvHotTopic.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                        videoRecyclerView.postDelayed({
                            // 处理数据修改后的焦点闪烁和停留情况
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                if (videoLayoutManager?.getFocusedPosition() == 0) {
                                    videoLayoutManager?.setFocusedPosition(-1)
                                }
                            }
                            videoRecyclerView.requestFocus()
                            if (mRvBillBord.isFocusable) {
                                mRvBillBord.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                            } else {
                                mRvBillBord.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                            }
                            mRvHotTopic.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                            scrollToStream(streamBean, true, true, true)
                        }, 150)

                        linkStreamSiblings(mVideoList)
                        return streamBean
                    }
                    // A previous topic without streams sets needSelectHotTopic and is requested
                    // with loadMoreFrontOrdinal, and null is returned. showStreams and
                    // onCategoryLoaded both handle loadMoreFrontOrdinal pages by prepending.
                    if (mHotTopicList[preTopicPos] != null) {
                        needSelectHotTopic = true
                        presenter?.let {
                            if (it.minTime != mHotTopicList[preTopicPos].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreFrontOrdinal || !it.streamLoading) {
                                requestHotTopicsWithFlag(
                                    mHotTopicList[preTopicPos].hot_id,
                                    mCurBillBoard.billboard_id,
                                    RefreshType.loadMoreFrontOrdinal,
                                    mHotTopicList[preTopicPos].isTopTopic
                                )
                            }
                        }
                    }
                }
            } else if (streamPos >= mVideoList.size) {
                //向下偏移
                val nextTopicPos = mHotTopicList.indexOf(mCurHotTopic) + 1
                // DOWN past the last cover appends the next topic's streams and selects that topic
                // without scroll. Its first stream is returned and stored as
                // currentStream.nextStreamBean. If the current topic is not in the list, index -1
                // makes the first topic the next one.
                if (nextTopicPos < mHotTopicList.size) {
                    if (mHotTopicList[nextTopicPos] != null && mHotTopicList[nextTopicPos].streamBeanList != null && mHotTopicList[nextTopicPos].streamBeanList.size > 0) {
                        if (mHotTopicList[nextTopicPos].streamBeanList.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                            bindHotTopicInfo(mHotTopicList[nextTopicPos])
                        }
                        if (mHotTopicList[nextTopicPos].isTopTopic) {
                            mVideoList.addAll(
                                mHotTopicList[nextTopicPos].streamBeanList
                            )
                            videoAdapter.addStreams(mHotTopicList[nextTopicPos].streamBeanList, false)
                        } else {
                            val streamBean =
                                mHotTopicList[nextTopicPos].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                if (streamBean != mVideoList.getOrNull(mVideoList.size - 1)) {
                                    mVideoList.add(streamBean)
                                    videoAdapter.addStreams(arrayListOf(streamBean), false)
                                }
                            }
                        }
                        selectTopic(mHotTopicList[nextTopicPos], false)
                        mRvHotTopic.currentFocusPosition = nextTopicPos
                        val streamBean = mHotTopicList[nextTopicPos].streamBeanList[0]
                        currentStream.nextStreamBean = streamBean
                        return streamBean
                    }
                    // A next topic without streams is requested with loadMoreOrdinal, and null is
                    // returned.
                    if (mHotTopicList[nextTopicPos] != null) {
                        presenter?.let {
                            if (it.minTime != mHotTopicList[nextTopicPos].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreOrdinal || !it.streamLoading) {
                                requestHotTopicsWithFlag(
                                    mHotTopicList[nextTopicPos].hot_id,
                                    mCurBillBoard.billboard_id,
                                    RefreshType.loadMoreOrdinal,
                                    mHotTopicList[nextTopicPos].isTopTopic
                                )
                            }
                        }
                    }
                } else {
                    // Past the last topic: wrap around to the first one
                    if (mHotTopicList[0] != null && mHotTopicList[0].streamBeanList != null && mHotTopicList[0].streamBeanList.size > 0) {
                        if (mHotTopicList[0].streamBeanList.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                            bindHotTopicInfo(mHotTopicList[0])
                        }
                        selectTopic(mHotTopicList[0], false)
                        mRvHotTopic.currentFocusPosition = 0
                        mRvHotTopic.scrollToPosition(0)
                        mVideoList.clear()
                        if (mHotTopicList[0].isTopTopic) {
                            mVideoList.addAll(mHotTopicList[0].streamBeanList)
                        } else {
                            val streamBean = mHotTopicList[0].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                mVideoList.add(streamBean)
                            }
                        }
                        val streamBean = mHotTopicList[0].streamBeanList[0]
                        (rootLayout as ViewGroup).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                        if (mHotTopicList[0].isTopTopic) {
                            videoAdapter.setStreams(mHotTopicList[0].streamBeanList)
                        } else {
                            val firstStream =
                                mHotTopicList[0].streamBeanList?.getOrNull(0)
                            if (firstStream != null) {
                                videoAdapter.setStreams(arrayListOf(firstStream))
                            }
                        }
                        mSimpleMediaView.release()
                        videoRecyclerView.scrollToPosition(0)
                        videoRecyclerView.post {
                            (rootLayout as ViewGroup).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                            videoRecyclerView.currentFocusPosition = 0
                            videoRecyclerView.requestFocus()

                            onStreamSelected(
                                streamBean,
                                mSimpleMediaView.isFullScreen,
                                autoPlayEnabled, "forward"
                            )
                        }
                        currentStream.nextStreamBean = streamBean
                        return streamBean
                    }
                    // A first topic without streams is requested with loadMoreAndPlayOrdinal, and
                    // null is returned.
                    if (mHotTopicList != null && mHotTopicList.size > 0 && mHotTopicList[0] != null) {
                        presenter?.let {
                            if (it.minTime != mHotTopicList[0].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreAndPlayOrdinal || !it.streamLoading) {
                                requestHotTopicsWithFlag(
                                    mHotTopicList[0].hot_id,
                                    mCurBillBoard.billboard_id,
                                    RefreshType.loadMoreAndPlayOrdinal,
                                    mHotTopicList[0].isTopTopic
                                )
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Delay in ms before the retry in applyPlayback ends the loading indicator.
         */
        private const val RETRY_DELAY = 300L
    }

    private var isRecheckFocus: Boolean = false
    /**
     * Set by BACK in full screen while the video info layer is hidden; refreshBillboardAdapter
     * reports it.
     */
    private var restoreFocusPending = false
    /**
     * Focus saved by onStop and restored by onResume; loadIntentExtras and onDestroy clear both
     * fields.
     */
    private var savedFocusPosition: Int? = null
    private var savedFocusView: CommonRecyclerView? = null

    /**
     * Counts delayed onLoadEnd retries for consecutive forward placeholder streams. Three
     * placeholders in a row post three retries, a fourth posts none, and any other playback resets
     * the count.
     */
    private var retryCount = 0
    private val maxRetryCount = 3

    /**
     * Inserts bean into streams right after the current stream, moving it if already present, and
     * flags it as an insert unless it is its topic's first stream. Nothing changes when either
     * stream is null, streams is empty, the current stream is missing, or bean is the same stream.
     */
    private fun playAndFocusStream(bean: StreamBean?) {
        bean ?: return
        curStreamBean ?: return
        if (videoList.isEmpty()) {
            return
        }
        val index = videoList.indexOf(curStreamBean)
        // [a1, b1, c1] with a1 current and bean c1 removes c1 and inserts it at 1, giving [a1, c1,
        // b1]. The removal comes first, so the current stream's index is read afterwards.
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
            // applyPlayback skips its topic reselection for streams carrying this flag.
            bean.businessModel.is_secondary_hot_insert = true
        }
    }

    /**
     * Alias of scrollToStream; its return value is what the BACK path stores in skipFocusCallback.
     */
    private fun playStream(bean: StreamBean?, resetFocus: Boolean, autoPlay: Boolean, release: Boolean) =
        scrollToStream(bean, resetFocus, autoPlay, release)

    /**
     * Index of the first entry that StreamTypeUtils.isSameStream matches with bean, or -1 for a
     * null or empty list, a null bean, or no match.
     */
    private fun findIndexOfBean(bean: StreamBean?, list: List<StreamBean?>?): Int {
        list ?: return -1
        if (list.isEmpty()) {
            return -1
        }
        bean ?: return -1
        var index = -1
        for (i in 0 until list.size) {
            if (list.getOrNull(i)?.let { StreamTypeUtils.isSameStream(it, bean) } == true) {
                return i
            }

        }
        return index
    }

    /**
     * viewByUser becomes applyPlayback's isSwitching and finishPage its skipFocus, with
     * strictMatch false and no direction.
     */
    override fun onStreamSelected(
        bean: StreamBean?,
        viewByUser: Boolean,
        finishPage: Boolean,
        source: String?
    ) {
        applyPlayback(bean, viewByUser, finishPage, source, false)
    }

    /**
     * Makes bean the current stream and plays it: it compares bean with the previous current
     * stream, syncs the topic row, loads neighbours, shows the player and picks a resolution. A
     * playing stream equal to the current one is left alone.
     */
    private fun applyPlayback(
        bean: StreamBean?,
        isSwitching: Boolean,
        skipFocus: Boolean,
        source: String?,
        strictMatch: Boolean? = false,
        direction: String? = null
    ) {
        refreshIfStale()
        // needRefresh, set by refreshFeed, moves loadMoreIfNeeded ahead of the early return and
        // the topic sync; otherwise it runs later. Either way needRefresh is cleared below.
        if (needRefresh) {
            loadMoreIfNeeded(bean)
        }
        // refreshIfStale and the first loadMoreIfNeeded run before this check, so they still run
        // when bean is null.
        bean ?: return
        // Same-stream test: both hot ids non-zero and equal, equal video ids, plus object equality
        // when strictMatch is true. Hot 5 with video v9 on both sides matches, while hot id 0 on
        // either side never matches.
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
        // The switch notice compares the previous current stream with bean, so it must run before
        // setCurrentStream below.
        if (isSwitching && !bean.businessModel.isEmptyHotData) {
            notifyStreamSwitch(source, curStreamBean, bean)
        }

        // For non-switch selections into another topic, the topic row follows: it is scrolled only
        // when it lacks focus, and after an UP in the cover list events 10043 and 10007 go out
        // once.
        if (!isSwitching) {
            if ((curStreamBean != null) && (curStreamBean!!.hot_info.hot_id != bean.hot_info.hot_id)) {
                if (!bean.businessModel.isEmptyHotData) {
                    for (hotTopic in hotTopicList) {
                        if (hotTopic.hot_id == bean.hot_info.hot_id) {
                            if (!hotTopicRecyclerView.hasFocus()) {
                                selectTopic(hotTopic, true)
                            }
                            hotTopicRecyclerView.currentFocusPosition =
                                hotTopicList.indexOf(hotTopic)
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
        // For any selection into another topic that is not an inserted stream, the topic is
        // selected without scroll unless skipFocus is set, and the row's focus position is
        // updated. hot_info must be non-null on both streams.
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
        if (!needRefresh) {
            loadMoreIfNeeded(bean)
        }
        needRefresh = false

        // The current stream is replaced only after all comparisons above, which read the previous
        // one.
        setCurrentStream(bean)
        preloadNearbyVideos(source)
        // The player starts GONE in initVideoView and is hidden by showEmptyView; each selection
        // shows it again.
        simpleMediaView.visibility = View.VISIBLE
        // A placeholder pauses the player and sends events 10095, 10097 and 10046, the last two
        // carrying the bean; the play call below still runs.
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
        // Only switches prefetch the streams around bean's index in streams.
        if (isSwitching) {
            VideoPreloader.prefetchAdjacent(videoList.indexOf(bean), videoList, false)
        }
        TextureLayoutHelper.applyTextureLayout(bean, simpleMediaView)
        playTracker.onStreamSelected(bean)
        bean.businessModel.hotTopicSceneEnterFullScreenSource = fullScreenSource
        // Resolution choice: with partitionVideoProportion on, vertical videos get the portrait
        // resolution; with it off, videoType 3 does. Everything else gets the short-video
        // resolution.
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
            // Forward placeholders post an onLoadEnd after RETRY_DELAY, up to maxRetryCount times;
            // a backward move or a real stream resets the count.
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

        onStreamSelected(pendingBean, simpleMediaView?.isFullScreen == true, false, "click")

    }

    /**
     * Falls back to an empty string when no source was set.
     */
    fun getEnterFrom(): String {
        return enterFrom ?: ""
    }

    /**
     * Moves focus to the billboard row and, on success, refreshes the current billboard. It
     * returns false in full screen, with no player, or when the billboard row already has focus,
     * and true only when the request succeeded.
     */
    fun focusStreamList(): Boolean {
        if (simpleMediaView?.isFullScreen != false) {
            return false
        }
        if (billBoardRecyclerView?.hasFocus() == true) {
            return false
        }
        val result = billBoardRecyclerView?.requestFocus() ?: false
        if (result) {
            refreshFeed(RefreshType.refreshOrdinal)
        }
        return result
    }

    /**
     * True while a full-screen BACK has left restoreFocusPending set.
     */
    fun refreshBillboardAdapter(): Boolean {
        if (restoreFocusPending) {
            return true
        }
        return false
    }

    fun loadIntentExtras() {
        // A missing extra yields 0L, which refreshFeed treats as no billboard.
        billboardId = activity?.intent?.extras?.getLong("billboard_id") ?: 0L
        hotTopicId = activity?.intent?.extras?.getLong("hot_topic_id") ?: 0L
        // Saved focus is dropped, so the next onResume does not restore a position from before the
        // new extras.
        savedFocusView = null
        savedFocusPosition = null
    }

    /**
     * Only refreshType 100 with a non-zero billboardId reloads the entry ids: billboardId 12 and
     * hotTopicId 34 request (12, 34), while a hotTopicId of 0 or below requests (12, 0). Any other
     * case reloads the current billboard with hot id 0 and sets needRefresh, or does nothing
     * without a billboard.
     */
    override fun refreshFeed(refreshType: Int) {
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

    /**
     * Clears saved focus and flags before the base class tears down.
     */
    override fun onDestroy() {
        savedFocusView = null
        savedFocusPosition = null
        isRecheckFocus = false
        autoPlay = false
        super.onDestroy()
    }

    /**
     * Restores focus saved in onStop. The topic row is scrolled to the position twice, the second
     * time after a post with offset 0, but does not request focus; the billboard row is scrolled
     * and focused; the cover list just requests focus. The saved values stay set for later
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        if (savedFocusPosition != null) {
            val focusPosition = savedFocusPosition!!
            savedFocusView?.currentFocusPosition = focusPosition
            if (savedFocusView == hotTopicRecyclerView) {
                hotTopicLayoutManager?.scrollToPosition(focusPosition)
                savedFocusView?.post(Runnable {
                    hotTopicLayoutManager?.scrollToPositionWithOffset(focusPosition, 0)
                })
            } else if (savedFocusView == billBoardRecyclerView) {
                billboardLayoutManager?.scrollToPosition(focusPosition)
                savedFocusView?.post(Runnable {
                    billboardLayoutManager?.scrollToPositionWithOffset(focusPosition, 0)
                    savedFocusView?.requestFocus()
                })
            } else {
                savedFocusView?.requestFocus()
            }
        }
    }

    /**
     * Saves the focused list and its position, checking the topic row, then the covers, then the
     * billboards; with none focused, the previous values are kept.
     */
    override fun onStop() {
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
