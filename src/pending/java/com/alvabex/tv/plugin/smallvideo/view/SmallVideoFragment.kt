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
import com.alvabex.tv.plugin.service.playback.PlaybackService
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

class SmallVideoFragment : BaseFeedGroupScene(),
    WeakHandler.IHandler,
    AdListener,
    EventHandler,
    RefreshDataSource<BaseFeedItemBean>,
    LifecycleListener,
    PlaybackListener,
    FeedView,
    SmallVideoPageHost,
    SmallVideoReloadable {

    class PreloadReleaseTask : Runnable {
        override fun run() {
            VideoPreloadManager.launchPreloadTask()
        }
    }

    /**
     * Records that preloading was enabled, so callers can check preloaded afterwards and avoid
     * enabling it a second time.
     */
    class PreloadFlagTask : Runnable {
        var preloaded = false

        override fun run() {
            VideoPreloadManager.setCanStartPreload(true)
            preloaded = true
        }
    }

    private lateinit var mWeakHandler: WeakHandler
    private var isCommodityShown = false
    private var cardDismissed = false
    private var cardContainerView: View? = null
    private var adPlayerController: SubAdController? = null
    private var adController: AdController? = null
    private var adShowing = false
    private var playerConfig: PlayerConfig? = null
    private var videoPlayListener: IVideoPlayListener? = null
    private var currentStream: StreamBean? = null
    private var ecommerceLiveBean: EcommerceLiveBean? = null
    private var commodityEnabled = false
    private var channelUiConf: ChannelUiConf? = null
    private var commodityDetail: CommodityDetailInfoBean? = null
    private var commodityCardVisible = false
    private var adBean: ProductInfoBean? = null
    private var feedItem: BaseFeedItemBean? = null
    private var currentFeedItem: BaseFeedItemBean? = null
    private var adEventLogged = false
    private var isSelectionPending = false
    private var channelId = 0L
    private var lastPlayTime = 0L
    private var commodityCardStartMs = 0L
    private var loginRefresher: RefreshController? = null
    private var contentView: View? = null
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private var placeLayout: PlaceLayout? = null
    private var emptyView: EmptyView? = null
    private lateinit var mRvVideos: MixedFeedRecyclerView
    private lateinit var mSimpleMediaView: SimpleMediaView
    private var liveView: LivePlayerView? = null
    private lateinit var mMediaBorderView: View
    private lateinit var mCommodityDetailCardView: CommodityDetailCardView
    private lateinit var mCommodityShowingTag: View
    private var commodityShowingText: TextView? = null
    private var playerCover: View? = null
    private lateinit var mPresenter: StreamFeedPresenter
    private lateinit var mVideoAdapter: SmallVideoFeedAdapter
    private var layoutManager: TvLinearLayoutManager? = null
    private var cardTopOffset = -VUIUtils.dp2px(98f)
    private var commodityShowing = true
    private var cellType = -1
    private var feedCallback: FeedPlaybackListener? = PluginServiceLocator.obtainService(PlaybackService::class.java).getFeedPlaybackListener()
    /**
     * Play position starts at index 2, and maxPosition begins equal to it so the highest reached
     * index is never below the starting one.
     */
    private var currentIndex = 2
    private var maxPosition = currentIndex
    private var autoScrollEnabled = true
    private val groupPlayCounts = TreeMap<Long, Int>()
    private val indexMapByTime = TreeMap<Long, Int>()
    /**
     * These sizes are computed during construction, before the fragment is attached, so activity
     * may still be null here; onCreate overwrites normalWidth and normalHeight without using
     * activity.
     */
    private var normalWidth = VUIUtils.dp2px(activity as Context?, 235f)
    private var normalHeight = VUIUtils.dp2px(activity as Context?, 419f)
    /**
     * The ad card sizes are not recalculated in onCreate, so they keep whatever the
     * constructor-time activity lookup produced.
     */
    private val cardWidthAd = VUIUtils.dp2px(activity as Context?, 282f)
    private val cardHeightAd = VUIUtils.dp2px(activity as Context?, 501f)
    private var cardMarginDp = 30f
    private var cardScale = 1.2f
    private val preloadTask = PreloadFlagTask()
    private val liveCallback = object : PureLiveDataCallback {
        override fun handleData(dataType: DataType, value: Any) {
            // Live data is only applied when the current cell type is 354; for every other cell
            // type the callback is dropped before the view holder is looked up.
            if (cellType != 354) return
            // The callback can fire while no holder is playing or the playing holder is of another
            // type; the safe cast turns both cases into null and the update is then ignored.
            val mVideoViewHolder = mRvVideos.curPlayingViewHolder as? SmallVideoViewHolder
            if (mVideoViewHolder != null) {
                when (dataType) {
                    DataType.PLAYER_STATUS -> handlePlayerStatus(mVideoViewHolder, value)
                    DataType.ROOM_STATUS -> handleRoomStatus(mVideoViewHolder, value)
                    DataType.USER_COUNT -> handleUserCount(mVideoViewHolder, value)
                    DataType.SHOPPING -> handleShoppingUpdate(value)
                    else -> {}
                }
            }
        }
    }
    /**
     * Bits 0 and 2 of the switch are each read once here, so a later change to the switch does not
     * affect an existing fragment.
     */
    private var autoPlayEnabled = EcomLiveLogger.isSwitchBitSet(0)
    private var isFeatureEnabled = EcomLiveLogger.isSwitchBitSet(2)
    private val advancePlayEnabled = PluginSettings.inst().mEnableSmallVideoAdvancePlay.enable()
    /**
     * The animators are built lazily on first use; each instance is then reused for every show or
     * dismiss rather than rebuilt.
     */
    private val mShowCardAnimatorSet: AnimatorSet by lazy {
        createShowAnimator()
    }
    private val mDismissCardAnimatorSet: AnimatorSet by lazy {
       buildExitAnimator()
    }
    private var channelSceneAnimator: ValueAnimator? = null
    private val mShowAdProductCardAnimatorSet: AnimatorSet by lazy {
       createFadeInAnimator()
    }
    private var adEndListener: AnimatorListenerAdapter? = null
    private var animatorUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    private var cardShowTime = 0L
    private var cardDismissTime = 0L
    private var cardBorderView: View? = null
    private var cardShadowView: View? = null
    private val isFirstLaunch: Boolean = PluginSettings.inst().mEnableAuthorDisplay.enable()

    companion object {
        fun newInstance(id: Long, uiConfig: ChannelUiConf?): SmallVideoFragment {
            // Load timing for the category begins when the instance is requested, before the
            // fragment is created or attached.
            CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
            val fragment = SmallVideoFragment()
            val bundle = Bundle()
            bundle.putLong("channel_id", id)
            // The keys "channel_id" and "uiconfig" must match the keys read back in onCreate.
            bundle.putSerializable("uiconfig", uiConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return onCreateView2(inflater, container, bundle)
    }

    /**
     * Reads visibility from alpha alone: the card counts as showing while it is only partly faded
     * in or out, and as hidden only once its alpha is exactly 0.
     */
    private fun isCommodityCardShowing(): Boolean {
        return mCommodityDetailCardView.alpha != 0f
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The presenter and handler are created here rather than at construction, and the view
        // code reached from onCreateView relies on both lateinit fields already being set.
        mPresenter = StreamFeedPresenter(this)
        mWeakHandler = WeakHandler(this)
        // The cast is only attempted when the argument exists; a missing "uiconfig" leaves
        // channelUiConf null rather than throwing.
        val serializable = arguments?.getSerializable("uiconfig")
        if (serializable != null) {
            channelUiConf = serializable as ChannelUiConf
        }
        // A missing "channel_id" argument yields 0, the same value the field starts with.
        channelId = arguments?.getLong("channel_id") ?: 0L
        // Each branch sets the full group of card geometry values, so the field initializers above
        // only matter until onCreate runs. The scale pairs with the width: 225 * 1.252 is about
        // 282, and 235 * 1.2 is 282, so the enlarged card reaches the same width in both layouts.
        if (SwitchState.isEnabled()) {
            cardMarginDp = 40f
            cardScale = 1.252f
            normalWidth = VUIUtils.dp2px(225f)
            normalHeight = VUIUtils.dp2px(400f)
            // A negative offset shifts the card upward, by 128dp in this layout and by 98dp in the
            // other.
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

}
