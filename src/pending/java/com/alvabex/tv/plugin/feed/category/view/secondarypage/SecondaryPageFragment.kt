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
import com.alvabex.tv.plugin.anim.CubicBezierInterpolator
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

class SecondaryPageFragment : HotTopicSceneFragment() {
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

    init {
        mStreamList = CopyOnWriteArrayList()
    }

    fun getBillboardRefreshType(): Int = billboardRefreshType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View = createContentView(inflater, container, savedInstanceState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mEnterFrom = activity?.intent?.extras?.getString("enter_from")
        // Intent extras are read first, so any arguments bundle overrides them. getLong returns 0
        // for a missing key; the elvis only covers a null activity, intent or extras. When
        // arguments exist, billboard and hot topic ids are always replaced, even by 0.
        mBillboardId = activity?.intent?.extras?.getLong("billboard_id") ?: 0L
        mHotTopicId = activity?.intent?.extras?.getLong("hot_topic_id") ?: 0L
        arguments?.let { args ->
            mCategory = args.getString("category")
            mBillboardId = args.getLong("billboard_id")
            mHotTopicId = args.getLong("hot_topic_id")
            val fromCategory = args.getString("hot_topic_from_category_name")
            // The entry source from arguments wins only when it is non-empty; otherwise the
            // intent's enter_from value is kept.
            if (!StringUtils.isEmpty(fromCategory)) {
                mEnterFrom = fromCategory
            }
        }
        // mCategory must already be resolved here, because the video context is bound under that
        // category.
        mVideoController.bindVideoContext(mCategory, VideoContext.findVideoContext(activity))
        MessageBus.register(this)
        mPresenter = HotTopicPresenter(this)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ViewGroup {
        val rootView = ViewPreLoadFacade.getView(
            R.layout.layout_secondary_hot_scene,
            container,
            activity,
            false
        ) as ViewGroup
        mRootLayout = rootView

        // Back or Escape is consumed only when the media view exists and is not full screen, and
        // only if the billboard list accepts focus. Otherwise false lets the key fall through, so
        // full-screen playback handles its own exit.
        mRootLayout?.setOnKeyListener { _, keyCode, _ ->
            // 非全屏时, 返回键把焦点交回榜单列表
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                mSimpleMediaView?.let { mediaView ->
                    if (!mediaView.isFullScreen) {
                        (mRvBillBord as? ViewGroup)?.descendantFocusability =
                            ViewGroup.FOCUS_AFTER_DESCENDANTS
                        mRvBillBord?.isFocusable = true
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
        mEmptyView = rootView.findViewById(R.id.empty_view)
        mLoadingView = rootView.findViewById(R.id.loading_progress)

        // 配置RecyclerView
        setupRecyclerViews()

        // 设置视频播放器
        setupVideoPlayer()

        // Runs after setupRecyclerViews, so cached billboards have their adapters and layout
        // managers in place.
        loadCachedBillboards()

        // 清除图片缓存
        FrescoUtils.clearMemoryCaches()

        feedPresenter?.setUserAvatar(mCategory)

        return rootView
    }

    override fun setupRecyclerViews() {
        // 配置Billboard RecyclerView
        mRvBillBord.setFocusOut(false, false, false, false)

        // 配置Hot Topic RecyclerView
        mRvHotTopic.setFocusOut(false, false, false, false)

        // 淡入淡出效果
        mFadingView.setShowEdges(false, true, false, true)
        // The 80dp gradient fades the top edge, matching the top and bottom edges enabled on the
        // line above.
        val header = VUIUtils.dp2px(80f)
        mFadingView.setFadeGradients(header, null, null)

        mRvHotTopic.setFadingViewGroup(mFadingView, false, true, false, true)
        mRvHotTopic.mShakeLeftRightWhenReachBorder = true
        mRvHotTopic.setKeepFocusWhenNextNull(true)

        // 配置Video RecyclerView
        mRvVideoCover.setFocusOut(false, false, false, false)
        mRvVideoCover.isFadingEdgeEnable = true
        mRvVideoCover.setFadingDirectionEnable(false, false, false, true)
        mRvVideoCover.setFadingEdgeLength(VUIUtils.dp2px(80f))
        mRvVideoCover.setNeedHelpFocus(true)
        mRvVideoCover.setAutoFindFocusOutWindow(true)

        // Layout managers come before adapters, because setupAdapters sets isFocusTop on the
        // billboard layout manager.
        setupLayoutManagers()
        setupAdapters()
        setupListeners()
    }

    override fun setupAdapters() {
        // Without an activity no adapters are created and the lists keep whatever adapters they
        // had.
        val context = activity ?: return

        mBillboardAdapter = BillboardAdapter(context, mCategory, object : BillboardAdapter.OnItemFocusListener {
            override fun onItemFocus(position: Int) {
                onBillboardSelected(position)
            }
        }, mUiConf).apply {
            setCustomStyle(true)
            setItemClickListener(object : BillboardAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // Clicks are ignored in full screen, so the hidden list cannot reload under
                    // the player.
                    if (mSimpleMediaView?.isFullScreen == true) {
                        return
                    }
                    // Clearing both ids drops the entry-time selection, so the reload follows the
                    // clicked billboard. The scroll is skipped while a billboard load is already
                    // running.
                    mBillboardId = 0
                    mHotTopicId = 0
                    if (mPresenter?.billboardLoading == false) {
                        scrollToPosition2(RefreshType.refreshOrdinal)
                    }
                }
            })
        }
        mRvBillBord.adapter = mBillboardAdapter
        mBillboardLayoutManager.isFocusTop = true

        mHotTopicAdapter = HotTopicAdapter2(context, mCategory, mUiConf).apply {
            isDarkMode = true // 设置暗黑模式
        }
        mHotTopicAdapter.setListener(object : HotTopicClickListener {
            override fun onItemSelected(position: Int, hotTopic: HotTopic?) {
                val mediaView = mSimpleMediaView
                if (mediaView == null || mediaView.isFullScreen) {
                    return
                }
                // This index is used both as an adapter position and as a child index of the
                // layout manager. The two match only while no children are scrolled off the start.
                pendingPosition = position
                mHotTopicLayoutManager?.getChildAt(pendingPosition)?.let { view ->
                    if (view is ShadowRelativeLayout && view.isAttached) {
                        view.setAttached(false)
                    }
                }
                mHotTopicAdapter?.updateFocusPosition(pendingPosition)

                // 首项不裁剪子视图
                mFadingView.clipChildren = position != 0
                mRvHotTopic.clipChildren = position != 0

                // Repeated focus changes restart the delay, so only the last selection within
                // refreshDelay triggers a refresh.
                handler.removeMessages(refreshMessageId)
                handler.sendEmptyMessageDelayed(refreshMessageId, refreshDelay.toLong())
                hotTopic?.let { HotTopicReporter.reportHotEventFocus(it, true) }
            }
        })
        mRvHotTopic.adapter = mHotTopicAdapter as RecyclerView.Adapter<*>

        val context2 = activity
        if (context2 != null) {
            mVideoAdapter = StreamBeanAdapter(context2, mUiConf).apply {
                // Starts in has-more state and asks for more two items before the end. The
                // listener passed here is empty, so load-more is driven elsewhere.
                setHasMore(true)
                setLoadBeforeCount(2)
                usePageLoadmoreStratagy2 = true
                setLoadMoreListener(AbsHeaderFooterAdapter.LoadMoreListener { })
                setHotTopicLoadMoreListener(object : HotTopicLoadMoreListener {
                    override fun onFocusChanged(isFocus: Boolean) {
                        if (isFocus) {
                            HotTopicReporter.reportPlayerFocus(mPendingHotTopic2)
                        }
                    }
                })
            }
        }
        // When the activity is null the video list keeps the previous mVideoAdapter value.
        mRvVideoCover.adapter = mVideoAdapter
    }
}
