/*
 * Runs one TV scene that pages through a horizontal list of short videos and e-commerce live
 * rooms, with the selected item playing in one shared player view centred over the list. Data
 * arrives from StreamFeedPresenter through showFeedItems into SmallVideoFeedAdapter. The list then
 * reports each selection to setItemVisible, which hands the item to playSmallVideo or
 * playEcommerceLive; those set cellType, and most later branches depend on that value. A commodity
 * or ad product card fades in and out over the player. setChannelVisible toggles the list between
 * a scaled-up state and normal size, through mChannelSceneAnimator and handleAnimation. onCreate
 * must run before onCreateView2, because it sets the sizes that initMediaView reads, and
 * onViewCreated wires all listeners once the views exist.
 */
package com.alvabex.tv.plugin.smallvideo.view

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.controller.AdController
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener
import com.alvabex.tv.plugin.common.business.ad.AdVisibility
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.LoginStateChangeUpdate
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshController
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoFeedAdapter
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.ProductInfoBean
import com.alvabex.tv.plugin.smallvideo.presenter.StreamFeedPresenter
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.util.TreeMap
import android.view.animation.AccelerateDecelerateInterpolator
import android.os.Message
import kotlin.math.abs
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.utility.DeviceInfoCache
import com.alvabex.tv.plugin.library.player.common.SimpleMediaViewPool
import com.alvabex.tv.plugin.smallvideo.hisense.HisenseRotationHelper
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.videoshop.context.VideoContext
import java.io.Serializable
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.feed.cache.CacheRegistry
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager
import com.alvabex.tv.plugin.library.common.utility.video.SharedMemoryHolder
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.smallvideo.cache.SmallVideoCache
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.service.author.AuthorService
import java.util.ArrayList
import android.animation.Animator
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import com.bytedance.dataplatform.app_framework.Experiments
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.library.player.playback.FpsMonitor
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoAdapter
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoViewHolder2
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.utils.SmallVideoLiveAdReporter
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.utils.TimeUtils
import android.view.animation.Animation
import android.view.animation.Transformation
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoModel
import android.os.SystemClock
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import android.animation.ObjectAnimator
import com.alvabex.tv.plugin.library.common.utility.AnimationUtils
import com.alvabex.tv.plugin.smallvideo.bean.Commodity
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.PureShoppingData
import com.bytedance.android.purelive.api.model.RoomStatus
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoLiveAdBean
import kotlin.Lazy
import org.json.JSONException
import org.json.JSONObject

/**
 * The scene is the host for many interfaces at once: ad callbacks, the feed view contract the
 * presenter calls back into, login refresh data, key handling and weak-handler messages. All of
 * them share the fields below, above all cellType, currentIndex and the commodity card state.
 */
class SmallVideoFragment : BaseFeedGroupScene(),
    WeakHandler.IHandler,
    AdListener,
    AdVisibility,
    EventHandler,
    RefreshDataSource<BaseFeedItemBean>,
    LifecycleListener,
    PlaybackListener,
    FeedPlayView,
    SmallVideoPageHost,
    SmallVideoReloadable {

    /**
     * Posted by schedulePreload 15 s after a render starts, and removed again when the video is
     * released, so the preload launch only fires if playback lasts that long.
     */
    class PreloadReleaseTask : Runnable {
        override fun run() {
            VideoPreloadManager.launchPreloadTask()
        }
    }

    /**
     * Turns preloading on and records that it did. onRenderStart and onProgressUpdate check
     * preloaded so that the task runs once per waiting batch. preloadStreams clears the flag when
     * it queues a new batch.
     */
    class PreloadFlagTask : Runnable {
        var preloaded = false

        override fun run() {
            VideoPreloadManager.setCanStartPreload(true)
            preloaded = true
        }
    }

    /**
     * Set in onCreate. It delivers MSG_HIDE_CARD and MSG_AUTO_HIDE_BORDER to handleMsg and runs
     * the preload runnables. onDestroy drops every pending message and callback on it.
     */
    private lateinit var mWeakHandler: WeakHandler
    /**
     * Set true when MSG_HIDE_CARD fires and set back to false by the second half of
     * handleAnimation.
     */
    private var isCommodityShown = false
    /**
     * Once true, onRenderStart stops scheduling MSG_HIDE_CARD. Focusing a list child or a
     * full-screen request also sets it, so the timed hide only applies before the user has acted.
     */
    private var cardDismissed = false
    /**
     * onStop stores whatever view held focus in the root. onResume only restores the channel
     * header and its focus when this is null, that is, before the first stop.
     */
    private var cardContainerView: View? = null
    /**
     * Released on every resume and paused then dropped in onDestroy. Nothing here creates it, so
     * both calls are null-safe.
     */
    private var adPlayerController: SubAdController? = null
    /**
     * Top-view ad controller from bindAdController. It stays null when ads are disabled, and every
     * ad check treats null as "no ad".
     */
    private var adController: AdController? = null
    /**
     * Set true when advance play pre-selects the next item in onPageChanged. onRenderStart clears
     * it after pausing the player under a showing ad.
     */
    private var adShowing = false
    /**
     * Built in onViewCreated. playConfig asserts it is non-null, so no small video may start
     * before onViewCreated has run.
     */
    private var playerConfig: PlayerConfig? = null
    private var videoPlayListener: IVideoPlayListener? = null
  /**
   * 当前播放的视频流
   */
    private var currentStream: StreamBean? = null
  /**
   * 当前播放的带货直播
   */
    private var ecommerceLiveBean: EcommerceLiveBean? = null
  /**
   * 带货播放的标识
   */
    private var commodityEnabled = false
    /**
     * Read from the "uiconfig" argument that newInstance stores; it stays null when the argument
     * is missing.
     */
    private var channelUiConf: ChannelUiConf? = null
    /**
     * 电商直播商品详情
     */
  /**
   * 带货商品详情
   */
    private var commodityDetail: CommodityDetailInfoBean? = null
    /**
     * Reset on each selection and set once playback passes the card delay setting for cell type 0,
     * so the ad product card is scheduled at most once per item.
     */
    private var commodityCardVisible = false
    private var adBean: ProductInfoBean? = null
    private val feedItem: BaseFeedItemBean? get() = mCurrentItem // the same object as mCurrentItem
    private val currentFeedItem: BaseFeedItemBean? get() = mCurrentItem // the same object as mCurrentItem
    /**
     * Shared by both reports in reportAdPlay. After the first report for an item, break events are
     * skipped, while completion events are still sent. setItemVisible clears it for each new item.
     */
    private var adEventLogged = false
    private var isLoadingMore = false // the live ad's 5 s watch of the current item is reported
    /**
     * Consent listener waiting to run the first feed load. It is kept so a later refreshFeed can
     * unregister it before registering a new one, which avoids two loads on consent.
     */
    private var pendingRefresh: (() -> Boolean)? = null
    private var isSelectionPending = false
    /**
     * From the "channel_id" argument; passed to the top-view ad controller in bindAdController.
     */
    private var channelId = 0L
  /**
   * 开始播放直播的时间
   */
    private var lastPlayTime = 0L
    /**
     * 商品详情卡展现开始时间(单位：毫秒)
     */
    private var commodityCardStartMs = 0L
    /**
     * Built in onCreate with this scene as its data source. onDestroy starts its refresh, and
     * requestNextPage passes its refreshKey to the presenter.
     */
    private var loginRefresher: RefreshController? = null // 登录引导刷新
    /**
     * Header view from the feed view service. setChannelVisible slides it between mMarginTop and
     * 0, and onDestroy resets its translation and drops it.
     */
    private var contentView: View? = null
    private val mRootView: TvKeyEventRelativeLayout get() = rootView // the same object as rootView
    private var placeLayout: PlaceLayout? = null
    private var emptyView: EmptyView? = null
    internal val mRvVideos: MixedFeedRecyclerView get() = videoRecyclerView // the same object as videoRecyclerView
    private val mSimpleMediaView: SimpleMediaView get() = mediaView // the same object as mediaView
  /**
   * 直播视频流
   */
    private var liveView: LivePlayerView? = null
    private val mMediaBorderView: View get() = mediaBorderView // the same object as mediaBorderView
    private val mCommodityDetailCardView: CommodityDetailCardView get() = commodityCardView // the same object as commodityCardView
    private val mCommodityShowingTag: View get() = commodityShowingTag // the same object as commodityShowingTag
    private var commodityShowingText: TextView? = null
    private var playerCover: View? = null
    private lateinit var mPresenter: StreamFeedPresenter
    private val mVideoAdapter: SmallVideoFeedAdapter get() = videoAdapter // the same object as videoAdapter
    private var layoutManager: TvLinearLayoutManager? = null
    /**
     * Overwritten in onCreate from SwitchState: -128 dp when the switch is on and -98 dp when it
     * is off.
     */
    private var cardTopOffset = -VUIUtils.dp2px(98f)
    /**
     * Starts true, so on a lower device the first onStart only clears it and later starts resume
     * the player.
     */
    private var commodityShowing = true
  /**
   * 当前播放的cellType
   */
    private var cellType = -1
    /**
     * Created when the scene is constructed. It is told about selected streams, pauses and stops,
     * and onDestroy nulls it after onPlayStop.
     */
    private var feedCallback: FeedPlaybackListener? = PluginServiceLocator.obtainService(FeedView::class.java).createPlaybackListener()
    /**
     * Adapter index of the item in focus. It starts at 2 and grows by the size of each front page,
     * so it keeps pointing at the same item. bindAdapter adds headersCount: with one header the
     * list opens at row 3.
     */
    private var currentIndex = 2
    /**
     * updateLiveState only schedules an automatic playNext while this is at most currentIndex.
     * Both start at 2, so that check passes at first.
     */
    private var maxPosition = currentIndex
    /**
     * Throttles live watch-count updates to one per second: handleWatchCount turns it off and
     * re-enables it 1000 ms later.
     */
    private var autoScrollEnabled = true
  /**
   * 记录一下各个小视频的播放次数.
   *
   */
    private val groupPlayCounts = TreeMap<Long, Int?>()
    /**
     * Completions per group id, reported as finish_count. The first completion stores 1 and each
     * later one adds 1.
     */
    private val indexMapByTime = TreeMap<Long, Int>()
    /**
     * Computed once at construction and then replaced in onCreate. These sizes are the player's
     * normal size; scaled sizes are derived from them.
     */
    private var normalWidth = VUIUtils.dp2px(activity as Context?, 235f)
    private var normalHeight = VUIUtils.dp2px(activity as Context?, 419f)
    /**
     * Player and live view size used while commodityEnabled is true, in place of normalWidth and
     * normalHeight.
     */
    private val cardWidthAd = VUIUtils.dp2px(activity as Context?, 282f)
    private val cardHeightAd = VUIUtils.dp2px(activity as Context?, 501f)
    /**
     * Root translation in dp applied when the list is shown at normal size. onCreate sets it to 40
     * or 30 by SwitchState.
     */
    private var cardMarginDp = 30f
    /**
     * Scale applied to the list, border and player while the channel header is hidden. onCreate
     * sets it to 1.252 or 1.2.
     */
    private var cardScale = 1.2f
    private val preloadTask = PreloadFlagTask()
    /**
     * Passed to startLive in playEcommerceLive. It routes each live data type to its handler, and
     * does so only when the playing row is a SmallVideoViewHolder.
     */
    private val liveCallback = object : PureLiveDataCallback {
        override fun handleData(dataType: DataType, value: Any) {
            // Live data is only applied when the current cell type is CELL_TYPE_GOODS; for every
            // other cell type the callback is dropped before the view holder is looked up.
            if (cellType != CELL_TYPE_GOODS) return
            val mVideoViewHolder = mRvVideos.getCurPlayingViewHolder() as? SmallVideoViewHolder
            if (mVideoViewHolder != null) {
                when (dataType) {
                    DataType.PLAYER_STATUS -> handlePlayerStatus(mVideoViewHolder, value)
                    DataType.ROOM_STATUS -> handleRoomStatus(mVideoViewHolder, value)
                    DataType.USER_COUNT -> handleWatchCount(mVideoViewHolder, value)
                    DataType.SHOPPING -> handleShoppingUpdate(value)
                    else -> {}
                }
            }
        }
    }
    /**
     * Read once from bit 0 of the logger switch. onEngineInitPlay clears it for cell types 0 and
     * 5.
     */
    private var autoPlayEnabled = EcomLiveLogger.isSwitchBitSet(0)
    // This is read once per instance from bit 2 of the logger switch.
    // 是否启用浮卡上浮动效开关
    private var isFeatureEnabled = EcomLiveLogger.isSwitchBitSet(2)
    /**
     * When on, onPageChanged pre-selects the incoming item under a cover, and onRenderStart pauses
     * it if an ad is showing.
     */
    private val advancePlayEnabled = PluginSettings.inst().mEnableSmallVideoAdvancePlay.enable()
    /**
     * Lazy: the tag fades and rises, then the card enter animation plays.
     */
    private val mShowCardAnimatorSet: AnimatorSet by lazy {
        createShowAnimator()
    }
    private val mDismissCardAnimatorSet: AnimatorSet by lazy {
       buildExitAnimator()
    }
    private var channelSceneAnimator: ValueAnimator? = null
    /**
     * Lazy ad product entrance: tag fade and slide, then the card enters. updateAdProductCard
     * starts it, and hideAdCard cancels it while it runs.
     */
    private val mShowAdProductCardAnimatorSet: AnimatorSet by lazy {
       createFadeInAnimator()
    }
    private var adEndListener: AnimatorListenerAdapter? = null
    private var animatorUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    /**
     * elapsedRealtime at live PREPARED, reset to 0 on every playEcommerceLive. Window durations
     * are reported as 0 while it is unset.
     */
    private var cardShowTime = 0L
    /**
     * elapsedRealtime when the product entrance was reported shown. hideCommodityCard turns it
     * into the goods card duration, and onPageChanged clears it.
     */
    private var cardDismissTime = 0L
    private var cardBorderView: View? = null
    private var cardShadowView: View? = null
    /**
     * 是否是第一次启动
     */
    private val isFirstLaunch: Boolean = PluginSettings.inst().mEnableAuthorDisplay.enable()

    companion object {
        // Marks the category load start, then stores the id and UI config under the keys onCreate
        // reads back.
        fun newInstance(id: Long, uiConfig: ChannelUiConf?): SmallVideoFragment {
            CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
            val fragment = SmallVideoFragment()
            val bundle = Bundle()
            bundle.putLong("channel_id", id)
            bundle.putSerializable("uiconfig", uiConfig)
            fragment.arguments = bundle
            return fragment
        }
        // What codes handled by handleMsg: hide the card after the full-screen trigger time, and
        // hide the player border after 3 s.
        private const val MSG_HIDE_CARD = 1

        private const val MSG_AUTO_HIDE_BORDER = 2

        // CELL_TYPE_VIDEO is the value that hideAdCard requires; CELL_TYPE_GOODS marks a live room
        // playing in liveView.
        const val CELL_TYPE_VIDEO = 0
        const val CELL_TYPE_GOODS = 354
        // Card animation timing in ms: 180 ms per step, with the tag rise delayed 30 ms and the ad
        // product set delayed 180 ms.
        const val ANIMATOR_DURATION = 180L
        const val ANIMATOR_START_DELAY_FOLLOW_VIEW = 30L
        const val ANIMATOR_START_DELAY_DETAIL_VIEW = 180L

        // Accessors for the bound property references (MediaViewReference, WeakHandlerReference).
        internal fun getMediaView(f: SmallVideoFragment): SimpleMediaView = f.mediaView
        internal fun setMediaView(f: SmallVideoFragment, v: SimpleMediaView?) { f.mediaView = v!! }
        internal fun getWeakHandler(f: SmallVideoFragment): WeakHandler = f.mWeakHandler
        internal fun setWeakHandler(f: SmallVideoFragment, h: WeakHandler?) { f.mWeakHandler = h!! }
    }

    /**
     * Asserts the container is non-null before delegating, because inflation here always passes a
     * parent.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return onCreateView2(inflater, container!!, bundle)
    }

    /**
     * Any alpha other than 0 counts as showing, so a card mid-animation is treated as visible.
     */
    private fun isCommodityCardShowing(): Boolean {
        return mCommodityDetailCardView.alpha != 0f
    }

    /**
     * Runs before the view exists. It creates the presenter and handler and fixes the sizes that
     * initMediaView and the animations later read.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mPresenter = StreamFeedPresenter(this)
        mWeakHandler = WeakHandler(this)
        val serializable = arguments?.getSerializable("uiconfig")
        if (serializable != null) {
            channelUiConf = serializable as ChannelUiConf
        }
        channelId = arguments?.getLong("channel_id") ?: 0L
        // With the switch on, the player is 225x400 dp with a 40 dp margin and scale 1.252;
        // otherwise it is 235x419 dp, 30 dp and 1.2.
        if (SwitchState.INSTANCE.isEnabled()) {
            cardMarginDp = 40f
            cardScale = 1.252f
            normalWidth = VUIUtils.dp2px(225f)
            normalHeight = VUIUtils.dp2px(400f)
            cardTopOffset = -VUIUtils.dp2px(128f)
        } else {
            cardMarginDp = 30f
            cardScale = 1.2f
            normalWidth = VUIUtils.dp2px(235f)
            normalHeight = VUIUtils.dp2px(419f)
            cardTopOffset = -VUIUtils.dp2px(98f)
        }
        loginRefresher = LoginStateChangeUpdate(this)
    }
    private lateinit var loadingHeader: View
    private lateinit var loadingFooter: View
    private lateinit var commodityCardView: CommodityDetailCardView
    private lateinit var rootView: TvKeyEventRelativeLayout
  /**
   * 视频列表
   */
    private lateinit var videoRecyclerView: MixedFeedRecyclerView
  /**
   * 小视频
   */
    private lateinit var mediaView: SimpleMediaView
    private lateinit var mediaBorderView: View
    private lateinit var videoAdapter: SmallVideoFeedAdapter
    private lateinit var commodityShowingTag: View

    /**
     * rootView must be assigned before initMediaView adds the player to it, and the adapter is
     * only created when an activity exists, so addHeader needs a non-null activity.
     */
    fun onCreateView2(inflater: LayoutInflater, container: ViewGroup,
                               savedInstanceState: Bundle?): ViewGroup {
        val view = inflater.inflate(R.layout.fragment_small_video, container, false)
                as TvKeyEventRelativeLayout
        rootView = view
        emptyView = rootView.findViewById(R.id.empty_view)
        emptyView!!.emptyBtn.setOnClickListener { reload() }
        videoRecyclerView = rootView.findViewById(R.id.rv_video_list)
        initMediaView()
        mediaBorderView = rootView.findViewById(R.id.media_view_border)
        placeLayout = rootView.findViewById(R.id.loading_progress)

        commodityCardView = rootView.findViewById(R.id.cv_detail_card)

        commodityShowingTag = rootView.findViewById(R.id.tag_commodity_showing)
        commodityShowingText = commodityShowingTag.findViewById(R.id.text_commodity_showing)

        val resources = AbsPluginApplication.getInst().resources
        mediaBorderView.background = DrawableUtils.makeSmallVideoBorder(resources.getDimension(
                R.dimen.ui_corner_radius_normal_border), VUIUtils.dp2px(2f).toFloat())
        playerCover = rootView.findViewById(R.id.player_cover)
        // With the switch on, the whole root moves down by cardMarginDp, and the cover and border
        // are sized to the player, the border 8.3 dp larger on each axis.
        if (SwitchState.INSTANCE.isEnabled()) {
            rootView.translationY = VUIUtils.dp2px(activity, cardMarginDp).toFloat()
            UIUtils.updateLayout(playerCover, normalWidth, normalHeight)
            UIUtils.updateLayout(mediaBorderView, normalWidth + VUIUtils.dp2px(activity, 8.3f), normalHeight +
                    VUIUtils.dp2px(activity, 8.3f))
        }
        activity?.let {
            contentView = getFeedPresenter() as View
            videoAdapter = SmallVideoFeedAdapter(it, this)
            videoAdapter.setFrontHasMore(true)
            videoAdapter.setLoadBeforeCount(1)
            layoutManager = TvLinearLayoutManager(it, LinearLayout.HORIZONTAL, false)
            layoutManager!!.isKeepScrollCenterInTouchMode = true
            layoutManager!!.isFocusCenter = true
        }

        loadingHeader = inflater.inflate(R.layout.layout_small_video_loading_header, container,
                false)
        loadingFooter = inflater.inflate(R.layout.layout_small_video_loading_footer, container,
                false)
        // The header and footer are loading rows. The adapter is set to load one page before the
        // start, so paging can run in both directions.
        videoAdapter.addHeader(loadingHeader)
        videoAdapter.addFootView(loadingFooter)

        feedCallback?.playVideo(TvConstants.CATEGORY_SMALL_VIDEO, VideoContext.getVideoContext(activity))
        // Opens the list on currentIndex plus the header count, so with one header the first item
        // shown is adapter row 3.
        videoRecyclerView.bindAdapter(videoAdapter, layoutManager!!,
                currentIndex + videoAdapter.headersCount, this)
        return rootView
    }

    /**
     * Takes a pooled player when the activity offers a pool, and otherwise builds one. It strips
     * three overlay layers and starts hidden and unfocusable until playSmallVideo shows it.
     */
    private fun initMediaView() {
        mediaView = if (activity is SimpleMediaViewPool.PoolProvider
                && (activity as SimpleMediaViewPool.PoolProvider).providePool() != null) {
            (activity as SimpleMediaViewPool.PoolProvider).providePool()!!.obtain(activity!!)
        } else {
            SimpleMediaView(activity)
        }
        mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal)
        mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
        mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_VIDEO_SLIDE_ANIM.ordinal)
        val params = RelativeLayout.LayoutParams(normalWidth, normalHeight)
        mediaView.visibility = View.GONE
        mediaView.isFocusable = false
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        // Texture rendering is chosen when the texture setting is on, when this client type is in
        // the force list, or when rotation support is reported.
        if (PluginSettings.inst().mSmallVideoUseTexture.enable()
                || PluginSettings.inst().mTclSmallVideoForceTexture.get()
                        .contains(DeviceInfoCache.resolveClientType(activity))
                || HisenseRotationHelper.isRotationSupported()
        ) {
            mediaView.onSimpleMediaViewAttrParsed(
                    activity, VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal), true, false)
            ImportantLog.d("XG_TV", "small video texture: true")
        } else {
            mediaView.onSimpleMediaViewAttrParsed(
                    activity, VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal), false, false)
            ImportantLog.d("XG_TV", "small video texture: false")
        }
        // A pooled view may still sit in another parent, and addView would throw on a view that
        // already has one.
        if (mediaView.parent != null) {
            val group: ViewGroup = mediaView.parent as ViewGroup
            group.removeView(mediaView)
        }
        // Index 1 places the player above the first child of the layout. liveView is later
        // inserted at index 3.
        rootView.addView(mediaView, 1, params)
    }

    /**
     * Lower devices only: the first start just clears commodityShowing, and later starts resume a
     * small video player.
     */
    override fun onStart() {
        super.onStart()
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            if (commodityShowing) {
                commodityShowing = false
            } else if (cellType == 321 || cellType == 0 || cellType == 5) {
                mediaView.play()
            }
        }
    }
    private val mEmptyView: EmptyView get() = emptyView!! // the same object as emptyView
    private val mVideoLayoutManager: TvLinearLayoutManager get() = layoutManager!! // the same object as layoutManager
    override fun onResume() {
        super.onResume()

        contentView = getFeedPresenter()
        mVideoAdapter.onResume()
        // Any sub-ad player is released on every resume before playback restarts.
        adPlayerController?.release()

        // CELL_TYPE_GOODS plays an e-commerce live item; resume does nothing more when no live
        // bean is set. Other types play only when the teenager dialog controller allows it.
        if (cellType == CELL_TYPE_GOODS) {
            val bean = ecommerceLiveBean ?: return
            playEcommerceLive(bean)
        } else {
            if (PluginServiceLocator.obtainService(TeenagerService::class.java).dialogController.isDismissable()) {
                mSimpleMediaView.play()
            }
        }
        // Only before the first onStop: the header is shown and focus is moved into the content
        // view if it lacks it.
        if (cardContainerView == null) {
            setChannelVisible(true)
            contentView?.let {
                if (!it.hasFocus()) {
                    contentView?.requestFocus()
                }
            }
        }
    }

    /**
     * The current item is stored in FeedItemHolder so a later refresh can reinsert it at index 2
     * while the author service is loading.
     */
    override fun onPause() {
        super.onPause()
        FeedItemHolder.setCurrentFeedItem(currentFeedItem)
        mVideoAdapter.onPause()
    }

    /**
     * Volume goes back to normal. The player matching cellType is released or stopped, and the
     * focused view is remembered for onResume.
     */
    override fun onStop() {
        super.onStop()
        VolumeCrescendoController.restoreVolume()
        if (cellType == 321 || cellType == 0 || cellType == 5) {
            mSimpleMediaView.release()
            // A pooled player keeps its surface for reuse; only a private player hides it.
            if (activity !is SimpleMediaViewPool.PoolProvider) {
                mSimpleMediaView.hideSurfaceVideoView()
            }
        } else {
            liveView?.stopLive()
        }
        cardContainerView = mRootView.findFocus()
    }

    /**
     * When caching is on, the adapter items are saved along with currentIndex - 2 and 10, and
     * other caches are refreshed. At the start, currentIndex 2 passes 0.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Cache the adapter's feed items
        if (SmallVideoCache.getInstance().isCacheEnabled) {
            SmallVideoCache.getInstance().saveFeedItems(TvConstants.CATEGORY_SMALL_VIDEO,mVideoAdapter.getFeedItems(), (currentIndex - 2), 10)
            CacheRegistry.getInstance().refreshAll()
        }
    }

    /**
     * Teardown order: players are released (a pooled one goes back to the pool), then the
     * presenter, the animator and listeners, then the views. The video context and handler are
     * cleared after that, and preloads are cleared last.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (cellType == 321 || cellType == 0 || cellType == 5) {
            mSimpleMediaView.release()
            if (activity is SimpleMediaViewPool.PoolProvider) {
                if ((activity as SimpleMediaViewPool.PoolProvider).providePool() != null) {
                    (activity as SimpleMediaViewPool.PoolProvider).providePool()!!.release(mSimpleMediaView)
                }
            }
        } else {
            liveView?.stopLive()
            liveView = null
        }
        mCommodityDetailCardView.cancelCountDown()
        mPresenter.reset()
        mChannelSceneAnimator.cancel()
        mChannelSceneAnimator.removeAllListeners()
        mChannelSceneAnimator.removeAllUpdateListeners()

        contentView?.let {
            if (commodityEnabled) {
                it.clearAnimation()
                it.translationY = 0f
            }
            contentView = null
        }
        mRvVideos.clearOnScrollListeners()
        mRvVideos.adapter = null
        mRootView.setOnDispatchKeyEvent(null)
        mRootView.removeAllViews()

        feedCallback?.onPlayStop()
        feedCallback = null
        SharedMemoryHolder.getSharedData().remove("small_video_fullscreen")

        val videoContext = VideoContext.getVideoContext(activity)
        if (videoContext != null) {
            videoContext.detachMediaView(mSimpleMediaView)
            videoContext.unregisterVideoPlayListener(mIVideoPlayListener)
            val simpleMediaView = videoContext.simpleMediaView
            // The shared video context is only cleared if it still points at this scene's player,
            // so another scene's player is left alone.
            if (simpleMediaView === mSimpleMediaView) {
                videoContext.simpleMediaView = null
                videoContext.layerHostMediaLayout = null
            }
        }

        mWeakHandler.removeCallbacksAndMessages(null)
        adPlayerController?.pause()
        adPlayerController = null
        mAdPlayerController?.release()
        mAdPlayerController = null
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.useNewPreloader()) {
                VideoPreloadManager.clearAllPreloadItems()
            } else {
                PreloadManager.getInstance().clearPreloadItems()
            }
        }
        if (PluginSettings.inst().mVideoPreloadSetting.useNewPreloader()) {
            VideoPreloadManager.cancelAllPreloadTasks()
        } else {
            PreloadManager.getInstance().clearPreloadTasks()
        }
        loginRefresher?.startRefresh()

    }

    /**
     * Resets to the starting item and clears the feed, rebinds the list at the start and requests
     * a fresh page.
     */
    override fun onEnd() {
        currentIndex = 2 // first index when smallvideo start
        mEmptyView.visibility = View.GONE

        // With engine reuse on, the player is only stopped, so its engine can serve the next
        // video.
        if (PluginSettings.inst().mVideoEngineReuse.enable()) {
            mSimpleMediaView.stop()
        } else {
            mSimpleMediaView.release()
        }

        mVideoAdapter.clearFeedItems()
        mRvVideos.removeAllViews()
        mRvVideos.bindAdapter(mVideoAdapter, mVideoLayoutManager, currentIndex + mVideoAdapter.headersCount, this)

        refreshFeed()
    }

    override fun getFeedPresenter(): FeedHeaderView?{
        return PluginServiceLocator.obtainService(FeedView::class.java).getFeedHeaderView()
    }

    // Without privacy consent the first request waits for the consent callback
    private fun refreshFeed() {
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            // Drops the previous waiting listener so consent triggers one load, not one per call.
            if (pendingRefresh != null) {
                PrivacyConsentManager.INSTANCE.removeDidListener(pendingRefresh)
                pendingRefresh = null
            }
            // Runs on consent: it does nothing after destroy, otherwise it cancels any in-flight
            // load and starts a fresh one, and returns true.
            pendingRefresh = {
                if (!destroyed) {
                    if (mPresenter.isLoading) {
                        mPresenter.cancelFeed()
                    }
                    mPresenter.loadFeed(RefreshType.refreshOrdinal, 0L)
                }
                true
            }
            PrivacyConsentManager.INSTANCE.waitForDeviceId(pendingRefresh)
        } else {
            mPresenter.loadFeed(RefreshType.refreshOrdinal, 0L)
        }
    }
    private lateinit var mChannelSceneAnimator: ValueAnimator
    private lateinit var mIVideoPlayListener: IVideoPlayListener
    private val mProgressView: PlaceLayout get() = placeLayout!! // the same object as placeLayout
    private val mVideoLoadingHeader: View get() = loadingHeader // the same object as loadingHeader
    private val mVideoLoadingFooter: View get() = loadingFooter // the same object as loadingFooter
    /**
     * Lazy, so contentView is read on first use. It fades the header out while sliding it from 24
     * dp down to 0 over 200 ms.
     */
    private val hideAnimator by lazy {
        AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(contentView, View.ALPHA, 0f),
                ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, VUIUtils.dp2px(24f).toFloat(), 0f))
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
        }
    }
    /**
     * mChannelSceneAnimator is created before setupListeners attaches to it, and the ad controller
     * is bound before tryShowAd. Cached items are shown at once; without them the network load
     * starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!PluginSettings.inst().mDisableAwemeLive.enable()) {
            UIUtils.setViewVisibility(mCommodityDetailCardView, View.VISIBLE)
            UIUtils.setViewVisibility(mCommodityShowingTag, View.VISIBLE)
        }

        // The update listener only reads animatedFraction, so the 0..10 int range just gives a 200
        // ms timer.
        mChannelSceneAnimator = ValueAnimator.ofInt(0, 10)
        mChannelSceneAnimator.setDuration(200)
        mChannelSceneAnimator.setRepeatCount(0)
        setupListeners()
        bindAdController()
        tryShowAd(true)

        // 先尝试从缓存中读取已预取好的视频列表
        if (SmallVideoCache.getInstance().isCacheEnabled) {
            val cachedItems = SmallVideoCache.getInstance()[TvConstants.CATEGORY_SMALL_VIDEO]
            if (!CollectionUtils.isEmpty(cachedItems)) {
                CategoryLoadTracker.getInstance().markFromCache(TvConstants.CATEGORY_SMALL_VIDEO, true)
                showFeedItems(cachedItems, RefreshType.refreshOrdinal, true)
            } else {
                refreshFeed()
            }
        } else {
            refreshFeed()
        }
        playerConfig = PlayerConfig()
            .withAdaptiveBitrate(false)
            .withAutoPlay(false)
            .withShowControls(true)
            .withResolution(VideoPlayHelper.loadPortraitResolution())
            .withSeekPosition(1)
            .withShowProgress(false)

        // feedPresenter is the header from getFeedPresenter; it may be null, so the avatar is only
        // set when present.
        val header = feedPresenter
        header?.setUserAvatar(TvConstants.CATEGORY_SMALL_VIDEO)
    }

    override fun showLoading() {
        mProgressView.startLoading()
        UIUtils.setViewVisibility(mProgressView, View.VISIBLE)
    }

    /**
     * Only stops and hides the progress view; the empty view is not shown here.
     */
    override fun showError() {
        mProgressView.stopLoading()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
    }

    /**
     * Shows the retry image with the network load hint and a button wired to reload in
     * onCreateView2.
     */
    override fun showEmpty() {
        mEmptyView.setImageAndHintRes(R.drawable.retry, R.string.err_network_load)
        mEmptyView.showButton()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
        UIUtils.setViewVisibility(mEmptyView, View.VISIBLE)
    }

    /**
     * Ends loading by showing the disconnect hint in the empty view, after a possible proxy toast.
     */
    override fun hideLoading() {
        ProxyDetector.showProxyToastIfNeeded()
        mEmptyView.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect)
        mEmptyView.showButton()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
        UIUtils.setViewVisibility(mEmptyView, View.VISIBLE)
    }

    /**
     * A refresh with an empty list returns without touching the adapter. Other loads are routed by
     * type to replace, prepend or append.
     */
    override fun showFeedItems(list: List<BaseFeedItemBean>, refreshType: Int, refresh: Boolean) {
        UIUtils.setViewVisibility(mVideoLoadingHeader, View.VISIBLE)
        UIUtils.setViewVisibility(mVideoLoadingFooter, View.VISIBLE)
        if (refreshType == RefreshType.refreshOrdinal) {
            if (list.isEmpty()) {
                return
            }
            val newList: MutableList<BaseFeedItemBean> = ArrayList()
            newList.addAll(list)
            val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)
            if (authorService.isLoading) {
                val currentItem = FeedItemHolder.getCurrentFeedItem()
                if (currentItem != null) {
                    // The saved item goes in as the third item. Example: 5 fresh items become 6,
                    // with the saved item at index 2, where currentIndex starts.
                    if (newList.size >= 3) {
                        newList.add(2, currentItem)
                    }
                    authorService.setAutoPlay(false)
                }
            }
            mVideoAdapter.setFeedItems(newList)
            // The media binding only refreshes when no ad controller exists, or when no
            // special-shape ad is showing and no top-view ad could be shown.
            val adShowing = adController != null && adController!!.isSpecialShapeShowing()
            if (adController == null || !adShowing && !tryShowAd(false)) {
                refreshMediaBinding()
            }
        } else if (refreshType == RefreshType.loadMoreFrontOrdinal) {
            // 加载更多需要把currentIndex增加
            currentIndex += list.size
            mVideoAdapter.prependFeedItems(list)
        } else if (refreshType == RefreshType.loadMoreOrdinal ||
            refreshType == RefreshType.loginStatusChangeOrdinal) {
            mVideoAdapter.appendFeedItems(list)
        }
        CategoryLoadTracker.getInstance().finishLoadAsync(TvConstants.CATEGORY_SMALL_VIDEO)
    }

    /**
     * Only refresh failures change the UI: "net_error" shows the disconnect hint, and any other
     * message shows the load error.
     */
    override fun showCountDown(msg: String, refreshType: Int) {
        if (refreshType == RefreshType.refreshOrdinal) {
            if ("net_error" == msg) {
                hideLoading()
            } else {
                showEmpty()
            }
        }
    }

    /**
     * The answer to loadCommodityDetail. The QR code or short URL it requests comes back through
     * showTitle, showSubtitle, showError or showToast with the commodity's promotion id.
     */
    override fun updateCommodity(commodityDetailInfo: CommodityDetailInfoBean, ecId: Long, action: ShoppingUpdateType?) {
        // Commodity updates apply only to CELL_TYPE_GOODS and only when ecId matches the current
        // live bean's id; updates for other rooms are dropped.
        if (cellType != CELL_TYPE_GOODS ||
            commodityDetailInfo.commodity == null ||
            ecommerceLiveBean == null ||
            ecommerceLiveBean!!.id == null ||
            ecId != ecommerceLiveBean!!.id
        ) {
            return
        }
        val blankUrl = if (commodityDetailInfo.action != null) {
            commodityDetailInfo.action!!.blankUrl
        } else {
            null
        }
        // The detail page URL is the action's blank URL plus this room's entrance info; a missing
        // action gives a null base.
        var detailPageUrl = EcomLiveLogger.appendEntranceInfo(
            blankUrl, ecommerceLiveBean!!.id.toString()
        )
        // The previous commodity is kept so that the sale-code duration closed below is charged to
        // it and not to the new one.
        val lastCommodity = commodityDetail
        commodityDetail = commodityDetailInfo
        updateCommodityDetail(commodityDetailInfo, action)
        if (detailPageUrl.isNullOrEmpty()) {
            mCommodityDetailCardView.hideCode()
        } else {
            // The card decides whether this URL needs a new code. If not, the shown code and its
            // timing stay as they are.
            val support = mCommodityDetailCardView.shouldReloadQr(detailPageUrl)
            if (support) {
                if (isCommodityCardShowing() && commodityCardStartMs != 0L) {
                    val duration = System.currentTimeMillis() - commodityCardStartMs
                    commodityCardStartMs = 0L
                    EcomLiveLogger.reportSaleCodeDuration(
                        ecommerceLiveBean,
                        if (lastCommodity != null) lastCommodity.commodity else null, duration
                    )
                }

                // 根据开关获取二维码还是短链
                if (PluginSettings.inst().mEnableCommodityDouyinCode.enable()) {
                    mPresenter.loadQrCode(detailPageUrl)
                } else {
                    mPresenter.loadShortUrl(detailPageUrl)
                }
                mCommodityDetailCardView.showQrLoading()
            }
        }
    }

    /**
     * Results for a commodity that is no longer current are dropped. Timing starts only when the
     * card is visible and no timing is running.
     */
    override fun showTitle(qrCodeString: String, promotionId: String?) {
        if (!isCurrentCommodity(promotionId)) {
            return
        }
        if (isCommodityCardShowing() && commodityCardStartMs == 0L) {
            commodityCardStartMs = System.currentTimeMillis()
            EcomLiveLogger.reportSaleCodeShow(
                ecommerceLiveBean,
                if (commodityDetail != null) commodityDetail!!.commodity else null, true
            )
        }
        mCommodityDetailCardView.tag = promotionId
        mCommodityDetailCardView.loadQrImage(qrCodeString)
    }

    override fun showSubtitle(shortUrl: String, promotionId: String?, commodityId: String?) {
        if (isCurrentCommodity(promotionId)) {
            // 商品卡展现开始
            if (isCommodityCardShowing() && commodityCardStartMs == 0L) {
                commodityCardStartMs = System.currentTimeMillis()
                EcomLiveLogger.reportSaleCodeShow(
                    ecommerceLiveBean,
                    if (commodityDetail != null) commodityDetail!!.commodity else null, true
                )
            }
            mCommodityDetailCardView.tag = promotionId
            mCommodityDetailCardView.loadQrCodeBitmap(shortUrl)
        } else if (cellType == 0) {
            if (adBean != null && adBean!!.buyUrl == commodityId) {
                adBean!!.setDetailUrl(
                    UrlBuilder(shortUrl)
                        .addParam("isAds", 1)
                        .addParam("should_post_click_event", 1)
                        .addParam("is_short_link", 1)
                        .build()
                )
            }
        }
    }

    override fun showError(promotionId: String?) {
        hideCommodityCard(promotionId)
    }

    override fun showToast(promotionId: String?) {
        hideCommodityCard(promotionId)
    }

    /**
     * Reports the code as not shown when the card is visible, then clears the tag and hides the
     * code.
     */
    private fun hideCommodityCard(promotionId: String?) {
        if (!isCurrentCommodity(promotionId)) {
            return
        }
        if (isCommodityCardShowing()) {
            EcomLiveLogger.reportSaleCodeShow(
                ecommerceLiveBean,
                if (commodityDetail != null) commodityDetail!!.commodity else null, false
            )
        }
        mCommodityDetailCardView.tag = null
        mCommodityDetailCardView.hideCode()
    }

    /**
     * Compares by string form: a promotion id of 123 on the commodity matches "123".
     */
    private fun isCurrentCommodity(promotionId: String?): Boolean {
        return cellType == CELL_TYPE_GOODS &&
                promotionId != null &&
                commodityDetail != null &&
                commodityDetail!!.commodity != null &&
                commodityDetail!!.commodity!!.promotionId != null &&
                promotionId == commodityDetail!!.commodity!!.promotionId.toString()
    }
    private lateinit var mAnimEndListener: AnimatorListenerAdapter
    private lateinit var mAnimUpdateListener: ValueAnimator.AnimatorUpdateListener
    private val rootLayout: View get() = rootView // the same object as rootView
    private val commodityDetailCardView: CommodityDetailCardView get() = commodityCardView // the same object as commodityCardView
    private lateinit var hintLayout: View
    private lateinit var hintTextView: TextView
    private lateinit var hintIconView: View
    private val presenter: StreamFeedPresenter get() = mPresenter // the same object as mPresenter
    private val videoLayoutManager: TvLinearLayoutManager get() = layoutManager!! // the same object as layoutManager
    /**
     * Same work as PreloadFlagTask: it allows preloading and records that it ran.
     */
    class CategoryPreloadTask : Runnable {
        var isPreloaded = false

        override fun run() {
            VideoPreloadManager.setCanStartPreload(true)
            isPreloaded = true
        }
    }

    /**
     * Wires focus, scroll, touch, item, player, animator, key and load-more listeners. It needs
     * the views and mChannelSceneAnimator to exist.
     */
    private fun setupListeners() {
        mRvVideos.setOnFoucsChangeListener(
            object : CommonRecyclerView.FocusListener {
                // Focus into the list means full view: the header hides, the timed card hide is
                // dropped, and a visible border gets a fresh 3 s auto-hide.
                override fun onChildFocus(child: View, focused: View) {
                    setChannelVisible(false)
                    weakHandler.removeMessages(MSG_HIDE_CARD)
                    cardDismissed = true
                    if (mediaBorderView.visibility == View.VISIBLE) {
                        weakHandler.removeMessages(MSG_AUTO_HIDE_BORDER)
                        weakHandler.sendEmptyMessageDelayed(
                            MSG_AUTO_HIDE_BORDER,
                            3000L
                        )
                    }
                }

                override fun onFocusLeave(lastFocusChild: View, nextFocus: Int) {
                    if (!commodityEnabled) {
                        UIUtils.setViewVisibility(mediaBorderView, View.INVISIBLE)
                    }
                }
            })

        mRvVideos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // In commodity mode a key-driven scroll shows the border and restarts its 3 s hide;
            // touch scrolling is left to the touch listener.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                FpsMonitor.onPageScroll(TvConstants.CATEGORY_SMALL_VIDEO, newState)
                if (commodityEnabled) {
                    if (!mRvVideos.isInTouchMode) {
                        weakHandler.removeMessages(MSG_AUTO_HIDE_BORDER)
                        UIUtils.setViewVisibility(mediaBorderView, View.VISIBLE)
                        weakHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BORDER, 3000)
                    }
                }
            }
        })
        // Touch scrolls pause the item and hide the border until the scroll ends, then update
        // playback and show the border again.
        mRvVideos.setOnTouchScrollListener(object : OnTouchScrollListener {
            override fun collapse() {
                mRvVideos.pauseCurrentItem()
                UIUtils.setViewVisibility(mediaBorderView, View.INVISIBLE)
            }

            override fun setExpanded(scrollStop: Boolean, scrollDown: Boolean) {
                mRvVideos.updatePlayingState(scrollStop, scrollDown)
                UIUtils.setViewVisibility(mediaBorderView, View.VISIBLE)
            }
        })
        mRvVideos.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemPreSelected(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {

            }

            override fun onItemSelected(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {
            }

            // Cell type 5 opens the live ad's room. Cell type 0 shows one of two hints depending
            // on whether the card is visible. Other non-live types send the follow action for the
            // item in focus.
            override fun onItemClick(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {
                if (cellType == 5) {
                    val feed = mCurrentItem
                    if (feed is SmallVideoBean) {
                        val liveAdBean = feed.liveAdBean
                        if (liveAdBean != null) {
                            SmallVideoLiveAdReporter.instance.reportClick(liveAdBean)
                            // The live bean is nested in a Bundle under "live_bean", and that
                            // Bundle is put in the intent under the same key.
                            val intent = Intent(activity, LivePlayerSceneActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("live_bean", liveAdBean)
                            intent.putExtra("live_bean", bundle)
                            activity?.startActivity(intent)
                        }
                    }
                    return
                }

                if (cellType == 0) {
                    if (commodityDetailCardView.alpha == 0f
                        && commodityShowingTag.alpha == 0f
                    ) {
                        ToastUtils.showCenterToast(
                            sceneContext,
                            getString(R.string.small_video_ad_click_hint_without_card)
                        )
                    } else {
                        ToastUtils.showCenterToast(
                            sceneContext,
                            getString(R.string.small_video_ad_click_hint)
                        )
                    }
                } else if (cellType != CELL_TYPE_GOODS) {
                    if (isFirstLaunch && mVideoAdapter.getItemCount2() > 0) {
                        if (currentIndex == position) {
                            if (commodityEnabled &&
                                commodityEnabled
                            ) {
                                val feed = mVideoAdapter.getFeedItem(currentIndex)
                                if (feed is SmallVideoBean) {
                                    val userInfo = feed.userInfo
                                    if (userInfo != null) {
                                        // percent comes from the player's position and duration;
                                        // finish_count and unfinish_count are the two per-group
                                        // counters, 0 when absent.
                                        val extJSON = JsonUtil.buildJsonObject(
                                            "is_fullscreen",
                                            "1",
                                            "position",
                                            "detail",
                                            "is_follow_blank",
                                            "0",
                                            "tab_name",
                                            "small_video",
                                            "author_id",
                                            userInfo.userId,
                                            "enter_from",
                                            "click_category",
                                            "impr_id",
                                            feed.logPb?.impr_id ?: "",
                                            "group_id",
                                            feed.groupId.toString(),
                                            "group_source",
                                            feed.groupSource.toString(),
                                            "is_following",
                                            if (userInfo.isFollow) "1" else "0",
                                            "category_name",
                                            TvConstants.CATEGORY_SMALL_VIDEO,
                                            "impr_type",
                                            feed.logPb?.impr_type,
                                            "percent",
                                            TimeUtils.timeToFloatPercent(
                                                mSimpleMediaView.currentPosition,
                                                mSimpleMediaView.duration
                                            ).toString(),
                                            "finish_count",
                                            (indexMapByTime[feed.groupId] ?: 0).toString(),
                                            "unfinish_count",
                                            (groupPlayCounts[feed.groupId] ?: 0).toString()
                                        )
                                        PluginServiceLocator.obtainService(ActionComponents::class.java)
                                            .streamActionService.sendUserAction(
                                                activity,
                                                userInfo,
                                                extJSON
                                            )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        // The one player listener for mediaView. It drives ad reporting, preloading, the timed
        // card hide, play counts and the background.
        mIVideoPlayListener = object : IVideoPlayListener.Stub() {
            // Engine start of an ad (0) or live ad (5) turns auto play off; the ad item also logs
            // an auto_play event and the live ad reports play.
            override fun onEngineInitPlay(
                playStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity
            ) {
                super.onEngineInitPlay(playStateInquirer, playEntity)
                if (cellType == 0) {
                    autoPlayEnabled = false
                    AppLogCompat.onEventV3(
                        "auto_play", "tag", "draw_ad", "value",
                        mAdBean?.creativeId ?: "",
                        "log_extra", mAdBean?.logExtra ?: "",
                        "is_ad_event", "1",
                        "category", "umeng"
                    )
                } else if (cellType == 5) {
                    autoPlayEnabled = false
                    SmallVideoLiveAdReporter.instance.reportPlay((mCurrentItem as? SmallVideoBean)?.liveAdBean)
                }
            }

            // On first frame: under a showing ad the pre-selected item pauses. Controls are hidden
            // on either holder type, neighbours are preloaded, and the timed card hide and preload
            // flag are scheduled.
            override fun onRenderStart(playStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
                super.onRenderStart(playStateInquirer, playEntity)
                if (advancePlayEnabled) {
                    if (isAdShowing()) {
                        mSimpleMediaView.pause()
                        adShowing = false
                    }
                }
                (mRvVideos.getCurPlayingViewHolder() as? SmallVideoViewHolder2)?.let { viewHolder ->
                    viewHolder.hideControls()
                } ?: (mRvVideos.getCurPlayingViewHolder() as? SmallVideoViewHolder)?.let { viewHolder ->
                    viewHolder.hideControls()
                }
                val preloadNum = PluginSettings.inst().mSmallVideoPreloadNum.get()

                if (!PluginSettings.inst().mEnableBufferPreload.enable()) {
                    // 预加载当前位置前后 preloadNum 个视频
                    val start = currentIndex - preloadNum
                    val end = currentIndex + preloadNum
                    // Example: preloadNum 2 at currentIndex 5 covers 3, 4, 6 and 7. Indexes past
                    // either end are passed too; only SmallVideoBean results are used.
                    for (i in start..end) {
                        if (i == currentIndex) continue
                        val feed = mVideoAdapter.getFeedItem(i)
                        if (feed is SmallVideoBean) {
                            val streamBean = feed.streamBean
                            if (streamBean != null) {
                                if (PluginSettings.inst().mVideoPreloadSetting.q()) {
                                    if (PluginSettings.inst().mSmallVideoDataLoaderEnable.enable()) {
                                        VideoPreloadManager.preloadVideoDirect(
                                            streamBean,
                                            false
                                        )
                                    }
                                } else {
                                    // Without play info the old preloader is given the video id;
                                    // with it, the whole stream bean.
                                    if (TextUtils.isEmpty(streamBean.video_play_info)) {
                                        PreloadManager.getInstance().preloadVideo(
                                            streamBean.video_id,
                                            VideoPlayHelper.portraitResolution
                                        )
                                    } else {
                                        PreloadManager.getInstance().preloadStream(
                                            streamBean,
                                            VideoPlayHelper.portraitResolution
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                tryPreloadOsPlayer()

                // A delay of 0 or less, or a missing value, disables the timed hide. Otherwise
                // MSG_HIDE_CARD fires once per scene.
                val autoHideDelay =
                    PluginSettings.inst().mSmallVideoFullscreenTriggerTime.get() ?: 0
                if (!cardDismissed) {
                    if (autoHideDelay > 0) {
                        cardDismissed = true
                        weakHandler.sendEmptyMessageDelayed(MSG_HIDE_CARD, autoHideDelay.toLong())
                    }
                }
                val nextItem = mVideoAdapter.getFeedItem(currentIndex + 1) as? SmallVideoBean
                val handler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
                // While the key handler reports visible, the player is released right after
                // rendering starts.
                if (handler?.isVisible == true) {
                    if (mSimpleMediaView != null) {
                        mSimpleMediaView.release()
                    }
                }

                // Trigger mode 1 turns preloading on a fixed delay after render; mode 2 is handled
                // in onProgressUpdate.
                if (!preloadTask.preloaded) {
                    if (PluginSettings.inst().mVideoPreloadSetting.o().get() == 1) {
                        weakHandler.postDelayed(preloadTask, PluginSettings.inst().mVideoPreloadSetting.p().get())
                    }
                }
            }

            private var osPlayerPreloadTask: Runnable? = null

            // Only when the OS player setting is on. It runs directly if setting n is enabled, and
            // otherwise only when the experiment returns above 0.
            private fun tryPreloadOsPlayer() {
                if (!PlayerLocalDefaultSettings.portVideoOSPlayer()) {
                    return
                }
                // preload os player
                if (!PluginSettings.inst().mVideoPreloadSetting.n().enable()) {
                    val getPreLoadResult = Experiments.getOSPlayerPreloadExperiment(true)
                    if (getPreLoadResult > 0) {
                        schedulePreload()
                    }
                } else {
                    schedulePreload()
                }
            }

            // One runnable is reused and removed before reposting, so at most one launch is
            // pending, 15 s after the latest render.
            private fun schedulePreload() {
                if (osPlayerPreloadTask == null) {
                    osPlayerPreloadTask = PreloadReleaseTask()
                }
                if (::mWeakHandler.isInitialized) {
                    weakHandler.removeCallbacks(osPlayerPreloadTask)
                    weakHandler.postDelayed(osPlayerPreloadTask, 15 * 1000)
                }
            }

            // Counts a completion only when the finished stream is the item in focus, matched by
            // video id. The play report is still sent whenever both beans exist.
            override fun onVideoCompleted(
                playStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?
            ) {
                val streamBean = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
                val smallVideoBean = mVideoAdapter.getFeedItem(currentIndex) as? SmallVideoBean
                if (streamBean != null && smallVideoBean != null) {
                    if (streamBean.video_id == smallVideoBean.videoId) {
                        // Example: a group played twice holds 1; completing it moves that to 0 and
                        // moves its finish count from absent to 1.
                        mRvVideos.pauseCurrentItem()
                        // Items without a group id cannot be counted, so only the ad play is reported.
                        val groupId = smallVideoBean.groupId ?: return reportAdPlay(playStateInquirer, playEntity, true)
                        // 播放完成，未完成次数减一
                        if (groupPlayCounts.containsKey(groupId)) {
                            val unfinishCount = groupPlayCounts[groupId]
                            groupPlayCounts.put(groupId, unfinishCount?.minus(1))
                        }
                        // 完成次数加一，没有记录时记为1
                        if (indexMapByTime.containsKey(groupId)) {
                            val finishCount = indexMapByTime[groupId]
                            if (finishCount != null) {
                                indexMapByTime[groupId] = finishCount + 1
                            }
                        } else {
                            indexMapByTime[groupId] = 1
                        }
                    }
                    reportAdPlay(playStateInquirer, playEntity, true)
                }
            }

            // Release cancels the pending launch and disables preloading until the next trigger,
            // because the released item no longer drives it.
            override fun onVideoReleased(
                playStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity
            ) {
                super.onVideoReleased(playStateInquirer, playEntity)
                if (::mWeakHandler.isInitialized) {
                    weakHandler.removeCallbacks(osPlayerPreloadTask)
                }
                VideoPreloadManager.setCanStartPreload(false)
                weakHandler.removeCallbacks(preloadTask)
            }

            // Pre-release counts as a break for reportAdPlay, unless an event for this item was
            // already logged.
            override fun onVideoPreRelease(
                playStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity
            ) {
                super.onVideoPreRelease(playStateInquirer, playEntity)
                reportAdPlay(playStateInquirer, playEntity, false)
            }

            // The volume fade-in runs only for the first item at index 2; any other item restores
            // normal volume at once.
            override fun onPrepare(
                playStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity
            ) {
                super.onPrepare(playStateInquirer, playEntity)
                if (PluginSettings.inst().mGaussImageBackgroundOpt4SmallScene.enable()) {
                    updateBackground(playStateInquirer, playEntity)
                }

                if (currentIndex == 2) {
                    VolumeCrescendoController.start()
                } else {
                    VolumeCrescendoController.restoreVolume()
                }
            }

            // On progress, the ad card appears once past the delay for cell type 0, the live ad
            // reports one 5 s effective play, and trigger mode 2 fires the preload near the end.
            override fun onProgressUpdate(
                playStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity,
                currentPosition: Int,
                duration: Int
            ) {
                if (!commodityCardVisible) {
                    if (currentPosition >= PluginSettings.inst().mQianchuanShowCardDelayTime.get() && cellType == 0) {
                        (mRvVideos.getCurPlayingViewHolder() as? SmallVideoViewHolder2)?.let { viewHolder ->
                            viewHolder.setInfoPending(true)
                            if (commodityEnabled) {
                                viewHolder.scheduleInfo()
                                updateAdProductCard(mAdBean)
                            }
                        }
                        commodityCardVisible = true
                    }
                }

                // 直播广告观看满5秒上报一次
                if (!isLoadingMore && cellType == 5 && playStateInquirer != null
                    && playStateInquirer.getWatchedDuration() >= 5000
                ) {
                    val smallVideoLiveAdBean = (mCurrentItem as? SmallVideoBean)?.liveAdBean
                    SmallVideoLiveAdReporter.instance.reportEffectivePlay(smallVideoLiveAdBean)
                    isLoadingMore = true
                }
                if (!preloadTask.preloaded) {
                    val triggerTime = PluginSettings.inst().mVideoPreloadSetting.o().get()
                    if (triggerTime == 2){
                        // Example: 30000 ms duration, 27000 ms position and a 3000 ms threshold
                        // give 3000 left, so preloading turns on.
                        if (duration - currentPosition <= PluginSettings.inst().mVideoPreloadSetting.p().get())
                            preloadTask.run()
                    }

                }
            }
        }
        mSimpleMediaView.registerVideoPlayListener(mIVideoPlayListener)
        // Scales from 1 to cardScale, or back, as the fraction runs. Example: cardScale 1.2 at
        // fraction 0.5 gives 1.1, and the player is resized to normal size times 1.1.
        mAnimUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            val start = if (!commodityEnabled) cardScale else 1f
            val end = if (commodityEnabled) cardScale else 1f
            val scale = start + (end - start) * animation.animatedFraction
            mRvVideos.scaleX = scale
            mRvVideos.scaleY = scale
            mediaBorderView.scaleX = scale
            mediaBorderView.scaleY = scale
            UIUtils.updateLayout(mSimpleMediaView, (normalWidth * scale).toInt(), (normalHeight * scale).toInt())
            UIUtils.updateLayout(liveView, (normalWidth * scale).toInt(), (normalHeight * scale).toInt())
            // The root offset goes from 0 to cardMarginDp when commodityEnabled is false, and back
            // to 0 when it is true.
            val offset =
                VUIUtils.dp2px(activity, cardMarginDp) * if (!commodityEnabled)
                    animation.animatedFraction
                else
                    1 - animation.animatedFraction
            rootLayout.translationY = offset
        }
        // Start runs the first half of handleAnimation (pause, card) and end runs the second half
        // (resize, resume).
        mAnimEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                handleAnimation(true, 1)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                handleAnimation(true, 0)
            }
        }
        mChannelSceneAnimator.addUpdateListener(mAnimUpdateListener)
        mChannelSceneAnimator.addListener(mAnimEndListener)
        // Back or escape (first press only) and up show the header and still pass the key on. Left
        // and right pass only short presses at least 500 ms apart.
        mRootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            private var lastKeyDownTime: Long = 0
            override fun dispatch(ev: KeyEvent?): Boolean {
                if (ev != null && ev.action == KeyEvent.ACTION_DOWN) {
                    val keyCode = ev.keyCode
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            if (ev.repeatCount == 0) setChannelVisible(true)
                        }

                        KeyEvent.KEYCODE_DPAD_UP -> {
                            setChannelVisible(true)
                        }

                        // 左右键长按或500ms内连续按下时拦截
                        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Consumed presses do not update lastKeyDownTime. Example: accepted at
                            // 1000, consumed at 1300, then a press at 1600 is 600 ms after 1000
                            // and passes.
                            if (!KeyEventUtils.isLongPress(ev.keyCode) && ev.downTime - lastKeyDownTime > 500) {
                                lastKeyDownTime = ev.downTime
                                return false
                            }
                            return true
                        }
                    }
                }
                return false
            }
        })
        // Pages before the start or after the end, using the behot time of the first or last item.
        mVideoAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(fromHead: Boolean) {
                if (fromHead) {
                    presenter.loadFeed(RefreshType.loadMoreFrontOrdinal, getBehotTime(fromHead))
                } else {
                    presenter.loadFeed(RefreshType.loadMoreOrdinal, getBehotTime(fromHead))
                }
            }

        })
    }
    /**
     * Created per feed refresh in refreshMediaBinding; paused before replacement and released in
     * onDestroy.
     */
    private var mAdPlayerController: SubAdController? = null
    private var mAdShowingNow = false

    /**
     * setChannelVisible stores the negation of its argument here, so true means
     * setChannelVisible(false) was the last change applied.
     */
    private var mIsChannelVisible = false
    private var mIsBlockShowCard = false
    private var mAdBean: ProductInfoBean? = null
    private var mCurrentItem: BaseFeedItemBean? = null
    private var mNextItem: BaseFeedItemBean? = null
    private var mNeedSelectAfterResume = false
    private val mContentView: View? get() = contentView // the same object as contentView
    private val mLivePlayerView: LivePlayerView? get() = liveView // the same object as liveView
    private var mCommodityReasonTxt: TextView? = null
    private val mPlayerCover: View get() = playerCover!! // the same object as playerCover
    /**
     * Bit 0 of the logger switch. It chooses between animated and instant header moves and scaling
     * in setChannelVisible.
     */
    private var mShowAnimEnable = EcomLiveLogger.isSwitchBitSet(0)
    /**
     * Header offset in px used as the target translation when the header is shown.
     */
    private var mMarginTop = -VUIUtils.dp2px(98f)
    /**
     * Moves the list up by half its height as interpolated time goes from 0 to 1, only when
     * animation is enabled.
     */
    private val mEnterAnim = lazy(LazyThreadSafetyMode.NONE) {
        object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (mShowAnimEnable) {
                    mRvVideos.translationY = mRvVideos.height * -0.5f * interpolatedTime
                }
            }
        }
    }
    /**
     * Reverse of mEnterAnim: the list goes from half its height up back to 0.
     */
    private val mExitAnim = lazy(LazyThreadSafetyMode.NONE) {
        object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (mShowAnimEnable) {
                    mRvVideos.translationY = mRvVideos.height * -0.5f * (1 - interpolatedTime)
                }
            }
        }
    }
    /**
     * Moves the root from mMarginTop back to 0 as the animation runs.
     */
    private val mMarginBottomAnim = lazy(LazyThreadSafetyMode.NONE) {
        object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (mShowAnimEnable) {
                    mRootView.translationY = (1 - interpolatedTime) * mMarginTop
                }
            }
        }
    }
    private val mLoad2PreloadVideoEnable = false

    private val mCallback: FeedPlaybackListener? get() = feedCallback // the same object as feedCallback
    /**
     * The current and previous selections; preloadStreams compares them to know the scroll
     * direction.
     */
    private var mCurrentPosition = 0
    private var mLastPosition = 0
    private val mFirstLaunch = false
    private val mWidth: Int get() = normalWidth
    private val mHeight: Int get() = normalHeight
    private val mMarginDp: Float get() = cardMarginDp
    private val mRatio: Float get() = cardScale
    val mPreloadTask = PreloadFlagTask()

    /**
     * Rebuilds the new preloader's queue around mCurrentPosition. Type 0 preloads at once;
     * otherwise the batch waits, and preloaded is reset so the flag task can enable it.
     */
    private fun preloadStreams() {
        VideoPreloadManager.clearAllPreloadItems()
        val toPreloadBeans = ArrayList<StreamBean>()
        val preloadNum = PluginSettings.inst().mSmallVideoPreloadNum.get()
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            // Example: preloadNum 2, moving from 4 to 5 queues 6 and 7; moving from 5 to 4 queues
            // 2 and 3.
            if (PluginSettings.inst().mSmallVideoNewPreLoad.enable() && mLastPosition != mCurrentPosition) {
                if (mLastPosition < mCurrentPosition) {
                    for (i in (mCurrentPosition + 1)..(mCurrentPosition + preloadNum)) {
                        (mVideoAdapter.getFeedItem(i) as? SmallVideoBean)?.streamBean?.let {
                            toPreloadBeans.add(it)
                        }
                    }
                } else {
                    for (i in ((mCurrentPosition - preloadNum) until mCurrentPosition)) {
                        (mVideoAdapter.getFeedItem(i) as? SmallVideoBean)?.streamBean?.let {
                            toPreloadBeans.add(it)
                        }
                    }
                }
            } else {
                // Without the direction setting, or when the position did not change, both sides
                // are queued, skipping the current item.
                for (i in (mCurrentPosition - preloadNum)..(mCurrentPosition + preloadNum)) {
                    if (i != mCurrentPosition) {
                        (mVideoAdapter.getFeedItem(i) as? SmallVideoBean)?.streamBean?.let {
                            toPreloadBeans.add(it)
                        }
                    }
                }
            }
        }
        val isPreLoadApiDelay = PluginSettings.inst().mVideoPreloadSetting.preloadCategoryType.get() == 0
        if (isPreLoadApiDelay) {
            VideoPreloadManager.preloadVideos(toPreloadBeans, false)
        } else {
            preloadTask.preloaded = false
            VideoPreloadManager.addWaitingPreloadVideos(toPreloadBeans, false)
        }
    }


    /**
     * Old-preloader path: one task per neighbour, three units each. Priority -i gives earlier
     * items higher values, for example -3 for index 3 against -7 for index 7.
     */
    private fun prepareBufferPreload() {
        val preloadNum = PluginSettings.inst().mSmallVideoPreloadNum.get()
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            for (i in (mCurrentPosition - preloadNum)..(mCurrentPosition + preloadNum)) {
                if (i != mCurrentPosition) {
                    val streamBean = (mVideoAdapter.getFeedItem(i) as? SmallVideoBean)?.streamBean ?: continue
                    val videoModel: VideoModel? = VideoModelFactory.createVideoModel(streamBean)
                    val resolution: Resolution = VideoPlayHelper.loadPortraitResolution()
                    val preloadTask = PreloadTask()
                    preloadTask.resolution = resolution
                    preloadTask.videoId = streamBean.video_id
                    preloadTask.videoModel = videoModel
                    preloadTask.preloadCount = 3
                    preloadTask.priority = -i
                    preloadTask.bizToken = streamBean.getPlay_biz_token()
                    preloadTask.playToken = streamBean.getPlay_auth_token()

                    PreloadManager.getInstance().addPreloadItem(streamBean.video_id, preloadTask)
                }
            }
        }
    }

    /**
     * The key handler is updated on every call. The rest is skipped when the state is unchanged or
     * the empty view is up; then the header moves and the list scales, animated or at once.
     */
    private fun setChannelVisible(isVisible: Boolean) {
        val animVisible = !isVisible
        (PluginServiceLocator.obtainService(SceneKeyHandler::class.java))?.setVisible(animVisible)
        if (mIsChannelVisible == animVisible) return
        if (mEmptyView.visibility == View.VISIBLE) {
            return
        }
        mIsChannelVisible = animVisible
        val visibility = if (!mIsChannelVisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        UIUtils.setViewVisibility(mMediaBorderView, visibility)

        mContentView?.let {
            if (mIsChannelVisible) {
                if (mShowAnimEnable) {
                    it.clearAnimation()
                    // translationYBy with target minus y moves the header to mMarginTop wherever
                    // it is now, even after an interrupted animation.
                    val delta = mMarginTop - it.y
                    it.animate().translationYBy(delta).setDuration(200).start()
                } else {
                    it.translationY = mMarginTop.toFloat()
                }
            } else {
                if (mShowAnimEnable) {
                    it.clearAnimation()
                    val delta = 0 - it.y
                    it.animate().translationYBy(delta).setDuration(200).start()
                } else {
                    it.translationY = 0f
                }
            }

            // The animated path leaves resizing to the animator's listeners. The instant path sets
            // the final values and runs both halves of handleAnimation.
            if (mShowAnimEnable) {
                if (mChannelSceneAnimator.isRunning) {
                    mChannelSceneAnimator.cancel()
                }
                mChannelSceneAnimator.start()
            } else {
                val scale: Float = if (mIsChannelVisible) mRatio else 1.0F
                mRvVideos.scaleX = scale
                mRvVideos.scaleY = scale
                mMediaBorderView.scaleX = scale
                mMediaBorderView.scaleY = scale
                UIUtils.updateLayout(mSimpleMediaView, (mWidth * scale).toInt(),
                        (mHeight * scale).toInt())
                UIUtils.updateLayout(mLivePlayerView, (mWidth * scale).toInt(),
                        (mHeight * scale).toInt())
                UIUtils.updateLayout(mPlayerCover, (mWidth * scale).toInt(),
                        (mHeight * scale).toInt())
                mRootView.translationY =
                    if (mIsChannelVisible) 0F else VUIUtils.dp2px(activity, mMarginDp).toFloat()
                handleAnimation(false)
            }
        }
    }


    override fun onRefresh() {
        mCallback?.onPlayPause()
    }

    /**
     * Only with a non-standard ad overlay: it replaces the sub-ad player, and if that ad is
     * showing it posts a cover and freezes list layout until onResume2.
     */
    private fun refreshMediaBinding() {
        if (!AdStateUtils.isNonStandardAdOverlay()) return

        mAdPlayerController?.pause()
        mAdPlayerController =
            (PluginServiceLocator.obtainService(AdService::class.java)).createController(
                    TvConstants.CATEGORY_SMALL_VIDEO, mSimpleMediaView, getCurrentServiceScene())
        mAdPlayerController?.let {
            if (!it.isShowing()) {
                null
            } else {
                it
            }
        }?.let {
            mRvVideos.post(ShowCoverRunnable(it, this))
            mRvVideos.pauseLayout()
        }

    }


    fun getCurrentServiceScene(): SceneProvider? {
        return navigationScene?.currentScene as? SceneProvider
    }

    override fun onResume2() {
        mRvVideos.resumeLayout()
    }

    /**
     * Main selection entry: it records positions, resets per-item flags, plays the item by type
     * and attaches full-screen control to its row.
     */
    override fun setItemVisible(position: Int, visible: Boolean) {
        mIsBlockShowCard = false
        if (mLoad2PreloadVideoEnable && visible) {
            val item = mVideoAdapter.getFeedItem(position)
            if (item is SmallVideoBean) {
                if (mAdShowingNow) {
                    mAdShowingNow = false
                } else {
                    mSimpleMediaView.play()
                }
                UIUtils.setViewVisibility(mPlayerCover, View.INVISIBLE)
                return
            }
        }
        mNeedSelectAfterResume = false
        mLastPosition = mCurrentPosition
        mVideoAdapter.getFeedItem(position)?.let {
            mCurrentPosition = position
            mNextItem = mCurrentItem
            mCurrentItem = it
            isLoadingMore = false
            val isSmall = it is SmallVideoBean
            mAdBean = if (isSmall) (it as SmallVideoBean).adBean else null
            if (isSmall) {
                playSmallVideo(it as SmallVideoBean)
            } else if (it is EcommerceLiveBean) {
                playEcommerceLive(it)
            }
            commodityCardVisible = false
            adEventLogged = false
            (PluginServiceLocator.obtainService(FullscreenController::class.java)).attach(activity,
                    mRvVideos.findViewHolderForLayoutPosition(
                            mCurrentPosition + mVideoAdapter.headersCount)!!.itemView)

        }
    }

    private val enterAnimator :Lazy<AnimatorSet> = lazy {buildEnterAnimator()}

  private val weakHandler get() = mWeakHandler

    private val dismissCardAnimatorSet = lazy { buildExitAnimator() }

    private val playConfig: PlayerConfig get() = playerConfig!! // the same object as playerConfig
  override fun onPageChanged(pos: Int, realPos: Int) {
    val item = videoAdapter.getFeedItem(pos)
    // Cell types 0, 5 and 321 play in mediaView, and CELL_TYPE_GOODS plays in liveView. The type
    // that was playing decides which player is stopped before the new page takes over.
    if (cellType == 0 || cellType == 5 || cellType == 321) {
      mediaView.pause()
      UIUtils.setViewVisibility(mediaView, View.INVISIBLE)
      hideAdCard()
    } else if (cellType == CELL_TYPE_GOODS) {
      // 记录直播窗口时长
      ecommerceLiveBean?.let { liveBean ->
        val duration: Long = if (cardShowTime != 0L) SystemClock.elapsedRealtime() - cardShowTime else 0
        EcomLiveLogger.reportLiveWindowDuration(liveBean, commodityEnabled, duration)
      }
      // 停止播放
      liveView?.stopLive()
      presenter.cancelAll()
      UIUtils.setViewVisibility(liveView, View.INVISIBLE)
      hideCommodityCard(ecommerceLiveBean, commodityDetail?.commodity)
      commodityCardStartMs = 0
      cardDismissTime = 0
      ecommerceLiveBean = null
      commodityDetail = null
    }
    if (item != null) {
      item.isAuto = false
    }
    // Advance play selects the incoming item at realPos minus the header count right away, under
    // the player cover.
    if (advancePlayEnabled) {
      val headerCount = videoAdapter.headersCount
      val index = realPos - headerCount
      val item = videoAdapter.getFeedItem(index)
      if (item != null && item is SmallVideoBean) {
        setItemVisible(index, false)
        adShowing = true
        UIUtils.setViewVisibility(playerCover, View.VISIBLE)
      }
    }
  }

  override fun isAutoPlayEnabled(): Boolean {
    return commodityEnabled
  }

  /**
   * Sets cellType, clears cards, prefetches the ad link, notifies the stream, shows mediaView and
   * plays. The hot-topic setting decides whether preloading runs before or after playVideo.
   */
  private fun playSmallVideo(video: SmallVideoBean) {
    val item = video
    cellType = video.cellType ?: 321
    if (!PluginSettings.inst().mHotTopicPlayOpt.enable() && PluginSettings.inst().mEnableBufferPreload.enable()) {
      if (PluginSettings.inst().mVideoPreloadSetting.q()) {
        // 预加载
        preloadStreams()
      } else {
        // 先清空预加载队列
        PreloadManager.getInstance().clearPreloadItems()
        prepareBufferPreload()
      }
    }
    // 关闭直播带货卡片
    hideCommodityCard(ecommerceLiveBean, commodityDetail?.commodity)
    // 关闭小视频的广告卡片
    hideAdCard()

    // 广告商品链接预处理
    prefetchAdProductUrl(video)

    // 通知当前播放的视频流
    currentStream = item.streamBean
    feedCallback?.onStreamSelected(currentStream)

    // 显示播放器
    UIUtils.setViewVisibility(mediaView, View.VISIBLE)
    UIUtils.setViewVisibility(liveView, View.INVISIBLE)

    // 统计play_stream信息
    currentStream?.run {
      // The first play of a group records 0 and each later play adds 1. Example: a third play
      // stores 2.
      if (groupPlayCounts.containsKey(group_id)) {
        val count = groupPlayCounts[group_id]
        groupPlayCounts[group_id] = count?.plus(1)
      } else {
        groupPlayCounts[group_id] = 0
      }
    }
    val isAuto = item.isAuto
    // 播放小视频
    VideoPlayHelper.playVideo(mediaView, currentStream, false, isAuto, playConfig,
        feedCallback,
        !PluginSettings.inst().mGaussImageBackgroundOpt4SmallScene.enable())
    // 焦点状态归位
    if (OpenApiManager.getInstance().consumeFullScreen("home")) {
      videoRecyclerView!!.requestFocus()
      setChannelVisible(false)
    }
    if (PluginSettings.inst().mHotTopicPlayOpt.enable() && PluginSettings.inst().mEnableBufferPreload.enable()) {
      if (PluginSettings.inst().mVideoPreloadSetting.q()) {
        // 预加载
        preloadStreams()
      } else {
        // 先清空预加载队列
        PreloadManager.getInstance().clearPreloadItems()
        prepareBufferPreload()
      }
    }
  }

  /**
   * 广告类型的商品链接预处理
   *
   */
  private fun prefetchAdProductUrl(video: SmallVideoBean) {
    if (!video.adBean?.getImageUrl().isNullOrEmpty()) {
      // 有图片链接，不预取
      return
    }
    if (!PluginSettings.inst().mSmallVideoAdProductShortUrl.enable()) {
      // AB实验不生效，不预取
      return
    }
    val adBean = video.adBean ?: return
    val url = adBean.getBuyUrl()
    // Only when a buy URL exists and no detail URL is set yet; the short link returns through
    // showSubtitle.
    if (!url.isNullOrEmpty() && adBean.getDetailUrl().isNullOrEmpty()) {
      presenter.loadShortUrl(url)
    }
  }

  /**
   * Creates the live view on first use and switches players on a new room. It restarts timing,
   * starts the live stream with liveCallback, then requests commodity details that come back
   * through updateCommodity.
   */
  private fun playEcommerceLive(liveRoom: EcommerceLiveBean) {
    // Id，以及进入直播间的开始时间
    RoomTimingTracker.recordTimestamp("invoke_play_2_render_key", liveRoom.roomId, SystemClock.elapsedRealtime())
    // 播放器清除下预加载队列
    if (PluginSettings.inst().mEnableBufferPreload.enable()) {
      PreloadManager.getInstance().clearPreloadItems()
    }

    // 初始化LiveView
    if (liveView == null) {
      val width: Int
      val height: Int
      if (commodityEnabled) {
        width = cardWidthAd
        height = cardHeightAd
      } else {
        width = normalWidth
        height = normalHeight
      }
      val activity = activity ?: return
      val liveLayoutParams = RelativeLayout.LayoutParams(width, height)
      liveLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
      // Index 3 places the live view among the root's children; its size follows commodityEnabled
      // at creation.
      rootView.addView(PluginServiceLocator.obtainService(LiveViewFactory::class.java).getLiveVideoView(activity!!, null, 0).also {
        liveView = it
        it.setRadiusValue(VUIUtils.dp2px(1f).toFloat())
      }, 3, liveLayoutParams)
    }

    // 卡片切换，需要重新设置一下liveview
    if (ecommerceLiveBean != liveRoom) {
      cellType = CELL_TYPE_GOODS
      ecommerceLiveBean = liveRoom
      mediaView.release()
      mediaView.hideSurfaceVideoView()
      UIUtils.setViewVisibility(liveView, View.VISIBLE)
      UIUtils.setViewVisibility(mediaView, View.INVISIBLE)
    }
    lastPlayTime = System.currentTimeMillis()
    cardShowTime = 0L
    EcomLiveLogger.reportLiveShow(liveRoom, commodityEnabled)
    // isAuto is asserted non-null, so each live bean must carry it.
    liveView?.startLive(LivePlayParams.LivePlayParamsBuilder()
        .setLiveData(liveRoom)
        .setAutoPlay(false)
        .setActivity(activity)
        .setResumed(liveRoom.isAuto!!)
        .setPosition(0)
        .setFullscreen(false)
        .setDataCallback(liveCallback)
        .setShowLoading(false)
        .setShowBackground(false)
        .build())
    (videoRecyclerView.getCurPlayingViewHolder() as? SmallVideoViewHolder)?.showPlayOver()
    presenter.loadCommodityDetail(liveRoom.id, liveRoom.ownerId)
  }

  /**
   * An adapter without items yields an empty list.
   */
  override fun getItems(): List<BaseFeedItemBean> {
    return videoAdapter.getFeedItems() ?: ArrayList()
  }

  override fun getPageNum() = currentIndex

  /**
   * Reloads for a login change, appending after the last item's behot time with the refresher's
   * key.
   */
  override fun requestNextPage() {
    videoAdapter.notifyDataSetChanged()
    presenter.loadFeed(RefreshType.loginStatusChangeOrdinal, getBehotTime(false),
        false, loginRefresher?.refreshKey ?: "")
  }

  override fun getDeleteType() = LoginStateChangeUpdate.DeleteType.END

    /**
     * Fills the card by update type, and with no type fills everything. In commodity mode, a card
     * that is not fully shown starts its timings once and animates in.
     */
    private fun updateCommodityDetail(bean: CommodityDetailInfoBean?, type: ShoppingUpdateType?) {
        if (bean == null) {
            return
        }

        if (cellType != CELL_TYPE_GOODS) {
            return
        }

        UIUtils.setTxtAndAdjustVisible(commodityShowingText, getString(R.string.commodity_explanation))

        if (isFirstLaunch) {
            commodityCardView.setBackgroundResource(R.drawable.bg_commodity_card)
        } else {
            commodityCardView.setBackgroundResource(R.drawable.bg_ad_product_commodity_cardv)
            (commodityShowingTag.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = VUIUtils.dp2px(31f)
            (commodityCardView.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = VUIUtils.dp2px(-11f)
        }
        when (type) {
            ShoppingUpdateType.PRICE -> commodityCardView.updatePrice(bean)
            ShoppingUpdateType.SOLD_OUT,
            ShoppingUpdateType.PRODUCT -> commodityCardView.updateSoldOutState(bean)
            ShoppingUpdateType.CAMPAIGN -> commodityCardView.bindTopIcon(bean)
            else -> commodityCardView.setCommodityInfoData(bean)
        }

        // 更新卡片的时候需要判断功能开关置为使用
        if (commodityEnabled) {
            EcomLiveLogger.reportShowProduct(ecommerceLiveBean, bean.commodity)
            if (commodityCardView.alpha != 1f ||
                    commodityShowingTag.alpha != 1f) {
                // Each timing starts only when not already running, so repeated updates do not
                // restart the clock.
                if (cardDismissTime == 0L) {
                    cardDismissTime = SystemClock.elapsedRealtime()
                    EcomLiveLogger.reportProductEntranceShow(ecommerceLiveBean, bean.commodity)
                }
                if (commodityCardView.isQrLoaded && commodityCardStartMs == 0L) {
                    commodityCardStartMs = System.currentTimeMillis()
                    EcomLiveLogger.reportSaleCodeShow(ecommerceLiveBean, bean.commodity, true)
                }
                commodityShowingTag.translationY = 0f
                commodityCardView.translationY = 0f
                if (isFeatureEnabled == true) {
                    if (dismissCardAnimatorSet.value.isRunning()) {
                        dismissCardAnimatorSet.value.end()
                    }
                    enterAnimator.value.start()
                } else {
                    commodityCardView.alpha = 1f
                    commodityShowingTag.alpha = 1f
                }
            }
        }
    }

    /**
     * Fills the card with the ad product. In commodity mode it places the tag and card lower,
     * shows them, and sends the show events.
     */
    private fun updateAdProductCard(adProduct: ProductInfoBean?) {
        if (adProduct == null) {
            return
        }

        commodityCardView.setAdProductInfoData(adProduct)
        commodityCardView.setBackgroundResource(R.drawable.bg_ad_product_commodity_cardv)
        UIUtils.setTxtAndAdjustVisible(commodityShowingText, getString(
                R.string.small_video_ad_card_hint))

        if (commodityEnabled) {
            if (!isFirstLaunch) {
                (commodityShowingTag.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = VUIUtils.dp2px(64.5f)
                (commodityCardView.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = 0
            }
            commodityShowingTag.translationY = VUIUtils.dp2px(35.5f).toFloat()
            commodityCardView.translationY = VUIUtils.dp2px(11f).toFloat()
            if (isFeatureEnabled == true) {
                if (dismissCardAnimatorSet.value.isRunning()) {
                    dismissCardAnimatorSet.value.end()
                }
                mShowAdProductCardAnimatorSet.start()
            } else {
                commodityCardView.alpha = 1f
                commodityShowingTag.alpha = 1f
            }
            AppLogCompat.onEventV3("othershow", "tag", "draw_ad",
                    "refer", "card", "value", adProduct.creativeId ?: "", "log_extra", adBean?.logExtra
                    ?: "", "is_ad_event", "1", "category", "umeng")
            SmallVideoLiveAdReporter.instance.reportProductEntranceShow(adBean)
            SmallVideoLiveAdReporter.instance.reportProductShow(adBean)
            SmallVideoLiveAdReporter.instance.reportSaleCodeShow(adBean)
        }
    }

    // 商品关闭命令
    private fun hideCommodityCard(bean: EcommerceLiveBean?, commodity: Commodity?) {
        if (cellType != CELL_TYPE_GOODS) {
            return
        }
        if (commodityCardView.alpha == 0f &&
                commodityShowingTag.alpha == 0f) {
            return
        }
        if (cardDismissTime != 0L) {
            val duration: Long = SystemClock.elapsedRealtime() - cardDismissTime
            cardDismissTime = 0L
            EcomLiveLogger.reportGoodsCardDuration(bean, commodity, duration)
        }
        // 有时间进行计算, 关闭时间节点进行计算
        if (commodityCardView.isQrLoaded && commodityCardStartMs != 0L) {
            val duration = System.currentTimeMillis() - commodityCardStartMs
            commodityCardStartMs = 0L
            EcomLiveLogger.reportSaleCodeDuration(bean, commodity, duration)
        }
        if (isFeatureEnabled == true) {
            if (enterAnimator.value.isRunning) {
                enterAnimator.value.cancel()
                commodityCardView.alpha = 0f
                commodityShowingTag.alpha = 0f
                return
            }
            dismissCardAnimatorSet.value.start()
        } else {
            commodityCardView.alpha = 0f
            commodityShowingTag.alpha = 0f
        }
    }

    /**
     * Cell type 0 only. It also runs while the entrance animation has started but alpha is still 0
     * during its start delay.
     */
    private fun hideAdCard() {
        if (cellType != CELL_TYPE_VIDEO) {
            return
        }
        val animationRunning = (isFeatureEnabled == true) && (mShowAdProductCardAnimatorSet.isRunning() || mShowAdProductCardAnimatorSet.isStarted())
        if (commodityCardView.alpha == 0f &&
                commodityShowingTag.alpha == 0f && !animationRunning) {
            return
        }

        AppLogCompat.onEventV3("othershow_over", "tag", "draw_ad",
                "refer", "card", "value", adBean?.creativeId ?: "", "log_extra", adBean?.logExtra
                ?: "", "is_ad_event", "1", "category", "umeng")
        if (isFeatureEnabled == true) {
            if (mShowAdProductCardAnimatorSet.isRunning || mShowAdProductCardAnimatorSet.isStarted) {
                mShowAdProductCardAnimatorSet.cancel()
                commodityCardView.alpha = 0f
                commodityShowingTag.alpha = 0f
                return
            }
            dismissCardAnimatorSet.value.start()
        } else {
            commodityCardView.alpha = 0f
            commodityShowingTag.alpha = 0f
        }
    }

    /**
     * Tag fades in over 180 ms while rising from 20 dp, starting 30 ms later; the card enter
     * animation follows.
     */
    private fun createShowAnimator(): AnimatorSet {
        val tagShowAnimator = ObjectAnimator.ofFloat(
                commodityShowingTag, "alpha", 0f, 1f
        ).apply {
            duration = ANIMATOR_DURATION
        }

        val tagUpAnimator = ObjectAnimator.ofFloat(
                commodityShowingTag, "translationY", VUIUtils.dp2px(20f).toFloat(), 0f
        ).apply {
            duration = ANIMATOR_DURATION
            startDelay = ANIMATOR_START_DELAY_FOLLOW_VIEW
        }

        val animatorFollowView = AnimatorSet().apply { playTogether(tagShowAnimator, tagUpAnimator) }
        return AnimatorSet().apply { playSequentially(animatorFollowView, buildEnterAnimator()) }
    }

    /**
     * Whole set delayed 180 ms. The tag fades and moves from 15.5 dp to 35.5 dp, and the card
     * enters after 210 ms more, about 390 ms after start.
     */
    private fun createFadeInAnimator(): AnimatorSet {
        val animatorSet = AnimatorSet()
        val followViewAplhaAnimator = AnimationUtils.animateFadeIn(
                commodityShowingTag,
                ANIMATOR_DURATION
        )
        val followViewUpAnimator = AnimationUtils.animateTransY(
                commodityShowingTag, VUIUtils.dp2px(15.5f), VUIUtils.dp2px(35.5f),
                ANIMATOR_DURATION
        ).apply {
            startDelay = ANIMATOR_START_DELAY_FOLLOW_VIEW
        }
        val enterCardShowAnimator = buildEnterAnimator().apply {
            startDelay = 210L
        }
        animatorSet.playTogether(followViewAplhaAnimator, followViewUpAnimator,
                enterCardShowAnimator)
        animatorSet.startDelay = ANIMATOR_START_DELAY_DETAIL_VIEW
        return animatorSet

    }


    /**
     * Card fades in and grows from 70% to full size over 180 ms. Every call builds a new set, so
     * each caller animates separately.
     */
    private fun buildEnterAnimator(): AnimatorSet {
        val animator = AnimatorSet().setDuration(180)
        animator.playTogether(
            ObjectAnimator.ofFloat(commodityCardView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(commodityCardView, "scaleX", .7f, 1f),
            ObjectAnimator.ofFloat(commodityCardView, "scaleY", .7f, 1f)
            )
        return animator
    }

    /**
     * Card and tag fade out together over 180 ms.
     */
    private fun buildExitAnimator(): AnimatorSet {
        val animator = AnimatorSet()
        animator.playTogether(
            ObjectAnimator.ofFloat(commodityCardView, "alpha", 1f, 0f)
                .setDuration(180),
            ObjectAnimator.ofFloat(commodityShowingTag, "alpha", 1f, 0f)
                .setDuration(180)
        )
        return animator
    }


    /**
     * PREPARED reports render time since lastPlayTime and starts the live window clock. An error
     * moves to the next item.
     */
    private fun handlePlayerStatus(holder: SmallVideoViewHolder, data: Any?) {
        if (data === PureLivePlayerStatus.PREPARED) {
            holder.showPlayOver()
            reportRender(0, System.currentTimeMillis() - lastPlayTime)
            cardShowTime = SystemClock.elapsedRealtime()
        } else if (data === PureLivePlayerStatus.ERROR) {
            holder.showPlayError()
            updateLiveState(true)
        }
    }

    /**
     * total_duration is the sum of both parts. is_fullscreen mirrors isAutoPlayEnabled, that is
     * commodityEnabled.
     */
    private fun reportRender(infoConsume: Long, playConsume: Long) {
        val reportParams: JSONObject = JSONObject()
        try {
            reportParams.put("total_duration", infoConsume + playConsume)
            reportParams.put("category_name", TvConstants.CATEGORY_SMALL_VIDEO)
            reportParams.put("is_fullscreen", if (isAutoPlayEnabled()) 1 else 0)
            reportParams.put("info_consume", infoConsume)
            reportParams.put("video_type", "live_video")
            reportParams.put("play_consume", playConsume)
        } catch (e: JSONException) {
        }
        AppLogCompat.onEventV3("select_video_to_render", reportParams)
    }

    /**
     * A finished room or failed entry stops and advances; the anchor leaving or coming back only
     * changes the overlay.
     */
    private fun handleRoomStatus(holder: SmallVideoViewHolder, data: Any?) {
        if (data === RoomStatus.ROOM_FINISH) {
            holder.showPlayOverLayout()
            updateLiveState(true)
        } else if (data === RoomStatus.ROOM_ENTER_FAILED) {
            holder.showPlayError()
            updateLiveState(true)
        } else if (data === RoomStatus.ROOM_ANCHOR_LEAVING) {
            holder.showAuthorLeave()
        } else if (data === RoomStatus.ROOM_ANCHOR_BACK) {
            holder.showPlayOver()
        }
    }

    /**
     * With playNext, the next item plays after 1500 ms only if the user has not moved meanwhile;
     * otherwise the cover is shown and the window duration reported when the setting is on.
     */
    private fun updateLiveState(playNext: Boolean) {
        liveView?.stopLive()
        hideCommodityCard(ecommerceLiveBean, commodityDetail?.commodity)
        if (playNext) {
            val latestIndex = currentIndex
            if (maxPosition <= latestIndex) {
                videoRecyclerView.postDelayed({
                    if (currentIndex == latestIndex) videoRecyclerView.playNext()
                }, 1500)
            }
        } else {
            if (PluginSettings.inst().mStopLiveWhenAnimate.enable()) {
                val viewHolder: SmallVideoViewHolder? =
                    videoRecyclerView.getCurPlayingViewHolder() as? SmallVideoViewHolder
                viewHolder?.run {
                    showCover()
                }

                ecommerceLiveBean?.run {
                    val duration = if (cardShowTime != 0L) SystemClock.elapsedRealtime() - cardShowTime else 0L
                    EcomLiveLogger.reportLiveWindowDuration(this, commodityEnabled, duration)
                }
            }
        }
    }

    /**
     * Ignores values that are not Long and zero counts, and applies at most one update per second.
     */
    private fun handleWatchCount(holder: SmallVideoViewHolder, data: Any?) {
        if (!autoScrollEnabled) {
            return
        }
        if (data is Long && data != 0L) {
            autoScrollEnabled = false
            holder.setWatchCount(data)
            holder.updateWatchCount(data)
            ecommerceLiveBean?.watchCount = data
            holder.itemView.postDelayed({ autoScrollEnabled = true }, 1000)
        }
    }

    /**
     * Shopping changes reload details. Values that are ShoppingUpdateType select the update in
     * updateCommodityDetail; PureShoppingData values pass null, which refills everything.
     */
    private fun handleShoppingUpdate(data: Any?) {
        when {
            data === PureShoppingData.CREATE_OR_UPDATE || data === PureShoppingData.AUCTION_STATUS_CHANGE
                    || data === ShoppingUpdateType.PRICE || data === ShoppingUpdateType.SOLD_OUT
                    || data === ShoppingUpdateType.CAMPAIGN || data === ShoppingUpdateType.PRODUCT
                    || data === ShoppingUpdateType.PRODUCT_CHANGE -> {
                presenter.loadCommodityDetail(ecommerceLiveBean?.id, ecommerceLiveBean?.ownerId, data as? ShoppingUpdateType)
            }
            data === PureShoppingData.CANCEL -> {
                hideCommodityCard(ecommerceLiveBean, commodityDetail?.commodity)
                commodityDetail = null
            }
        }
    }

    /**
     * Sends the draw ad play event for small video ads and the live ad play end. Both share
     * adEventLogged, so after any event only completions are reported again.
     */
    private fun reportAdPlay(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, isCompleted: Boolean) {
        var liveAdBean: SmallVideoLiveAdBean? = null

        var streamBean = playEntity?.bundle?.getSerializable("streamBean")
        if (streamBean is StreamBean) {
            // The business model is only read when present and marked as a small video ad; the
            // percent is sent as a whole number.
            if (stateInquirer != null && streamBean.businessModel != null && streamBean.businessModel?.isSmallVideoAd == true) {
                if (!isCompleted && adEventLogged) {
                    return
                }
                adEventLogged = true
                val position = stateInquirer.currentPosition
                val videoLength = stateInquirer.duration
                val currentPosition = TimeUtils.timeToFloatPercent(position, videoLength)
                val watchedDuration = stateInquirer.watchedDuration.toString()
                val playedDuration = videoLength.toString()
                val adId = streamBean.businessModel.smallVideoAdId
                val extra = streamBean.businessModel.logExtra
                AppLogCompat.onEventV3(
                    if(isCompleted) "play_over" else "play_break",
                    "tag",
                    "draw_ad",
                    "duration",
                    watchedDuration,
                    "video_length",
                    playedDuration,
                    "percent",
                    currentPosition.toInt().toString(),
                    "value",
                    adId,
                    "log_extra",
                    extra,
                    "is_ad_event",
                    "1", "category", "umeng"
                )
            }
        }

        if (feedItem != null) {
            if (!isCompleted && adEventLogged) {
                return
            }
            adEventLogged = true
            liveAdBean = (feedItem as? SmallVideoBean)?.liveAdBean
            SmallVideoLiveAdReporter.instance.reportPlayEnd(liveAdBean, stateInquirer, isCompleted)
        }
    }

    /**
     * External playback commands: full screen, small screen, next and previous. It returns true
     * when handled.
     */
    override fun handleEvent(event: String?, data: Bundle?): Boolean {
        when (event) {
            "operation_request_full_screen" -> {
                videoRecyclerView.requestFocus()
                setChannelVisible(false)
                // MSG_HIDE_CARD is cancelled and cardDismissed set so the card does not reappear
                // on top of full screen.
                weakHandler.removeMessages(MSG_HIDE_CARD)
                cardDismissed = true
                // When the border is visible, MSG_AUTO_HIDE_BORDER is rescheduled for 3 s from now
                // rather than stacking a second copy.
                if (mediaBorderView.visibility == View.VISIBLE) {
                    weakHandler.removeMessages(MSG_AUTO_HIDE_BORDER)
                    weakHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BORDER, 3000L)
                }
                return true
            }
            "operation_request_small_screen" -> {
                setChannelVisible(true)
                return true
            }
            "operation_request_next" -> {
                // The leaving item is read before moving. A missing group id still moves but
                // returns false.
                var videoBean = videoAdapter.getFeedItem(currentIndex) as? SmallVideoBean
                videoRecyclerView.playNext()
                videoBean?.groupId?.run {
                    if (groupPlayCounts.containsKey(this)) {
                        groupPlayCounts[this] = groupPlayCounts[this]?.minus(1)
                    }
                    if (indexMapByTime.containsKey(this)) {
                        indexMapByTime[this]?:let {1}
                    } else {
                        indexMapByTime[this] = 1
                    }
                    return true
                }?: return false
            }
            "operation_request_prev" -> {
                var videoBean = videoAdapter.getFeedItem(currentIndex) as? SmallVideoBean
                videoRecyclerView.playPrevious()
                videoBean?.groupId?.run {
                    if (groupPlayCounts.containsKey(this)) {
                        groupPlayCounts[this] = groupPlayCounts[this]?.minus(1)
                    }
                    if (indexMapByTime.containsKey(this)) {
                        indexMapByTime[this]?:let {1}
                    } else {
                        indexMapByTime[this] = 1
                    }
                    return true
                }?:return false
            }
        }

        return false
    }

    /**
     * The created controller is asserted non-null; it is dropped when ads are disabled.
     */
    private fun bindAdController() {
        adController = PluginServiceLocator.obtainService(AdService::class.java).createTopviewAd(
            channelId,
            this
        )
        if (!adController!!.isAdEnabled()) {
            adController = null
        }
    }

    /**
     * Returns whether a top-view ad is showing; list layout is frozen while it shows. When no ad
     * should show and displayStream is true, any ad is dismissed.
     */
    private fun tryShowAd(displayStream: Boolean): Boolean {
        var adShowing = false
        adController?.run {
            if (this.shouldShowAd()) {
                adShowing = this.tryShowAd()
                if (adShowing) {
                    videoRecyclerView.pauseLayout()
                } else {
                    onResume2()
                }
            } else if (displayStream) {
                this.dismiss()
            }
        }
        return adShowing
    }

    // Usable while the scene's activity is alive and its view exists.
    override fun isAvailable(): Boolean {
        val activity = activity
        return activity != null && !activity.isFinishing && view != null
    }

    override fun isAdShowing(): Boolean {
        return adController?.isShowing() ?: false
    }

    private fun getEnterAnimator(): AnimatorSet {
        return enterAnimator.value
    }

    private fun getDismissCardAnimatorSet(): AnimatorSet {
        return dismissCardAnimatorSet.value
    }

    @JvmName("obtainHideAnimator")
    private fun getHideAnimator(): AnimatorSet {
        return hideAnimator
    }

    override fun showLoading4() {

    }

    override fun reload() {

    }

    override fun handleCommand(command: String?, data: Bundle?): Boolean {
        return false
    }

    override fun hasMore(): Boolean {
        return false
    }

    /**
     * Fixed cursor string for the refresh data source.
     */
    override fun getCursor(): String {
        return "SmallVIdeoScene"
    }

    /**
     * Both messages come from weakHandler and may be cancelled before they fire.
     */
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            // the fullscreen trigger time passed: the list takes focus and the card is marked shown
            MSG_HIDE_CARD -> {
                isCommodityShown = true
                mRvVideos.requestFocus()
            }
            MSG_AUTO_HIDE_BORDER -> UIUtils.setViewVisibility(mMediaBorderView, View.INVISIBLE)
        }
    }

    /**
     * Front paging uses index 0 and end paging the last index; for example, 10 items gives index
     * 9. Anything other than a SmallVideoBean yields 0.
     */
    private fun getBehotTime(fromHead: Boolean): Long {
        val item = mVideoAdapter.getFeedItem(if (fromHead) 0 else mVideoAdapter.getItemCount2() - 1)
        return (item as? SmallVideoBean)?.behotTime ?: 0
    }

    // Blurs the player background for a video (videoType 3) whose ratio differs from the player's, else black.
    private fun updateBackground(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
        val layout = mSimpleMediaView.layerHostMediaLayout ?: return
        val vWidth = inquirer?.currentVideoInfo?.mVWidth ?: 0
        val vHeight = inquirer?.currentVideoInfo?.mVHeight ?: 0
        val stream = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
        // Posted so the layout has its measured size. Example: a 1080x1920 video has ratio 1.778
        // against 1.783 for 235x419, a difference below 0.01, so the background is black.
        layout.post {
            if (stream?.businessModel?.videoType == 3 && (vWidth == 0 || vHeight == 0 || layout.width == 0 || layout.height == 0
                        || abs(vHeight * 1f / vWidth - layout.height * 1f / layout.width) >= 0.01f)) {
                ImageBackgroundHelper.setBlurBackground(stream, layout)
            } else {
                layout.setBackgroundResource(R.color.black_100)
            }
        }
    }

    // displayMode 0 runs the first half (pause, card), 1 the second (resize, resume); isShowing false runs both.
    private fun handleAnimation(isShowing: Boolean, displayMode: Int = -1) {
        // Stopping the live stream only happens mid-animation with the setting on; the second half
        // then restarts it at the new size.
        val stopLive = isShowing && PluginSettings.inst().mStopLiveWhenAnimate.enable()
        if (!isShowing || displayMode == 0) {
            if (cellType == 0 || cellType == 5 || cellType == 321) {
                if (!mSimpleMediaView.isReleased && isShowing && PluginSettings.inst().mPauseSmallVideoWhenAnimate.enable()) {
                    mSimpleMediaView.pause()
                }
                if (!commodityEnabled) {
                    hideAdCard()
                } else if (mSimpleMediaView.currentPosition >= PluginSettings.inst().mQianchuanShowCardDelayTime.get()) {
                    updateAdProductCard(mAdBean)
                }
            } else if (cellType == CELL_TYPE_GOODS) {
                if (stopLive) {
                    liveView?.stopLive()
                } else if (!commodityEnabled) {
                    hideCommodityCard(ecommerceLiveBean, commodityDetail?.commodity)
                }
            }
        }
        if (!isShowing || displayMode == 1) {
            // Resumes a paused small video once the resize is done; live rooms are left to the
            // restart below.
            if (isShowing && cellType != CELL_TYPE_GOODS && mSimpleMediaView.isPaused) {
                mSimpleMediaView.play()
            }
            val width = if (commodityEnabled) cardWidthAd else normalWidth
            val height = if (commodityEnabled) cardHeightAd else normalHeight
            UIUtils.updateLayout(mSimpleMediaView, width, height)
            UIUtils.updateLayout(liveView, width, height)
            UIUtils.updateLayout(mPlayerCover, width, height)
            val liveBean = ecommerceLiveBean
            if (liveBean != null && stopLive && cellType == CELL_TYPE_GOODS) {
                playEcommerceLive(liveBean)
            }
            isCommodityShown = false
            // The adapter is told whether the next item should show its card, matching the current
            // commodity mode.
            mVideoAdapter.setPendingShow(commodityEnabled)
        }
    }

}
