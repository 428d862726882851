package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlShowType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.utility.KeyRepeatHandler
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.tv.plugin.videolayer.playcontrol.bitmap.BitmapLoadTask
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.HotTopicAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.RecommendAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.vmmapping.ChangeObserver
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

/**
 * This frame hosts the unified play control overlay. It receives WeakHandler messages, long-video
 * callbacks and PlayControlView calls, all on the same instance.
 */
class UnifiedPlayControlLayout(context: Context) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback, PlayControlView {

    private var middleImageTextView: MiddleImageTextView? = null

    private lateinit var coverImage: ImageView

    private lateinit var contentView: View
    private lateinit var halfBgView: View

    private lateinit var contentView2: View
    private lateinit var bottomView: View

    private lateinit var recyclerView: CommonRecyclerView

    private lateinit var functionHeaderView: View

    private lateinit var focusedTitle: FocusedTextView
    private lateinit var progressIcon: AppCompatImageView
    private lateinit var mProgressBar: TvFullScreenProgressBar
    private lateinit var totalTimeText: TextView
    private lateinit var mPlayedTime: TextView

    private lateinit var functionContainer: LinearLayout

    private lateinit var btnDigg: LottieCommonButton
    private lateinit var mBtnFav: LottieCommonButton
    private lateinit var mBtnDisLike: CommonButton

    private lateinit var btnIncentiveFree: CommonButton
    private lateinit var mBtnPurchase: CommonButton

    private lateinit var mBtnFollow: FamiliarCommonButton

    private lateinit var mBtnDDC: CommonButton
    private lateinit var mBtnGoSet: CommonButton
    private lateinit var mBtnGoMore: CommonButton
    private lateinit var mBtnGoResolution: CommonButton
    private lateinit var moreButton: CommonButton

    private lateinit var btnHotTopic: CommonButton
    private lateinit var btnGoMoreLeft: CommonButton
    private lateinit var btnGoMoreRight: CommonButton
    private lateinit var mBtnSearch: CommonButton
    private lateinit var mBtnAuthorPage: CommonButton
    private lateinit var btnFavorite: CommonButton

    private var layoutManager: TvLinearLayoutManager? = null
    private var speedListViewHelper: SpeedListViewHelper? = null
    private var videoProgressController: VideoProgressController? = null
    private var playControlDelegate: PlayControlDelegate? = null
    private var recommendAdapter: RecommendAdapter? = null
    private var relatedAdapter: RecommendAdapter? = null
    private var playListAdapter: PlayListAdapter? = null
    private var hotTopicAdapter: HotTopicAdapter? = null
    private var moreRecommendAdapter: RecommendAdapter? = null
    private var lastRecommendAdapter: RecommendAdapter? = null

    private var hasLayout = false
    private var isRecommendRequesting = false
    private var isPlayListRequesting = false
    private var isShowing = false
    private var isAutoHide = false
    private var hasReportedShow = false
    private var isHotTopicRequesting = false
    private var subscription: Subscription? = null
    private var keywords: List<String>? = null
    private var layerCondition: VideoLayerCondition? = null
    private var isLongVideo = false
    private var currentStream: StreamBean? = null
    private var keyRepeatHandler: KeyRepeatHandler? = null
    private var pauseCondition: VideoLayerCondition? = null
    private var videoLayer: BaseVideoLayer? = null
    private var selectedPosition = 0
    private var pendingStream: StreamBean? = null
    private var lastFocusedView: View? = null
    private var isPaused = false
    private var isSeeking = false
    private var isAuthorLoaded = false
    private var isSearchLoaded = false
    private var isFocusRestored = false
    private var isPurchaseShowing = false
    private var playList: List<StreamBean>? = null
    private var hasPlayList = false
    private var hasHotTopic = false
    private var isDiggAnimating = false
    private var isDetached = false
    private var showTimestamp = 0L
    private var lastProgressTime = 0L
    private var focusedItemIndex = 0
    private var focusAnchorView: View? = null

    private var items: MutableList<PlayControlState> = mutableListOf()

    private var headItem: PlayControlState = PlayControlState()
    private var authorItem: PlayControlState = PlayControlState()

    private var authorState: PlayControlState = PlayControlState()
    private var guessLikeItem: PlayControlState = PlayControlState()

    private var clarityItem: PlayControlState = PlayControlState()

    private var recommendItem: PlayControlState = PlayControlState()


    private var aspectRatioItem: PlayControlState = PlayControlState()

    private var historyItem = PlayControlState()
    private var authorItem2: PlayControlState = PlayControlState()
    private var categoryItem: PlayControlState = PlayControlState()
    private var episodeItem: PlayControlState = PlayControlState()

    /**
     * Services are resolved through PluginServiceLocator during field initialization, which runs
     * before init. They are therefore available to the view setup calls made there.
     */
    private val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)
    private val actionService = PluginServiceLocator.obtainService(StreamSceneFactory::class.java)
    private val actionService2 = PluginServiceLocator.obtainService(ActionComponents::class.java)
        .getStreamActionService()
    private val commandHelper = PluginServiceLocator.obtainService(ActionComponents::class.java)
        .getFamiliarEventSender()
    private val configService = PluginServiceLocator.obtainService(StreamChecker::class.java)
    private val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java)
        .getDialogController()

    /**
     * Evaluated once, when the view is constructed. A later change to the channel setting or to
     * the teenager dialog state is not reflected unless this field is reassigned.
     */
    private var searchEnabled = ChannelUtils.isSearchEnabled() && !teenagerService.isShowing()
    /**
     * These settings flags are read a single time per instance. Toggling a setting affects only
     * layouts created afterwards.
     */
    private val enableSmoothScroll = PluginSettings.inst().mEnableSmoothScroll.enable()
    private val hardwareDecodeSupported = PluginSettings.inst().mVideoSpeedPlay.enable()
    private val mEnableResolution = PluginSettings.inst().mVideoScale.enable()
    private val mEnableGoMore = PluginSettings.inst().mSkipStartAndEnd.enable()
    private val isMenuShowPlay = PluginSettings.inst().partitionVideoProportion.enable()
    private val halfBgEnabled = PluginSettings.inst().mEnableUnifiedPlayControlPauseOptimizationExperiment.enable()

    private var showType: PlayControlShowType = PlayControlShowType.UNKNOWN

    /**
     * Starts true so that the first load-more request is allowed before any response has reported
     * the end of the recommendations.
     */
    private var recomHasMore: Boolean = true
    /**
     * -1 marks that no index is pending, since valid list positions start at 0.
     */
    private var pendingIndex: Int = -1
    /**
     * WeakHandler calls back into this view through IHandler without the handler holding a strong
     * reference that would keep the view alive.
     */
    private var handler: WeakHandler = WeakHandler(this)
    private var categoryName = ""
    private var enterFrom = ""
    /**
     * All three refresh flags start true, so the first display fetches recommendations, the play
     * list and hot topics.
     */
    private var needRefreshRecommend = true
    private var needRefreshPlayList = true
    private var needRefreshHotTopic = true
    /**
     * Measured in items from the end of the list. With a threshold of 1, loading more begins when
     * focus reaches the second-to-last item or a later one.
     */
    private val loadMoreThreshold = 1
    /**
     * Converted from 135 dp once, so on a density of 2.0 it is 270 px.
     */
    private val listOffsetPx = VUIUtils.dp2px(135.0f)

    /**
     * Read once from the application resources, not from this view's context, so the values follow
     * the application configuration. Each color pairs with the position at the same index in
     * halfBgPositions.
     */
    private var halfBgColors: IntArray = AbsPluginApplication.getInst().resources
        .getIntArray(com.alvabex.tv.plugin.R.array.play_control_bg_half_color)

    // Gradient positions are stored as integers scaled by 10000
    private var halfBgPositions: FloatArray = AbsPluginApplication.getInst().resources
        .getIntArray(com.alvabex.tv.plugin.R.array.play_control_bg_half_position)
        .let { positions -> FloatArray(positions.size) { index -> positions[index] / 10000.0f } }

    /**
     * Colors come from resources once, at construction, and pair index by index with
     * wholeBgPositions.
     */
    private var wholeBgColors: IntArray = AbsPluginApplication.getInst().resources
        .getIntArray(com.alvabex.tv.plugin.R.array.play_control_bg_whole_color)

    /**
     * Positions are scaled down the same way as the half-background ones, so 2500 becomes 0.25f.
     * The resulting array has one entry per color only if the two resource arrays have equal
     * length.
     */
    private var wholeBgPositions: FloatArray = AbsPluginApplication.getInst().resources
        .getIntArray(com.alvabex.tv.plugin.R.array.play_control_bg_whole_position)
        .let { positions -> FloatArray(positions.size) { index -> positions[index] / 10000.0f } }

    /**
     * Rebinds the follow button only for streams whose actionType is 0. Other action types leave
     * it bound to its previous user. The cast requires mBtnFollow to be an ActionButton and to be
     * initialized before any change is delivered.
     */
    private val streamObserver: ChangeObserver<StreamBean> = object : ChangeObserver<StreamBean> {
        override fun onChanged(streamBean: StreamBean) {
            if (streamBean.actionType == 0) {
                actionService2.bindFollowButton(streamBean.user_info, mBtnFollow as ActionButton)
            }
        }
    }

    private val actionObserver: ChangeObserver<StreamActionBean> = object : ChangeObserver<StreamActionBean> {
        override fun onChanged(streamActionBean: StreamActionBean) {
        }
    }

    /**
     * Rebinds the follow button on every user info change, with no actionType check. Like
     * streamObserver, it needs mBtnFollow to be initialized and castable to ActionButton.
     */
    private val userInfoObserver: ChangeObserver<UserInfoBean> = object : ChangeObserver<UserInfoBean> {
        override fun onChanged(userInfoBean: UserInfoBean) {
            actionService2.bindFollowButton(userInfoBean, mBtnFollow as ActionButton)
        }
    }

    companion object {}

    /**
     * Order matters: the layout must be inflated into this frame before initFunctionHeader,
     * initViews and setUpListeners look up and wire its child views, and the lateinit view fields
     * stay unset until then. The bitmap cache size works out to 52,428,800 bytes.
     */
    init {
        inflate(context, com.alvabex.tv.plugin.R.layout.layout_unified_play_control, this)
        MessageBus.register(this)
        initFunctionHeader()
        initViews()
        setUpListeners()
        // 50 MB bitmap cache
        BitmapLoadTask.initCache(50 * 1024 * 1024)
    }

}
