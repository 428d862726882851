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
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.commonui.IconStatus
import com.alvabex.tv.plugin.library.common.ui.applyIconFilter
import com.alvabex.tv.plugin.library.common.ui.digg.InteractExpUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.ui.LinearGradientDrawable
import android.view.KeyEvent
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.utility.KeyCodeListener
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.video.video.IVideoProgressCallback
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import android.app.Activity
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController
import java.util.ArrayList
import android.os.Message
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.business.videolayer.base.PlayerLayerCommand
import com.alvabex.tv.plugin.common.business.videolayer.util.StreamCategoryUtils
import com.alvabex.tv.plugin.service.action.FamiliarEventSender
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.utils.VideoClarityUtils
import android.view.ViewParent
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.service.longvideo.holder.LongVideoViewHolder
import com.ss.android.videoshop.mediaview.SimpleMediaView
import android.util.AttributeSet
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import android.content.Intent
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.playback.ExtendedFeedView
import com.alvabex.tv.plugin.service.player.TvStreamScene as AbsPlayerScene
import com.alvabex.tv.plugin.service.search.PageEntryInfo
import com.alvabex.utility.ContextUtils
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.adapter.PlayControlAdapter
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter as PopVideoAdapter
import com.alvabex.tv.plugin.application.framework.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.library.common.model.TipListBean
import com.alvabex.tv.plugin.library.common.utility.PremiumStreamChecker
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost as IVipService
import com.alvabex.tv.plugin.service.common.PlayerViewController
import org.json.JSONObject
import android.util.SparseArray
import com.alvabex.tv.plugin.library.common.utility.MathUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.ss.ttvideoengine.model.VideoInfo
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.utility.StreamExtraUtils
import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.utils.DateTimeFormat
import java.lang.ref.WeakReference
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.service.action.StreamActionHelper
import com.alvabex.tv.plugin.service.action.StreamActionHandler
import com.alvabex.tv.plugin.service.data.DataService
import com.alvabex.tv.plugin.service.progress.ProgressService
import com.alvabex.tv.plugin.videolayer.playcontrol.style.SpeedListPannelStyle
import com.alvabex.tv.plugin.wasusdk.protocol.WasuSdkConstants
import com.alvabex.vmmapping.ModelMappingCenter
import android.os.Bundle
import com.ss.android.videoshop.event.KeyCodeLongPressEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.ss.android.messagebus.Subscriber as BusSubscriber
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.ttvideoengine.utils.Error

/**
 * Implements WeakHandler.IHandler so that the handler field, a WeakHandler built on this view,
 * delivers both the auto-hide and the key-release timer messages to handleMsg; LongVideoCallback
 * receives episode and album loads; PlayControlView is the contract the video layer calls.
 */
class UnifiedPlayControlLayout(context: Context) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback, PlayControlView {

    private var middleImageTextView: MiddleImageTextView? = null


    /**
     * Assigned by no code shown here; the panel's own views are found by id on this layout or on
     * mFunctionHeaderView.
     */
    private lateinit var contentView: View
    /**
     * 子view
     */

    private lateinit var bottomView: View



    private lateinit var focusedTitle: FocusedTextView  //视频title
    /**
     * Shows the play or pause drawable chosen by setMenuShowing; its alpha is 1 while the progress
     * bar holds focus and 0.14 otherwise.
     */
    private lateinit var progressIcon: AppCompatImageView //播放暂停
    /**
     * Owns focus for most of the panel's life: release, showMenu, handleBackPressed and many key
     * paths request focus on it, and it is the view the KeyRepeatHandler watches.
     */
    private lateinit var mProgressBar: TvFullScreenProgressBar
    /**
     * Played-time label; onPlayProgress may clamp the time shown here to the controller's maximum
     * seek position while seeking.
     */
    private lateinit var mPlayedTime: TextView


    /**
     * Its activated state is set from isStreamCollected in updateActionButtons, and toggleDigg
     * reports "unlike" or "like" from that same state.
     */
    private lateinit var btnDigg: LottieCommonButton

    /**
     * Shown, labelled and given a click handler only through the PlayerViewController.showButton
     * callback in bindIncentiveButton; hidePurchaseButton clears its listener and hides it.
     */
    private lateinit var mBtnPurchase: CommonButton

    /**
     * Cast to ActionButton by the stream and user-info observers so the action service can rebind
     * its follow state when the model changes.
     */
    private lateinit var mBtnFollow: FamiliarCommonButton

    /**
     * Not found by id: updateGoButtons points it at mBtnGoSetLeft or mBtnGoSetRight, so
     * updateGoButtons must run (initFunctionHeader calls it) before any code touches this field.
     */
    private lateinit var mBtnGoSet: CommonButton      // 设置
    /**
     * Like mBtnGoSet, this is an alias that updateGoButtons sets to mBtnGoMoreLeft or
     * mBtnGoMoreRight depending on the author tab and the extra-resolution setting.
     */
    private lateinit var mBtnGoMore: CommonButton     // 更多
    /**
     * Its label comes from getResolutionStr; when that text is empty updateGoButtons hides the
     * button.
     */
    private lateinit var mBtnGoResolution: CommonButton

    /**
     * Hot-topic entry button; clicking it hides the panel and sends layer command 10075 with the
     * stream's hot_info reported.
     */
    private lateinit var btnHotTopic: CommonButton
    private lateinit var mBtnSearch: CommonButton
    private lateinit var mBtnAuthorPage: CommonButton

    /**
     * Created in initViews with smooth scrolling from settings and focus centering, with a centre
     * offset of -18.5 dp.
     */
    private var layoutManager: TvLinearLayoutManager? = null
    private var speedListViewHelper: SpeedListViewHelper? = null
    private var videoProgressController: VideoProgressController? = null
    /**
     * Declared with the other card adapters; the cards that receive data use controlEventHandler,
     * mainPanel, categoryPlayList, extraItem, controlActionHandler and controlStateHandler
     * instead.
     */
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
    /**
     * Read-only alias of streamBean, used by click and scroll handlers that report on the current
     * stream.
     */
    val currentStream: StreamBean? get() = streamBean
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

    /**
     * Ordered card states shown below the two header rows; adapter position equals headersCount
     * plus the index here, which findViewHolderForItem and the scroll helpers rely on.
     */
    private var items: MutableList<PlayControlState> = mutableListOf()

    private var headItem: PlayControlState = PlayControlState()
    // 作者流
    private var authorItem: PlayControlState = PlayControlState()

    // 排行榜
    private var authorState: PlayControlState = PlayControlState()
    // 猜喜
    private var guessLikeItem: PlayControlState = PlayControlState()

    /**
     * Added with position 15 by addClarityItem; refreshClarityItem rebinds its holder only when
     * the holder's itemType is 15.
     */
    private var clarityItem: PlayControlState = PlayControlState()

    private var recommendItem: PlayControlState = PlayControlState()


    /**
     * Added with position 21 by addAspectRatioItem when isAspectRatioSupported allows it.
     */
    private var aspectRatioItem: PlayControlState = PlayControlState()

    private var historyItem = PlayControlState()
    private var authorItem2: PlayControlState = PlayControlState()
    /**
     * Hot-topic video card, position 14; setHotTopicVideoListData fills its videoList and
     * moveCurrentStreamToFront keeps the playing stream at index 0.
     */
    private var categoryItem: PlayControlState = PlayControlState()
    // 选集列表 / 往期节目
    private var episodeItem: PlayControlState = PlayControlState()

    /**
     * Its isEnabled flag decides author page entry, author list paging and several focus rules
     * across the panel.
     */
    private val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)//作者页
    /**
     * Stream action service used for collection, digg, dislike JSON and familiar actions started
     * from the button row.
     */
    private val actionService = PluginServiceLocator.obtainService(ActionComponents::class.java).getStreamActionService()
    /**
     * A second handle obtained the same way; it answers the liked, collected, followed and
     * digg-count queries and binds follow-button callbacks.
     */
    private val actionService2 = PluginServiceLocator.obtainService(ActionComponents::class.java)
        .getStreamActionService()
    /**
     * Sends the familiar event before addToFamiliar runs its stream action.
     */
    private val commandHelper = PluginServiceLocator.obtainService(ActionComponents::class.java)
        .getFamiliarEventSender()
    /**
     * Its isStreamValid result decides whether the follow button is shown (canShowStreamInfo).
     */
    val configService = PluginServiceLocator.obtainService(StreamChecker::class.java)
    /**
     * When isShowing is true, setInfo builds the reduced menu and search stays disabled.
     */
    private val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java)
        .getDialogController()

    /**
     * Initial value only; refreshPlayControls recomputes it from the channel, teenager state and
     * isRadicalIncentive of the stream.
     */
    private var searchEnabled = ChannelUtils.isSearchEnabled() && !teenagerService.isShowing()
    private val enableSmoothScroll = PluginSettings.inst().mEnableSmoothScroll.enable()
    private val hardwareDecodeSupported = PluginSettings.inst().mVideoSpeedPlay.enable()
    /* Settings**/
    private val mEnableResolution = PluginSettings.inst().mVideoScale.enable()
    private val mEnableGoMore = PluginSettings.inst().mSkipStartAndEnd.enable()
    private val isMenuShowPlay = PluginSettings.inst().partitionVideoProportion.enable()
    /**
     * Enables the pause clear-screen flow: initViews then inflates the hint header instead of a
     * blank spacer, and back while paused first shows mPauseBg.
     */
    private val halfBgEnabled = PluginSettings.inst().mEnableUnifiedPlayControlPauseOptimizationExperiment.enable()

    /**
     * MENU or CONTROL after the panel has been shown; handleMsg leaves the panel up when it is
     * CONTROL, or MENU in touch mode.
     */
    private var showType: PlayControlShowType = PlayControlShowType.UNKNOWN

    private var recomHasMore: Boolean = true
    /**
     * Key code carried from playStream to the next setLongChooseData call; -1 means no
     * adjacent-episode move is pending.
     */
    private var pendingIndex: Int = -1
    /**
     * Weakly references this view, so a pending dismiss message does not keep the panel alive;
     * MSG_DELAY_DISMISS and the literal 1 are its two message codes.
     */
    private var handler: WeakHandler = WeakHandler(this)
    private var categoryName = ""
    private var enterFrom = ""
    private var needRefreshRecommend = true
    private var needRefreshPlayList = true
    private var needRefreshHotTopic = true
    private val loadMoreThreshold = 1
    /**
     * Defined but not read by any code shown here.
     */
    private val listOffsetPx = VUIUtils.dp2px(135.0f)

    /**
     * Colour stops for the half-screen background gradient, paired index by index with
     * halfBgPositions.
     */
    private var halfBgColors: IntArray = AbsPluginApplication.getInst().resources
        .getIntArray(com.alvabex.tv.plugin.R.array.play_control_bg_half_color)

    // Gradient positions are stored as integers scaled by 10000
    private var halfBgPositions: FloatArray = AbsPluginApplication.getInst().resources
        .getIntArray(com.alvabex.tv.plugin.R.array.play_control_bg_half_position)
        .let { positions -> FloatArray(positions.size) { index -> positions[index] / 10000.0f } }

    /**
     * Colour stops of the full background gradient, applied in initViews and again by
     * updateLayoutPosition through gradientColors.
     */
    private var wholeBgColors: IntArray = AbsPluginApplication.getInst().resources
        .getIntArray(com.alvabex.tv.plugin.R.array.play_control_bg_whole_color)

    /**
     * Same scaling as the half gradient positions: a resource value of 5000 becomes 0.5, halfway
     * along the gradient.
     */
    private var wholeBgPositions: FloatArray = AbsPluginApplication.getInst().resources
        .getIntArray(com.alvabex.tv.plugin.R.array.play_control_bg_whole_position)
        .let { positions -> FloatArray(positions.size) { index -> positions[index] / 10000.0f } }

    /**
     * Registered through requestStreamActions as bean2; when a stream change arrives with
     * actionType 0, the follow button is rebound to that stream's user.
     */
    private val streamObserver: ChangeObserver<StreamBean> = object : ChangeObserver<StreamBean> {
        override fun onChanged(streamBean: StreamBean) {
            if (streamBean.actionType == 0) {
                actionService2.bindUserCallback(streamBean.user_info, mBtnFollow as ActionButton)
            }
        }
    }

    /**
     * Passed to requestStreamActions as the action observer; its onChanged does nothing, so action
     * changes only reach the panel through other paths.
     */
    private val actionObserver: ChangeObserver<StreamActionBean> = object : ChangeObserver<StreamActionBean> {
        override fun onChanged(streamActionBean: StreamActionBean) {
        }
    }

    /**
     * Observed per user through ModelMappingCenter (as handler2), so a follow change made
     * elsewhere refreshes mBtnFollow.
     */
    private val userInfoObserver: ChangeObserver<UserInfoBean> = object : ChangeObserver<UserInfoBean> {
        override fun onChanged(userInfoBean: UserInfoBean) {
            actionService2.bindUserCallback(userInfoBean, mBtnFollow as ActionButton)
        }
    }

    companion object {
        private const val TAG = "PlayControlLayout"
        /**
         * The auto-hide message code; the key-release timer uses the literal 1, so removeMessages
         * on one code leaves the other pending.
         */
        const val MSG_DELAY_DISMISS = 0
    /**
     * Used only by animateBackground: the full background fades in over 300 ms while the half
     * background fades out over 800 ms.
     */
    private const val DURATION_BG_ANIMATION = 300L
    private const val DURATION_BG_ALPHA_ANIMATION = 800L
    }

    /**
     * Order matters: the layout must be inflated before initFunctionHeader and initViews look
     * views up, initViews adds the function header as a list header, and setUpListeners uses
     * mProgressBar and mRecyclerView.
     */
    init {
        inflate(context, com.alvabex.tv.plugin.R.layout.layout_unified_play_control, this)
        // Registers receiveActionStatusEvent on the message bus; attachLayerHost unregisters it.
        MessageBus.register(this)
        initFunctionHeader()
        initViews()
        setUpListeners()
        // 50 MB bitmap cache
        BitmapLoadTask.initCache(50 * 1024 * 1024)
    }

    /**
     * Hint row inflated in initViews only when halfBgEnabled; setEnableSearch shows or hides it
     * and sets its alpha.
     */
    private var titleView: MiddleImageTextView? = null
    private lateinit var mWholeBg: View
    private lateinit var mRecyclerView: CommonRecyclerView
    private lateinit var mTvTotalTime: TextView
    /**
     * Button row in the function header; its first visible child becomes the progress bar's
     * next-down focus target and the down-arrow landing point.
     */
    private lateinit var mFunctionContainer: LinearLayout
    private lateinit var btnFav: LottieCommonButton
    private lateinit var btnDisLike: CommonButton
    /**
     * Labelled "看正片"; shown only when the stream has homo_lvideo_info and is not itself a full
     * version, and its click runs showFullVersion.
     */
    private lateinit var btnDDC: CommonButton
    private var btnGoSet: CommonButton? = null
    private var btnGoMore: CommonButton? = null
    /**
     * Scroll-idle binding treats it like a card, giving controlEventHandler its videoList, but
     * only once it is found in items.
     */
    private var primaryState = PlayControlState()

    private var playHelper: SpeedListViewHelper? = null
    private var mainPanel: PlayListAdapter? = null
    private var controlEventHandler: PlayListAdapter? = null
    private var autoLoadEnabled = false
    /** 标记当前是否还有下一页 */
    private var hasNextPage = false
    /**
     * Counterpart for the older side: refreshSections and backward pages set it, and
     * requestAuthorPage(false) checks it.
     */
    private var hasPrevPage = false
    /**
     * Reported to the progress controller as the progress bar position through
     * getCurrentProgressBarPos.
     */
    private var currentIndex = 0
    /**
     * The stream the panel describes; setInfo, playStream and moveCurrentStreamToFront all write
     * it, and nearly every builder reads it.
     */
    var streamBean: StreamBean? = null
    private var autoHideEnabled = false
    private var controlActionHandler: HotTopicAdapter? = null
    private var extraItem: PlayListAdapter? = null
    private var keyHandled = false
    /**
     * Progress controller created in setUpListeners for seek keys; attachLayerHost unregisters it
     * and clears the field.
     */
    private var keyCodeResetter: VideoProgressController? = null
    /**
     * Adapter of the hot-topic video card, taken from its view holder when scrolling stops or when
     * setHotTopicVideoListData arrives.
     */
    private var categoryPlayList: PlayListAdapter? = null
    private var animating = false
    private val haveSubtitle = false



    // Inflates the function header and sets up its title, progress views and buttons.
    private fun initFunctionHeader() {
        // Inflated with attachToRoot false because initViews adds it to the list as the second
        // header row rather than to this layout.
        mFunctionHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_layer_play_contrl_function, this, false)
        mFunctionHeaderView.apply {
            focusedTitle = findViewById(R.id.menu_title)
            // Draws the title in bold through the paint without changing the typeface.
            focusedTitle.paint.isFakeBoldText = true
            progressIcon = findViewById(R.id.menu_progress_left_image)
            mProgressBar = findViewById(R.id.progress_bar_pause_layer)
            mTvTotalTime = findViewById(R.id.menu_progress_right_total_time)
            mPlayedTime = findViewById(R.id.menu_progress_right_cur_time)
            mFunctionContainer = findViewById(R.id.function_container)
            mBtnFollow = findViewById(R.id.btn_layer_follow)
            mBtnFollow.setDescFocusBold(true)
            // The follow button's own label stays regular weight; bold text is only applied on
            // focus through setDescFocusBold.
            mBtnFollow.getTextView().paint?.let {
                it.isFakeBoldText = false
            }
            mBtnFollow.descBoldWithStateActive = false
            mBtnFollow.setEnableWidthAnim(true)
            btnDDC = findViewById(R.id.btn_layer_kzp)
            btnDDC.setDescString("看正片")
            btnDDC.setDescFocusBold(true)
            btnDisLike = findViewById(R.id.btn_layer_dislike)
            btnDisLike.setDescString("不感兴趣")
            btnDisLike.setIconMarginRight(6f)
            btnDisLike.setDescFocusBold(true)
            // Incentive-ad button; bindIncentiveButton alone decides its visibility and click
            // handler.
            mBtnIncentiveFree = findViewById(R.id.btn_layer_incentive_free)
            mBtnIncentiveFree.setDescFocusBold(true)
            mBtnPurchase = findViewById(R.id.btn_purchase)
            mBtnPurchase.setDescFocusBold(true)
            btnFav = findViewById(R.id.btn_layer_collection)
            btnFav.descBoldWithStateActive = false
            btnFav.setDescString("收藏")
            btnFav.setAnimation(R.raw.lottie_collection)
            btnFav.setIconMarginRight(6f)
            btnFav.setDescFocusBold(true)
            btnDigg = findViewById(R.id.btn_layer_digg)
            btnDigg.descBoldWithStateActive = false
            btnDigg.setDescString(InteractExpUtil.getDiggText())
            btnDigg.setAnimation(R.raw.lottie_digg)
            btnDigg.setIconMarginRight(6f)
            btnDigg.setDescFocusBold(true)

            // Left and right variants of the settings and more buttons; updateGoButtons chooses
            // which pair is shown and binds mBtnGoSet and mBtnGoMore to them.
            mBtnGoSetLeft = findViewById(R.id.btn_layer_set_left)
            mBtnGoSetRight = findViewById(R.id.btn_layer_set_right)
            mBtnGoMoreLeft = findViewById(R.id.btn_layer_more_left)
            mBtnGoMoreRight = findViewById(R.id.btn_layer_more_right)

            mBtnGoResolution = findViewById(R.id.btn_go_resolution)
            mBtnGoResolution.setDescFocusBold(true)
            // getResolutionStr returns an empty string when the player reports no resolution, so
            // the label may be empty here; updateGoButtons below then hides the button.
            getResolutionStr()?.let { mBtnGoResolution.setDescString(it) }
            // Runs inside initialisation so that the mBtnGoSet and mBtnGoMore aliases are bound
            // before setUpListeners or any refresh uses them.
            updateGoButtons()

            mBtnSearch = findViewById(R.id.btn_layer_menu_search)
            // Tints the search icon for its unfocused state; the focus listener in setUpListeners
            // switches between FOCUSED and NORMAL.
            applyIconFilter(mBtnSearch.getIconView(), IconStatus.NORMAL, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black))
            // Caps the search label at 12 ems with an end ellipsis; on focus the listener switches
            // it to marquee so long search words scroll.
            mBtnSearch.setDescEms(12)
            mBtnSearch.setDescEllipsize(TextUtils.TruncateAt.END)

            btnHotTopic = findViewById(R.id.hot_topic_label)
            btnHotTopic?.setIconMarginRight(2f)
            mBtnSearch.setDescEms(12)
            mBtnSearch.setDescEllipsize(TextUtils.TruncateAt.END)

            mBtnAuthorPage = findViewById(R.id.btn_layer_author_page_label)
            // With the author service disabled the author page button stays gone, and
            // bindAuthorPageButton and setFunctionBtnVisible also leave it alone.
            if (authorService.isEnabled) {
                UIUtils.setViewVisibility(mBtnAuthorPage, View.VISIBLE)
                // Button text comes from the mAuthorPageEntranceText setting, the same text
                // addAuthorItem uses for the card when the author tab is not shown.
                val text = PluginSettings.inst().mAuthorPageEntranceText.get()
                mBtnAuthorPage.setDescString(text)
                // This tints the author page icon to the black font colour in its normal state,
                // matching the search icon.
                applyIconFilter(mBtnAuthorPage.getIconView(), IconStatus.NORMAL, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black))
                mBtnAuthorPage.setDescEms(12)
                mBtnAuthorPage.setDescEllipsize(TextUtils.TruncateAt.END)
            } else {
                UIUtils.setViewVisibility(mBtnAuthorPage, View.GONE)
            }
        }
    }
    /**
     * List adapter built in initViews; its header count (two rows) offsets every items index when
     * converting to an adapter position.
     */
    private var listener: PlayControlListAdapter? = null
    private var mGradientColors: IntArray? = null
    private var mGradientPositions: FloatArray? = null
    private lateinit var mFullscreenBg: View
    /**
     * Half-screen gradient, shown instead of mWholeBg when setFullscreen(false) runs.
     */
    private lateinit var mHalfBg: View
    private lateinit var mFunctionHeaderView: View

    // Looks up the background views, gives them gradient backgrounds and sets up the list with its headers.
    private fun initViews() {
        // Pause background used by the clear-screen state; shown when back is pressed while paused
        // and hidden by the next key or by showControl.
        mPauseBg = findViewById(R.id.play_control_bg_pause)
        mWholeBg = findViewById(R.id.play_control_bg_full)
        mHalfBg = findViewById(R.id.play_control_bg_half)
        mHalfBg.background = LinearGradientDrawable(halfBgColors, halfBgPositions)
        mWholeBg.background = LinearGradientDrawable(wholeBgColors, wholeBgPositions)
        mFullscreenBg = findViewById(R.id.play_control_bg_fullscreen)
        // Foreground layer faded in and out by updateWholeForeground as focus enters or leaves the
        // header rows.
        mWholeForeground = findViewById(R.id.play_control_foreground)
        mRecyclerView = this.findViewById(R.id.play_control_recycler)
        mRecyclerView.mIsPlayControlRv = true
        mRecyclerView.setFocusOut(false, false, false, false)
        // With a view cache size of 0, cards that scroll off go straight to the pool, so their
        // adapters are looked up again from new holders.
        mRecyclerView.setItemViewCacheSize(0)
        mRecyclerView.needHelpFocus = false
        // Starts the list 900 px down; updateLayoutPosition and the progress bar's down key bring
        // it up, and showControl puts it back to 900.
        mRecyclerView.translationY = 900f
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.setNestedScrollingEnabled(false)
        layoutManager = TvLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        layoutManager?.setEnableSmoothScroll(enableSmoothScroll)
        mRecyclerView.setLayoutManager(layoutManager)
        layoutManager?.setFocusCenter(true)
        // Focus centering keeps the focused card near the middle, shifted up by 18.5 dp.
        layoutManager?.setCenterOffset(VUIUtils.dp2px(-18.5f))
        listener = PlayControlListAdapter(context, this)
        // Both branches add exactly one view before the function header, so the list always has
        // two header rows; that is why the scroll helpers add 2 to an items index.
        if (halfBgEnabled) {
            val headerView: View = LayoutInflater.from(context).inflate(
                R.layout.layout_play_control_header_hint, this@UnifiedPlayControlLayout, false
            )
            titleView = headerView.findViewById(R.id.menu_hint)
            listener?.addHeader(headerView)
        } else {
            val view = View(context)
            // Blank spacer sized to headerHeight (120 dp), keeping the function header in the same
            // place when there is no hint row.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight)
            listener?.addHeader(view)
        }
        listener?.addHeader(mFunctionHeaderView)
        mRecyclerView.setAdapter(listener)
    }
    /**
     * Album-cell adapter of the guess-like card, taken from its holder in setLongGuessLikeList.
     */
    private var controlStateHandler: RecommendAdapter? = null
    private var keyCodeListener: KeyRepeatHandler? = null

    /**
     * The scroll listener binds mainPanel from it only when its position is 19.
     */
    private var currentItem: PlayControlState = PlayControlState()
    var secondaryState: PlayControlState = PlayControlState()

    /**
     * Registers the list scroll listener, the key-repeat and progress controllers, the progress
     * bar's focus and key listeners, and the key and click handlers of the header buttons.
     */
    private fun setUpListeners() {
        // Card adapters are bound lazily because a card's view holder only exists after the
        // recycler lays it out.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // once scrolling has stopped, bind the adapters of the cards that are laid out

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Each check binds an adapter once: a null field is filled from the laid-out
                    // holder, and cards not in items are skipped.
                    if (items.indexOf(currentItem) != -1 && currentItem.position == 19 && mainPanel == null) {
                        mainPanel = (findViewHolderForItem(currentItem) as? PlayControlViewHolder)?.getMainAdapter()
                    }

                    // Gives the newly bound adapter the state's list and the stream's category, so
                    // the card shows its data even if that data arrived before the holder existed.
                    if (items.indexOf(primaryState) != -1 && controlEventHandler == null) {
                        controlEventHandler = (findViewHolderForItem(primaryState) as? PlayControlViewHolder)?.getMainAdapter()
                        controlEventHandler?.replaceItems(primaryState.videoList)
                        controlEventHandler?.setContentType(currentStream?.businessModel?.category_name)
                    }

                    if (items.indexOf(secondaryState) != -1 && categoryPlayList == null) {
                        categoryPlayList = (findViewHolderForItem(secondaryState) as? PlayControlViewHolder)?.getMainAdapter()
                    }

                    // Topics are pushed only while the adapter has none; the selected index is hot
                    // rank minus one, so rank 3 selects index 2 and a missing rank selects 0.
                    if (items.indexOf(authorState) != -1 && controlActionHandler == null) {
                        controlActionHandler = (findViewHolderForItem(authorState) as? PlayControlViewHolder)?.topicAdapter
                        if (controlActionHandler?.topics.isNullOrEmpty()) {
                            controlActionHandler?.setSelectedPosition((currentStream?.hot_info?.rank ?: 1) - 1)
                            controlActionHandler?.setTopics(authorState.hotTopics)
                        }

                    }
                    // refreshSections runs between the two setContentType calls, so the episode
                    // card gets its seq position and title before its content type is set again.
                    if (items.indexOf(episodeItem) != -1 && extraItem == null) {
                        extraItem = (findViewHolderForItem(episodeItem) as? PlayControlViewHolder)?.getMainAdapter()
                        extraItem?.setContentType(currentStream?.businessModel?.category_name)
                        extraItem?.replaceItems(episodeItem.videoList)
                        refreshSections()
                        extraItem?.setContentType(currentStream?.businessModel?.category_name)
                    }
                    // Speed helper of the speed card; getCurSpeed falls back to 1 while it is
                    // null.
                    if (items.indexOf(speedItem) != -1 && playHelper == null) {
                        playHelper = (findViewHolderForItem(speedItem) as? PlayControlViewHolder)?.speedHelper
                    }

                }
                super.onScrollStateChanged(recyclerView, newState)
            }


            // Scrolling up while the button row has focus switches to the whole background;
            // scrolling down after the list has risen to translation 0 switches to the fullscreen
            // background.
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                if (dy < 0 && mFunctionContainer.hasFocus()) {
                    mFullscreenBg.alpha = 0f
                    mWholeBg.alpha = 1f
                }
                if (dy > 0 && mRecyclerView.translationY == 0f && mWholeBg.alpha == 1f) {
                    mFullscreenBg.alpha = 1f
                    mWholeBg.alpha = 0f
                }
                super.onScrolled(view, dx, dy)
            }
        })

        // Key repeats are handled for the progress bar except left and right, which reach the bar
        // and the seek controller directly.
        keyCodeListener = KeyRepeatHandler(mProgressBar)

        keyCodeListener?.setIgnoredKeys(listOf(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT))

        // Seek controller for the current video context; its callback below feeds progress back
        // into onPlayProgress and drives the key-release timer (message 1).
        keyCodeResetter = PluginServiceLocator.obtainService(StreamSceneFactory::class.java).createProgressController(VideoContext.getVideoContext(context))

        keyCodeResetter?.setVideoProgressCallback(object : IVideoProgressCallback {
            override fun getCurrentProgressBarPos(): Int {
                return currentIndex
            }

            // Forwards seek progress so the bar and time labels follow the controller while keys
            // are held.
            override fun onUpdateProgress(currentPosition: Int, totalDuration: Int) {
                onPlayProgress(currentPosition, totalDuration)
            }

            // A seek gesture shows the play icon and cancels the key-release timer so the panel
            // stays up while seeking.
            override fun onSeekGestureStart() {
                setMenuShowing(true)
                handler.removeMessages(1)
            }

            override fun onLongPressSeekStart() {
                setMenuShowing(true)
            }

            // When the gesture ends, message 1 is re-armed for 2000 ms; handleMsg then resets the
            // key code and hides the panel unless a long press is still running.
            override fun onSeekGestureEnd() {
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 2000L)
            }
        })


        keyCodeListener?.setListener(object : KeyCodeListener {

            override fun onShortPress(keyCode: Int) {
                // Short presses reach the controller only while the panel is visible.
                if (visibility == View.VISIBLE) {
                    keyCodeResetter?.handleKeyCodeClick(keyCode)
                }
            }

            override fun onLongPress(keyCode: Int) {
                if (keyCodeResetter != null && visibility == View.VISIBLE) {
                    keyCodeResetter?.handleKeyCodeLongPress(keyCode)
                }
            }

            override fun onKeyUp(keyCode: Int) {
                if (keyCodeResetter != null && visibility == View.VISIBLE) {
                    keyCodeResetter?.handleKeyCodeUp(keyCode)
                }
                // Center or enter toggles playback on key-up; the handling depends on whether the
                // video is playing and on blockFlag.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    val isPlaying = videoLayer?.videoStateInquirer?.isPlaying
                    if (isPlaying == true) {
                        // Locked mode: hides the panel and cancels auto-hide instead of pausing.
                        if (blockFlag) {
                            showControl()
                            setMenuShowing(false)
                            handler.removeMessages(MSG_DELAY_DISMISS)
                            return
                        } else {
                            // Unlocked: pauses and clears both timers, so the panel stays up while
                            // paused.
                            VideoContext.getVideoContext(context)?.pause()
                            handler.removeMessages(MSG_DELAY_DISMISS)
                            handler.removeMessages(1)
                            keyCodeResetter?.resetKeyCode()
                            return
                        }
                    }
                    // Resuming from pause is reported as a "resume" exit, notifies event 10153,
                    // runs command 207 and hides the panel.
                    if (VideoContext.getVideoContext(context)?.isPaused == true) {
                        PlayControlReporter.setExitType("resume")
                        PlayControlReporter.reportExit()
                        videoLayer?.notifyEvent(CommonLayerEvent(10153))
                        videoLayer?.execCommand(BaseLayerCommand(207))
                        showControl()
                    }
                }
            }

        })

        // Dims the icon and time labels when the bar loses focus, so the bar looks active only
        // while focused.
        mProgressBar.setFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                progressIcon.alpha = if (hasFocus) 1f else 0.14f

                mPlayedTime?.setTextColor(
                        if (hasFocus)
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70)
                        else
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_50))

                mTvTotalTime.setTextColor(
                        if (hasFocus)
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90)
                        else
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_50))
            }
        })
        mProgressBar.setKeyEventListener(object : TvFullScreenProgressBar.KeyEventListener {
            override fun onKeyEvent(event: KeyEvent?): Boolean {
                // Up and down leave the bar: focus moves to the first focusable view above or
                // below, and the key is consumed.
                if ((event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                                event?.keyCode == KeyEvent.KEYCODE_DPAD_UP) &&
                        event.action == KeyEvent.ACTION_DOWN) {

                    PerformanceTimer.endPlayControlClick()
                    findFirstFocusableView(event.keyCode)?.requestFocus()

                    // The first down from the bar while the list is still pushed down raises the
                    // list to translation 0, instantly on lower devices and over 200 ms elsewhere.
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mRecyclerView.translationY > 0 && !isMenuShowing()) {
                        hideMenu()
                        if (PlayerLocalDefaultSettings.isLowerDevice()) {
                            mRecyclerView.translationY = 0f

                        } else {
                            mRecyclerView.animate()
                                    .translationY(0f)
                                    .setDuration(200L)
                        }
                        // The hint row is shown again when the author tab applies.
                        if (isAuthorTabShown()) {
                            titleView?.alpha = 1f
                        }
                    }
                    handler.removeMessages(1)
                    // In locked mode, vertical navigation also resumes a paused video.
                    // MSG_DELAY_DISMISS is restarted with a fresh 10000 ms delay, so each key press
                    // pushes the timeout back.
                    if (blockFlag) {
                        val isPaused = videoLayer?.videoStateInquirer?.isPaused
                        if (isPaused == true) {
                            setResumedByKey(true)
                            VideoContext.getVideoContext(context)?.play()
                        }
                        setMenuShowing(false)
                        handler.removeMessages(MSG_DELAY_DISMISS)
                        handler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, 10000L)
                    }
                    return true
                }
                return false
            }

            override fun onConfirm() {
            }
        })


        // Right from the favourite button prefers the right-hand more button, then the hot-topic
        // button, then (with the extra-resolution setting) the resolution or more button, and
        // finally mBtnGoSet.
        btnFav.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mBtnGoMoreRight.visibility == View.VISIBLE) {
                    mBtnGoMoreRight.requestFocus()
                } else if (btnHotTopic.visibility == View.VISIBLE) {
                    btnHotTopic.requestFocus()
                } else {

                    if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()
                            && mBtnGoResolution?.visibility == View.VISIBLE) {
                        mBtnGoResolution?.requestFocus()
                        return@setOnKeyListener true
                    }

                    if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()
                            && mBtnGoMore.visibility == View.VISIBLE) {
                        mBtnGoMore.requestFocus()
                        return@setOnKeyListener true
                    }

                    mBtnGoSet.requestFocus()
                }
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        // Right from digg always goes to mBtnGoSetRight. Left is redirected only for ad streams;
        // otherwise it returns false and default focus handling applies.
        btnDigg.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.mBtnGoSetRight.requestFocus()
                return@setOnKeyListener true
            }
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (isAdStream) {
                    mBtnGoMoreLeft.requestFocus()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }


        // Each header button runs one action; the action service updates the button's state.
        mBtnFollow.setOnClickListener { addToFamiliar() }

        btnDigg.setOnClickListener { toggleDigg() }

        btnFav.setOnClickListener { toggleFavorite() }

        btnDisLike.setOnClickListener { dislike() }


        btnDDC.setOnClickListener { showFullVersion() }


        // On focus the search label switches to marquee and is selected so it scrolls; on blur it
        // returns to the end ellipsis.
        mBtnSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                applyIconFilter(mBtnSearch.getIconView(),
                        IconStatus.FOCUSED,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
                )
                mBtnSearch.setDescEllipsize(TextUtils.TruncateAt.MARQUEE)
                mBtnSearch.getTextView().isSelected = true
            } else {
                mBtnSearch.isSelected = false
                applyIconFilter(mBtnSearch.getIconView(),
                        IconStatus.NORMAL,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
                )
                mBtnSearch.setDescEllipsize(TextUtils.TruncateAt.END)
            }
        }

        // Only the icon tint changes with focus; the author label keeps its end ellipsis.
        mBtnAuthorPage.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                applyIconFilter(mBtnAuthorPage.getIconView(),
                        IconStatus.FOCUSED,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
                )
            } else {
                applyIconFilter(mBtnAuthorPage.getIconView(),
                        IconStatus.NORMAL,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
                )
            }
        }
    }
    /**
     * Set by setHotTopicVideoListData; bindFullMenu shows the rank card only while it is true.
     */
    private var isHotEnabled: Boolean = false
    /**
     * Set by setHotTopicData; bindFullMenu adds the billboard card only while it is true.
     */
    private var isBillboardEnabled: Boolean = false
    /**
     * Stream shown when the panel was last hidden (showControl); setInfo and setLongGuessLikeList
     * skip work when the stream has not changed since then.
     */
    private var lastStream: StreamBean? = null
    /**
     * Page view saved by rememberFocusId when the panel shows; showControl gives focus back to it
     * unless the stream is a secondary hot page.
     */
    private var focusView: View? = null
    /**
     * True while the pause clear-screen (mPauseBg) is up; dispatchKeyEvent then swallows keys
     * until left, right, menu or a confirm or back key.
     */
    private var hasTopAreaShown = false
  // 是否有搜索或作者页按钮行（影响进度条位置）
    private var isPlayListEnabled = false
    private var authorPageVisible = false
    /**
     * Set once updateOpeningAndEnding has drawn the marks; setInfo clears it so the next stream's
     * opening and ending are drawn.
     */
    private var isMenuReset = false

    /**
     * A secondary hot page is excluded first; otherwise immersive-page play or one of the two
     * hotnews categories counts as a hot page.
     */
    private fun isHotPageStream(bean: StreamBean?): Boolean {
        if (bean == null) {
            return false
        }
        if (bean.businessModel.is_secondary_hotpage) {
            return false
        }
        val categoryName: String? = bean.businessModel.category_name
        return bean.isImmersivePagePlay()
                || "xg_tv_hotnews_inner" == categoryName
                || "xg_tv_hotnews" == categoryName
    }

    /**
     * Reduced menu for teenager mode: no rank, billboard, author or guess-like cards, only an
     * optional playlist card plus the setting cards.
     */
    private fun bindSimpleMenu() {
        val bean = streamBean ?: return
        items.clear()
        val categoryName: String? = bean.businessModel.category_name
        // videoType picks the branch: 1 and 3 share one set of cards, 2 (what isFullVersion calls
        // a full version) gets episode cards, and any other value leaves items empty.
        val categoryType: Int = bean.businessModel.videoType

        when (categoryType) {
            1, 3 -> {
                // Ad streams end with an empty items list, so the panel shows only its header
                // rows.
                if (isAdStream) {
                    return
                }
                if (isPlayListVisible(bean)) {
                    // Custom categories and streams with a page_id get the "播放列表" card above the
                    // setting cards.
                    if (categoryName?.startsWith("xg_tv_custom_") == true
                        || bean.page_id != 0L
                    ) {
                        addMoreRecommendItem("播放列表")
                    }
                    bindPlayItems(bean)
                    // 播放速度
                    addSpeedItem()
                    // 添加宽高比设置
                    addAspectRatioItem()
                    // 更多
                    addMoreItem()
                    return
                }
                when (categoryName) {
                    "follow" -> {
                        bindPlayItems(bean)
                        // 播放速度
                        addSpeedItem()
                        // 添加宽高比设置
                        addAspectRatioItem()
                        // 更多
                        addMoreItem()
                        return
                    }

                    "search" -> {
                        // Search streams get a playlist card only for searchPlayStream 202 or 203.
                        if (bean.businessModel.searchPlayStream == 202 || bean.businessModel.searchPlayStream == 203) {
                            addMoreRecommendItem("播放列表")
                        }
                        bindPlayItems(bean)
                        // 播放速度
                        addSpeedItem()
                        // 添加宽高比设置
                        addAspectRatioItem()
                        // 更多
                        addMoreItem()
                        return
                    }
                    "video_history", "pgc", "favorite", "my_digg" ->
                    {
                    }
                    else -> {
                        // Any other category is logged and still gets the common cards.
                        Logger.e(
                            TAG,
                            "undefine category error:" + bean.businessModel.category_name
                        )
                    }
                }
                bindPlayItems(bean)
                // 播放速度
                addSpeedItem()
                // 添加宽高比设置
                addAspectRatioItem()
                // 更多
                addMoreItem()
            }
            2 -> {
                // Full versions always start with the episode card in this menu; setLongChooseData
                // later sets its position and tab.
                addTagItem("选集列表")

                // 清晰度设置
                if (isMenuShowPlay) {
                    bindPlayItems(bean)
                } else {
                    addClarityItem()
                }
                // 播放速度
                addSpeedItem()
                // 添加宽高比设置
                addAspectRatioItem()
                // Skip opening/ending is offered only for full versions, and only when the play
                // bundle has both marks.
                addSkipHeadTailItem()
                // 更多
                addMoreItem()
            }
            else -> {}
        }
    }

    /**
     * With isMenuShowPlay, clarity is offered unless the stream counts as liked; otherwise only
     * for streams StreamTypeUtils.isVideo accepts. In both cases addClarityItem may still refuse.
     */
    private fun bindPlayItems(bean: StreamBean) {
        if (isMenuShowPlay) {
            if (!actionService2.isStreamLiked(bean)) {
                addClarityItem()
            }
        } else if (StreamTypeUtils.isVideo(bean)) {
            addClarityItem()
        }
    }

    /**
     * Entry point for a new or re-sent stream; button focus effects update on every call, while
     * the card list is rebuilt only when needRefresh holds.
     */
    override fun setInfo(streamBean: StreamBean?) {
        if (streamBean == null) return
        this.streamBean = streamBean
        updateButtonStates(this.streamBean)
        // Marks the current video in the hot-topic card even when the rebuild below is skipped.
        categoryPlayList?.selectVideo(this.streamBean?.video_id)
        var needRefresh: Boolean = true
        val stream = this.streamBean
        if (stream != null) {
            // Rebuilds when the stream has a page_id, differs from the one last hidden with, or
            // the speed card's presence no longer matches support. Example: the same stream sent
            // twice with page_id 0 and unchanged speed support stops at the check below.
            needRefresh =
                stream.page_id != 0L || lastStream != this.streamBean || needsSpeedRefresh()
        }
        if (!needRefresh) {
            return
        }
        PlayControlReporter.setCurrentStream(this.streamBean)

        // Items are rebuilt from scratch and then handed to the adapter; the state objects are
        // reused, so earlier data in their lists survives the rebuild.
        if (teenagerService.isShowing) {
            bindSimpleMenu()
        } else {
            bindFullMenu()
        }
        listener?.setStreamBean(this.streamBean)
        listener?.replaceItems(items)
        // Order after the rebuild: the progress maximum, the album speed reset, then the switch of
        // model observers from the old stream to the new one.
        updateMaxProgress()
        resetSpeedOnAlbumChange()
        this.isMenuReset = false
        bindCurrentStreamData()
    }

    /**
     * release() sets showType to MENU; resetState then overrides it with CONTROL, and in that
     * state handleMsg clears the auto-hide timer without hiding.
     */
    override fun resetState() {
        release()
        showType = PlayControlShowType.CONTROL
    }

    /**
     * Shows the panel: it refreshes the button row, card sections, list position and progress,
     * then, only if the panel was not yet visible, saves page focus, arms the 10-second auto-hide,
     * fades in over 200 ms and reports the layer as shown.
     */
    override fun release() {
        showType = PlayControlShowType.MENU
        isFocusable = true
        descendantFocusability
        // Lets focus into the cards again; showControl blocks descendant focus when it hides the
        // panel.
        mRecyclerView.descendantFocusability = FOCUS_AFTER_DESCENDANTS

        mProgressBar.requestFocus()

        // Refreshes the resolution label each time the panel opens, since the playing resolution
        // may have changed.
        getResolutionStr()?.let { str ->
            mBtnGoResolution.setDescString(str)
        }

        // refreshPlayControls sets button visibility and margins before updateLayoutPosition reads
        // focusedTitle's height and isPlayListEnabled.
        refreshPlayControls()
        refreshSections()
        updateLayoutPosition()
        updateProgress()
        // Ad streams get no click handlers on the go buttons and report no button impressions.
        if (!isAdStream) {
            bindListeners()
            reportButtonShown()
        }

        // Deferred 50 ms so the icon, focus and layout manager see the freshly laid-out views; the
        // play icon is chosen when the video is not playing.
        postDelayed({
            toggleVisibility(!isVisible())
            refreshFocusState()
            mProgressBar.doIndicatorAnim()
            mProgressBar.requestFocus()
            val manager = layoutManager
            if (manager != null) {
                // Primes the layout manager with the recycler's current focus position so the
                // first D-pad move starts from it.
                manager.initPreFocusPos(mRecyclerView.currentFocusPosition)
            }
        }, 50)
        // Event 10009 is sent on every call, before the visibility check.
        videoLayer?.notifyEvent(CommonLayerEvent(10009))
        // 保存焦点信息
        if (visibility == VISIBLE) {
            return
        }
        if (context is Activity) {
            // Saved at each show, as the page may have moved its focus (another video played) since.
            rememberFocusId()
        }
        // Any pending MSG_DELAY_DISMISS is removed before sending a new one, so the 10 second
        // timer restarts from this call rather than running twice.
        handler.removeMessages(MSG_DELAY_DISMISS)
        handler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, 10000)
        // Turns focus mode on in the video context; showControl turns it off.
        VideoContext.getVideoContext(this.context)?.setFocusModeState(true)
        alpha = 0f
        val animator = animate().alpha(1f)
        animator.duration = 200
        UIUtils.setViewVisibility(
            this,
            VISIBLE
        )

        videoLayer?.notifyEvent(CommonLayerEvent(10132))

        // Size 0 equals View.VISIBLE; showControl later posts 8, the value of View.GONE.
        SizeHolder.instance.postSize(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal, 0)
    }

    /**
     * Full menu: optional rank and billboard cards first, then the cards chosen by videoType;
     * addMoreItem ends every branch that does not return early.
     */
    private fun bindFullMenu() {
        val stream = streamBean ?: return
        items.clear()

        stream.hot_info?.hot_type
        // The rank card needs more than one video in categoryItem, which only
        // setHotTopicVideoListData fills, so that data must arrive before setInfo rebuilds for the
        // card to appear.
        val showRankItem: Boolean = (stream.hot_info != null && (stream.isHotRelatedData()
                || stream.businessModel.is_secondary_hotpage)
                && isHotEnabled
                && categoryItem.videoList.size > 1)
        // 热点打标签
        if (showRankItem) {
            // hot_type 1 or -1 gives billboard name + "TOP" + rank + ": " + hot name; for example
            // billboard "B", rank 3 and name "N" give "BTOP3: N". Other types give hotTypeStr + ":
            // " + hot name.
            addCollectionItem(if (1 == stream.hot_info?.hot_type
                || -1 == stream.hot_info?.hot_type
            ) {
                (stream.hot_info?.billboard_name + "TOP" + stream.hot_info?.rank + ": "
                        + stream.hot_info?.hot_name)
            } else {
                (stream.hot_info?.hotTypeStr + ": " + stream.hot_info?.hot_name)
            })
        }
        // 榜单信息
        val isBillboard: Boolean = (!TextUtils.isEmpty(stream.hot_info?.billboard_name) ||
                !TextUtils.isEmpty(stream.video_hot_info?.billboard_name))
                && (stream.hot_info?.hot_type ?: -1) <= 1
                && (stream.video_hot_info?.hot_type ?: -1) <= 1
                && isHotPageStream(stream)
        // A billboard card needs a billboard name on hot_info or video_hot_info, both hot types at
        // most 1 (a missing one counts as -1), a hot page stream and topics from setHotTopicData.
        if (stream.hot_info != null && isBillboardEnabled && isBillboard) {
            var billboardName = stream.hot_info?.billboard_name
            // Falls back to video_hot_info's billboard name when hot_info has none.
            if (billboardName == null) {
                billboardName = stream.video_hot_info?.billboard_name
            }
            addSectionItem(billboardName)
        }
        // 播放类型
        val categoryName: String? = stream.businessModel.category_name
        val categoryType: Int = stream.businessModel.videoType

        when (categoryType) {
            1, 3 -> {
                // 广告视频不添加菜单项
                if (isAdStream) {
                    // Ad streams keep only the rank or billboard cards added above.
                    return
                }
                // 对于需要添加更多推荐的情况进行收口，统一处理
                if (isPlayListVisible(stream)) {
                    // Label choice: custom categories or a page_id give "播放列表"; otherwise "更多精彩"
                    // without personal recommendation, else "更多推荐".
                    var moreStr: String = "更多推荐"
                    if (categoryName?.startsWith("xg_tv_custom_") == true
                        || stream.page_id != 0L
                    ) {
                        moreStr = "播放列表"
                    } else if (!PersonalRecommendManager.isPersonalRecommend()) {
                        moreStr = "更多精彩"
                    }
                    // Order differs by page: with page_id 0 the author card comes before the
                    // recommend card, otherwise after it.
                    if (streamBean?.page_id == 0L) {
                        addAuthorItem()
                        addMoreRecommendItem(moreStr)
                    } else {
                        addMoreRecommendItem(moreStr)
                        addAuthorItem()
                    }
                    bindPlayItems(stream)
                    // 播放速度
                    addSpeedItem()
                    // 添加宽高比设置
                    addAspectRatioItem()
                    // 更多
                    addMoreItem()
                    return
                }
                when (categoryName) {
                    "follow" -> {
                        bindPlayItems(stream)
                        // 播放速度
                        addSpeedItem()
                        // 添加宽高比设置
                        addAspectRatioItem()
                        // 更多
                        addMoreItem()
                        return
                    }

                    "search" -> {
                        // As in the simple menu, only searchPlayStream 202 or 203 adds the
                        // playlist card; search streams also get the author card.
                        if (stream.businessModel.searchPlayStream == 202 || stream.businessModel.searchPlayStream == 203) {
                            addMoreRecommendItem("播放列表")
                        }
                        // 作者页
                        addAuthorItem()
                        bindPlayItems(stream)
                        // 播放速度
                        addSpeedItem()
                        // 添加宽高比设置
                        addAspectRatioItem()
                        // 更多
                        addMoreItem()
                        return
                    }

                    "video_history", "pgc", "favorite", "my_digg" ->
                    {
                    }

                    else ->
                        Logger.e(
                            TAG,
                            "undefine category error:" + stream.businessModel.category_name
                        )
                }
                // 作者页
                addAuthorItem()
                // Categories that reach here (history, pgc, favourite, my_digg or unknown) get the
                // author card and then the setting cards.
                bindPlayItems(stream)
                // 播放速度
                addSpeedItem()
                // 添加宽高比设置
                addAspectRatioItem()
                // 更多
                addMoreItem()
            }
            // 合集
            2 -> {
                // Radical-incentive full versions skip the episode and recommendation cards and
                // show only the settings.
                if (!stream.businessModel.isRadicalIncentive) {
                    // 选集列表
                    addTagItem("选集列表")
                    // Immersive full versions get a recommendation card labelled by
                    // personal-recommend state; with a page_id a playlist card is filled from
                    // streamList first; otherwise guess-like unless it is a special block.
                    if (stream.isImmersivePagePlay()) {
                        if (PersonalRecommendManager.isPersonalRecommend()) {
                            addMoreRecommendItem("更多推荐")
                        } else {
                            addMoreRecommendItem("更多精彩")
                        }
                    } else if (stream.page_id != 0L) {
                        // Copies streamList into moreRecommendItem so the playlist card has videos
                        // before the adapter binds it.
                        preparePlayList()
                        addMoreRecommendItem("播放列表")
                    } else if (!StreamTypeUtils.isSpecialBlock(stream)) {
                        addGuessLikeItem()
                    }
                }

                // 清晰度设置
                if (isMenuShowPlay) {
                    bindPlayItems(stream)
                } else {
                    addClarityItem()
                }
                // 播放速度
                addSpeedItem()
                // 添加宽高比设置
                addAspectRatioItem()
                addSkipHeadTailItem()
                // 更多
                addMoreItem()
            }
            else -> {}
        }
    }

    /**
     * Rebuilds the D-pad shake listeners of the button row: search and hot-topic flags first, then
     * clears and sets the row's first visible button.
     */
    private fun updateButtonVisibility() {
        if (authorPageVisible && !isAdStream) {
            ViewShakeHelper.setDirectionalKeyListener(btnHotTopic, true, false, true, false)
            ViewShakeHelper.setDirectionalKeyListener(mBtnSearch, true, false, false, false)
        } else if (searchEnabled && !isAdStream && !authorPageVisible) {
            ViewShakeHelper.setDirectionalKeyListener(mBtnSearch, true, false, true, true)
        }

        // Both loops run over every child except the last: with 4 children n is 3 and i goes 0 to
        // 2.
        val n: Int = mFunctionContainer.childCount - 1
        for (i in 0..n - 1) {
            val button: View = mFunctionContainer.getChildAt(i)
            ViewShakeHelper.clearKeyListener(button)
        }
        val count: Int = mFunctionContainer.childCount - 1
        // Only the first visible child among those children gets a listener; the loop stops there.
        for (i in 0..count - 1) {
            val child: View = mFunctionContainer.getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                ViewShakeHelper.setDirectionalKeyListener(child, false, false, true, false)
                break
            }
        }

        if (authorService.isEnabled) {
            ViewShakeHelper.setDirectionalKeyListener(mBtnAuthorPage, true, false, true, false)
        }


        // The current more button always gets its listener, whichever variant updateGoButtons
        // bound.
        ViewShakeHelper.setDirectionalKeyListener(mBtnGoMore, false, false, false, true)
    }

    /**
     * Missing bean, model or category give false. Otherwise true for normal TV categories or
     * "exit_popup", or when the current stream's page_id is not 0 or its category is "author".
     * Example: page_id 0 in "pgc", not a normal TV category, gives false.
     */
    private fun isPlayListVisible(bean: StreamBean?): Boolean {
        bean ?: return false
        val model = bean.businessModel ?: return false
        val categoryName = model.category_name ?: return false

        // 采用括号明确优先级
        return (StreamTypeUtils.isNormalTvCategory(bean)
                || "exit_popup" == categoryName)
                || !(streamBean?.page_id == 0L && "author" != categoryName)
    }
    @Suppress("LeakingThis")
    private lateinit var btnMenuItem: CommonButton
    private var headerState = PlayControlState()

    /**
     * Builds the label as the definition text for the resolution, a space, then the resolution
     * name upper-cased; an unknown resolution gives an empty string.
     */
    private fun getResolutionStr():String {
        val context = context
        val resolution = VideoContext.getVideoContext(context)?.videoStateInquirer?.resolution?.toString()
        if (resolution == null) {
            return ""
        }
        val resolutionStr = VideoClarityUtils.getDefinitionStr(
            VideoContext.getVideoContext(
                context
            )?.videoStateInquirer?.resolution?.toString()
        )
        return "$resolutionStr ${VideoContext.getVideoContext(context)?.videoStateInquirer?.resolution?.toString()?.toUpperCase()}"
    }

    /**
     * The report follows the button's state before the click; doCollectionAction performs the
     * change and updates btnFav.
     */
    private fun toggleFavorite() {
        if (btnFav.isActivated) {
            PlayControlReporter.reportInteractionClick("unfavorite")
        } else {
            PlayControlReporter.reportInteractionClick("favorite")
        }
        actionService.doCollectionAction(streamBean, btnFav, true, "video", "control_panel", JSONObject())
    }

    /**
     * Reports and sends the dislike JSON, hides the panel, then either runs command 207 on author
     * pages or schedules PlayerLayerCommand(100) after 1 s when a() is true, teenager mode is on,
     * or the action count is not 1.
     */
    private fun dislike() {
        PlayControlReporter.reportInteractionClick("dislike")
        // Arguments alternate key and value; group_source and group_id go through string
        // templates, so a missing stream gives the text "null" rather than an absent key.
        val jsonObject = JsonUtil.buildJsonObject(
            "category_name",
            streamBean?.businessModel?.category_name,
            "position",
            "detail",
            "enter_from",
            "click_category",
            "group_source",
            "${streamBean?.group_source}",
            "group_id",
            "${streamBean?.group_id}",
            "author_id",
            streamBean?.user_info?.userId
        )
        // log_pb is attached only when present.
        if (streamBean?.log_pb != null) {
            JsonUtil.putValue(jsonObject, "log_pb", streamBean?.log_pb?.toJsonObject())
        }
        actionService.sendStreamJson(streamBean, jsonObject)
        showControl()
        if (authorService.isEnabled() && streamBean?.businessModel?.is_author_page == true) {
            videoLayer?.execCommand(BaseLayerCommand(207))
        } else {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (accountService.a() || teenagerService.isShowing()) {
                postDelayed({
                    videoLayer?.execCommand(PlayerLayerCommand(100))
                }, 1000L)
            } else if (actionService.getActionCount() != 1) {
                postDelayed({
                    videoLayer?.execCommand(PlayerLayerCommand(100))
                }, 1000L)
            }
        }
        // A toast is shown when a() is true or the action count is 0, independent of which branch
        // ran above.
        val accountService2 = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        if (accountService2.a() || actionService.getActionCount() == 0) {
            ToastUtils.showCenterToast(context, R.string.dislike_hint_text)
        }
    }

    /**
     * Acts only when the stream carries homo_lvideo_info; otherwise the click is only reported.
     */
    private fun showFullVersion() {
        PlayControlReporter.reportInteractionClick("full_version")
        val homoVideoInfo = streamBean?.homo_lvideo_info
        if(homoVideoInfo != null){
            // Passes the playback position (0 when no layer) so the full version can start there,
            // and flags needPlay in the play bundle.
            val time = (videoLayer?.videoStateInquirer?.currentPosition ?: 0).toLong()
            videoLayer?.playEntity?.bundle?.putBoolean("needPlay", true)
            actionService.reportStreamAction(
                context,
                streamBean,
                streamBean?.businessModel?.category_name,
                time,
                1,
                "pause_popover",
                "control_panel"
            )
            showControl()
        }
    }

    /**
     * Without user_info the click is only reported; with it the familiar event is sent before the
     * stream action runs.
     */
    private fun addToFamiliar() {
        PlayControlReporter.reportInteractionClick("add_to_familiar")
        if (streamBean?.user_info != null) {
            val json = JsonUtil.buildJsonObject("button_type", "control_panel")
            commandHelper.sendFamiliarEvent(json, context)
            actionService.doStreamActionWithListener(streamBean, mBtnFollow, json,true,true,null)
        }
    }

    /**
     * Builds the digg JSON with tab_name "mine" for personal streams, else "video", and adds
     * profile_tab (default "all") for pgc streams.
     */
    private fun toggleDigg() {
        if (btnDigg.isActivated) {
            PlayControlReporter.reportInteractionClick("unlike")
        } else {
            PlayControlReporter.reportInteractionClick("like")
        }
        val json = JsonUtil.buildJsonObject(
            "position",
            "detail",
            "is_fullscreen",
            "1",
            "button_type",
            "control_panel",
            "tab_name",
            if (StreamCategoryUtils.isPersonalStream(streamBean)) "mine" else "video"
        )
        if (StreamCategoryUtils.isPgcStream(streamBean)){
            val profileTab = videoLayer?.playEntity?.bundle?.getString("profile_tab","all")
            JsonUtil.appendValues(json, "profile_tab", profileTab)
        }
        JsonUtil.putValue(json, "log_pb", streamBean?.log_pb?.toJsonObject())
        val category = streamBean?.businessModel?.category_name
        // Categories starting with "xg_tv_" use doStreamAction with both flags false; all others,
        // including an empty category, use true, true.
        val isProfile = if (!TextUtils.isEmpty(category)) {
            category?.startsWith("xg_tv_") ?: false
        } else {
            false
        }
        if (isProfile){
            actionService.doStreamAction(streamBean,btnDigg,json,false,false);
            return
        }
        actionService.doStreamAction(streamBean, btnDigg, json,true,true);
    }

    private fun canShowStreamInfo(): Boolean {
        return configService.isStreamValid(streamBean)
    }

    /**
     * True only when the author display setting is on and the stream is not a full version, not an
     * ad and not in teenager mode.
     */
    private fun isAuthorTabShown(): Boolean {
        return PluginSettings.inst().mEnableAuthorDisplay.enable() && !isFullVersion() && !isAdStream && !teenagerService.isShowing();
    }

    /**
     * Hides the hot-topic button and, with the author service on, links search and author page
     * focus left and right.
     */
    private fun hideAuthorPage(){
        authorPageVisible = false
        UIUtils.setViewVisibility(btnHotTopic,View.GONE)
        if (PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled()){
            mBtnSearch.setNextFocusLeftId(R.id.btn_layer_author_page_label)
            mBtnAuthorPage.setNextFocusRightId(R.id.btn_layer_menu_search)
        }
    }

    /**
     * MSG_DELAY_DISMISS is the auto-hide timer and message 1 the key-release timer; any other
     * `what` value, or a null message, is ignored.
     */
    override fun handleMsg(msg: Message?) {
        // Auto-hide leaves the panel up in CONTROL mode, or in MENU mode under touch input, and
        // clears the pending message.
        if (msg != null && msg.what == MSG_DELAY_DISMISS) {
            if ((isInTouchMode && showType == PlayControlShowType.MENU) || showType == PlayControlShowType.CONTROL) {
                handler.removeMessages(MSG_DELAY_DISMISS)
                return
            }
            val videoLayer = videoLayer
            // A showing trail-watch popup keeps the panel up; otherwise auto-hide is recorded as
            // an "auto" exit and the panel is hidden.
            if (videoLayer == null || !videoLayer.isLayerShowing(IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP.ordinal)) {
                autoHideEnabled = false
                PlayControlReporter.setExitType("auto")
                showControl()
                return
            }
            handler.removeMessages(MSG_DELAY_DISMISS)
        } else if (msg != null && msg.what == 1) {
            val keyCodeResetter = keyCodeResetter
            // A long press still in progress re-arms the key-release timer for another 2 s instead
            // of hiding.
            if (keyCodeResetter != null && keyCodeResetter.isLongPress) {
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 2000)
            } else {
                val videoLayer = videoLayer
                // With the trail-watch popup up, only keyHandled is reset and the panel stays.
                if (videoLayer != null && videoLayer.isLayerShowing(IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP.ordinal)) {
                    keyHandled = false
                } else {
                    keyCodeResetter?.resetKeyCode()
                    val mVideoContext = VideoContext.getVideoContext(context)
                    // Hiding after a key release also resumes a paused video when a teenager
                    // password is set.
                    if (mVideoContext != null && mVideoContext.isPaused && teenagerService.isPasswordSet()) {
                        videoLayer?.notifyEvent(CommonLayerEvent(10153))
                        videoLayer?.execCommand(BaseLayerCommand(207))
                    }
                    PlayControlReporter.setExitType("others")
                    showControl()
                }
            }
        }
    }

    /**
     * Arms a 2-second auto-hide, shorter than the 10 s used elsewhere, and returns focus to the
     * bar.
     */
    fun showMenu() {
        showType = PlayControlShowType.MENU
        handler.removeMessages(MSG_DELAY_DISMISS)
        handler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, 2000L)
        mProgressBar.requestFocus()
        val layer = videoLayer
        val mVideoContext = VideoContext.getVideoContext(context)
        if (mVideoContext != null && mVideoContext.isPaused && teenagerService.isPasswordSet()) {
            layer?.notifyEvent(CommonLayerEvent(10153))
            layer?.execCommand(BaseLayerCommand(207))
        }
        PlayControlReporter.setExitType("others")
    }

    override fun getAuthorVideoList(): List<StreamBean>? {
        return authorItem.videoList
    }

    /**
     * Only full versions drop headerState; otherwise nothing changes.
     */
    override fun hideMenu() {
        if (isFullVersion()) {
            items.remove(headerState)
            listener?.removeItem(headerState)
        }
    }

    /**
     * Stores index as a key code for playAdjacentEpisode. If episodes are loaded and the stream
     * keeps the last stream's group_id, it moves one episode at once; otherwise the title and
     * duration refresh and the move waits in pendingIndex for setLongChooseData.
     */
    override fun playStream(stream: StreamBean?, index: Int) {
        if (stream != null) {
            pendingIndex = index
            streamBean = stream
            val list = episodeItem.videoList
            if (!list.isNullOrEmpty()) {
                val last = lastStream
                if (last != null && last.group_id == stream.group_id) {
                    playAdjacentEpisode(pendingIndex)
                    pendingIndex = -1
                    return
                }
            }
            refreshPlayInfo(false)
        }
    }

    override fun getLongStreamList(): List<StreamBean>? {
        return episodeItem.videoList
    }

    private var streamList: List<StreamBean>? = null

    /** 上一次缓存过的到头标识 */
    private var cachedFlagStart = false
    private var cachedFlagEnd = false

    /** 作者视频分页请求使用的时间戳 */
    private var behotTime: Long = 0
    private var firstBehotTime: Long = 0

    /** 作者视频分页请求的flag，默认0 */
    private var prevPageFlag = 0
    private val mainPanelItem: PlayControlState get() = moreRecommendItem
    private var panelShown = false

    /**
     * direction is a key code: DPAD_DOWN plays the next episode, any other value the previous.
     * Example: at index 4, DOWN goes to 5. Nothing happens when the current stream is not in the
     * list.
     */
    fun playAdjacentEpisode(direction: Int) {
        val playItem: PlayControlState = episodeItem
        val index: Int = indexOfStream(playItem.videoList)
        if (index >= 0) {
            if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
                playEpisodeAt(index + 1)
            } else {
                playEpisodeAt(index - 1)
            }
        }
    }

    /**
     * In range: posts a DetailReloadEvent for that episode after updating the texture layout. One
     * past the end: shows the "no more down" text and runs command 1017. Below zero: shows the "no
     * more up" text.
     */
    private fun playEpisodeAt(position: Int) {
        val playItem: PlayControlState = episodeItem
        if (position in 0 until playItem.videoList.size) {
            val episode: Episode = Episode()
            val streamBean: StreamBean = playItem.videoList[position]
            // Missing ids become 0, so the reload event always carries an episode and album id.
            episode.episode_id = streamBean.businessModel?.episode_id ?: 0L
            episode.album_id = streamBean.businessModel?.album_id ?: 0L
            episode.group_source = streamBean.group_source
            TextureLayoutHelper.updateEpisodeTextureLayout(episode, false, simpleMediaView)
            val changeEpisodeEvent: DetailReloadEvent = DetailReloadEvent(
                context,
                16,
                episode,
                streamBean.businessModel.rank
            )
            changeEpisodeEvent.isClickChoose2Change = true
            MessageBus.post(changeEpisodeEvent)
        } else if (position == playItem.videoList.size) {
            videoLayer?.notifyEvent(
                CommonLayerEvent(
                    10021,
                    AbsPluginApplication.getInst().resources.getString(R.string.no_more_down_long_video)
                )
            )
            videoLayer?.execCommand(PlayControlCommand(1017))
        } else if (position < 0) {
            videoLayer?.notifyEvent(
                CommonLayerEvent(
                    10021,
                    AbsPluginApplication.getInst().resources.getString(R.string.no_more_up_long_video)
                )
            )
        }
    }

    /**
     * Walks two parents up from the layer root container; anything other than a SimpleMediaView
     * there gives null.
     */
    val simpleMediaView: SimpleMediaView?
        get() {
            val layerContainer: ViewGroup? = videoLayer?.getLayerRootContainer()
            if (layerContainer != null) {
                val containerParent: ViewParent? = layerContainer.getParent()
                if (containerParent != null) {
                    val mediaParent: ViewParent? = containerParent.getParent()
                    if (mediaParent != null && mediaParent is SimpleMediaView) {
                        return mediaParent
                    }
                }
            }
            return null
        }

    /**
     * Nulls are dropped from the recommendation card's adapter items.
     */
    override fun getVideoList(): List<StreamBean>? {
        return mainPanel?.getItems()?.filterNotNull()
    }

    /**
     * Refreshes each card present in items: hot-topic videos, episodes, the recommendation card,
     * then the author card, which may start a network request.
     */
    private fun refreshSections() {
        // 1. 分类
        if (items.indexOf(categoryItem) != -1) {
            // Keeps the playing video first in the hot-topic card.
            moveCurrentStreamToFront()
            categoryPlayList?.setContentType(streamBean?.businessModel?.category_name)
        }

        // 2. 选集
        if (items.indexOf(episodeItem) != -1) {
            val episodesHolder = findViewHolderForItem(episodeItem) as? LongVideoViewHolder
            if (episodesHolder != null) {
                // Points the episode card at the stream's seq, or 1 when missing.
                episodesHolder.bindPosition(streamBean?.businessModel?.seq ?: 1)
            }
            refreshPlayInfo(false)
        }

        // 3. 相关视频
        if (items.indexOf(mainPanelItem) != -1) {
            // 列表为空时交给layer处理
            if (mainPanel?.getItems().isNullOrEmpty()) {
                // An empty recommendation card asks the layer to fetch with command 1003.
                videoLayer?.execCommand(PlayControlCommand(1003))
            }
            mainPanel?.setContentType(streamBean?.businessModel?.category_name)
        }
        // 4. 作者
        if (items.indexOf(authorItem) != -1) {
            // The author list is kept and only reselected when it has items, the author id is
            // empty or matches the adapter's source tag outside author pages, and its first
            // video's user matches that tag.
            val categoryId: String? = controlEventHandler?.getSourceTag()
            val isAuthorPage: Boolean = authorService.isEnabled() && streamBean?.businessModel?.is_author_page == true
            // 列表仍是同一作者的数据时，只更新选中项
            if (controlEventHandler?.getItems()?.isEmpty() != true && (
                TextUtils.isEmpty(authorId) ||
                    authorId == categoryId &&
                    !isAuthorPage
                ) &&
                getAuthorVideoList()?.getOrNull(0)?.user_info?.userId == categoryId
            ) {
                controlEventHandler?.setContentType(streamBean?.businessModel?.category_name)
                controlEventHandler?.selectVideo((if (streamBean != null) streamBean!!.video_id else null))
            } else if ("pgc" == streamBean?.businessModel?.category_name) {
                videoLayer?.execCommand(PlayControlCommand(1003))
            } else if (isAuthorPage) {
                // On author pages the list comes from setRecommendData: start-cached sets
                // hasNextPage, end-cached sets hasPrevPage, and the cursors come from the last and
                // first videos.
                hasNextPage = cachedFlagStart
                hasPrevPage = cachedFlagEnd
                val authorHolder: PlayControlViewHolder? = findViewHolderForItem(authorItem) as? PlayControlViewHolder
                controlEventHandler = authorHolder?.getMainAdapter()
                controlEventHandler?.setContentType(streamBean?.businessModel?.category_name)
                controlEventHandler?.replaceItems(streamList)
                authorItem.videoList.clear()
                streamList?.let {
                    authorItem.videoList.addAll(it)
                    behotTime = it.lastOrNull()?.behot_time ?: behotTime
                    firstBehotTime = (streamList?.firstOrNull()?.behot_time ?: firstBehotTime)
                }
                bindStreamListData(streamList)
            } else if (authorService.isEnabled()) {
                // With the author service on, both directions are open and paging starts at
                // create_time (or publish_time when canPlay is false). Example: create_time 1000
                // requests a refresh with behot 1001 and offset 1000, using prevPageFlag (0) as
                // count.
                hasNextPage = true
                hasPrevPage = true
                val behotTimeStr: Int? = if (authorService.canPlay(streamBean)) streamBean?.create_time else streamBean?.publish_time
                if (behotTimeStr != null) {
                    behotTime = behotTimeStr.toLong()
                    firstBehotTime = behotTime
                }
                requestAuthorListPage(authorId, RefreshType.refreshOrdinal, if (behotTime > 0) behotTime + 1 else 0, firstBehotTime, streamBean?.businessModel?.authorStream, prevPageFlag)
            } else {
                // Without the author service the older single-direction fetch starts from 0.
                autoLoadEnabled = false
                fetchAuthorVideos(authorId, RefreshType.refreshOrdinal, 0, streamBean?.businessModel?.authorStream)
            }
            // Records which author the list belongs to; the next refreshSections compares against
            // it.
            controlEventHandler?.setSourceTag(authorId)
        }
    }
    /**
     * Alias of the "更多" card, which addMoreItem appends with position 23.
     */
    private val playItem: PlayControlState get() = moreItem

    /**
     * Runs on every release for non-ad streams, so the handlers always see the current go-button
     * aliases set by updateGoButtons.
     */
    private fun bindListeners() {
        mBtnGoSet.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) mBtnGoSet.setIconMarginRight(6f)
        }

        mBtnGoMore.setOnClickListener {
            // Adds 2 for the header rows, then focuses the holder on the next frame once the
            // recycler has laid it out.
            val position = items!!.indexOf(playItem)
            mRecyclerView.scrollToPosition(position + 2)
            post {
                val viewHolder = findViewHolderForItem(playItem)
                viewHolder?.itemView?.requestFocus()
            }
            PlayControlReporter.reportControlFunction("more", 1)
        }
        if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
            mBtnGoResolution.setOnClickListener { 
                PlayControlReporter.reportInteractionClick("clarity")
                // If the clarity card is absent, indexOf gives -1 and the scroll goes to adapter
                // position 1, the function header.
                mRecyclerView.scrollToPosition(items.indexOf(clarityItem) + 2)
                post { findViewHolderForItem(clarityItem)?.itemView?.requestFocus() }
            }
        }
        // With the extra-resolution setting the settings click runs addMoreItem; without it, it
        // scrolls to the first setting card.
        mBtnGoSet.setOnClickListener {
            if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
                addMoreItem()
            } else {
                scrollToSettingAndFocus()
            }
        }

        mBtnSearch.setOnClickListener {
            // The default label opens search with no word; a related-search label opens search
            // with searchWord and reports it.
            if (mBtnSearch.getTextView().text == resources.getString(R.string.play_control_search_default_text)) {
                openSearch("")
                // 上报搜索tab被点击事件
                PlayControlReporter.reportSearchTabEnter(currentStream?.businessModel?.category_name)
            } else {
                openSearch(searchWord)
                PlayControlReporter.reportTrendingWords(searchWord, searchId, 1)
            }
            PlayControlReporter.reportSearch(mBtnSearch.getTextView().text.toString(), 1)
        }

        btnHotTopic?.setOnClickListener {
            //打点 热点条下发的引导贴纸点击事件
            HotTopicReporter.reportHotListGuideStickerClick(currentStream)
            showControl()
            videoLayer?.execCommand(BaseLayerCommand(10075))
            val hotId = currentStream?.hot_info?.hot_id
            val label = currentStream?.hot_info?.realLabel
            val trendingWordsRank = currentStream?.hot_info?.rank
            val imprId = currentStream?.log_pb?.impr_id
            PlayControlReporter.reportVideoHotBar(hotId, label, trendingWordsRank, imprId, 1)
        }

        mBtnAuthorPage.setOnClickListener {
            PlayControlReporter.reportPgcWithSource(
                currentStream?.log_pb?.impr_id, currentStream?.group_id,
                currentStream?.user_info?.userId, 0, 1, "control_panel_pgc_video_all",
                "click_pgc_profile"
            )
            // Author page opens at create_time when canPlay allows it, otherwise at publish_time.
            val openTime = if (authorService.canPlay(currentStream)) {
                currentStream?.create_time
            } else {
                currentStream?.publish_time
            }
            val intent = authorService.buildPlayIntent(
                context, 1, currentStream?.user_info?.user_id, currentStream?.group_id,
                "control_panel_pgc_video_all", currentStream?.log_pb?.impr_type, openTime?.toLong()
            )
            context.startActivity(intent)
        }
    }

    /**
     * Finds the last index whose position is not 15, 16 or 20 and above, and targets the item
     * after it. Example with positions [12, 11, 15, 16, 21, 23]: index 1 qualifies last, the
     * target is 2, scrolled to adapter position 4.
     */
    private fun scrollToFirstPlayable() {
        var firstPlayable = -1
        // index of the last item whose position is neither 15 nor 16 and below 20
        items?.forEachIndexed { index, item ->
            if (item.position == 15 || item.position == 16 || item.position >= 20) {
                return@forEachIndexed
            }
            firstPlayable = index
        }
        firstPlayable++
        mRecyclerView.scrollToPosition(firstPlayable + 2)
        post {
            // Focuses the activated child of the card's second child, or its first child when none
            // is activated.
            mRecyclerView.findViewHolderForAdapterPosition(firstPlayable + 2)?.let {
                if (it.itemView is ViewGroup && it.itemView.childCount >= 2) {
                    val card = it.itemView.getChildAt(1)
                    findActivatedChild(card as? ViewGroup)?.requestFocus()
                }
            }
        }
    }

    /**
     * Same scan, but it skips one more card when the next one has position 15. Example: [12, 11,
     * 15, 16, 21, 23] gives last index 1; item 2 has position 15, so the target is 3, at adapter
     * position 5.
     */
    private fun scrollToNextPlayable() {
        var nextPlayable = -1
        // index of the last item whose position is neither 15 nor 16 and below 20
        items?.forEachIndexed { index, item ->
            if (item.position == 15 || item.position == 16 || item.position >= 20) {
                return@forEachIndexed
            }
            nextPlayable = index
        }
        if (items!![nextPlayable + 1].position == 15) {
            nextPlayable += 2
        } else {
            nextPlayable++
        }
        mRecyclerView.scrollToPosition(nextPlayable + 2)
        post {
            mRecyclerView.findViewHolderForAdapterPosition(nextPlayable + 2)?.let {
                if (it.itemView is ViewGroup && it.itemView.childCount >= 2) {
                    val card = it.itemView.getChildAt(1)
                    findActivatedChild(card as? ViewGroup)?.requestFocus()
                }
            }
        }
    }

    /**
     * Same target as scrollToFirstPlayable: the card right after the last one with position not
     * 15, 16 or 20 and above.
     */
    private fun scrollToSettingAndFocus() {
        var settingsIndex = -1
        // index of the last item whose position is neither 15 nor 16 and below 20
        items?.forEachIndexed { i, item ->
            if (item.position == 15 || item.position == 16 || item.position >= 20) {
                return@forEachIndexed
            }
            settingsIndex = i
        }
        settingsIndex++
        mRecyclerView.scrollToPosition(settingsIndex + 2)
        post {
            mRecyclerView.findViewHolderForAdapterPosition(settingsIndex + 2)?.let {
                if (it.itemView is ViewGroup && it.itemView.childCount >= 2) {
                    val card = it.itemView.getChildAt(1)
                    findActivatedChild(card as? ViewGroup)?.requestFocus()
                }
            }
        }

        PlayControlReporter.reportControlFunction("setting", 1)
    }

    /**
     * Ends loading on the current player scene, launches the search page with the position and
     * category extras, logs the entry, and may leave full screen.
     */
    fun openSearch(searchWord: String) {
        VUIUtils.getActivity(context).let {
            if (it is TvSceneActivity) {
                val currentScene = it.getCurrentScene() as? AbsPlayerScene
                currentScene?.let { stream ->
                    stream.onLoadComplete()
                }
            }
        }
        val pageEntryInfo = PluginServiceLocator.obtainService(PageEntryInfo::class.java)
        val intent = Intent(context, pageEntryInfo.targetClass)

        if (searchWord.isNotEmpty()) {
            intent.putExtra("search_sug", searchWord)
        }
        // CLEAR_TOP so a search page already in the task is reused rather than stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("enter_search_timestamp", System.currentTimeMillis())
        intent.putExtra("search_position", "bokong")
        intent.putExtra("category_name", streamBean?.businessModel?.category_name)
        context.startActivity(intent)
        AppLogCompat.onEventV3(
            "search_bokong_enter",
            "search_position",
            "bokong",
            "category_name",
            streamBean?.businessModel?.category_name,
            "search_sug",
            searchWord
        )
        val activity = ContextUtils.getActivity(context)
        val authorEnabled =
            PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled
        //进入非全屏流程
        if (!(PluginServiceLocator.obtainService(StreamSceneFactory::class.java).canEnter(activity) || isFullVersion())
            && !(streamBean?.businessModel?.category_name == "xg_tv_hotnews" || (authorEnabled && streamBean?.businessModel?.is_author_page == true))
        ) {
            // Leaves full screen unless the scene factory can enter the activity or the stream is
            // a full version, and unless it is a hotnews or author-page stream.
            VideoContext.getVideoContext(context)?.exitFullScreen()
        }
        if (activity is ExtendedFeedView) {
            if (activity.currentScene is AbsPlayerScene) {
                (activity.currentScene as AbsPlayerScene).onLoadComplete()
            }
        }
    }

    /**
     * Adapter position is headersCount plus the items index; an item not in items maps to
     * headersCount - 1, the function header row, and a null adapter maps to 0.
     */
    fun findViewHolderForItem(item: PlayControlState): RecyclerView.ViewHolder? =
        mRecyclerView.findViewHolderForAdapterPosition(
            listener?.headersCount?.plus(items.indexOf(item)) ?: 0
        )

    fun getItemRecyclerView(item: PlayControlState): CommonRecyclerView? {
        val holder = findViewHolderForItem(item)
        // Only PlayControlViewHolder cards expose an inner recycler; other holders give null.
        return (holder as? PlayControlViewHolder)?.contentView
    }
    private lateinit var mPauseBg: ImageView
  // 下次布局时是否需要根据标题高度重新计算列表位置
    private var blockFlag = false

    /**
     * With no stream every key is swallowed. Otherwise each key restarts the 10-second auto-hide
     * while visible; then key-downs for clear-screen exit, up/down focus moves and left moves, and
     * key-ups for back, down and up, are handled before the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (streamBean != null) {
            handler.removeMessages(MSG_DELAY_DISMISS)
            if (visibility == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, 10000L)
            }
            //触发上下导航
            if (event.action == KeyEvent.ACTION_DOWN) {
                // In the pause clear-screen only left or right leave it (re-locking and re-placing
                // the list); every other key-down is consumed.
                if (halfBgEnabled && hasTopAreaShown) {
                    if (event.keyCode != KeyEvent.KEYCODE_DPAD_LEFT &&
                        event.keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true
                    }
                    UIUtils.setViewVisibility(mPauseBg, View.GONE)
                    hasTopAreaShown = false
                    setEnableSearch(false)
                    setLocked(true)
                    setFullscreen(!blockFlag)
                    updateLayoutPosition()
                    mProgressBar.requestFocus()
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    PerformanceTimer.startPlayControlClick()
                    val activity = VUIUtils.getActivity(context)
                    val focus: View? = activity?.currentFocus
                    // The next focus target is computed here so the key can be redirected before
                    // the default dispatch moves focus.
                    val next: View? = focusSearch(focus, if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) View.FOCUS_DOWN else View.FOCUS_UP)
                    val vp = next?.parent
                    val group = vp as? ViewGroup

                    updateWholeForeground(group, event.keyCode == KeyEvent.KEYCODE_DPAD_UP)

                    // Moving onto a PopVideoBoardButton that is not activated is redirected to the
                    // activated one; any other target goes through the list handling below.
                    if (next == null || next.isActivated || next !is PopVideoBoardButton) {
                        if (group is CommonRecyclerView) {
                            //定位到选中item
                            if (group is CommonRecyclerView && (group.adapter is PopVideoAdapter
                                    || group.adapter is HotTopicAdapter)) {
                                // Lists jump to the playing video or, for hot topics, to rank
                                // minus one; an index below 0 becomes 0.
                                val index = if (group.adapter is PopVideoAdapter) {
                                    indexOfStream((group.adapter as PopVideoAdapter).getItems())
                                } else {
                                    streamBean?.hot_info?.rank?.minus(1) ?: 0
                                }
                                val finalIndex: Int = if (index >= 0) index else 0
                                group.scrollToPosition(finalIndex)
                                group.post { group.layoutManager?.findViewByPosition(finalIndex)?.requestFocus() }
                                PerformanceTimer.endPlayControlClick()
                                return true
                            } else if (group is CommonRecyclerView && group.adapter is PlayControlAdapter) {
                                val adapter = (group.parent as? ViewGroup)?.getChildAt(0)
                                val mgAdapter = (group.parent as? ViewGroup)?.getChildAt(1)
                                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && adapter != null && !adapter.hasFocus()) {
                                    findViewHolderForItem(episodeItem)?.let {
                                        if (it is LongVideoViewHolder) it.bindPosition(streamBean?.businessModel?.seq?:1)
                                    }
                                    adapter.requestFocus()
                                    PerformanceTimer.endPlayControlClick()
                                    return true
                                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    if (mgAdapter != null && !mgAdapter.hasFocus() && mgAdapter.visibility == View.VISIBLE) {
                                        mgAdapter.requestFocus()
                                        PerformanceTimer.endPlayControlClick()
                                        return true
                                    } else if (mgAdapter != null && !mgAdapter.hasFocus() && adapter != null && !adapter.hasFocus()) {
                                        adapter.requestFocus()
                                        PerformanceTimer.endPlayControlClick()
                                        return true
                                    }
                                }
                            }
                        }
                        // 该项数据满 10 条时，特定位置的上下导航直接聚焦第 3 个子项
                        if (items.contains(episodeItem) && episodeItem.videoList.size == 10) {
                            // With exactly 10 episodes, up from focus position 3, or down from the
                            // button row at focus position 1, goes straight to the third child.
                            if ((event.keyCode == KeyEvent.KEYCODE_DPAD_UP && mRecyclerView.currentFocusPosition == 3) ||
                                (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mFunctionContainer.hasFocus() &&
                                    mRecyclerView.currentFocusPosition == 1)) {
                                mRecyclerView.getChildAt(2)?.requestFocus()
                                return true
                            }
                        }
                        // Down from search or hot topic, and up from the button row, land on the
                        // progress bar.
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (mBtnSearch.hasFocus() || btnHotTopic?.hasFocus() == true)) {
                            mProgressBar.requestFocus()
                            PerformanceTimer.endPlayControlClick()
                            return true
                        }
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && mFunctionContainer.hasFocus()) {
                            mProgressBar.requestFocus()
                            PerformanceTimer.endPlayControlClick()
                            return true
                        }
                        // No view in that direction: focus stays and the view shakes.
                        next ?: run {
                            focus?.requestFocus()
                            ViewShakeHelper.shakeVertical(focus)
                            return true
                        }
                    } else {
                        // 焦点将落到未激活的按钮时，改为聚焦当前激活项
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // If the view above the unactivated target lies in another container,
                            // focus goes to the view above the activated child instead.
                            val upFocus: View = focusSearch(next, View.FOCUS_UP)
                            if (upFocus.parent != focus?.parent) {
                                focusSearch(findActivatedChild(group), View.FOCUS_UP)?.requestFocus()
                                PerformanceTimer.endPlayControlClick()
                                return true
                            }
                        }
                        findActivatedChild(group)?.let {
                            it.requestFocus()
                            PerformanceTimer.endPlayControlClick()
                        }
                        return true
                    }
                }

                // 处理左导航
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mBtnSearch.hasFocus() &&
                    btnHotTopic?.visibility == View.VISIBLE) {
                    // Left from search goes to a visible hot-topic button, else to the author page
                    // button; left from hot topic also goes to the author page.
                    btnHotTopic?.requestFocus()
                    PerformanceTimer.endPlayControlClick()
                    return true
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mBtnSearch.hasFocus() && authorService.isEnabled()
                    && mBtnAuthorPage.visibility == View.VISIBLE) {
                    mBtnAuthorPage.requestFocus()
                    PerformanceTimer.endPlayControlClick()
                    return true
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && btnHotTopic?.hasFocus() == true &&
                    authorService.isEnabled()
                    && mBtnAuthorPage.visibility == VISIBLE) {
                    mBtnAuthorPage.requestFocus()
                    PerformanceTimer.endPlayControlClick()
                    return true
                }
            }

            // 监听按键松开
            if (event.action == KeyEvent.ACTION_UP) {
                val videoContext = VideoContext.getVideoContext(context)
                // While paused the auto-hide is cancelled on every key-up, so the panel does not
                // time out over a paused video.
                if (videoContext?.isPaused == true) {
                    handler.removeMessages(MSG_DELAY_DISMISS)
                }
                if (halfBgEnabled && hasTopAreaShown) {
                    when (event.keyCode) {
                        // Menu leaves clear-screen unlocked, while left or right on key-down leave
                        // it locked.
                        KeyEvent.KEYCODE_MENU -> {
                            PlayControlReporter.reportPauseBgHidden()
                            UIUtils.setViewVisibility(mPauseBg, View.GONE)
                            hasTopAreaShown = false
                            setLocked(false)
                            setFullscreen(!blockFlag)
                            updateLayoutPosition()
                            mProgressBar.requestFocus()
                            return true
                        }
                        // Confirm or back in clear-screen hides the panel and resumes playback
                        // through event 10153 and command 207.
                        KeyEvent.KEYCODE_DPAD_CENTER,
                        KeyEvent.KEYCODE_BACK,
                        KeyEvent.KEYCODE_ESCAPE,
                        KeyEvent.KEYCODE_ENTER -> {
                            showControl()
                            videoLayer?.notifyEvent(CommonLayerEvent(10153))
                            videoLayer?.execCommand(BaseLayerCommand(207))
                            return true
                        }
                    }
                    // Any other key-up in clear-screen is consumed.
                    return true
                }

                if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (visibility == View.VISIBLE) {
                        PlayControlReporter.setExitType("back")
                        PlayControlReporter.reportExit()
                        val videoContext = VideoContext.getVideoContext(context)
                        if (videoContext?.isPaused == true) {
                            // First back over a paused video with halfBgEnabled shows the
                            // clear-screen instead of closing; the next back or confirm closes and
                            // resumes.
                            if (halfBgEnabled && !isAdStream && !hasTopAreaShown) {
                                updateLayoutPosition()
                                UIUtils.setViewVisibility(mPauseBg, View.VISIBLE)
                                mPauseBg.requestFocus()
                                hasTopAreaShown = true
                                PlayControlReporter.reportPauseClearScreen()
                                return true
                            }
                            videoLayer?.notifyEvent(CommonLayerEvent(10153))
                            videoLayer?.execCommand(BaseLayerCommand(207))
                        }
                        showControl()
                    }
                    // Back and escape are always consumed here, even when the panel is hidden.
                    return true
                }
                // 点击下箭头键后 进度条应高亮显示
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (isAdStream) {
                        return true
                    }
                    if (mBtnSearch.hasFocus() || btnHotTopic?.hasFocus() == true) {
                        mProgressBar.requestFocus()
                        PerformanceTimer.endPlayControlClick()
                        return true
                    } else {
                        if (mProgressBar.hasFocus()) {
                            return true
                        }
                        // A down key-up while the key-release timer is pending ends the seek: the
                        // timer is dropped, the key code reset and command 207 sent.
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1)
                            keyCodeResetter?.resetKeyCode()
                            videoLayer?.execCommand(BaseLayerCommand(207))
                        }
                        return super.dispatchKeyEvent(event)
                    }
                }
                // 进度条已有焦点时消费上箭头键
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Ads consume up; up is also consumed while the bar holds focus, so the bar
                    // does not give focus up on key-up.
                    if (isAdStream) return true
                    if (mProgressBar.hasFocus()) {
                        return true
                    }
                }
            }
            return super.dispatchKeyEvent(event)
        }
        return true
    }
    private lateinit var mWholeForeground: View
    private lateinit var mBtnIncentiveFree: CommonButton
    private lateinit var mBtnGoMoreLeft: CommonButton // 左侧更多
    private lateinit var mBtnGoMoreRight: CommonButton// 右侧更多
    private lateinit var mBtnGoSetRight: CommonButton // 右侧设置
    private lateinit var mBtnGoSetLeft: CommonButton

    /**
     * True for topview, feed, e-commerce or normal feed ads; without a stream it is false.
     */
    private val isAdStream: Boolean
        get() {
            streamBean?.let {
                return it.isTopview || it.isFeedAd || it.isEcommerceAd || it.isNormalFeedAd
            }
            return false
        }

    /**
     * Up into the header rows fades the foreground out; down to any other container fades it in;
     * lower devices switch alpha without animating.
     */
    private fun updateWholeForeground(viewGroup: ViewGroup?, show: Boolean) {
        if (show) {
            if (mWholeForeground.alpha == 1f) {
                if (viewGroup == mFunctionHeaderView || viewGroup == mFunctionContainer) {
                    if (PlayerLocalDefaultSettings.isLowerDevice()) {
                        mWholeForeground.alpha = 0f
                    } else {
                        mWholeForeground.animate().alpha(0f).setDuration(200)
                    }
                }
            }
        } else {
            if (mWholeForeground.alpha == 0f) {
                if (viewGroup != mFunctionContainer) {
                    if (viewGroup != mFunctionHeaderView) {
                        if (PlayerLocalDefaultSettings.isLowerDevice()) {
                            mWholeForeground.alpha = 1f
                        } else {
                            mWholeForeground.animate().alpha(1f).setDuration(200)
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: button visibility is set before go-button binding and margins, and focus
     * links are rebuilt last; the post then moves focus off any button that became hidden.
     */
    private fun refreshPlayControls(){
        streamBean?.let {
            val businessModel = it.businessModel
            // Search also needs a business model that is not a radical incentive.
            searchEnabled = ChannelUtils.isSearchEnabled()
                    && !teenagerService.isShowing()
                    && businessModel != null && !businessModel.isRadicalIncentive
            if (isAdStream) {
                setFunctionBtnVisible(View.GONE)
            } else {
                setFunctionBtnVisible(View.VISIBLE)
                updateActionButtons()
                updateFollowButton()
                updateSearchButton()
            }
            hideAuthorPage()
            updateGoButtons()
            updateProgressMargins()
            bindAuthorPageButton()
            bindIncentiveButton()
            updateButtonVisibility()
            setNextFocusDown()
            // Deferred so the isShown check runs after the visibility changes above take effect.
            post {
                onPlayControlsRefreshed()
            }
        }
    }

    /**
     * The bar's next-down target becomes the first visible button of the row; with none visible it
     * keeps its previous target.
     */
    private fun setNextFocusDown() {
        for (i in 0 until mFunctionContainer.childCount) {
            val child = mFunctionContainer.getChildAt(i)
            if(child.visibility != View.VISIBLE) continue
            mProgressBar.nextFocusDownId = child.id
            break
        }
    }


    /**
     * Runs only with mIadInFeed on. The incentive button shows when not full screen and the ad
     * service accepts the stream. With mIadEnable on as well, the episode's tips decide the
     * purchase button.
     */
    private fun bindIncentiveButton() {
        if (PluginSettings.inst().mIadInFeed.enable()) {
            val vipService = ServiceManager.getService(IVipService::class.java)
            val isFullScreen = vipService.isFullScreen

            // In full screen no ad service is fetched, so the incentive button is hidden.
            val adService: AdService? = if (isFullScreen.not()) { ServiceManager.getService(AdService::class.java) } else null
            if (adService != null && adService.shouldShowAd(null, streamBean)) {
                UIUtils.setViewVisibility(mBtnIncentiveFree, View.VISIBLE)
                ServiceManager.getService(AdService::class.java)?.showIncentiveAd(IncentiveAdSource.PLAY_CONTROL, streamBean)
                // Clicking notifies event 10153, hides the incentive QR code and plays the
                // incentive ad.
                mBtnIncentiveFree.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        VideoContext.findVideoContext(context)?.notifyEvent(CommonLayerEvent(10153))
                        ServiceManager.getService(AdService::class.java)
                                ?.adPlayerCallback?.hideIncentiveQrcode(context, IncentiveAdSource.PLAY_CONTROL, streamBean)
                        ServiceManager.getService(AdService::class.java)
                                ?.playIncentiveAd(IncentiveAdSource.PLAY_CONTROL, streamBean)
                    }
                })
            } else {
                UIUtils.setViewVisibility(mBtnIncentiveFree, View.GONE)
                mBtnIncentiveFree.setOnClickListener(null)
            }

            if (!PluginSettings.inst().mIadEnable.enable()) {
                return
            }
            // Tips keyed by tipId; a repeated id keeps the last tip.
            val tipIdsMap = HashMap<String, TipListBean>()
            val episode: Episode? = streamBean?.businessModel?.episode
            val tipBeanList = episode?.tip_list
            tipBeanList?.forEach { tipIdsMap[it.tipId] = it }
            if (tipIdsMap.isEmpty()) {
                //单集没有tip，隐藏购买按钮
                hidePurchaseButton()
            } else {
                //有tip时交由会员服务处理按钮的显示
                val service = ServiceManager.getService(LongVideoService::class.java)
                val json: JSONObject =  service.toEpisodeJson(episode)
                ServiceManager.getService(IVipService::class.java)
                        .showTipList(context,
                            tipIdsMap,
                            streamBean,
                            json,
                               object : PlayerViewController {
                            override fun hideOverlay() {
                                onTipOverlayHidden()
                            }

                            // The service decides label, icon and visibility; the click hides the
                            // panel before running the service's listener.
                            override fun showButton(listener: View.OnClickListener, content: String, icon: Int, visibility: Int) {
                                val button = mBtnPurchase
                                button.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        VideoContext.findVideoContext(context)?.notifyEvent(CommonLayerEvent(10153))
                                        showControl()
                                        listener.onClick(v)
                                    }
                                })
                                button.setDescString(content)
                                button.setIconRes(icon)
                                button.setVisibility(visibility)
                            }

                            // Starts episode play through the service with the media view and the
                            // currently focused view.
                            override fun showOverlay() {
                                val service = ServiceManager.getService(IVipService::class.java)
                                service.startEpisodePlay(context, streamBean, episode,
                                    simpleMediaView,  true, findFocus(),
                                    "control_panel")
                            }
                        })
            }
        }
    }

    /**
     * Clearing the listener before hiding means a stale purchase action cannot run if the button
     * shows again without a new one.
     */
    private fun hidePurchaseButton() {
        mBtnPurchase.setOnClickListener(null)
        UIUtils.setViewVisibility(mBtnPurchase, View.GONE)
    }

    // The tip overlay is gone: its purchase button goes too and the row's key/focus links follow.
    private fun onTipOverlayHidden() {
        hidePurchaseButton()
        updateButtonVisibility()
        setNextFocusDown()
    }

    // After the layout pass: focus left on a control that is no longer shown goes back to the bar.
    private fun onPlayControlsRefreshed() {
        // Focus left on a hidden button goes back to the bar, but only while the panel is visible.
        if (visibility == View.VISIBLE && findFocus()?.isShown != true) mProgressBar.requestFocus()
    }

    // A key press that resumed playback ends the panel session as a "resume" exit.
    private fun setResumedByKey(resumed: Boolean) {
        if (resumed) PlayControlReporter.setExitType("resume")
    }

    // Play/pause icon: the play icon shows while the video is not playing (see setMenuShowing).
    private fun isVisible(): Boolean = videoLayer?.videoStateInquirer?.isPlaying == true

    private fun toggleVisibility(showPlayIcon: Boolean) = setMenuShowing(showPlayIcon)

    // The bar's icon is bright only while the bar holds focus (as its focus listener sets it).
    private fun refreshFocusState() {
        progressIcon.alpha = if (mProgressBar.hasFocus()) 1f else 0.14f
    }

    // The page's stream list (setRecommendData) backs the "播放列表" item.
    private fun preparePlayList() {
        val list = streamList ?: return
        moreRecommendItem.videoList.clear()
        moreRecommendItem.videoList.addAll(list)
    }

    // Title and length of the current stream; with refreshControls the function row is rebound too.
    private fun refreshPlayInfo(refreshControls: Boolean) {
        UIUtils.setTxtAndAdjustVisible(focusedTitle, buildTitleSpannable(streamBean))
        updateMaxProgress()
        if (refreshControls) refreshPlayControls()
    }

    private fun bindAuthorPageButton() {
        if (authorService.isEnabled) {
            // The entry is hidden for full versions, ads, streams with product info and
            // author-page streams; when shown, an impression is reported each time.
            val enableAuthorPage = isFullVersion() || isAdStream || streamBean?.productInfo != null
            val isAuthorPage = streamBean?.businessModel?.is_author_page == true
            //非全片、非广告、无商品信息且不在作者页时才展示作者页入口
            if (!isAuthorPage && !enableAuthorPage) {
                UIUtils.setViewVisibility(mBtnAuthorPage, View.VISIBLE)
                PlayControlReporter.reportPgcWithSource(
                    streamBean?.log_pb?.impr_id,
                    streamBean?.group_id,
                    streamBean?.user_info?.userId,
                    0,
                    0,
                    "control_panel_pgc_video_all",
                    "click_pgc_profile")
            } else {
                UIUtils.setViewVisibility(mBtnAuthorPage, View.GONE)
            }
        } else {
            UIUtils.setViewVisibility(mBtnAuthorPage, View.GONE)
        }
    }

    /**
     * Shows or hides the title, row, go buttons, search and hot topic together; the author button
     * only with the author service on.
     */
    private fun setFunctionBtnVisible(visibility: Int) {
        UIUtils.setViewVisibility(focusedTitle, visibility)
        UIUtils.setViewVisibility(mFunctionContainer, visibility)
        UIUtils.setViewVisibility(mBtnGoSet, visibility)
        UIUtils.setViewVisibility(mBtnGoMore, visibility)
        UIUtils.setViewVisibility(mBtnSearch, visibility)
        UIUtils.setViewVisibility(btnHotTopic, visibility)
        if (authorService.isEnabled) {
            UIUtils.setViewVisibility(mBtnAuthorPage, visibility)
        }
    }

    /**
     * Every header button gets the premium focus effect when the stream is premium, and loses it
     * otherwise.
     */
    private fun updateButtonStates(stream: StreamBean?) {
        stream?.let{
            val premiumStream = PremiumStreamChecker.isPremiumStream(it)
            mBtnFollow.showFocusEffect(premiumStream)
            btnDDC.showFocusEffect(premiumStream)
            btnFav.showFocusEffect(premiumStream)
            btnDigg.showFocusEffect(premiumStream)
            mBtnGoSetLeft.showFocusEffect(premiumStream)
            mBtnGoSetRight.showFocusEffect(premiumStream)
            mBtnGoMoreLeft.showFocusEffect(premiumStream)
            mBtnGoMoreRight.showFocusEffect(premiumStream)
            mBtnGoMore.showFocusEffect(premiumStream)
            mBtnGoSet.showFocusEffect(premiumStream)
            mBtnSearch.showFocusEffect(premiumStream)
            btnDisLike.showFocusEffect(premiumStream)
            mBtnGoResolution.showFocusEffect(premiumStream)
            mBtnIncentiveFree.showFocusEffect(premiumStream)
            mBtnPurchase.showFocusEffect(premiumStream)
        }
    }

    private var helper: SpeedListViewHelper? = null
    /**
     * Set by setBlockRecommendList; addMoreRecommendItem then refuses "更多推荐" and, without personal
     * recommendation, "更多精彩".
     */
    private var blockRecommendList: Boolean = false
    /**
     * Recommendation or playlist card, position 11; setVideoListData and preparePlayList fill its
     * videoList.
     */
    private var moreRecommendItem = PlayControlState()

    /**
     * Speed card, position 16; needsSpeedRefresh compares its presence with isSpeedSupported.
     */
    private var speedItem = PlayControlState()
    private var skipHeadTailItem = PlayControlState()
    private var moreItem = PlayControlState()


    /**
     * Set by setLongGuessLikeList; addGuessLikeItem adds the card only while it is true.
     */
    private var isGuessLikeEnabled: Boolean = false

    /**
     * Sets the background mode from blockFlag, then the digg, full-version, dislike and favourite
     * buttons with their impression reports, and the title.
     */
    private fun updateActionButtons() {
        val enabled = !blockFlag
        setFullscreen(enabled)
        // banDigg 1 hides the digg button entirely.
        if (streamBean?.banDigg == 1) {
            UIUtils.setViewVisibility(btnDigg, View.GONE)
        } else {
            UIUtils.setViewVisibility(btnDigg, View.VISIBLE)
            // A zero digg count, or hidden watch counts, shows the state text; otherwise the
            // formatted count.
            if (actionService2.getDiggCount(streamBean) == 0L || WatchLimitChecker.shouldHideWatchCount()) {
                btnDigg.setDescString(InteractExpUtil.getDiggStateText(actionService2.isStreamCollected(streamBean)))
            } else {
                btnDigg.setDescString(MathUtils.getCountString(actionService2.getDiggCount(streamBean)))
            }
            btnDigg.setActivated(actionService2.isStreamCollected(streamBean))
            if (btnDigg.isActivated) {
                PlayControlReporter.reportInteractionShow("unlike")
            } else {
                PlayControlReporter.reportInteractionShow("like")
            }
        }
        if (streamBean?.homo_lvideo_info != null && !isFullVersion()) {
            UIUtils.setViewVisibility(btnDDC, View.VISIBLE)
            PlayControlReporter.reportInteractionShow("full_version")
        } else {
            UIUtils.setViewVisibility(btnDDC, View.GONE)
        }
        if (shouldShowDislike()) {
            UIUtils.setViewVisibility(btnDisLike, View.VISIBLE)
            PlayControlReporter.reportInteractionShow("dislike")
        } else {
            UIUtils.setViewVisibility(btnDisLike, View.GONE)
        }
        // Favourite's activated state and its "已收藏"/"收藏" label come from isStreamFollowed.
        btnFav.setActivated(actionService2.isStreamFollowed(streamBean))
        btnFav.setDescString(if (btnFav.isActivated) "已收藏" else "收藏")
        if (btnFav.isActivated) {
            PlayControlReporter.reportInteractionShow("unfavorite")
        } else {
            PlayControlReporter.reportInteractionShow("favorite")
        }
        // The title is limited to 430 dp and two lines before the spannable with any label is set.
        focusedTitle.setMaxWidth(VUIUtils.dp2px(430.0f))
        focusedTitle.setMaxLines(2)
        UIUtils.setTxtAndAdjustVisible(focusedTitle, buildTitleSpannable(streamBean))
    }

    // Dislike is offered in the regular TV feed channels, or on author pages when the author service allows it.
    private fun shouldShowDislike(): Boolean {
        // Offered for "xg_tv" categories that are neither custom nor hot, not in a long stream,
        // with personal recommendation on, no author tab and not from feed DDC. Otherwise only
        // author pages with the author service on get it. Example: "xg_tv_custom_x" falls to the
        // author-page check.
        val category = streamBean?.businessModel?.category_name
        if (category?.startsWith("xg_tv") == true) {
            val category = streamBean?.businessModel?.category_name
            if (category?.startsWith("xg_tv_custom") == false) {
                val category = streamBean?.businessModel?.category_name
                if (category?.startsWith("xg_tv_hot") == false) {
                    if (streamBean?.businessModel?.isInLongStream == false && PersonalRecommendManager.isPersonalRecommend() && !isAuthorTabShown() && streamBean?.businessModel?.fromFeedDdc == false) {
                        return true
                    }
                }
            }
        }
        if (!authorService.isEnabled || streamBean?.businessModel?.is_author_page != true) {
            return false
        }
        return true
    }

    /**
     * The same PlayControlState instance is reused and added to items before its fields are set.
     * Because the list holds a reference, the later writes still show in the list. A null tabName
     * becomes an empty tab name.
     */
    private fun addCollectionItem(tabName: String?) {
        items.add(categoryItem)
        categoryItem.position = 14
        categoryItem.tabName = tabName ?: ""
    }

    private fun addSectionItem(tabName: String?) {
        items.add(authorState)
        authorState.position = 13
        authorState.tabName = tabName ?: ""
    }

    /**
     * Sets only the tab; setLongChooseData later gives the card position 18 or 19.
     */
    private fun addTagItem(tabName: String?) {
        items.add(episodeItem)
        episodeItem.tabName = tabName ?: ""
    }

    override fun hideChooseTab() = clearLongChoose()

    /**
     * Adds the episode card if missing, otherwise renames it, then pushes the whole list to the
     * adapter.
     */
    override fun showChooseTab(name: String) {
        if (!items.contains(episodeItem)) addTagItem(name) else episodeItem.tabName = name
        listener?.replaceItems(items)
    }

    private fun addMoreRecommendItem(tabName: String?) {
        // Channels where ChannelUtils.isHebei() is true never get this card.
        if (ChannelUtils.isHebei()) {
            return
        }
        // A false blockRecommendList always passes. A true one passes only when tabName is not "更多推荐"
        // and either personal recommend is on or tabName is not "更多精彩".
        if (!blockRecommendList || ((!(tabName == "更多推荐")) && ((PersonalRecommendManager.isPersonalRecommend()) || (!(tabName == "更多精彩"))))) {
            // Skipped for "author" streams with no videos yet and for the small-video immersive
            // category.
            if (!(streamBean?.businessModel?.category_name == "author" && moreRecommendItem.videoList.isEmpty()) && "xg_tv_smallvideo_immersive" != streamBean?.businessModel?.category_name) {
                items.add(moreRecommendItem)
                moreRecommendItem.position = 11
                moreRecommendItem.tabName = tabName ?: ""
                return
            }
        }
    }

    /**
     * Skipped on isHebei channels, for hot streams not hot-related, for the "xg_tv_hot" category,
     * and for streams with product info while the author service is on.
     */
    private fun addAuthorItem() {
        if (ChannelUtils.isHebei()) {
            return
        }
        if (streamBean?.hot_info != null && streamBean?.isHotRelatedData != true) {
            return
        }
        if ("xg_tv_hot" == streamBean?.businessModel?.category_name) {
            return
        }
        if (authorService.isEnabled && streamBean?.productInfo != null) {
            return
        }
        items.add(authorItem)
        authorItem.position = 12
        // Tab is "作者更多视频" when the author tab applies, otherwise the entrance text or the
        // play-control author tab name from settings.
        authorItem.tabName = if (isAuthorTabShown()) "作者更多视频" else (if (authorService.isEnabled) PluginSettings.inst().mAuthorPageEntranceText.get() as String else PluginSettings.inst().mPlayControlAuthorTabName.get() as String)
    }

    private fun addGuessLikeItem() {
        if (isGuessLikeEnabled) {
            items.add(guessLikeItem)
            guessLikeItem.position = 17
            // Labelled "猜你喜欢" with personal recommendation, otherwise "更多精彩".
            if (PersonalRecommendManager.isPersonalRecommend()) {
                guessLikeItem.tabName = "猜你喜欢"
            } else {
                guessLikeItem.tabName = "更多精彩"
            }
        }
    }

    /**
     * Skipped on isHebei channels, in isSpecialMode, and when the player lists no supported
     * resolution.
     */
    private fun addClarityItem() {
        if (ChannelUtils.isHebei() || isSpecialMode()) {
            return
        }
        val videoStateInquirer = videoLayer?.getVideoStateInquirer()
        if (!hasSupportedResolution(videoStateInquirer?.getVideoInfos())) {
            return
        }
        items.add(clarityItem)
        clarityItem.position = 15
        clarityItem.tabName = "清晰度"
        // The card reads the current resolution through this inquirer.
        clarityItem.stateInquirer = videoLayer?.getVideoStateInquirer()
    }

    /**
     * Scans from the last entry down; the first info whose resolution is in the supported set
     * gives true. A null or empty array gives false.
     */
    private fun hasSupportedResolution(videoInfos: SparseArray<VideoInfo>?): Boolean {
        if (videoInfos != null && videoInfos.size() > 0) {
            for (i in videoInfos.size() - 1 downTo 0) {
                val info = videoInfos.valueAt(i)
                if (info != null && ResolutionUtils.getSupportedResolutions().contains(info.getResolution())) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rebinds only a visible clarity holder; when the card is absent the position is the last
     * header, which fails the itemType check.
     */
    fun refreshClarityItem() {
        val position = items.indexOf(clarityItem) + (listener?.getHeadersCount() ?: 0)
        val holder = mRecyclerView.findViewHolderForAdapterPosition(position)
        if (holder is PlayControlViewHolder) {
            if (holder.itemType == 15) {
                holder.bind(clarityItem)
            }
        }
    }

    private fun addSpeedItem() {
        if (!isSpeedSupported()) {
            return
        }
        items.add(speedItem)
        speedItem.position = 16
        speedItem.tabName = "倍速"
        speedItem.stateInquirer = videoLayer?.getVideoStateInquirer()
    }

    /**
     * Rebuild needed when the card is present but unsupported, or absent but supported.
     */
    private fun needsSpeedRefresh(): Boolean {
        if (items.contains(speedItem)) {
            return !isSpeedSupported()
        }
        return isSpeedSupported()
    }

    /**
     * Restores the global speed on the media view and the helper when they differ.
     */
    override fun resumePlayback() {
        val speedHelper = helper
        if (speedHelper != null && speedHelper.getCurSpeed() != PlaybackSpeedManager.getGlobalTrackSpeed()) {
            val playBackParams = simpleMediaView?.getPlayBackParams()
            if (playBackParams != null) {
                playBackParams.setSpeed(PlaybackSpeedManager.getGlobalTrackSpeed())
            }
            speedHelper.setCurSpeed(PlaybackSpeedManager.getGlobalTrackSpeed())
        }
    }

    private fun addAspectRatioItem() {
        if (!isAspectRatioSupported()) {
            return
        }
        items.add(aspectRatioItem)
        aspectRatioItem.position = 21
        aspectRatioItem.tabName = "画面比例"
    }

    private fun addSkipHeadTailItem() {
        // Needs both opening and ending marks above 0 in the play bundle.
        if (!hasOpeningEnding()) {
            return
        }
        items.add(skipHeadTailItem)
        skipHeadTailItem.position = 22
        skipHeadTailItem.tabName = "跳过片头片尾"
    }

    /**
     * Appended last by every menu branch that does not return early.
     */
    private fun addMoreItem() {
        items.add(moreItem)
        moreItem.position = 23
        moreItem.tabName = "更多"
    }

    // 流卡片
    private val streamListState: PlayControlState get() = moreRecommendItem
    private var isSearchEnabled: Boolean = false
    private var isAuthorAutoPlayNext: Boolean = false

    /**
     * Refresh types replace the card's list and adapter; load-more and preload append. Empty data
     * removes the card entirely, though recomHasMore still records hasMore.
     */
    override fun setVideoListData(data: List<StreamBean>?, type: Int, hasMore: Boolean, sourceTag: String?) {
        this.recomHasMore = hasMore
        if (this.mainPanel == null) {
            // The adapter is taken once from the holder; without a holder the state's list still
            // updates and the scroll-idle binding picks it up later.
            this.mainPanel = (findViewHolderForItem(streamListState) as? PlayControlViewHolder)?.getMainAdapter()
        }
        if (!data.isNullOrEmpty()) {
            when (type) {
                RefreshType.refreshOrdinal, RefreshType.forceRefreshOrdinal -> {
                    streamListState.videoList.clear()
                    streamListState.videoList.addAll(data)
                    mainPanel?.setContentType(streamBean?.businessModel?.category_name)
                    mainPanel?.replaceItems(data)
                }

                RefreshType.loadMoreOrdinal, RefreshType.preloadOrdinal -> {
                    streamListState.videoList.addAll(data)
                    mainPanel?.setContentType(streamBean?.businessModel?.category_name)
                    mainPanel?.appendItems(data)
                }
            }
        } else {
            mainPanel?.clearItems()
            items.remove(streamListState)
            streamListState.videoList?.clear()
            listener?.removeItem(streamListState)
        }
    }

    /**
     * Points the author card's inner focus at the playing video (-1 when absent) and replaces its
     * list; null data leaves the list unchanged.
     */
    override fun setAuthorVideoData(data: List<StreamBean>?, isAutoPlay: Boolean, authorId: String) {
        isAuthorAutoPlayNext = isAutoPlay

        if (this.controlEventHandler == null) {
            this.controlEventHandler = (findViewHolderForItem(this.authorItem) as? PlayControlViewHolder)?.getMainAdapter()
        }
        controlEventHandler?.setContentType(streamBean?.businessModel?.category_name)

        controlEventHandler?.setSourceTag(authorId)
        val itemRecyclerView = getItemRecyclerView(authorItem)
        itemRecyclerView?.currentFocusPosition = indexOfStream(data)
        if (data != null) {
            controlEventHandler?.replaceItems(data)
            authorItem.videoList.clear()
            authorItem.videoList.addAll(data)
        }
    }


    /**
     * Empty data removes the card and disables it; otherwise the card is enabled, but its cells
     * are replaced only when the stream changed since the panel was last hidden.
     */
    override fun setLongGuessLikeList(data: List<LVideoCell>?) {
        if (data.isNullOrEmpty()) {
            this.items.remove(this.guessLikeItem)
            this.listener?.removeItem(this.guessLikeItem)
            this.isGuessLikeEnabled = false
            return
        }

        this.isGuessLikeEnabled = true
        if (this.streamBean == this.lastStream) {
            return
        }
        if (this.guessLikeItem.videoCells == null) {
            this.guessLikeItem.videoCells = ArrayList<LVideoCell>()
        }
        if (this.controlStateHandler == null) {
            this.controlStateHandler = (findViewHolderForItem(this.guessLikeItem) as? PlayControlViewHolder)?.albumAdapter
        }
        this.guessLikeItem.videoCells?.clear()
        this.guessLikeItem.videoCells?.addAll(data)
        this.controlStateHandler?.setCells(data)

    }

    /**
     * Clears the old topics first; empty data removes the billboard card and disables it.
     */
    override fun setHotTopicData(data: List<HotTopic>?) {
        authorState.hotTopics?.clear()
        val streamBean = streamBean
        if (data.isNullOrEmpty()) {
            this.items.remove(this.authorState)
            this.authorState.hotTopics?.clear()
            this.listener?.removeItem(this.authorState)
            this.isBillboardEnabled = false
            return
        }

        if (this.authorState.hotTopics == null) {
            this.authorState.hotTopics = ArrayList<HotTopic>()
        }

        if (this.controlActionHandler == null) {
            this.controlActionHandler = (findViewHolderForItem(this.authorState) as? PlayControlViewHolder)?.topicAdapter
        }

        this.authorState.hotTopics?.addAll(data)
        // Selects rank minus one, so rank 1 (also the default) selects index 0.
        this.controlActionHandler?.setSelectedPosition((streamBean?.hot_info?.rank ?: 1) - 1)
        this.controlActionHandler?.setTopics(data)
        this.isBillboardEnabled = true

    }

    /**
     * Empty data disables the rank card and removes it; otherwise the playing video is moved to
     * the front before the adapter gets the list.
     */
    override fun setHotTopicVideoListData(data: List<StreamBean>?) {
        categoryItem.videoList?.clear()
        if (data.isNullOrEmpty()) {
            isHotEnabled = false
            items.remove(categoryItem)
            categoryItem.videoList.clear()
            listener?.removeItem(categoryItem)
            return
        }
        if (categoryPlayList == null) {
            categoryPlayList = (findViewHolderForItem(categoryItem) as? PlayControlViewHolder)?.getMainAdapter()
        }
        isHotEnabled = true
        categoryItem.videoList.addAll(data)
        moveCurrentStreamToFront();
        categoryPlayList?.setContentType(streamBean?.businessModel?.category_name)
        categoryPlayList?.replaceItems(categoryItem.videoList)
    }

    /**
     * Stores the author-page stream list and its cache flags for refreshSections; empty or null
     * data clears both flags.
     */
    override fun setRecommendData(data : List<StreamBean>?,startCached: Boolean, endCached : Boolean) {
        if(data == null || data.isNullOrEmpty()) {
            streamList = null
            cachedFlagEnd = false
            cachedFlagStart = false
        } else {
            streamList = data
            cachedFlagEnd = endCached
            cachedFlagStart = startCached
        }
    }

    /**
     * null is ignored; an empty list removes the episode card; otherwise the card's list, position
     * and tab are set. Either way a pending adjacent-episode move from playStream is then run.
     */
    override fun setLongChooseData(data: List<StreamBean>?) {
        if (data == null) return
        // 更新 episodeItem 数据
        if (data.isNotEmpty()) {
            // 更新往期选集数据
            episodeItem.videoList.clear()
            episodeItem.videoList.addAll(data)

            // popBoardViewType 102 on the first episode gives "选集列表" at position 18; any other
            // value gives "往期节目" at position 19 and fills its adapter here.
            if (episodeItem.videoList[0].businessModel.popBoardViewType == 102) {
                // 选集列表
                episodeItem.position = 18
                episodeItem.tabName = "选集列表"
            } else {
                // 往期节目
                episodeItem.position = 19
                episodeItem.tabName = "往期节目"
                if (extraItem == null) {
                    extraItem = (findViewHolderForItem(episodeItem) as? PlayControlViewHolder)?.getMainAdapter()
                }
                extraItem?.setContentType(streamBean?.businessModel?.category_name)
                extraItem?.replaceItems(data)
            }

            // Adds the adapter's header count (2 when the adapter is missing) to the item index.
            listener?.notifyItemChanged(items.indexOf(episodeItem) + (listener?.headersCount ?: 2))
            // Re-requests the current focus after 200 ms so it survives the rebind.
            postDelayed({
                val focus = findFocus()
                focus?.requestFocus()
            }, 200L)
        } else {
            // 清空 items 列表和相关 UI
            extraItem?.clearItems()
            items.remove(episodeItem)
            episodeItem.videoList?.clear()
            listener?.removeItem(episodeItem)
        }

        val intIndex = pendingIndex
        if (intIndex != -1) {
            playAdjacentEpisode(intIndex)
            pendingIndex = -1
        }
    }

    /**
     * True for liked streams under isMenuShowPlay, and false at once for plain videos without it.
     * Other streams count when they have at most one supported resolution and a fixed resolution,
     * or, without isMenuShowPlay, sit in the small-video immersive category.
     */
    private fun isSpecialMode(): Boolean {
        if (isMenuShowPlay) {
            if (actionService2.isStreamLiked(streamBean)) {
                return true
            }
        } else if (StreamTypeUtils.isVideo(streamBean)) {
            return false
        }
        // 收集当前视频中受支持的清晰度
        val resolutionInfos = ArrayList<VideoInfo>()
        val videoInfos: SparseArray<VideoInfo>? = videoLayer?.videoStateInquirer?.videoInfos
        if (videoInfos != null && videoInfos.size() > 0) {
            for (i in videoInfos.size() - 1 downTo 0) {
                val info = videoInfos.valueAt(i)
                if (info != null && ResolutionUtils.getSupportedResolutions().contains(info.resolution)) {
                    resolutionInfos.add(info)
                }
            }
        }
        if (resolutionInfos.size <= 1 && StreamTypeUtils.isFixedResolution(streamBean)) {
            return true
        }
        if (!isMenuShowPlay) {
            if ("xg_tv_smallvideo_immersive" == streamBean?.businessModel?.category_name) {
                return true
            }
        }
        return false
    }

    /**
     * null gives null. With a top label, the text becomes label + space + title, and a rounded tag
     * span covers the label.
     */
    fun buildTitleSpannable(streamBean: StreamBean?): SpannableString? {
        return if (streamBean == null) null else {
            val title = streamBean.title
            var spannable = SpannableString(title)
            if (!StreamExtraUtils.extractTvExtra(streamBean)?.tvTopLabelName.isNullOrEmpty()) {
                val tvTopLabelName = StreamExtraUtils.extractTvExtra(streamBean)?.tvTopLabelName

                val labelLength = tvTopLabelName?.length ?: 0
                val colorsName = StreamExtraUtils.extractTvExtra(streamBean)?.tvTopLabelColor
                val targetColorString =
                    if (colorsName.isNullOrEmpty() || !colorsName.startsWith("#")) {
                        getResources().getString(R.string.default_label_color)
                    } else {
                        colorsName
                    }

                spannable = SpannableString("${tvTopLabelName} ${title}")
                val span =
                    RoundTagSpan(
                        getResources().getColor(R.color.white_30),
                        Color.parseColor(targetColorString)
                    )
                // Tag width is 8 dp plus 12 dp per label character: for a 2-character label with
                // dp2px doubling, 16 + 48 = 64 px.
                span.setTagWidth(VUIUtils.dp2px(8f).toFloat() + VUIUtils.dp2px(12f) * labelLength)
                spannable.setSpan(span, 0, labelLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannable
        }
    }

    /**
     * Read by updateProgress and onPlayProgress; while it is null, updateProgress always draws and
     * the seek clamp is skipped.
     */
    private var mKeyEventRouter: VideoProgressController? = null
    private var mMainPanel: PlayListAdapter? = null
    /**
     * Guards requestAuthorListPage: set when a request starts and cleared on its result or error,
     * so only one such request runs at a time.
     */
    private var mZoomController: Boolean = false
    private var mSubscription: Subscription? = null
    private val mVideoLayer: BaseVideoLayer? get() = videoLayer
    private var lastPosition: Int = 0
    private val mScreenStream: StreamBean? get() = streamBean
    /**
     * Passed to the bar as the seek-start flag; while true, onPlayProgress pulls focus to the bar
     * and may clamp the shown time.
     */
    private var keyDownIgnored = false
    /**
     * has_more from the last fetchAuthorVideos result; loadMore fetches only while it is true.
     */
    private var needRefresh = false
    private var entryTitle: MiddleImageTextView? = null
    private var entryCoverView: ImageView? = null
    private var entryIcon: View? = null
    private var entryLabel: View? = null
    private var entryInfoPanel: View? = null
    private var entryFooter: View? = null
    private var entryRecycler: CommonRecyclerView? = null
    private var subPlaylistEntry: LinearLayout? = null
    private var closePlaylistButton: CommonButton? = null
    private var btnRetry: CommonButton? = null
    private var btnExternalSubscribe: CommonButton? = null
    private val mAuthorState: PlayControlState get() = authorItem
    private var mEpisodeState = PlayControlState()
    private val streamService: StreamActionService =
        PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val streamChecker: StreamChecker = PluginServiceLocator.obtainService(StreamChecker::class.java)
    /**
     * A count of 1 marks a forward page in requestAuthorListPage, which then updates hasNextPage
     * and firstBehotTime.
     */
    private val pageSize: Int = 1

    /**
     * Uses the business duration when set (lv_real_duration is in seconds) and the player's
     * otherwise. Example: lv_real_duration 90 gives 90000 ms, and a position of 45000 ms draws 50.
     */
    private fun updateProgress() {
        if (mVideoLayer != null) {
            val controller = mKeyEventRouter
            if (controller == null || controller.canUpdateProgress()) {
                val position = mVideoLayer?.videoStateInquirer?.currentPosition?.toLong() ?: 0L
                val realDuration = mScreenStream?.businessModel?.lv_real_duration?.toLong() ?: 0L
                val realDurationMs = realDuration * 1000
                // Prefer the business duration, fall back to the player's own duration
                val duration = if (realDurationMs > 0L) {
                    realDurationMs
                } else {
                    mVideoLayer?.videoStateInquirer?.duration?.toLong() ?: 0L
                }
                val positionSeconds = position / 1000
                mProgressBar.setProgressText(DateTimeFormat.getTimeString(positionSeconds))
                mProgressBar.setProgress((position.toDouble() * 100 / duration.toDouble()).toFloat())
                mTvTotalTime.text = " / " + DateTimeFormat.getTimeString(duration / 1000)
                mPlayedTime.text = DateTimeFormat.getTimeString(positionSeconds)
                mKeyEventRouter?.setPlayProgress(position.toInt(), false)
                lastPosition = position.toInt()
            }
        }
    }

    /**
     * A total of 0 is ignored. A positive real duration from the play entity overrides the total,
     * and progress is percent of that: 30000 of 120000 draws 25.
     */
    override fun onPlayProgress(seekPosition: Int, totalDuration: Int) {
        if (totalDuration == 0) {
            return
        }
        if (!mProgressBar.hasFocus() && keyDownIgnored) {
            mProgressBar.requestFocus()
        }
        this.lastPosition = seekPosition
        var duration = totalDuration
        val entityDuration = PlayProgressHelper.getRealDurationMs(mVideoLayer?.playEntity)
        if (entityDuration > 0) {
            duration = entityDuration
        }
        mProgressBar.setStartSeek(keyDownIgnored)
        mProgressBar.setProgress((seekPosition.toDouble() * 100 / duration.toDouble()).toFloat())
        mProgressBar.setProgressText(DateTimeFormat.getTimeString((seekPosition / 1000).toLong()))
        val maxSeekPosition = mKeyEventRouter?.maxSeekPosition ?: duration
        var shownPosition = seekPosition
        val controller = mKeyEventRouter
        // Clamp the shown time to the allowed seek limit
        if (controller != null && controller.limitMaxSeek && shownPosition >= maxSeekPosition && keyDownIgnored) {
            // Example: with the max seek at 60000 and a seek to 70000, the label shows the 60000
            // time while the bar still draws 70000.
            shownPosition = maxSeekPosition
        }
        mPlayedTime.text = DateTimeFormat.getTimeString((shownPosition / 1000).toLong())
        // The total is written only when the label is empty, so a total set by updateProgress is
        // kept.
        if (mTvTotalTime.text.isEmpty()) {
            mTvTotalTime.text = " / " + DateTimeFormat.getTimeString(duration.toLong() / 1000)
        }
    }

    /**
     * Pages on from the last item's behot_time; skipped when that time is 0, the author id is
     * empty, or the adapter has no items.
     */
    override fun loadMore() {
        if (needRefresh) {
            val list = mMainPanel?.getItems()
            if (!list.isNullOrEmpty()) {
                val bean = list.last() as StreamBean
                val currentAuthorId = authorId
                if (bean.behot_time != 0L && !TextUtils.isEmpty(currentAuthorId)) {
                    fetchAuthorVideos(currentAuthorId, RefreshType.loadMoreOrdinal, bean.behot_time, bean.businessModel.authorStream)
                }
            }
        }
    }

    /**
     * Forward pages start one past firstBehotTime with pageSize items; backward pages reuse
     * firstBehotTime with prevPageFlag; each needs its has-page flag and an author id.
     */
    fun requestAuthorPage(forward: Boolean) {
        val currentAuthorId = authorId
        val bean = mMainPanel?.getItems()?.lastOrNull()
        if (forward) {
            // Forward paging starts one past firstBehotTime and asks for pageSize items;
            // backward paging reuses firstBehotTime and asks for prevPageFlag items.
            if (hasNextPage && !TextUtils.isEmpty(this.authorId)) {
                requestAuthorListPage(currentAuthorId, RefreshType.loadMoreOrdinal, behotTime, firstBehotTime + 1L,
                    bean?.businessModel?.authorStream, pageSize)
            }
        } else if (hasPrevPage && !TextUtils.isEmpty(this.authorId)) {
            requestAuthorListPage(currentAuthorId, RefreshType.loadMoreOrdinal, behotTime, firstBehotTime,
                bean?.businessModel?.authorStream, prevPageFlag)
        }
    }

    /**
     * The current stream's user id, or the main adapter's source tag when that is empty.
     */
    val authorId: String
        get() {
            var userId = mScreenStream?.user_info?.userId ?: ""
            if (TextUtils.isEmpty(userId)) {
                userId = mMainPanel?.getSourceTag() ?: ""
            }
            return userId
        }

    /**
     * Cancels any previous fetch; a result with data (more than one item on a refresh) fills the
     * author card, and a smaller or empty refresh removes the card.
     */
    fun fetchAuthorVideos(authorId: String?, refreshType: Int, behotTime: Long, authorStream: String?) {
        mSubscription?.unsubscribe()
        val observable = authorService.fetchAuthorVideosPage(authorId ?: "", refreshType, behotTime, authorStream ?: "")
        mSubscription = observable?.subscribe(object : Subscriber<AuthorVideoListJson>() {
            override fun onNext(json: AuthorVideoListJson?) {
                if (json != null) {
                    needRefresh = json.isHas_more
                    val data = json.data
                    // A single item on a fresh load is not worth showing as an author list
                    if (data != null && (data.size > 1 || refreshType != RefreshType.refreshOrdinal)) {
                        prepareStreamList(data, authorStream)
                        val holder = findViewHolderForItem(mAuthorState)
                        mMainPanel = (holder as? PlayControlViewHolder)?.getMainAdapter()
                        mMainPanel?.setContentType(mScreenStream?.businessModel?.category_name)
                        if (refreshType == RefreshType.refreshOrdinal) {
                            mMainPanel?.replaceItems(data)
                            mAuthorState.videoList.clear()
                            mAuthorState.videoList.addAll(data)
                            bindStreamListData(data)
                        } else {
                            mMainPanel?.appendItems(data)
                            mAuthorState.videoList.addAll(data)
                            // Appended pages are also sent to the layer as command 1002 with the
                            // raw JSON.
                            mVideoLayer?.execCommand(PlayControlCommand(1002, json))
                            bindStreamListData(data)
                        }
                    } else {
                        items.remove(mAuthorState)
                        mAuthorState.videoList.clear()
                        listener?.removeItem(mAuthorState)
                    }
                }
            }

            override fun onCompleted() {}

            override fun onError(e: Throwable) {}
        })
    }

    /**
     * Returns at once while a request is in flight. Each result prepares the videos, updates the
     * answered side's page flag and cursor, and either replaces the row (refresh) or inserts the
     * page.
     */
    fun requestAuthorListPage(authorId: String?, refreshType: Int, behotTime: Long, offset: Long, authorStream: String?, count: Int) {
        if (mZoomController) {
            return
        }
        mZoomController = true
        val observable = authorService.fetchAuthorVideos(authorId ?: "", refreshType, behotTime, offset, authorStream ?: "", count)
        observable?.subscribe(object : Subscriber<AuthorVideoListJson>() {
            override fun onNext(json: AuthorVideoListJson?) {
                mZoomController = false
                val data = json?.data
                if (data != null) {
                    prepareStreamList(data, authorStream)
                    // The answered side's flag and cursor; a refresh answers the older side.
                    if (count == 1) {
                        // The answered side's flag and cursor; a refresh answers the older side.
                        hasNextPage = json.isHas_more
                        data.firstOrNull()?.let { firstBehotTime = it.behot_time }
                    } else {
                        hasPrevPage = json.isHas_more
                        data.lastOrNull()?.let { this@UnifiedPlayControlLayout.behotTime = it.behot_time }
                    }
                    // A refresh replaces the row's videos; a later page joins before them
                    // (load_more 1, the newer) or after them.
                    if (refreshType == RefreshType.refreshOrdinal) {
                        setAuthorVideoData(data, json.isHas_more, authorId ?: "")
                    } else {
                        // A forward page (count 1) goes before the current videos, any other after
                        // them; the state's list matches, e.g. 3 new items at index 0 for count 1.
                        controlEventHandler?.insertItems(data, count == 1)
                        authorItem.videoList.addAll(if (count == 1) 0 else authorItem.videoList.size, data)
                    }
                    bindStreamListData(data)
                }
            }

            override fun onCompleted() {}

            // On error the in-flight flag clears so the next request can run; no data changes.
            override fun onError(e: Throwable) {
                mZoomController = false
            }
        })
    }

    /**
     * Returns early when episodes are loaded and no force is asked. Immersive streams load
     * episodes, through the purchase route when IPTV purchase is on; others notify event 10004 and
     * run command 1004.
     */
    fun requestEpisodeList(force: Boolean) {
        if (mEpisodeState.videoList.size > 0 && mScreenStream == streamBean && !force) {
            return
        }
        val stream = mScreenStream
        if (stream != null && stream.isImmersivePagePlay) {
            val albumId = mScreenStream?.businessModel?.album_id?.toString() ?: ""
            val episodeId = mScreenStream?.businessModel?.episode_id?.toString() ?: ""
            val longVideoService = PluginServiceLocator.obtainService(LongVideoService::class.java)
            if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
                longVideoService.loadEpisodes(albumId, RefreshType.refreshOrdinal, 0, this)
            } else {
                longVideoService.requestVideoInfo(albumId, episodeId, "", 0, RefreshType.refreshOrdinal, null,
                    WeakReference<LongVideoCallback>(this), true,
                    if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0)
            }
        } else {
            mVideoLayer?.notifyEvent(CommonLayerEvent(10004))
            mVideoLayer?.execCommand(PlayControlCommand(1004))
        }
    }
    private val mLayoutManager: TvLinearLayoutManager? get() = layoutManager
    private var mSpeedHelper: SpeedListViewHelper? = null
    private var mProgressController: VideoProgressController? = null
    private var mPlayListAdapter: PlayListAdapter? = null
    private var mAuthorPlayListAdapter: PlayListAdapter? = null
    private var mHideTimerSubscription: Subscription? = null
    private var mGoSearchPageListener: VideoLayerCondition? = null
    private var mLastStreamBean: StreamBean? = null
    private var mGoAuthorPageListener: VideoLayerCondition? = null
    private var mCurrentPosition: Int = 0
    private val bean: StreamBean? get() = streamBean
    private var mIgnoreNextHide: Boolean = false
    private var mListExpanded: Boolean = false
    private var mListFocused: Boolean = false
    private var hasAlbum: Boolean = false
    private var hasAlert: Boolean = false
    private lateinit var mStreamDiggButton: LottieCommonButton
    private lateinit var followButton: LottieCommonButton
    private var mPanelStyle = SpeedListPannelStyle()
    private var mLastPanelStyle = SpeedListPannelStyle()
    private val mDataService: DataService = PluginServiceLocator.obtainService(DataService::class.java)
    private val mProgressService: ProgressService = PluginServiceLocator.obtainService(ProgressService::class.java)
    private val requestStreamActions: StreamActionService =
        PluginServiceLocator.obtainService(ActionComponents::class.java).getStreamActionService()
    private val mStreamActionHelper: StreamActionHandler =
        PluginServiceLocator.obtainService(ActionComponents::class.java).getActionApi()
    private var mSearchShown: Boolean = false
    private val bean2: ChangeObserver<StreamBean> = streamObserver
    private val streamActionViewModel: ChangeObserver<StreamActionBean> = actionObserver
    private val handler2: ChangeObserver<UserInfoBean> = userInfoObserver

    /**
     * Adjusts each stream in place: sets authorStream, sets videoType (3 for cell_type 49, else
     * 1), copies the parent category, propagates immersive play, and links each to its neighbours.
     */
    fun prepareStreamList(list: List<StreamBean>, authorStream: String?) {
        var i: Int
        var j: Int
        i = 0
        while (i < list.size) {
            val streamBean: StreamBean = list[i]
            streamBean.businessModel.authorStream = authorStream
            when (streamBean.cell_type) {
                49 -> {
                    streamBean.businessModel.videoType = 3
                    // cell_type 49 streams take their cover from the first thumbnail when missing,
                    // and copy the video id and play info from the nested video.
                    if (streamBean.middle_image == null && streamBean.thumb_image_list != null && streamBean.thumb_image_list.size > 0) {
                        streamBean.middle_image = streamBean.thumb_image_list[0]
                    }
                    streamBean.setVideo_id(streamBean.video.video_id)
                    streamBean.setVideo_play_info(streamBean.video.getPlayInfo())
                    BlockParser.fillUserInfo(streamBean)
                }
                else -> {
                    streamBean.businessModel.videoType = 1
                    val businessModel = streamBean.businessModel
                    val userInfo: UserInfoBean? = streamBean.user_info
                    businessModel.author_id = userInfo?.userId
                }
            }
            streamBean.businessModel.selectedParentCategoryName = (bean?.businessModel?.selectedParentCategoryName ?: "")
            // Immersive play is copied from the current stream when the author adapter is empty,
            // otherwise from that adapter's first item.
            val checkEmpty = mAuthorPlayListAdapter?.getItems()
            if (CollectionUtils2.isEmpty(checkEmpty)) {
                if (bean?.isImmersivePagePlay() == true) {
                    list[i].setImmersivePagePlay(true)
                }
            }
            else {
                if (mAuthorPlayListAdapter?.getItems()?.get(0)?.isImmersivePagePlay() == true) {
                    list[i].setImmersivePagePlay(true)
                }
            }
            // Links previous and next streams so playback can step through the list; the first has
            // no previous and the last no next.
            j = i - 1
            if (j >= 0) {
                list[i].setPreStreamBean(list[j])
            }
            j = i + 1
            if (j < list.size) {
                list[i].setNextStreamBean(list[j])
            }
            i++
        }
        return
    }

    override fun setGoAuthorPageListener(goAuthorPageListener: VideoLayerCondition?) {
        mGoAuthorPageListener = goAuthorPageListener
        mAuthorPlayListAdapter?.setVideoLayerListener(goAuthorPageListener)
    }

    override fun setGoSearchPageListener(goSearchPageListener: VideoLayerCondition?) {
        mGoSearchPageListener = goSearchPageListener
    }

    /** Whether focus is inside this control layer. */
    override fun isFocusInBusinessLayer(): Boolean = hasFocus()

    // Saves the view focused in the page, to which the hide gives the focus back.
    override fun rememberFocusId() {
        focusView = (context as? Activity)?.currentFocus
    }

    /**
     * Defaults to 1 until the speed card's helper is bound.
     */
    override fun getCurSpeed(): Float {
        return playHelper?.getCurSpeed() ?: 1f
    }

    override fun getHasMoreAuthorVideos_2(): Boolean {
        return hasAlert
    }

    override fun setVideoLayer(baseVideoLayer: BaseVideoLayer?) {
        videoLayer = baseVideoLayer
    }

    fun getVideoLayer(): BaseVideoLayer? = videoLayer

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
    
    /**
     * Runs only with mSyncDataWithVmmapping on; stops action and user observers for every
     * author-card stream and the current stream.
     */
    private fun unbindStreamData() {
        if (!PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
            return
        }
        controlEventHandler?.let {
            (it.getItems() ?: emptyList<StreamBean>()).forEach { streamBeanViewModel ->
                streamBeanViewModel?.let {
                    requestStreamActions.requestStreamActions(false, it, streamActionViewModel, bean2)
                    if (it.user_info != null) {
                        ModelMappingCenter.removeObserver<UserInfoBean>(
                            it.user_info, handler2
                        )
                    }
                }
            }
        }
        bean?.let {
            requestStreamActions.requestStreamActions(false, it, streamActionViewModel, bean2)
            if (it.user_info != null) {
                ModelMappingCenter.removeObserver<UserInfoBean>(
                    it.user_info, handler2
                )
            }
        }
    }
    
    /**
     * Trail-watch streams use the highlight end time as total; otherwise the player duration, or 1
     * when it is 0, negative or missing. Example: max seek 60000 of 120000 gives a maximum of 50.
     */
    fun updateMaxProgress() {
        val totalDuration: Int = if (PlayProgressHelper.isTrailWatchPlay(streamBean)) {
            PlayProgressHelper.getHighlightEndTime(streamBean).toInt()
        } else if (mVideoLayer != null) {
            mVideoLayer!!.getVideoStateInquirer()?.duration?.takeIf { it > 0 } ?: 1
        } else {
            1
        }
        val seekableDuration = mProgressController?.getMaxSeekPosition() ?: totalDuration
        mProgressBar.setMaxProgress(seekableDuration * 100f / totalDuration)
    }
    
    /**
     * For full versions, switching album from a previous long video resets the global speed to 1.
     */
    private fun resetSpeedOnAlbumChange() {
        if (isFullVersion() && StreamTypeUtils.isLongVideo(mLastStreamBean)) {
            if (mLastStreamBean?.businessModel?.album_id != bean?.businessModel?.album_id) {
                PlaybackSpeedManager.setGlobalTrackSpeed(1f)
            }
        }
    }
    
    private var observedStream: StreamBean? = null

    /**
     * Moves the action and user observers from the previously observed stream to the current one,
     * so only one stream stays observed.
     */
    private fun bindCurrentStreamData() {
        observedStream?.let {
            requestStreamActions.requestStreamActions(false, it, streamActionViewModel, bean2)
            if (it.user_info != null) {
                ModelMappingCenter.removeObserver<UserInfoBean>(it.user_info, handler2)
            }
        }
        observedStream = bean
        bean?.let {
            requestStreamActions.requestStreamActions(true, it, streamActionViewModel, bean2)
            if (it.user_info != null) {
                ModelMappingCenter.observe(
                    it.user_info, handler2
                )
            }
        }
    }
    
    /**
     * Observes every non-null stream in the list, only with mSyncDataWithVmmapping on.
     */
    private fun bindStreamListData(streamList: List<StreamBean?>?): Unit {
        if (streamList != null && streamList.isNotEmpty() && PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
            streamList.filter { it != null }.forEach {
                it?.let {
                    requestStreamActions.requestStreamActions(true, it, streamActionViewModel, bean2)
                    if (it.user_info != null) {
                        ModelMappingCenter.observe(
                            it.user_info, handler2
                        )
                    }
                }
            }
        }
    }

    // Moves the list below the screen and makes the backgrounds transparent.
    private fun resetViewState() {
        // Uses the display height, or 540 dp when no activity is found.
        val activity: Activity? = VUIUtils.getActivity(context)
        val height = activity?.windowManager?.defaultDisplay?.height ?: VUIUtils.dp2px(540.0f)
        mRecyclerView.translationY = height.toFloat()
        mWholeBg.alpha = 0f
        mFullscreenBg.alpha = 0f
        mHalfBg.alpha = 0f
        mLayoutManager?.scrollToPositionWithOffset(0, 0)
        mWholeForeground.alpha = 0f
    }

    /**
     * Hides the panel when it is visible: cancels timers, resets list and backgrounds, restores
     * page focus, notifies the layer and posts the GONE size. A flagged call is skipped once, and
     * the exit report runs even when hidden.
     */
    override fun showControl() {
        // a flagged call is swallowed once
        if (mIgnoreNextHide) {
            mIgnoreNextHide = false
            return
        }
        if (visibility == View.VISIBLE) {
            cancelHideTimer()
            UIUtils.setViewVisibility(mPauseBg, View.GONE)
            hasAlbum = false
            mLastStreamBean = bean
            // Remembers the stream at hide time; setInfo and setLongGuessLikeList skip rebuilds
            // while it is unchanged.
            lastStream = bean
            // Back to the 900 px start offset used in initViews.
            mRecyclerView.translationY = 900f
            mWholeBg.alpha = 1f
            mFullscreenBg.alpha = 0f
            mCurrentPosition = 0
            mLayoutManager?.scrollToPositionWithOffset(0, 0)
            mWholeForeground.alpha = 0f

            mListExpanded = false
            mListFocused = false
            mProgressController?.resetKeyCode()
            VideoContext.getVideoContext(context)?.setFocusModeState(false)
            if (bean?.businessModel?.is_secondary_hotpage == false) {
                focusView?.requestFocus()
            }
            // Clears both the auto-hide and the key-release messages together with any posted
            // callbacks.
            handler.removeCallbacksAndMessages(null)
            handler.removeCallbacksAndMessages(null)
            // A paused full version also gets event 106 on hide.
            bean?.let { streamBean ->
                streamBean.businessModel?.let { businessModel ->
                    if (businessModel.videoType == 2) {
                        if (mVideoLayer?.getVideoStateInquirer()?.isPaused == true) {
                            mVideoLayer?.notifyEvent(CommonLayerEvent(106))
                        }
                    }
                }
            }
            mVideoLayer?.notifyEvent(CommonLayerEvent(10004))
            mVideoLayer?.notifyEvent(CommonLayerEvent(10035))
            mVideoLayer?.notifyEvent(CommonLayerEvent(10065))
            mVideoLayer?.execCommand(
                PlayControlCommand(
                    1015
                )
            )
            mVideoLayer?.notifyEvent(CommonLayerEvent(10124))

            if (mSearchShown) {
                PlayControlReporter.reportSearch(mBtnSearch.getTextView().getText().toString(), 0)
            }
            mPlayListAdapter?.let {
                it.resetReported()
            }
            mAuthorPlayListAdapter?.let {
                it.resetReported()
            }
            // Blocks focus in the cards while hidden; release re-enables it.
            mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setFocusable(false)
            UIUtils.setViewVisibility(this, View.GONE)
            mVideoLayer?.notifyEvent(CommonLayerEvent(10133))
            mVideoLayer?.notifyEvent(CommonLayerEvent(10036))
            SizeHolder.instance.postSize(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal, 8)

            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                (mVideoLayer as? PlayControlLayer)?.clearPendingShow()
            }
            val streamBean = bean
            // Non-immersive e-commerce or normal feed ads notify event 10129 on hide.
            if (streamBean != null && !streamBean.isImmersivePagePlay() && (streamBean.isEcommerceAd || streamBean.isNormalFeedAd)) {
                mVideoLayer?.notifyEvent(CommonLayerEvent(10129))
            }
        }
        PlayControlReporter.reportExit()
    }


    /**
     * Cancels and drops the hide-timer subscription when one exists.
     */
    private fun cancelHideTimer() {
        mHideTimerSubscription?.let {
            if (!it.isUnsubscribed()) {
                it.unsubscribe()
            }
        }
        mHideTimerSubscription = null
    }

    /**
     * isWasuSdk streams depend only on the player type parsed as an int matching STATE_INIT;
     * others need hardware speed support and no OS player or soft decode in the matching
     * orientation settings.
     */
    private fun isSpeedSupported(): Boolean {
        if (bean?.isWasuSdk() == true) {
            return mVideoLayer?.getVideoStateInquirer()?.playerType?.toIntOrNull() == WasuSdkConstants.STATE_INIT
        }
        // video type 3 uses the portrait player settings
        val streamBean: StreamBean? = this.streamBean
        if (streamBean == null || streamBean.businessModel == null || streamBean.businessModel.videoType != 3) return hardwareDecodeSupported && !PlayerLocalDefaultSettings.landVideoOSPlayer() && !PlayerLocalDefaultSettings.landVideoSoftDecode() && !PlayerLocalDefaultSettings.isDownToSoftDecode()
        return hardwareDecodeSupported && !PlayerLocalDefaultSettings.portVideoOSPlayer() && !PlayerLocalDefaultSettings.portVideoSoftDecode() && !PlayerLocalDefaultSettings.isPortVideoDownToSoftDecode()
    }
    private var blockJumpSearch: Boolean = false
    private var isFillScreen = false
    private var videoPlayList: PlayListAdapter? = null

    private var keyConsumed = false
    private var hasShowRecommend = false
    private var searchWord = ""
    private var searchId = ""

    /**
     * A missing play bundle gives opening 0, which fails; the ending must also be above 0.
     */
    private fun hasOpeningEnding(): Boolean {
        if (mEnableGoMore) {
            val opening = videoLayer?.playEntity?.bundle?.getLong("opening", -1) ?: 0L
            if (opening > 0) {
                val ending = (videoLayer?.playEntity?.bundle?.getLong("ending", -1) ?: -1L)
                return ending > 0
            }
        }
        return false
    }

    /**
     * Needs the scale setting on, a stream that does not count as liked, and not isWasuSdk.
     */
    private fun isAspectRatioSupported(): Boolean {
        if (!mEnableResolution) {
            return false
        }
        if (actionService.isStreamLiked(streamBean)) {
            return false
        }
        return streamBean?.isWasuSdk != true
    }

    // 把当前播放的视频移到合集列表首位
    private fun moveCurrentStreamToFront() {
        // Replaces streamBean with the stream from the play entity; when none is found, streamBean
        // becomes null and the list is left as is.
        streamBean = PlayProgressHelper.getStreamBean(videoLayer?.playEntity)
        val stream = streamBean ?: return
        // Looks up by identity first, then by matching video_id; the found stream is moved to
        // index 0.
        val index = categoryItem.videoList.indexOf(stream).takeIf { it != -1 }
            ?: categoryItem.videoList.indexOfFirst {
                it.video_id != null && it.video_id == stream.video_id
            }
        if (index != -1) {
            categoryItem.videoList.removeAt(index)
            categoryItem.videoList.add(0, stream)
        }
        categoryPlayList?.replaceItems(categoryItem.videoList)
    }

    /**
     * Full versions match with isSameStream; others by identity, then by video_id. A null or empty
     * list gives -1.
     */
    private fun indexOfStream(collection: List<StreamBean?>?): Int {
        return if (isFullVersion()) collection?.indexOfFirst {
            StreamTypeUtils.isSameStream(it, streamBean)
        } ?: -1
        else collection?.takeIf { it.isNotEmpty() }?.let {
            val index = it.indexOf(streamBean)
            if (index == -1) it.indexOfFirst { it?.video_id == streamBean?.video_id }
            else index
        } ?: -1
    }

    fun isFullVersion() = streamBean?.businessModel?.videoType == 2

    override fun getControlShowType() = showType
    override fun setCurSpeed(speed: Float) {
        playHelper?.setCurSpeed(speed)
    }

    /**
     * Replays a long press on the bar as a key-down and marks the key as consumed.
     */
    override fun handleLongPressEvent(event: KeyCodeLongPressEvent?) {
        event ?: return
        keyConsumed = true
        mProgressBar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, event.keyCode))
    }

    /**
     * true shows the play icon, false the pause icon; with async loading, a cached bitmap keyed by
     * the drawable id string is used, else it loads in the background.
     */
    override fun setMenuShowing(shown: Boolean) {
        val drawable = if (shown) R.drawable.icon_play_control_play else R.drawable.icon_play_control_pause
        if (PluginSettings.inst().mEnableASyncShowPlayIcon.enable()) {
            val bitmap = BitmapLoadTask.getCachedBitmap(drawable.toString())
            if (bitmap != null) {
                progressIcon.setImageBitmap(bitmap)
            } else {
                BitmapLoadTask(progressIcon).execute(drawable)
            }
        } else {
            progressIcon.setImageResource(drawable)
        }
    }

    /**
     * The hint shows only when enabled, not an ad and with halfBgEnabled; it stays transparent
     * while the half background is fully shown.
     */
    override fun setEnableSearch(enable: Boolean) {
        if (!enable || isAdStream || !halfBgEnabled) {
            UIUtils.setViewVisibility(titleView, View.GONE)
            return
        }
        UIUtils.setViewVisibility(titleView, View.VISIBLE)
        titleView?.alpha = 1f
        if (mHalfBg.visibility==VISIBLE){
            if (mHalfBg.alpha==1f){
                titleView?.alpha=0f
            }
        }
    }

    /**
     * Read-and-clear: returns hasShowRecommend and resets it, so a second call gives false.
     */
    override fun isMenuShowing() = hasShowRecommend.also { if (it) hasShowRecommend = false }

    /**
     * When hidden, reopens the panel in CONTROL mode, focuses the bar and re-arms auto-hide; when
     * visible it does nothing.
     */
    override fun handleBackPressed() {
        if (visibility != VISIBLE) {
            resetState()
            mProgressBar.requestFocus()
            // The pending MSG_DELAY_DISMISS is removed before a new one is scheduled, so only one
            // 10-second timeout is pending at a time.
            handler.removeMessages(MSG_DELAY_DISMISS)
            handler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, 10_000)
        }
    }

    /**
     * Toggles digg only when the collected state differs from the wanted value; equal states leave
     * it alone.
     */
    override fun setBlockShowTopic(blockShowTopic: Boolean) {
        if ((actionService.isStreamCollected(streamBean) && !blockShowTopic)
            || (!actionService.isStreamCollected(streamBean) && blockShowTopic)
        ) {
            toggleDigg()
        }
    }

    /**
     * Same pattern for favourite: toggles only when the followed state differs.
     */
    override fun setEnablePlayNext(enable: Boolean) {
        if ((actionService.isStreamFollowed(streamBean) && !enable)
            || (!actionService.isStreamFollowed(streamBean) && enable)
        ) {
            toggleFavorite()
        }
    }

    /**
     * Follows when asked to and not following, unfollows when asked not to and following; a null
     * stream does nothing.
     */
    override fun setLongPressEnabled(enable: Boolean) {
        val aMedia = streamBean
        if (aMedia != null && aMedia?.user_info?.isFollow == true && !enable) {
            addToFamiliar()
            return
        }
        if (streamBean == null) {
            return
        }
        if (streamBean?.user_info?.isFollow == false && enable) {
            addToFamiliar()
        }
    }

    /**
     * Redraws the opening/ending marks, then passes progress to the seek controller when it allows
     * updates.
     */
    override fun setMenuPosition(playProgress: Int) {
        val duration = videoLayer?.videoStateInquirer?.duration ?: 0
        updateOpeningAndEnding(duration)
        val resetter = keyCodeResetter ?: return
        if (resetter.canUpdateProgress()) {
            resetter.setPlayProgress(playProgress, true)
        }
    }

    /**
     * Draws marks as fractions of the duration; once drawn, a duration of 0 or less skips
     * redrawing until setInfo clears isMenuReset. Example: opening 15000 of 120000 gives 0.125.
     */
    private fun updateOpeningAndEnding(duration: Int) {
        if (duration <= 0 && isMenuReset) {
            return
        }
        // Without a play bundle an empty Bundle is used, so both marks read -1.
        val bundle = videoLayer?.playEntity?.bundle ?: Bundle()
        var curDuration = duration
        if(streamBean?.businessModel?.isTrailWatch==true){
            // Trail-watch streams use real_duration from the bundle, in seconds, times 1000.
            if (bundle.getInt("real_duration", 0) > 0) curDuration = (bundle.getInt("real_duration", 0) * 1000)
        }
        val opening = bundle.getLong("opening", -1L) * 1f / curDuration
        val ending = bundle.getLong("ending", -1L) * 1f / curDuration
        mProgressBar.updateOpeningAndEnding(opening, ending)
        isMenuReset = true
    }

    override fun setBlockRecommendList(value: Boolean) {
        blockRecommendList = value
    }

    override fun setBlockJumpSearch(value: Boolean) {
        blockJumpSearch = value
    }

    /**
     * Replays the key on the bar after 200 ms so the panel's views exist by then.
     */
    override fun handleKeyEvent(event: KeyEvent?) {
        postDelayed({
            mProgressBar.dispatchKeyEvent(event)
        }, 200L)
    }

    fun getTitleMarginToScreenTop(): Int {
        val outLocation = intArrayOf(0, 0)
        focusedTitle.getLocationInWindow(outLocation)
        return outLocation[1]
    }

    /**
     * Selecting id "-1" clears the selection in the hot-topic card.
     */
    override fun clearCache() {
        categoryPlayList?.selectVideo("-1")
    }

    override fun isControlShowing(): Boolean = isFillScreen

    /**
     * Up prefers the author page button (author service on, not an author page), then hot topic
     * when authorPageVisible, then search; down takes the row's first visible button, else the
     * bar.
     */
    private fun findFirstFocusableView(keyCode: Int): View? {
        var preView: View? = null
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (authorService.isEnabled && streamBean?.businessModel?.is_author_page == false && mBtnAuthorPage.visibility == VISIBLE) {
                return mBtnAuthorPage
            }
            if (authorPageVisible) {
                return btnHotTopic
            } else if (searchEnabled) {
                return mBtnSearch
            }
        } else {
            for(i in 0 until mFunctionContainer.childCount){
                if (mFunctionContainer.getChildAt(i).visibility == View.VISIBLE) {
                    return  mFunctionContainer.getChildAt(i)
                }
            }
            return mProgressBar
        }
        return preView
    }

    /**
     * Also affects updateActionButtons, which chooses the half or whole background from it.
     */
    override fun setLocked(locked: Boolean) {
        blockFlag = locked
    }

    /**
     * Stops all model observers, releases the seek controller and unregisters the bus before the
     * view is reused.
     */
    override fun attachLayerHost(host: ILayerHost?) {
        unbindStreamData()
        keyCodeResetter?.unRegister()
        keyCodeResetter = null
        MessageBus.unregister(this)
    }

    /**
     * Sets the search label from the layer's recommended word: with personal recommendation it
     * reads "相关搜索：" + word and reports an impression, otherwise the default text.
     */
    override fun pausePlayback() {
        val searchData = (videoLayer as? PlayControlLayer)?.getRecommendWord()
        val word = searchData?.word ?: ""
        val id = searchData?.id ?: ""

        if (word.isNotEmpty()) {
            this.searchWord = word
            this.searchId = id
            if (PersonalRecommendManager.isPersonalRecommend()) {
                mBtnSearch.getTextView().text = "相关搜索：" + this.searchWord
            } else {
                this.searchWord = ""
            }
        } else {
            this.searchWord = ""
        }

        mBtnSearch.getTextView().text = if (this.searchWord.isEmpty()) {
            resources.getString(R.string.play_control_search_default_text)
        } else {
            PlayControlReporter.reportTrendingWords(this.searchWord, this.searchId, 0)
            "相关搜索：" + this.searchWord
        }
    }

    override fun getCurStreamBean() = streamBean
  private val mEnableExtraFeature: Boolean = false
  private val mEnableExtraEntry: Boolean = false
    /**
     * 120 dp, the height of the blank header row; updateLayoutPosition also subtracts it when
     * placing the list.
     */
    private val headerHeight: Int get() = VUIUtils.dp2px(120F)
  private var gradientColors: IntArray = wholeBgColors
  private var gradientPositions: FloatArray = wholeBgPositions


  /**
   * Ads place the list 90 dp plus the header height above the bottom. Locked mode places it from
   * 149 dp, less 60 dp for the search/author row and the title height, then clears the lock.
   * Otherwise it sits at 0.
   */
  private fun updateLayoutPosition() {
    // 设置列表在屏幕中的位置和背景
    try {
      // 取不到屏幕高度时使用默认高度
      val height = VUIUtils.getActivity(context)?.windowManager?.defaultDisplay?.height
              ?: VUIUtils.dp2px(540f)
      if (isAdStream) {
        // Example with a 1080 px display and dp2px doubling: 1080 - 180 = 900, less 240 for the
        // header, gives 660.
        val dstHeight = height - VUIUtils.dp2px(90f)
        mRecyclerView.translationY = (dstHeight - headerHeight).toFloat()
        mWholeBg.background = (ContextCompat.getDrawable(
                AbsPluginApplication.getInst(), com.alvabex.tv.plugin.R.drawable.bg_gradient_black0_black90
        ) ?: throw Error("drawable is null"))
        return
      } else {
        mWholeBg.background = LinearGradientDrawable(gradientColors, gradientPositions)
      }

      if (blockFlag) {
        blockFlag = false

        // Example with a 1080 px display and dp2px doubling: 1080 - 298 = 782, less 120 with the
        // row, less an 80 px title, less 240 for the header, gives 342.
        var offset = height - VUIUtils.dp2px(149f)

        if (isPlayListEnabled) {
          offset -= VUIUtils.dp2px(36f) + VUIUtils.dp2px(24f)
        }
        offset -= focusedTitle.height

        mRecyclerView.translationY = (offset - headerHeight).toFloat()
      } else {
        mRecyclerView.translationY = 0f
      }
    } catch (throwable: Throwable) {
      throw throwable
    }
  }

  /**
   * 切换显示全屏背景或半屏背景
   */
  private fun setFullscreen(fullscreen: Boolean) {
    // Restores full alpha on the background being shown, then shows one and hides the other.
    if (mWholeBg.alpha == 0f && fullscreen) {
      mWholeBg.alpha = 1f
    }
    if (mHalfBg.alpha == 0f && !fullscreen) {
      mHalfBg.alpha = 1f
    }

    UIUtils.setViewVisibility(mWholeBg, if (fullscreen) View.VISIBLE else View.GONE)
    UIUtils.setViewVisibility(mHalfBg, if (fullscreen) View.GONE else View.VISIBLE)
  }

  /**
   * 显示全屏背景并淡出半屏背景，低端设备直接切换不做动画
   */
  private fun animateBackground() {
    // Lower devices switch at once; others fade the half background out and the full one in.
    UIUtils.setViewVisibility(mWholeBg, View.VISIBLE)
    if (PlayerLocalDefaultSettings.isLowerDevice()) {
      mHalfBg.alpha = 0f
      mWholeBg.alpha = 1f
    } else {
      mHalfBg.animate().alpha(0f).setDuration(DURATION_BG_ALPHA_ANIMATION)
      mWholeBg.animate().alpha(1f).setDuration(DURATION_BG_ANIMATION)
    }
  }

  /**
   * Hidden when the stream is not valid; otherwise the label and icon follow the user's follow
   * state, with an impression each time.
   */
  private fun updateFollowButton() {
    val canShow = canShowStreamInfo()
    if (!canShow) {
      UIUtils.setViewVisibility(mBtnFollow, View.GONE)
    } else {
      UIUtils.setViewVisibility(mBtnFollow, View.VISIBLE)
      val userInfo = streamBean?.user_info
      if (userInfo != null) {
        if (canShowStreamInfo()) {
          UIUtils.setViewVisibility(mBtnFollow, View.VISIBLE)
        } else {
          UIUtils.setViewVisibility(mBtnFollow, View.GONE)
        }

        if (canShowStreamInfo()) {
          if (userInfo.isFollow()) {
            mBtnFollow.setDescString(resources.getString(com.alvabex.tv.plugin.R.string.has_added_familiar))
            mBtnFollow.setIconRes(com.alvabex.tv.plugin.R.drawable.icon_check)
          } else {
            mBtnFollow.setDescString(resources.getString(com.alvabex.tv.plugin.R.string.add_familiar))
            mBtnFollow.setIconRes(com.alvabex.tv.plugin.R.drawable.icon_add)
          }
          PlayControlReporter.reportInteractionShow("add_to_familiar")
        }
      }
    }
  }

  /**
   * Showing the button first refreshes its label through pausePlayback.
   */
  private fun updateSearchButton() {
    if (!searchEnabled || isAdStream) { //不显示搜索按钮
      UIUtils.setViewVisibility(mBtnSearch, View.GONE)
    } else { //显示搜索按钮
      pausePlayback()
      UIUtils.setViewVisibility(mBtnSearch, View.VISIBLE)
    }
  }

  /**
   * With a search or author row every progress view sits 60 dp lower (87 vs 27 dp for the icon).
   */
  private fun updateProgressMargins() {
    isPlayListEnabled = (searchEnabled || authorPageVisible) && !isAdStream

    if (isPlayListEnabled) { // 有作者页或搜索按钮
      UIUtils.updateLayoutMargin(progressIcon, VUIUtils.dp2px(45f), VUIUtils.dp2px(87f), VUIUtils.dp2px(15f), 0)
      UIUtils.updateLayoutMargin(mProgressBar, 0, VUIUtils.dp2px(94.5f), 0, 0)
      UIUtils.updateLayoutMargin(mPlayedTime, VUIUtils.dp2px(11f), VUIUtils.dp2px(84f), 0, 0)
      UIUtils.updateLayoutMargin(mTvTotalTime, 0, VUIUtils.dp2px(84f), VUIUtils.dp2px(45f), 0)
    } else { // 无作者页和搜索按钮
      UIUtils.updateLayoutMargin(progressIcon, VUIUtils.dp2px(45f), VUIUtils.dp2px(27f), VUIUtils.dp2px(15f), 0)
      UIUtils.updateLayoutMargin(mProgressBar, 0, VUIUtils.dp2px(34.5f), 0, 0)
      UIUtils.updateLayoutMargin(mPlayedTime, VUIUtils.dp2px(11f), VUIUtils.dp2px(24f), 0, 0)
      UIUtils.updateLayoutMargin(mTvTotalTime, 0, VUIUtils.dp2px(24f), VUIUtils.dp2px(45f), 0)
    }
  }

  /**
   * Author tab: icon-only right settings and more buttons. Extra-resolution setting: icon-only
   * right more button, no settings button. Otherwise: labelled left buttons.
   */
  private fun updateGoButtons() {
    if (isAuthorTabShown() && !isFullVersion()) {
      mBtnGoMore = mBtnGoMoreRight
      mBtnGoMore.setWidth(VUIUtils.dp2px(42f))
      mBtnGoMore.contentWidth = VUIUtils.dp2px(42f) * 1f
      mBtnGoMore.setDescString("")
      mBtnGoMore.setIconMarginRight(0f)

      UIUtils.setViewVisibility(mBtnGoSetLeft, View.GONE)
      UIUtils.setViewVisibility(mBtnGoSetRight, View.VISIBLE)

      mBtnGoSet = mBtnGoSetRight
      mBtnGoSet.setDescString("")
      mBtnGoSet.setIconMarginRight(0f)

      UIUtils.setViewVisibility(mBtnGoSetLeft, View.GONE)
      UIUtils.setViewVisibility(mBtnGoSetRight, View.VISIBLE)
    } else if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
        mBtnGoMore = mBtnGoMoreRight
        mBtnGoMore.setDescString("")
        mBtnGoMore.setIconMarginRight(0f)
        mBtnGoMore.setWidth(VUIUtils.dp2px(42f))
        mBtnGoMore.contentWidth = VUIUtils.dp2px(42f) * 1f
        mBtnGoMore.invalidate()
        UIUtils.setViewVisibility(mBtnGoMoreLeft, View.GONE)
        UIUtils.setViewVisibility(mBtnGoMoreRight, View.VISIBLE)

        mBtnGoSet = mBtnGoSetLeft
        UIUtils.setViewVisibility(mBtnGoSetLeft, View.GONE)
        UIUtils.setViewVisibility(mBtnGoSetRight, View.GONE)

      } else {
      mBtnGoMore = mBtnGoMoreLeft
      mBtnGoMore.setDescString(resources.getString(com.alvabex.tv.plugin.R.string.more))

      UIUtils.setViewVisibility(mBtnGoSetLeft, View.VISIBLE)
      UIUtils.setViewVisibility(mBtnGoSetRight, View.GONE)

      mBtnGoSet = mBtnGoSetLeft
      mBtnGoSet.setDescString(resources.getString(com.alvabex.tv.plugin.R.string.set))

      UIUtils.setViewVisibility(mBtnGoMoreLeft, View.VISIBLE)
      UIUtils.setViewVisibility(mBtnGoMoreRight, View.GONE)
    }

    // Liked streams hide the resolution button; otherwise the setting shows it in place of
    // settings.
    if (actionService2.isStreamLiked(streamBean)) {
      UIUtils.setViewVisibility(mBtnGoResolution, View.GONE)
    }else {
      if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
        PlayControlReporter.reportInteractionShow("clarity")
        UIUtils.setViewVisibility(mBtnGoResolution, View.VISIBLE)
        UIUtils.setViewVisibility(mBtnGoSet, View.GONE)
      } else {
        UIUtils.setViewVisibility(mBtnGoResolution, View.GONE)
      }
    }
    //画质为空则隐藏
    if (TextUtils.isEmpty(mBtnGoResolution.getDescString())) {
      // An empty resolution label always hides the button, overriding the branch above.
      UIUtils.setViewVisibility(mBtnGoResolution, View.GONE)
    }

    // 更多按钮和设置按钮聚焦时粗体显示
    mBtnGoMore.setDescFocusBold(true)
    mBtnGoSet.setDescFocusBold(true)
  }
    var showTopArea = false
        private set
    private var focusedView: View? = null

    private var purchaseIds: List<String>? = null
    /**
     * Tab name of the first item with that position, or "" when none.
     */
    fun getTitleById(title: Int): String {
        for (videoIdBean in items) {
            if (videoIdBean.position == title) {
                return videoIdBean.tabName
            }
        }
        return ""
    }

    /**
     * First activated child, or the first child when none is activated; null for a null or empty
     * group.
     */
    fun findActivatedChild(recyclerView: ViewGroup?): View? {
        if (recyclerView == null) {
            return null
        }
        val count = recyclerView.childCount - 1
        for (i in 0..count) {
            val child = recyclerView.getChildAt(i)
            if (child != null && child.isActivated) {
                return recyclerView.getChildAt(i)
            }
        }
        return recyclerView.getChildAt(0)
    }

    fun getIsFillScreen(): Boolean {
        return isFillScreen
    }

    fun setIsFillScreen(isFillScreen: Boolean) {
        this.isFillScreen = isFillScreen
    }

    fun setHasShowRecommend(hasShowRecommend: Boolean) {
        this.hasShowRecommend = hasShowRecommend
    }

    /**
     * 上报按钮展示
     */
    private fun reportButtonShown() {
        // Reports "set" once when any settings variant is visible, and "more" likewise.
        if (mBtnGoSet.visibility == View.VISIBLE) {
            PlayControlReporter.reportControlFunction("set", 0)
        } else {
            if (mBtnGoSetLeft.visibility == View.VISIBLE) {
                PlayControlReporter.reportControlFunction("set", 0)
            } else {
                if (mBtnGoSetRight.visibility == View.VISIBLE) {
                    PlayControlReporter.reportControlFunction("set", 0)
                }
            }
        }
        if (mBtnGoMore.visibility == View.VISIBLE || mBtnGoMoreLeft.visibility == View.VISIBLE || mBtnGoMoreRight.visibility == View.VISIBLE) {
            PlayControlReporter.reportControlFunction("more", 0)
        }
    }

    var goSearchListener : VideoLayerCondition? = null
        private set

    fun requestLastFocus() {
        focusedView?.let { it.requestFocus() }
    }

    fun getRecomHasMore() : Boolean{
        return recomHasMore
    }

    /**
     * Bus handler: applies follow, state and selection changes to every stream in the author card.
     */
    @BusSubscriber
    fun receiveActionStatusEvent(event: ActionStatusEvent?) {
        if(event == null) return
        if (streamBean == null) return
        if (controlEventHandler != null && controlEventHandler!!.getItems() != null) {
            for (list in controlEventHandler!!.getItems()) {
                updateStreamStatus(event, list)
            }
        }
    }

    /**
     * 根据事件更新当前流数据状态
     */
    fun updateStreamStatus(
        event: ActionStatusEvent?,
        currentStream: StreamBean?
    ) {
        // Type 0 updates follow on the user and log_pb for any stream; types 2 and 1 apply only to
        // the stream whose video_id matches the event id.
        if (event == null || currentStream == null || event.id == null) return
        val isFollow = event.status
        if (event.type == 0) {
            currentStream.user_info?.let { it.isFollow = isFollow }
            currentStream.log_pb?.let { it.is_following = if (isFollow) "1" else "0" }
        }
        if (event.type == 2 && event.id == currentStream.video_id) {
            actionService2.setStreamState(currentStream, if (isFollow) {1} else {0})
        }
        if (event.type == 1 && event.id == currentStream.video_id) {
            actionService2.setStreamSelected(
                currentStream,
                isFollow
            )
        }
    }

    override fun onVideoInfoLoaded(response: LongVideoInfoResponse?) {
    }

    /**
     * Fewer than 2 episodes (latest_seq or parsed blocks) remove the episode card; otherwise each
     * episode is marked in long stream with the current episode as its source.
     */
    override fun onVideoInfoLoadedAt(response: LongVideoInfoResponse?, startTime: Long, page: Int, pageSize: Int) {
        if(response == null) return
        val count = response.album?.latest_seq ?: 0
        streamBean?.businessModel?.latestSeq = count
        if (count <= 1) {
            clearLongChoose() // 少于2集，不显示选集
        } else {
            val temple = BlockParser.findEpisodeBlock(response.block_list)
            if (temple != null) {
                val blocks = StreamBeanConverter.blockToStreamBeans(temple!!)
                if (blocks.size <= 1) {
                    clearLongChoose()// 少于2集，不显示选集
                    return
                }
                for (block in blocks) {
                    block.businessModel.isInLongStream = true
                    block.businessModel.from_gid = streamBean?.businessModel?.episode_id?.toString()
                }

                val episodeBlock = BlockParser.findEpisodeBlock(response.block_list)
                var list = blocks
                // 样式 4 且 updateStatus 为 1 时剧集整体逆序
                if (episodeBlock?.style == 4) {
                    if (streamBean?.businessModel?.updateStatus == 1) {
                        list = blocks.asReversed()
                    }
                }
                setLongChooseData(list)
            }
        }
    }

    private fun clearLongChoose() {
        items.remove(episodeItem)
        episodeItem.videoList.clear()
        setLongChooseData(null)
        listener?.removeItem(episodeItem)
    }

    /**
     * With no purchase ids it requests video info with the ad switch; otherwise it authorises the
     * order and then requests info carrying the order result.
     */
    override fun onEpisodesLoaded(purchaseIds: List<String>?, page: Int, pageSize: Int) {
        val equal = this.purchaseIds == purchaseIds
        if(!equal) {
            this.purchaseIds = purchaseIds
        }
        val albumId = streamBean?.businessModel?.album_id?.toString() ?: ""
        val episodeId = streamBean?.businessModel?.episode_id?.toString() ?: ""
        if (purchaseIds == null || purchaseIds.isEmpty()) {
            val longVideoService = PluginServiceLocator.obtainService(
                LongVideoService::class.java
            )
            val switchValue = if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0
            longVideoService.requestVideoInfo(
                albumId,
                episodeId,
                "",
                pageSize,
                page,
                null,
                WeakReference<LongVideoCallback>(this),
                false,
                switchValue
            )
        } else {
            val purchaseApi = PluginServiceLocator.obtainService(
                IPluginPurchaseApi::class.java
            )
            if(purchaseApi != null) {
                purchaseApi.orderAuth(AbsPluginApplication.getInst(), purchaseIds,
                    albumId, object : IPluginPurchaseListener<JSONObject> {
                        override fun onResult(obj: JSONObject?) {
                            handleOrderResult(obj as JSONObject?)
                        }

                        fun handleOrderResult(purchase: JSONObject?) {
                            val longVideoService = PluginServiceLocator.obtainService(
                                LongVideoService::class.java
                            )
                            longVideoService.requestVideoInfo(
                                albumId,
                                episodeId,
                                "",
                                pageSize,
                                page,
                                purchase,
                                WeakReference<LongVideoCallback>(this@UnifiedPlayControlLayout),
                                false,
                                0
                            )
                        }
                    })
            }
        }
    }

    /**
     * Clears cached purchase ids and requests the page without order data.
     */
    fun reloadEpisodes(page: Int, pageSize: Int) {
        purchaseIds = null
        val longVideoService = PluginServiceLocator.obtainService(
            LongVideoService::class.java
        )
        val albumId = streamBean?.businessModel?.album_id?.toString() ?: ""
        val episodeId = streamBean?.businessModel?.episode_id?.toString() ?: ""
        longVideoService.requestVideoInfo(
            albumId,
            episodeId,
            "",
            pageSize,
            page,
            null,
            WeakReference<LongVideoCallback>(this),
            false,
            if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0
        )
    }

    override fun onPlayStarted(videoId: String?, itemId: Long, width: Int, height: Int) {

    }

    override fun onError2(error: Error?) {

    }

    /**
     * Focus requests are ignored while the trail-watch popup shows; otherwise the focused view is
     * remembered, defaulting to the bar.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        val videoLayer = videoLayer
        if (videoLayer != null) {
            val showing = videoLayer.isLayerShowing(IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP.ordinal)
            if (showing) return
        }
        super.requestChildFocus(child, focused)
        this.focusedView = focused ?: mProgressBar
    }

    override fun setLastTimeKeyCode(event: IVideoLayerEvent?) {}

    override fun refreshUi() {
    }

    override fun setContentVisibility(visible: Boolean) {}

    override fun setSearchKeyword(keyword: String?) {}

}
