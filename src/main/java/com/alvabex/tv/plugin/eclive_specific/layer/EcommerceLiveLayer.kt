/*
 * Drives the overlay on top of an e-commerce live stream on a TV. In the preview (main-stream)
 * state it shows the blurred cover, title, watch count, a commodity preview card and an enter-room
 * countdown; once the room is entered it hands the screen to an EcommerceDetailLayer. Room data
 * comes in through bindLive, which records the LiveBean, starts the product refresh through
 * ecHelper and subscribes to the coupon and card view models, and through onLiveDataChanged, which
 * reacts to player, room, shopping and viewer-count updates. The mode held by innerLiveJudgeHelper
 * splits the behaviour: preview paths run the countdown and preview card, while inner paths route
 * keys and updates to the detail layer and slide between rooms kept by LiveInnerManager. liveBean,
 * currentEntity, isPlayerPrepared, isTimerPaused and enterTime are shared by these paths;
 * clearRoomState resets per-room flags on each bind, and release sends the leave reports, stops
 * timers and clears the ViewModelStore.
 */
package com.alvabex.tv.plugin.eclive_specific.layer

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.ViewModelStore
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Message
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.PureShoppingData
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.BDAccountEventListener
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.LivePlaybackListener
import com.alvabex.tv.plugin.common.business.live.Slide2NextVideoEvent
import com.alvabex.tv.plugin.common.business.live.callback.OnLiveSelectedListener
import com.alvabex.tv.plugin.common.business.live.callback.OnQualityChangedListener
import com.alvabex.tv.plugin.common.business.live.layer.KeyInterceptor
import com.alvabex.tv.plugin.common.business.live.layer.LayerCallback
import com.alvabex.tv.plugin.common.business.live.support.ViewModelHelper
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message.InteractionMessageQueue
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponRedpackCallback
import com.alvabex.tv.plugin.eclive_specific.repository.ShoppingInfoResponse
import com.alvabex.tv.plugin.eclive_specific.utils.CouponRedpacketTracker
import com.alvabex.tv.plugin.eclive_specific.utils.EcLivePerfTracker
import com.alvabex.tv.plugin.eclive_specific.utils.EcomLiveEventUtils
import com.alvabex.tv.plugin.eclive_specific.utils.IntStore
import com.alvabex.tv.plugin.eclive_specific.utils.LiveInnerManager
import com.alvabex.tv.plugin.eclive_specific.utils.ShortTouchReportData
import com.alvabex.tv.plugin.eclive_specific.view.CommodityCardPresenter
import com.alvabex.tv.plugin.eclive_specific.view.CommodityPreviewCardView
import com.alvabex.tv.plugin.eclive_specific.view.ECardView
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceView
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceRecyclerView
import com.alvabex.tv.plugin.eclive_specific.view.EcLiveItemCard
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceLivePresenter
import com.alvabex.tv.plugin.eclive_specific.view.EnterRoomHintView
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECLiveCardViewModel
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECLiveCouponNoAccountViewModel
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECLiveCouponViewModule
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECObserveViewModel
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveSettings
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveViewModelApi
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.LiveRoomInfo
import com.alvabex.tv.plugin.library.common.ui.PillTextSpan
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.inflateLoading
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.VisibilityHelper
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.library.common.utility.LogFeedbackUploader
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.live.layer2.LiveLayerControl
import com.alvabex.tv.plugin.player.api.LiveEventListener
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

import com.ss.android.messagebus.BusProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class EcommerceLiveLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), WeakHandler.IHandler, LiveLayerControl, KeyEventLayer {
    /**
     * Inflating with this layout as the root attaches the children here and returns this same
     * layout, so mRootView and this are one object and every findViewById below searches the
     * inflated tree.
     */
    private val mRootView: View = LayoutInflater.from(context).inflate(R.layout.layout_ecommerce_live_layer, this)
    private val coverView: AsyncImageView = mRootView.findViewById<AsyncImageView>(R.id.aiv_ecommerce_live_cover)
    private val liveVideoInfoLayer: ViewGroup = mRootView.findViewById<View>(R.id.live_video_info_layer) as ViewGroup
    private val videoTitle: MultiLineEllipsizeTextView = liveVideoInfoLayer.findViewById<MultiLineEllipsizeTextView>(R.id.tv_live_title)
    private val watchCountText: TextView = liveVideoInfoLayer.findViewById<TextView>(R.id.tv_live_watch_count)
    private var playingFlag: LottieAnimationView = liveVideoInfoLayer.findViewById<LottieAnimationView>(R.id.live_playing_flag)
    private val douyinSourceText: TextView = liveVideoInfoLayer.findViewById<TextView>(R.id.tv_live_douyin_source)
    private val playingText: TextView = liveVideoInfoLayer.findViewById<TextView>(R.id.live_playing_text)
    private val tagLayer: View = liveVideoInfoLayer.findViewById<View>(R.id.ll_live_playing_tag)
    /**
     * Looked up lazily and read only by updateCardLayout when the layout-opt setting is off and
     * commodityCard is still null; once inflate() runs, the stub itself leaves the hierarchy.
     */
    private val commodityStub: ViewStub by lazy { mRootView.findViewById<ViewStub>(R.id.cpcv_commodity_card_stub) }
    private val playingAnimLayer: View = liveVideoInfoLayer.findViewById<View>(R.id.ll_playing_anim)
    /**
     * Nullable, and every use goes through ?., so without this view the hint and its countdown
     * display are skipped.
     */
    private val enterRoomHintView: EnterRoomHintView? by lazy { mRootView.findViewById<EnterRoomHintView>(R.id.enter_room_hint) }
    /**
     * Cover size in pixels, passed to loadBlurred by showCover.
     */
    private val coverWidth = VUIUtils.dp2px(225f)
    private val coverHeight = VUIUtils.dp2px(126f)
    private val ownerAvatarSize = VUIUtils.dp2px(24f)
    /**
     * Distance shared by the card animators and updateCardLayout: the preview card sits this far
     * below its resting place when hidden, and the tag row and title move up by the same amount
     * when it shows.
     */
    private val translationDistance = VUIUtils.dp2px(82f).toFloat()
    /**
     * Minimum gaps, in milliseconds of System.currentTimeMillis, between handled USER_COUNT and
     * SHOPPING events in onLiveDataChanged; events arriving inside the gap are dropped.
     */
    private val userCountInterval = PluginSettings.inst().mLiveRoomUserUpdateInterval.get()
    private val ecommerceUpdateInterval = PluginSettings.inst().mLiveEcommerceUpdateInterval.get()
    private val isAuthorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable()
    /**
     * Seconds before the countdown enters the room; zero or less falls back to 10, so with the
     * fallback of 3 below the full countdown is 10 + 3 = 13 seconds, a 13000 ms CountDownTimer2
     * ticking each 1000 ms.
     */
    private val enterRoomInterval =
        (PluginSettings.inst().mEcommerceLiveEnterRoomInterval.get()).run { if (this <= 0) 10 else this }
    private val autoEnterRoomInterval =
        (PluginSettings.inst().mEcommerceLiveAutoEnterRoomInterval.get()).run { if (this <= 0) 3 else this }
    private val isRecyclerViewEnabled = PluginSettings.inst().mEnableEcommerceRecyclerView.enable()
    /**
     * Both flags also need isAnimationEnabled, which is false on lower devices when the low-device
     * animation block setting is on.
     */
    private val isPreviewCardAnimEnabled = isAnimationEnabled() && PluginSettings.inst().mEnableEcommercePreviewCardAnim.enable()
    private val isEnterRoomAnimEnabled = isAnimationEnabled() && PluginSettings.inst().mEnableEcommerceEnterRoomAnim.enable()
    /**
     * Delay in milliseconds, passed to sendEmptyMessageDelayed in showLiveVideoInfo, before the
     * source tag starts fading out.
     */
    private val douyinTagDismissDuration = PluginSettings.inst().mEcommerceLiveAwemeDuration.get()
    private val isWatchCountEnabled = PluginSettings.inst().mEnableEcommerceWatchingCount.enable()
    private val isOneMinEnabled = PluginSettings.inst().mEnableECOneMin.enable()
    private val isLayoutOptEnabled = PluginSettings.inst().mEnableEcommerceLayoutOpt.enable()
    /**
     * Dialog controller whose isShowing() is handed to LiveInnerManager when it sets up a room or
     * moves to the next one.
     */
    private val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java).dialogController
    /**
     * Created on first use by enterInnerLiveStream to run the one-minute watch reporter, which is
     * kept in innerStreamJob and cancelled through it.
     */
    private val scope: CoroutineScope by lazy { MainScope() }
    private val liveStatusLayer: View = mRootView.findViewById(R.id.live_status_layer)
    private val layoutLiveStatus: View = liveStatusLayer.findViewById(R.id.layout_live_status)
    private val layoutSubLiveStatus: View by lazy { liveStatusLayer.findViewById<View>(R.id.layout_sub_live_status) }
    private val liveStatusLeftIcon: View by lazy { liveStatusLayer.findViewById<View>(R.id.live_status_left_icon) }
    private val liveStatusRightIcon: View by lazy { liveStatusLayer.findViewById<View>(R.id.live_status_right_icon) }
    private val subLiveStatusIcon: AsyncImageView by lazy { liveStatusLayer.findViewById<AsyncImageView>(R.id.sub_live_status_icon) }
    private val liveStatus: TextView by lazy { liveStatusLayer.findViewById<TextView>(R.id.live_status) }
    private val subLiveStatus: TextView by lazy { liveStatusLayer.findViewById<TextView>(R.id.sub_live_status) }
    /**
     * Looked up eagerly rather than lazily because init sets its text right away.
     */
    private val leaveHintText = liveStatusLayer.findViewById<TextView>(R.id.tv_ecommerce_detail_leave_hint)

    /**
     * Commodity card shown for this room: set from CardWithExtra events and cleared by ClearEvent,
     * clearRoomState and release; null hides the preview card in updateCardLayout.
     */
    private var currentEntity: CommodityCardEntity? = null
    /**
     * Latest value of the coupon view model's liveStatus, kept so a detail layer or hint view
     * bound later still receives it.
     */
    private var okButtonEntity: ShoppingInfoResponse.ShoppingInfoData? = null
    private var isSlidToNext = false
    /**
     * Set when the player reports PREPARED; cleared on ERROR, the room-status screens,
     * clearRoomState and release. It gates the countdown, the enter-room hint and the leave
     * reports in release.
     */
    private var isPlayerPrepared = false
    /**
     * True while a closed room found no next room but more rooms were still loading; the pending
     * listener from handleRoomClosed reads it to retry once the list changes.
     */
    private var isAutoSlideHintShown = false
    /**
     * Set by startAutoEnterCountDown and nulled by stopAutoEnterCountDown and release; release
     * sends a skip report only while it is non-null.
     */
    private var autoEnterTimer: CountDownTimer2? = null
    /**
     * Holds the rooms visited in the inner stream, answers next, previous and hasNext, and carries
     * entry and source fields for its reports.
     */
    private val liveInnerManager = LiveInnerManager()
    /**
     * Created by the first bindDetailLayer and kept for the life of this layer; null before that,
     * hence the ?. on every use.
     */
    private var detailLayer: EcommerceDetailLayer? = null
    private var liveDataChangeListener: OnLiveSelectedListener? = null
    private val weakHandler = WeakHandler(this)
    /**
     * Delay in milliseconds before handleRoomClosed slides to the next room.
     */
    private val autoSlideTime = PluginSettings.inst().mEcommerceLiveAutoNextTime.get()
    private val douyinTagText = PluginSettings.inst().mEcommerceLiveAwemeTagText.get()
    private val isLottiePlayingFlag = PluginSettings.inst().mEnableLottiePlayingFlag.enable()
    private val isCouponWithoutAccount = PluginSettings.inst().mEnableLiveCouponWithoutAccount.enable()
    /**
     * Whether the current room was entered by the countdown rather than by a key; sent with the
     * event reports and reset to false by release inside the room.
     */
    private var isAutoPlay: Boolean = false
    /**
     * Start of the stay measured by reportStayDuration; reset on entering the room and on a
     * non-slide bindLive inside the room.
     */
    private var enterTime: Long = SystemClock.elapsedRealtime()
    /**
     * Start of the current preview watch span; -1 until the player is first prepared or the room
     * is left, then used for the external-duration reports in enterInnerLiveStream and release.
     */
    private var innerStreamStartTime: Long = -1
    /**
     * Set by release and cleared by onEnterInnerStream, so a second release does not report the
     * same preview span again.
     */
    private var isRoomLeft: Boolean = false
    /**
     * One-minute watch reporter started by enterInnerLiveStream; cancelled before each restart, on
     * leaving the room and in release.
     */
    private var innerStreamJob: Job? = null
    /**
     * Makes reportStayDuration send at most one stay event per room; cleared by clearRoomState and
     * enterInnerLiveStream.
     */
    private var hasReportedStay: Boolean = false
    /**
     * Starts the countdown later in the blocked-auto-enter case of startAutoEnterCountDown, but
     * only if the hint view is still visible when it runs, so a hint hidden meanwhile leaves the
     * timer idle; onLayerDetached removes it.
     */
    private val countDownRunnable: Runnable by lazy {
        Runnable {
            enterRoomHintView?.takeIf { it.visibility == View.VISIBLE }?.run {
                autoEnterTimer?.start()
            }
        }
    }
    /**
     * Built on first use; the click runs release before the refresh callback, so the leave reports
     * and timers of the failed room are finished first.
     */
    private val refreshBtn: TvAutoScaleTextView by lazy {
        val mRefreshBtn = liveStatusLayer.findViewById<TvAutoScaleTextView>(R.id.btn_refresh)
        mRefreshBtn.setTvBackground(makeCustomButtonSelector())
        mRefreshBtn.setOnClickListener {
            release()
            refreshClickListener?.onLayerEvent()
        }
        mRefreshBtn.setFocusBold(true)
        return@lazy mRefreshBtn
    }
    /**
     * The loading stub is inflated on first access, which includes the GONE calls made by the
     * status screens, so it exists once any of them has run.
     */
    private val loadingView: AnimationController by lazy {
        val loading = findViewById<ViewStub>(R.id.live_loading_stub)
        val loadingView = loading.inflateLoading()
        loadingView.setAnimationX(R.raw.lottie_loading)
        loadingView
    }
    private val loadingText: TextView = mRootView.findViewById(R.id.live_loading_text)

    /**
     * Zero means no event handled yet, so the first USER_COUNT and SHOPPING events always pass the
     * throttle.
     */
    private var userCountUpdateTime: Long = 0
    private var ecommerceUpdateTime: Long = 0
    /**
     * Preview card view, either built in code by updateCardLayout (layout-opt on) or inflated from
     * commodityStub (off); the first is hidden by visibility, the second by alpha 0.
     */
    private var commodityCard: ECardView? = null
    /**
     * Mirrors the visible flag of setTopLayoutVisibility; while true the countdown does not start
     * and the refresh button is not focused.
     */
    private var isTimerPaused = false
    /**
     * Set when leaving the room back to preview and cleared by clearRoomState; while set, the
     * countdown starts only if the block-auto-enter setting is on.
     */
    private var isInnerStreamEnded = false
    private var enterSource: String? = null
    private var enterMethod: String? = null
    /**
     * Built on first need by updateCardLayout and reused afterwards; release cancels both.
     */
    private var cardShowAnimator: AnimatorSet? = null
    private var cardHideAnimator: AnimatorSet? = null
    private var refreshClickListener: LayerCallback? = null
    private var customKeyListener: KeyInterceptor? = null
    private var userGuideLayer: UserGuideLayer? = null
    private var userGuideRunnable: Runnable? = null
    /**
     * Assigned in onAttachedToWindow, hence the isInitialized check before unregistering on
     * detach.
     */
    private lateinit var quickLogReceiver: BroadcastReceiver
    /**
     * Upload started by the quick-log receiver; unsubscribed on detach if still running.
     */
    private var subscription: Subscription? = null
    /**
     * When set, getCoverUrl returns it ahead of any cover in liveBean or lvCell.
     */
    private var customCover: String? = null
    private var lvCell: LVideoCell? = null
    private var liveBean: LiveBean? = null
    /**
     * Bean last shown by showLiveVideoInfo; title, tag and count are rewritten only when the bean
     * changes, and release sets it to null so the next show rewrites them.
     */
    private var lastLiveBean: LiveBean? = null

    /**
     * Owned by this layer and cleared in release; the view-model getters below look their instance
     * up in it on each access instead of caching it.
     */
    private val viewModelStore = ViewModelStore()
    private val ecViewModel: ECObserveViewModel
        get() = ViewModelHelper.getViewModel(viewModelStore,ECObserveViewModel::class.java)
    private val ecLiveCardViewModel: ECLiveCardViewModel
        get() = ViewModelHelper.getViewModel(viewModelStore,ECLiveCardViewModel::class.java)
    /**
     * Chosen on each access: the account view model when login is enabled, else the no-account one
     * when that setting is on, else null, in which case every coupon call below is skipped.
     */
    private val liveCouponViewModule: LiveViewModelApi?
        get() = if (LiveSettings.isLoginEnabled) ViewModelHelper.getViewModel(viewModelStore,ECLiveCouponViewModule::class.java) else if (isCouponWithoutAccount) ViewModelHelper.getViewModel(viewModelStore,ECLiveCouponNoAccountViewModel::class.java) else null
    /**
     * Chosen once from the recycler-view setting; bindDetailLayer passes it to the detail layer as
     * a recycler helper only when it is an EcommerceLivePresenter.
     */
    private val ecHelper: ECommerceView = if (isRecyclerViewEnabled) EcommerceLivePresenter(context, null, viewModelStore) else CommodityCardPresenter(viewModelStore)
    private val noMoreHintText: String by lazy {
        AbsPluginApplication.getInst().resources.getString(R.string.live_auto_slide_no_more_live)
    }
    /**
     * 300 ms fade-in reused on every showLiveVideoInfo call; the caller sets alpha to 0 before
     * starting it.
     */
    private val videoInfoLayerShowAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(liveVideoInfoLayer, "alpha", 0f, 1f).setDuration(300)
    }
    /**
     * Set by setVideoSize: true when this layer's index is at or above topIndex.
     */
    private var isTopLayer = true
    /**
     * Mode switch between preview and inner room; each mode change rebinds the detail layer to the
     * current card from ecViewModel.
     */
    private val innerLiveJudgeHelper = SwitchModeController(context, object : SwitchModeController.ModeChangeListener {
        override fun onModeChanged(isInnerLive: Boolean) {
            detailLayer?.bindCurrentEntity(ecViewModel.getCurrentCard())
        }
    })
    /**
     * Registered in onLayerAttached and removed in onLayerDetached. Event type 0 tells the detail
     * layer's short-touch view that the login view is dismissed, once the delegate reports a login
     * and DyTokenManager has an account; type 1 stops coupon polling and requests a type-3 refresh
     * for the promotions already loaded.
     */
    private val accountListener: BDAccountEventListener = object : BDAccountEventListener {
        override fun onReceiveAccountEvent(event: BDAccountEvent?) {
            val type = event?.type
            if (type == 0) {
                val delegate = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                if (delegate.isLogin() && DyTokenManager.isAccountAvailable()) {
                    detailLayer?.shortTouchView?.accountListener?.onLoginViewDismiss()
                }
            } else if (type == 1) {
                liveCouponViewModule?.stopPolling()
                ecHelper.refresh(liveBean?.ownerId ?: "", liveBean?.id?.toString() ?: "", innerLiveJudgeHelper.isModeActive, 3, 0, 0, getCurPromotionIds())
            }
        }
    }

    /**
     * The playing text falls back to a string resource when the setting is empty; IntStore
     * receives the auto-slide interval as its default before any countdown reads it.
     */
    init {
        var playingTextStr: CharSequence = PluginSettings.inst().mLivePlayingText.get()
        if (playingTextStr.isEmpty()) {
            playingTextStr = AbsPluginApplication.getInst().resources.getString(R.string.live_playing)
        }
        playingText.text = playingTextStr
        leaveHintText.text = PluginSettings.inst().mEcommerceLeaveRoomHintText.get()
        DyTokenManager.refreshTokenInBackground()
        IntStore.setDefaultValue(PluginSettings.inst().mEcommerceLiveAutoSlide2NextVideoInterval.get())
    }

    /**
     * Given to both the detail layer and ecHelper in bindDetailLayer. Only onItemStateChanged does
     * work: when asked it reports a sale-code show, tagged with whether the room was entered
     * automatically; the other callbacks are empty.
     */
    private val promotionStateListener by lazy {
        object : LayerCallbacks.LayerListener {
            override fun onItemStateChanged(entity: CommodityCardEntity, isFirst: Boolean, needReport: Boolean) {
                if (needReport) {
                    EcomLiveEventUtils.reportSaleCodeShow(isAutoPlay, liveBean, enterSource, entity, enterMethod, isFirst,
                        innerLiveJudgeHelper.isAutoEnter(), !innerLiveJudgeHelper.isAutoEnter())
                }
            }

            /**
             * Lets the detail layer read the same mode controller as this layer.
             */
            override val modeController: SwitchModeController
                get() = innerLiveJudgeHelper

            override fun onDismiss() {
            }

            fun onPromotionFocused(entity: CommodityCardEntity) {
            }

            override fun onItemTimerTick(entity: CommodityCardEntity, duration: Long) {
            }

            override fun onItemSelected(entity: CommodityCardEntity) {
            }

            override fun onItemCountdownEnd(entity: CommodityCardEntity, duration: Long) {
            }

            override fun onItemShown(entity: CommodityCardEntity) {
            }
        }
    }

    /**
     * Entry time from bindRoomListener; -1 means none was given, which makes
     * LiveInnerManager.entryType 0.
     */
    private var ecEntryTime = -1L

    /**
     * Maps each coupon and red-packet callback from the detail layer to a CouponRedpacketTracker
     * call, with parameters built by createEntityParams, which are null when no room is bound.
     */
    private val shortTouchStateListener by lazy {
        object :
            CouponRedpackCallback {
            override fun onCouponShow(meta: CouponMeta) {
                CouponRedpacketTracker.trackCouponShow(createEntityParams(meta))
            }

            override fun onCouponHide(meta: CouponMeta) {
                CouponRedpacketTracker.trackCouponFocus(createEntityParams(meta))
            }

            override fun onCouponClick(meta: CouponMeta) {
                CouponRedpacketTracker.trackCouponClick(createEntityParams(meta))
            }

            override fun onCouponApply(meta: CouponMeta, coupon: CouponConfig?) {
                CouponRedpacketTracker.trackCouponPopShow(createEntityParams(meta), coupon)
            }

            override fun onCouponFailed(meta: CouponMeta, coupon: CouponConfig?) {
                CouponRedpacketTracker.trackCouponPopClick(createEntityParams(meta), coupon)
            }

            override fun onCouponRemove(meta: CouponMeta) {
                CouponRedpacketTracker.trackCouponQrCodeShow(createEntityParams(meta))
            }

            override fun onApplyResult(meta: CouponApplyResult?, success: Boolean) {
                CouponRedpacketTracker.trackCouponResult(createEntityParams(meta), success)
            }

            override fun onRedpackShow(meta: RedpackEntity) {
                CouponRedpacketTracker.trackRedpacketShow(createEntityParams(meta))
            }

            override fun onRedpackHide(meta: RedpackEntity) {
                CouponRedpacketTracker.trackRedpacketClick(createEntityParams(meta))
            }

            override fun onRedpackOpened(meta: RedpackEntity, coupon: AppliedCouponData) {
                CouponRedpacketTracker.trackRedpacketResultPageShow(createEntityParams(meta), coupon)
            }

        }
    }

    /**
     * Watch-count text and its background follow the watch-count setting; descendant focus is
     * allowed again here because setInteractionEnabled(false) may have blocked it.
     */
    override fun onLayerAttached() {
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).addListener(accountListener)
        if (isWatchCountEnabled) {
            playingAnimLayer.setBackgroundResource(R.drawable.bg_ecommerce_live_playing)
            UIUtils.setViewVisibility(watchCountText, VISIBLE)
        } else {
            playingAnimLayer.setBackgroundResource(R.drawable.ui_label_red_radius_3)
            UIUtils.setViewVisibility(watchCountText, GONE)
        }
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    /**
     * Drops the delayed countdown start before release so it cannot run on a detached layer.
     */
    override fun onLayerDetached() {
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).removeListener(accountListener)
        removeCallbacks(countDownRunnable)
        release()
    }

    /**
     * Collects promotion ids of the cards already loaded, skipping null ids; with no card data the
     * list is empty. Cards with ids A, null, C give [A, C]. Used by the type-3 refreshes.
     */
    private fun getCurPromotionIds(): ArrayList<String> {
        val ids = ArrayList<String>()
        ecLiveCardViewModel.getCardData()?.run {
            promotions?.run {
                for (card in this){
                    card.promotionId?.let { ids.add(it) }
                }
            }
        }
        return ids
    }

    /**
     * Preview info panel. Returns when there is no bean or a status screen is up, because those
     * screens hide this panel. Content is rebuilt only for a new bean, while the fade-in runs
     * every call. The enter-room hint appears only once the player is prepared or for
     * isLiveQCVideo, and never from the live square; then the card is laid out without animation
     * and the current card's show is reported again.
     */
    private fun showLiveVideoInfo(liveBeanParam: LiveBean?) {
        if (liveBeanParam == null || liveStatusLayer.visibility == View.VISIBLE) {
            return
        }
        if (lastLiveBean != liveBeanParam) {
            setEcommerceLiveTitle(liveBeanParam)
            // With no tag text the tag is hidden; otherwise it is shown opaque and
            // MSG_DOUYIN_TAG_ANIM fades it out later.
            if(douyinTagText.isNullOrBlank()) {
                douyinSourceText.visibility = View.GONE
            }else {
                UIUtils.setViewVisibility(douyinSourceText, VISIBLE)
                douyinSourceText.alpha = 1f
                douyinSourceText.text = douyinTagText
                weakHandler.sendEmptyMessageDelayed(
                    MSG_DOUYIN_TAG_ANIM,
                    douyinTagDismissDuration
                )
            }
            // Count is formatted by NumberFormatUtils and followed by a fixed suffix; USER_COUNT
            // updates in onLiveDataChanged rewrite it the same way.
            watchCountText.text = NumberFormatUtils.formatCountChinese(liveBeanParam.userCount) + "人观看中"
            lastLiveBean = liveBeanParam
        }
        liveVideoInfoLayer.alpha = 0f
        UIUtils.setViewVisibility(liveVideoInfoLayer, VISIBLE)
        videoInfoLayerShowAnimator.start()
        if (isPlayerPrepared || liveBeanParam.isLiveQCVideo) {
            if (isFromLiveSquare()) {
                enterRoomHintView?.hideDisAppearView()
                UIUtils.setViewVisibility(enterRoomHintView, GONE)
            } else {
                UIUtils.setViewVisibility(enterRoomHintView, VISIBLE)
                enterRoomHintView?.refresh()
            }
        } else {
            enterRoomHintView?.hideDisAppearView()
            UIUtils.setViewVisibility(enterRoomHintView, GONE)
        }
        updateCardLayout(false)
        currentEntity?.run {
            refreshCardEntity(this)
        }
        UIUtils.setViewVisibility(playingFlag, VISIBLE)
        // The playing flag animates only with the Lottie setting on and not on lower devices;
        // otherwise it stays visible without animating.
        if (isLottiePlayingFlag && !PlayerLocalDefaultSettings.isLowerDevice()) {
            playingFlag.playAnimation()
        }
    }

    /**
     * Called when the host's top layout shows or hides. Showing pauses: isTimerPaused is set and
     * the countdown stops unless the block-auto-enter setting is on. Hiding resumes: from the live
     * square it enters the room at once, using hasNext as the auto-play flag; otherwise a visible
     * refresh button gets focus after 60 ms if still unpaused, or the countdown restarts. Inside
     * the room, outside the square, only the pause flag changes.
     */
    override fun setTopLayoutVisibility(visible: Boolean, animateIn: Boolean, hasNext: Boolean) {
        isTimerPaused = visible
        if (!isFromLiveSquare() && innerLiveJudgeHelper.isModeActive) {
            return
        }
        if (!visible) {
            if (isFromLiveSquare()) {
                enterInnerLiveStream(hasNext)
            } else {
                if (liveStatusLayer.visibility == View.VISIBLE) {
                    if (refreshBtn.visibility == View.VISIBLE) {
                        refreshBtn.postDelayed({
                            if (!isTimerPaused) {
                                refreshBtn.requestFocus()
                            }
                        }, 60.toLong())
                    }
                } else if ((loadingView as? View)?.visibility == View.GONE) {
                    // Reached only when loadingView is a View and is GONE, so no countdown starts
                    // while the stream is loading.
                    startAutoEnterCountDown()
                }
            }
        } else {
            if (!PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable()) {
                stopAutoEnterCountDown()
            }
        }
    }

    /**
     * Entry from the live square changes several paths: no countdown or hint, up and down slides
     * go through FeedView, and hiding the top layout enters the room. A null enterSource counts as
     * not from the square.
     */
    private fun isFromLiveSquare(): Boolean {
        return enterSource == "xg_tv_lsquare"
    }

    /**
     * Alpha is reset to 1 first so the 500 ms fade always starts from opaque, even if an earlier
     * fade was cut short.
     */
    fun fadeOutCover() {
        coverView.alpha = 1.0f
        coverView.animate().alpha(0f).setDuration(500).withEndAction {
            UIUtils.setViewVisibility(coverView, GONE)
        }.start()
    }

    /**
     * Status screen for a finished room. Like the other status screens it shows the blurred cover
     * and status layer, hides the info panel, loading, detail layer and preview card; the card is
     * set GONE with layout-opt and to alpha 0 otherwise, matching how updateCardLayout shows it.
     * roomStatus may be an enum or a string; only the string room_force_close picks the
     * closed-by-server text.
     */
    private fun showFinishStatus(roomStatus: Any) {
        showCover()
        UIUtils.setViewVisibility(liveStatus, VISIBLE)
        UIUtils.setViewVisibility(subLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(liveStatusLeftIcon, GONE)
        UIUtils.setViewVisibility(liveStatusRightIcon, GONE)
        UIUtils.setViewVisibility(liveStatusLayer, VISIBLE)
        UIUtils.setViewVisibility(liveVideoInfoLayer, GONE)
        VisibilityHelper.setViewVisibility(loadingView, GONE)
        UIUtils.setViewVisibility(loadingText, GONE)
        UIUtils.setViewVisibility(layoutSubLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(refreshBtn, GONE)
        detailLayer?.setDetailVisible(false)
        if (isLayoutOptEnabled) {
            UIUtils.setViewVisibility(commodityCard?.cardRootView, GONE)
        } else {
            commodityCard?.run {
                cardRootView?.alpha = 0f
            }
        }
        val status = if (roomStatus == "room_force_close") {
            AbsPluginApplication.getInst().resources.getString(R.string.live_ecommerce_closed_by_server)
        } else {
            AbsPluginApplication.getInst().resources.getString(R.string.live_ecommerce_finish)
        }
        liveStatus.text = status
        // The leave hint appears only inside the room, where back returns to the preview.
        if (innerLiveJudgeHelper.isModeActive) {
            UIUtils.setViewVisibility(leaveHintText, VISIBLE)
        } else {
            UIUtils.setViewVisibility(leaveHintText, GONE)
        }
        // Owner name and avatar follow the author-display setting; the avatar also needs a
        // non-empty URL and is bound as an ownerAvatarSize square.
        if (isAuthorDisplayEnabled) {
            UIUtils.setViewVisibility(subLiveStatus, VISIBLE)
            subLiveStatus.text = liveBean?.ownerName
        } else {
            subLiveStatus.text = ""
            UIUtils.setViewVisibility(subLiveStatus, GONE)
        }
        val avatarUrl = liveBean?.ownerAvatarUrl?.url
        if (!avatarUrl.isNullOrEmpty() && isAuthorDisplayEnabled) {
            UIUtils.setViewVisibility(subLiveStatusIcon, VISIBLE)
            ImageBinder.bindDirectUrl(subLiveStatusIcon, liveBean?.ownerAvatarUrl?.url ?: "", ownerAvatarSize, ownerAvatarSize)
        } else {
            UIUtils.setViewVisibility(subLiveStatusIcon, GONE)
        }
        // Lower devices never start the loading animation, so they only hide it; elsewhere a
        // running animation is cancelled and its text hidden. The same closing block ends every
        // status screen and release.
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(loadingView, GONE)
            UIUtils.setViewVisibility(loadingText, GONE)
        } else if (loadingView.isAnimatingX()) {
            loadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, GONE)
        }
    }

    /**
     * Status screen for an anchor who has stepped away: no avatar and no refresh button;
     * ROOM_ANCHOR_BACK in onLiveDataChanged brings playback back.
     */
    private fun showAnchorLeaveStatus() {
        showCover()
        UIUtils.setViewVisibility(liveStatus, VISIBLE)
        UIUtils.setViewVisibility(subLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(layoutSubLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(liveStatusLeftIcon, GONE)
        UIUtils.setViewVisibility(liveStatusRightIcon, GONE)
        UIUtils.setViewVisibility(subLiveStatusIcon, GONE)
        UIUtils.setViewVisibility(liveStatusLayer, VISIBLE)
        UIUtils.setViewVisibility(liveVideoInfoLayer, GONE)
        VisibilityHelper.setViewVisibility(loadingView, GONE)
        UIUtils.setViewVisibility(loadingText, GONE)
        UIUtils.setViewVisibility(refreshBtn, GONE)
        if (isLayoutOptEnabled) {
            UIUtils.setViewVisibility(commodityCard?.cardRootView, GONE)
        } else {
            commodityCard?.run {
                cardRootView?.alpha = 0f
            }
        }
        if (innerLiveJudgeHelper.isModeActive) {
            UIUtils.setViewVisibility(leaveHintText, VISIBLE)
        } else {
            UIUtils.setViewVisibility(leaveHintText, GONE)
        }
        detailLayer?.setDetailVisible(false)
        liveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_anchor_leave)
        subLiveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_anchor_leave_hint)
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(loadingView, GONE)
            UIUtils.setViewVisibility(loadingText, GONE)
        } else if (loadingView.isAnimatingX()) {
            loadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, GONE)
        }
    }

    /**
     * Messages from weakHandler: MSG_SLIDE_TO_NEXT comes from handleRoomClosed and slides on as if
     * by key; MSG_DOUYIN_TAG_ANIM fades the tag from its current alpha to 0 over 300 ms.
     */
    override fun handleMsg(msg: Message?) {
        if (msg?.what == MSG_SLIDE_TO_NEXT) {
            slideNext(true)
        } else if (msg?.what == MSG_DOUYIN_TAG_ANIM) {
            val anim = ValueAnimator.ofFloat(douyinSourceText.alpha, 0f)
            anim.duration = 300
            anim.addUpdateListener {
                douyinSourceText.alpha = it.animatedValue as Float
            }
            anim.start()
        }
    }

    /**
     * The only status screen with a refresh button, whose click releases this layer and calls the
     * refresh callback.
     */
    private fun showPlayFailedStatus() {
        showCover()
        UIUtils.setViewVisibility(liveStatus, VISIBLE)
        UIUtils.setViewVisibility(subLiveStatus, GONE)
        UIUtils.setViewVisibility(layoutSubLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(liveStatusLeftIcon, GONE)
        UIUtils.setViewVisibility(liveStatusRightIcon, GONE)
        UIUtils.setViewVisibility(subLiveStatusIcon, GONE)
        UIUtils.setViewVisibility(liveStatusLayer, VISIBLE)
        UIUtils.setViewVisibility(liveVideoInfoLayer, GONE)
        VisibilityHelper.setViewVisibility(loadingView, GONE)
        UIUtils.setViewVisibility(loadingText, GONE)
        UIUtils.setViewVisibility(refreshBtn, VISIBLE)
        if (isLayoutOptEnabled) {
            UIUtils.setViewVisibility(commodityCard?.cardRootView, GONE)
        } else {
            commodityCard?.run {
                cardRootView?.alpha = 0f
            }
        }
        if (innerLiveJudgeHelper.isModeActive) {
            UIUtils.setViewVisibility(leaveHintText, VISIBLE)
        } else {
            UIUtils.setViewVisibility(leaveHintText, GONE)
        }
        detailLayer?.setDetailVisible(false)
        // Focus is posted to the next frame so the button is laid out first; the inner check still
        // skips it while paused.
        if (innerLiveJudgeHelper.isModeActive || !isTimerPaused) {
            refreshBtn.post {
                if (!isTimerPaused) {
                    refreshBtn.requestFocus()
                }
            }
        }
        liveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_fail)
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(loadingView, GONE)
            UIUtils.setViewVisibility(loadingText, GONE)
        } else if (loadingView.isAnimatingX()) {
            loadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, GONE)
        }
    }

    /**
     * Status screen for a room that has not started, reached from the room_prepare status.
     */
    private fun showNotStartStatus() {
        showCover()
        UIUtils.setViewVisibility(liveStatus, VISIBLE)
        UIUtils.setViewVisibility(subLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(liveStatusLeftIcon, GONE)
        UIUtils.setViewVisibility(liveStatusRightIcon, GONE)
        UIUtils.setViewVisibility(subLiveStatusIcon, GONE)
        UIUtils.setViewVisibility(liveStatusLayer, VISIBLE)
        UIUtils.setViewVisibility(liveVideoInfoLayer, GONE)
        VisibilityHelper.setViewVisibility(loadingView, GONE)
        UIUtils.setViewVisibility(loadingText, GONE)
        UIUtils.setViewVisibility(layoutSubLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(refreshBtn, GONE)
        if (isLayoutOptEnabled) {
            UIUtils.setViewVisibility(commodityCard?.cardRootView, GONE)
        } else {
            commodityCard?.run {
                cardRootView?.alpha = 0f
            }
        }
        if (innerLiveJudgeHelper.isModeActive) {
            UIUtils.setViewVisibility(leaveHintText, VISIBLE)
        } else {
            UIUtils.setViewVisibility(leaveHintText, GONE)
        }
        detailLayer?.setDetailVisible(false)
        liveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_not_start)
        subLiveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_waiting)
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(loadingView, GONE)
            UIUtils.setViewVisibility(loadingText, GONE)
        } else if (loadingView.isAnimatingX()) {
            loadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, GONE)
        }
    }

    /**
     * The status layer is hidden first, so loading always replaces a status screen; the text is
     * skipped when Lottie is disabled, and lower devices show the view without playing it.
     */
    private fun showLoading() {
        UIUtils.setViewVisibility(liveStatusLayer, GONE)
        VisibilityHelper.setViewVisibility(loadingView, VISIBLE)
        if (!PluginSettings.inst().mDisableLottie.enable()) {
            UIUtils.setViewVisibility(loadingText, VISIBLE)
        }
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            loadingView.playAnimationX()
        }
    }

    /**
     * Reverse of showLoading; runs when the player is prepared or resumes, and when binding a room
     * reached by a slide.
     */
    private fun hideLoading() {
        VisibilityHelper.setViewVisibility(loadingView, GONE)
        UIUtils.setViewVisibility(loadingText, GONE)
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            loadingView.cancelAnimationX()
        }
    }

    /**
     * Per-room reset run at the start of bindLive; it also stops any countdown left over from the
     * previous room.
     */
    private fun clearRoomState() {
        currentEntity = null
        isPlayerPrepared = false
        stopAutoEnterCountDown()
        isInnerStreamEnded = false
        hasReportedStay = false
    }

    /**
     * Stores the enter method for the reports and passes it to ecHelper.showError as well.
     */
    override fun setEnterMethod(method: String) {
        enterMethod = method
        ecHelper.showError(method)
    }

    /**
     * Handles a closed room. ROOM_STATUS calls it with hasNext true, so a room already marked
     * closed returns early and repeated finish events queue no further slides. The pending
     * listener re-runs it with hasNext false when the room list changes while the no-more hint is
     * pending, which skips that early return. Only inside the room does it go on to slide.
     */
    private fun handleRoomClosed(hasNext: Boolean) {
        liveInnerManager.setPendingListener(object : LiveEventListener{
            override fun onLiveStarted() {

            }

            override fun onLiveEnded() {
            }

            override fun onLiveInfoChanged(liveBean: LiveBean?) {
                if(isAutoSlideHintShown) {
                    handleRoomClosed(false)
                    isAutoSlideHintShown = false
                }
            }

        })
        if (liveBean?.isRoomClosed == true && hasNext) {
            return
        }
        liveBean?.run {
            isRoomClosed = true
        }
        if (!innerLiveJudgeHelper.isModeActive) {
            return
        }
        // Earlier slide requests are removed so only one is pending. With a next room a toast
        // shows and the slide follows after autoSlideTime: banner entries post a runnable, others
        // send MSG_SLIDE_TO_NEXT, which PREPARED and the slide methods remove.
        weakHandler.removeMessages(MSG_SLIDE_TO_NEXT)
        if (liveInnerManager.hasNext()) {
            ToastUtils.showCenterToast(context,
                    AbsPluginApplication.getInst().resources.getString(R.string
                    .live_auto_slide_down_to_next))
            if (liveBean?.isFromEcommerceBanner == true) {
                weakHandler.postDelayed({
                    slideNext(true)
                }, autoSlideTime)
            } else {
                weakHandler.sendEmptyMessageDelayed(MSG_SLIDE_TO_NEXT, autoSlideTime)
            }
        } else {
            // While more rooms are still loading, the toast is held back and isAutoSlideHintShown
            // is set, so the pending listener retries once rooms arrive; otherwise the no-more
            // toast shows.
            if (liveInnerManager.isLoadingMore() && !liveInnerManager.hasNext() && !isAutoSlideHintShown) {
                    isAutoSlideHintShown = true
                } else {
                    ToastUtils.showCenterToast(context,
                            AbsPluginApplication.getInst().resources.getString(R.string.live_auto_slide_no_more_live))
                }
            }
        }

    /**
     * Binds a room to this layer; a null bean is ignored. A normal bind shows the cover, with
     * loading when autoPlay is set; a slide fades the cover, hides loading and starts the
     * countdown in preloading mode before the player is ready. The product list is refreshed only
     * with an owner id and a non-zero room id, then the coupon view model is bound and started and
     * the view-model observers are attached.
     */
    override fun bindLive(bean: LiveBean?, videoEnterFrom: String?, enterFrom: String?, autoPlay: Boolean, isSlideToNext: Boolean) {
        bean ?: return
        liveInnerManager.addLiveBean(bean)
        clearRoomState()
        this.enterSource = enterFrom
        this.liveBean = bean
        // A play event is sent here only for banner entries or inside the room; preview rooms
        // report it from enterInnerLiveStream.
        if (bean.isFromEcommerceBanner || innerLiveJudgeHelper.isModeActive) {
            EcomLiveEventUtils.reportLivePlay(isAutoPlay, this.liveBean, enterSource, enterMethod)
        }
        if (!isSlideToNext) {
            if (autoPlay) {
                showLoading()
            } else {
                UIUtils.setViewVisibility(liveStatusLayer, GONE)
            }
            showCover()
        } else {
            startAutoEnterCountDown(true)
            fadeOutCover()
            hideLoading()
            liveStatusLayer.visibility = GONE
        }
        // Inside the room the preview panel stays hidden; enterTime restarts only for a fresh
        // bind, so a slide does not reset it here.
        if (innerLiveJudgeHelper.isModeActive) {
            if (!isSlideToNext) enterTime = SystemClock.elapsedRealtime()
        } else {
            showLiveVideoInfo(bean)
        }
        ecHelper.bindLiveBean(bean)
        ecHelper.showTitle(enterFrom)
        // Refresh type 2 is used only when the coupon style setting is 4 and the
        // current-promotion-in-top setting is on; every other case, a null style included, uses
        // type 1 with the same 0 and 20 arguments.
        if (bean.ownerId.isNotEmpty() && bean.id != 0L) {
            val style: Int? = PluginSettings.inst().mLiveCouponStyle.get()
            if(style == null || style != 4 || !PluginSettings.inst().mEnableCurrentPromotionInTop.enable()) {
                ecHelper.refresh(bean.ownerId, bean.id.toString(), innerLiveJudgeHelper.isModeActive, 1, 0, 20, null)
            }else {
                ecHelper.refresh(bean.ownerId, bean.id.toString(), innerLiveJudgeHelper.isModeActive, 2, 0, 20, null)
            }
            if (HostBuildUtils.isEnableLogin() || isCouponWithoutAccount) {
                liveCouponViewModule?.setLoading(true)
            }
        }
        // Hardware performance is reported once after the delay from settings, with the enter
        // source or an empty string.
        rootView?.postDelayed({ EcLivePerfTracker.instance.reportHardwarePerf(enterSource ?: "") },
                PluginSettings.inst().mECLiveHardwarePerformanceInterval.get().toLong())
        liveCouponViewModule?.reportEvent(bean.ownerId, bean.decodeOwnerId, bean.id)
        liveCouponViewModule?.bindLive(bean, enterFrom, enterMethod)
        liveCouponViewModule?.setLoading(isAutoPlay)
        liveCouponViewModule?.startPolling()
        // Keeps the latest liveStatus for later binds and forwards it to the detail layer and,
        // outside the live square, to the hint view.
        liveCouponViewModule?.liveStatus?.observeForever { it ->
            okButtonEntity = it
            detailLayer?.setOkButtonEntity(it)
            if(!isFromLiveSquare()){
                enterRoomHintView?.bindData(it, currentEntity)
            }
        }
        // Each card-state change shows the apply result in the detail layer and refreshes the
        // loaded promotions with type 3.
        liveCouponViewModule?.getCardState()?.observeForever {
            detailLayer?.showApplyResult(it)
            ecHelper.refresh(bean.ownerId?:"",bean.id.toString(),innerLiveJudgeHelper.isModeActive,3,0, 0, getCurPromotionIds())
        }
        liveCouponViewModule?.getRedPacketState()?.observeForever {
            detailLayer?.onRedpackApplied(it)
        }
        // Card events from ecViewModel. updateLiveUI is read before currentEntity changes, so it
        // is true only for the first card of the room. An event carrying the same card as
        // currentEntity only updates the detail layer's current promotion id and card.
        ecViewModel.changeEvent.observeForever {
            when (it) {
                is ECObserveViewModel.ChangeEvent.CardWithExtra -> {
                    val updateLiveUI = currentEntity == null
                    detailLayer?.setCurrentPormotionId(ecLiveCardViewModel.getCardData()?.currentPromotionId)
                    detailLayer?.bindCurrentEntity(it.card)
                    if (currentEntity != it.card) {
                        if (!isFromLiveSquare()) {
                            enterRoomHintView?.bindData(okButtonEntity, it.card)
                        }
                        if (!innerLiveJudgeHelper.isModeActive) {
                            // In preview the card show is reported only when the promotion id
                            // changes; the card is then laid out with animation.
                            if (currentEntity?.promotionId != it.card?.promotionId) {
                                refreshCardEntity(it.card)
                            }
                            currentEntity = it.card
                            updateCardLayout(true)
                        } else {
                            currentEntity = it.card
                            detailLayer?.run {
                                // First card in the room: its displayName is set to the room id
                                // and ecHelper's loading is hidden. Later cards bind
                                // findItemOrFirst of the current card, and a null result ends the
                                // handler without binding.
                                if (updateLiveUI) {
                                    currentEntity?.displayName = liveBean?.id.toString()
                                    bindCurrentEntity(currentEntity)
                                    ecHelper.hideLoading()
                                } else {
                                    bindCurrentEntity(ecLiveCardViewModel.findItemOrFirst(ecViewModel.getCurrentCard()) ?: return@observeForever)
                                }
                            }
                        }
                    }
                }
                is ECObserveViewModel.ChangeEvent.CardRemoved -> {
                    // Removals matter only inside the room: the detail layer is rebound and, when
                    // shouldRefreshCard reports the loaded window out of line, a type-0 refresh is
                    // requested.
                    if (innerLiveJudgeHelper.isModeActive) {
                        detailLayer?.run {
                            it.card?.displayName = liveBean?.id.toString()
                            bindCurrentEntity(it.card)
                        }
                        if (shouldRefreshCard(it.card)) {
                            ecHelper.refresh(liveBean?.ownerId ?: "", liveBean?.id?.toString() ?: "0", innerLiveJudgeHelper.isModeActive,0, 0, 0, null)
                        }
                    }
                }
                is ECObserveViewModel.ChangeEvent.ClearEvent -> {
                    // Clearing drops the card; in preview updateCardLayout then hides the preview
                    // card, animated when allowed.
                    currentEntity = null
                    if (innerLiveJudgeHelper.isModeActive) {
                        detailLayer?.bindCurrentEntity(null)
                    } else {
                        updateCardLayout(true)
                    }
                }
            }

        }
    }

    /**
     * Decides whether a removed card shows the loaded list out of line with the full list. False
     * when card or data is missing, the card is not in the list, or all items are loaded (size
     * equals total). In the last six it compares items after the card locally and overall: size
     * 20, total 50, list index 15, card.index 15 gives 4 against 34, so true. In the first three
     * it is true when list index and card.index differ.
     */
    private fun shouldRefreshCard(card: CommodityCardEntity?): Boolean {
        card ?: return false
        val data = ecLiveCardViewModel.getCardData() ?: return false
        val list = data.promotions?:return false
        val index = list.indexOf(card)
        if (index == -1) {
            return false
        }
        val size = list.size
        val realSize = data.total
        if (size == realSize) {
            return false
        }
        if (index >= size - 6) {
            if (size - index - 1 != realSize - card.index - 1) {
                return true
            }
        }
        if (index < 3) {
            if (index == card.index) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Only reports a card-show event, with product, price, promotion id and the coupon type
     * resolved from the coupon and card states.
     */
    private fun refreshCardEntity(card: CommodityCardEntity?) {
        card?.run {
            val hasCurrentPromotion = ecLiveCardViewModel.hasCurrentCard()
            val redPacketType = liveCouponViewModule?.getCouponState()?.value
            EcomLiveEventUtils.reportEcomCardShow(liveBean, enterSource, enterMethod, this.productId, hasCurrentPromotion, this.minPrice.toString(), this.promotionId, EcomLiveEventUtils.resolveCouponType(redPacketType,liveCouponViewModule?.getCardState()?.value?.couponMeta))
        }
    }

    /**
     * Shows the inner-room detail layer for a bean; while a status screen is up it hides the
     * detail layer instead. The layer is created once, full size, at child index 2 so its drawing
     * order is fixed. Each call rebinds card, auto flag, view model and enter data, and binds
     * coupons only when login or no-account coupons are enabled.
     */
    private fun bindDetailLayer(liveBean: LiveBean?) {
        liveBean ?: return
        if (liveStatusLayer.visibility == View.VISIBLE) {
            detailLayer?.setDetailVisible(false)
            return
        }
        if (detailLayer == null) {
            detailLayer = EcommerceDetailLayer(context).apply {
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                isFocusable = true
                isFocusableInTouchMode = true
                setIEcommerceHostLayer(this@EcommerceLiveLayer)
                // ecHelper is handed the recycler view found inside the new detail layer.
                ecHelper.setRecyclerView(findViewById<ECommerceRecyclerView>(R.id.rv_ecommerce_detail_list))
                setPromotionStateListener(promotionStateListener)
                ecHelper.setLayerListener(promotionStateListener)
                this@EcommerceLiveLayer.addView(this, 2)
                setCurrentPormotionId(currentEntity?.promotionId)
            }
        }
        detailLayer?.bindCurrentEntity(currentEntity)
        detailLayer?.setAuto(isAutoPlay)
        detailLayer?.setEntityViewModel(ecLiveCardViewModel)
        detailLayer?.setEnterFrom(enterSource, enterMethod)
        val presenter = ecHelper as? EcommerceLivePresenter
        presenter?.let {
            detailLayer?.setECRecyclerViewHelper(it)
        }
        if (LiveSettings.isLoginEnabled || isCouponWithoutAccount) {
            detailLayer?.bindCouponViewModel(liveCouponViewModule, shortTouchStateListener, enterTime)
            detailLayer?.setOkButtonEntity(okButtonEntity)
        }
        liveBean?.let { detailLayer?.bindLiveBean(it, currentEntity) }
    }

    /**
     * Resets the countdown store, asks the feed to move on through the bus and marks isSlidToNext
     * for release.
     */
    override fun slideToNextVideo() {
        resetAutoSlideCounter()
        BusProvider.post(Slide2NextVideoEvent())
        isSlidToNext = true
    }

    private fun resetAutoSlideCounter() {
        IntStore.resetValue()
    }

    /**
     * Enters the room from preview, by key (false) or by countdown (true). Outside the live square
     * it does nothing when already inside or while paused. It closes the preview span with an
     * external-duration report, restarts enterTime, starts the one-minute reporter, switches the
     * mode controller, hides the preview panel and card, stops the countdown, binds the detail
     * layer and reports play and card click.
     */
    fun enterInnerLiveStream(isAutoPlay: Boolean) {
        val bean = liveBean ?: return
        if (!isFromLiveSquare() && (innerLiveJudgeHelper.isModeActive || isTimerPaused)) {
            return
        }
        resetAutoSlideCounter()
        if (innerStreamStartTime > 0) {
            EcomLiveEventUtils.reportLiveDurationExternal(liveBean, enterSource, enterMethod,
                    SystemClock.elapsedRealtime() - innerStreamStartTime)
        }
        this.isAutoPlay = isAutoPlay
        // Counted as an external entry when the preview panel is not visibly showing.
        EcomLiveEventUtils.sIsExternalEnter = !isVideoInfoShowing()
        liveCouponViewModule?.setLoading(isAutoPlay)
        detailLayer?.setAuto(isAutoPlay)
        ecHelper.showProgress(isAutoPlay)
        enterTime = SystemClock.elapsedRealtime()
        innerStreamJob?.cancel()
        // First watch report after 60 s, then one every 60 s until the job is cancelled on leaving
        // the room, in release or on the next entry.
        if (isOneMinEnabled) {
            innerStreamJob = scope.launch {
                delay(60_000)
                while (true) {
                    EcomLiveEventUtils.reportWatchOneMin(liveBean, enterSource, enterMethod)
                    delay(60_000)
                }
            }
        }
        hasReportedStay = false
        // The live view is attached to the parent always for isLiveQC, and for isLiveQCVideo only
        // when entered automatically.
        if (liveBean?.isLiveQCVideo == true && isAutoPlay || liveBean?.isLiveQC == true) {
            PluginServiceLocator.obtainService(LiveViewFactory::class.java).attachToParent(parent, liveBean?.isLiveQCVideo == true)
        }
        innerLiveJudgeHelper.setEnteredInner(true, isAutoPlay)
        showUserGuideDelayed()
        performFreeMode(false)
        if (liveVideoInfoLayer.visibility == View.VISIBLE) {
            if (isLottiePlayingFlag && !PlayerLocalDefaultSettings.isLowerDevice()
                    && playingFlag.isAnimating) {
                playingFlag.cancelAnimation()
            }
            UIUtils.setViewVisibility(playingFlag, GONE)
            if (!isFromLiveSquare()) {
                enterRoomHintView?.cancelAll()
            }
            liveVideoInfoLayer.alpha = 0f
            UIUtils.setViewVisibility(liveVideoInfoLayer, GONE)
            onVideoInfoLayerHidden()
            if (isLayoutOptEnabled) {
                UIUtils.setViewVisibility(commodityCard?.cardRootView, GONE)
            } else {
                commodityCard?.run {
                    cardRootView?.alpha = 0f
                }
            }
        }
        // setup is skipped when the manager already holds this bean as current.
        if (liveInnerManager.getCurrentBean() != bean) {
            liveInnerManager.setup(bean, enterSource, -1L, teenagerService.isShowing())
        }
        stopAutoEnterCountDown()
        bindDetailLayer(bean)
        ecHelper.hideLoading()
        EcomLiveEventUtils.reportLivePlay(isAutoPlay, liveBean, enterSource, enterMethod)
        currentEntity?.run {
            val redPacketType = liveCouponViewModule?.getCouponState()?.value
            val coupon = liveCouponViewModule?.getCardState()?.value?.couponMeta
            val hasCurrentPromotion = ecLiveCardViewModel.hasCurrentCard()
            val buttonName = enterRoomHintView?.buttonName
            EcomLiveEventUtils.reportEcomCardClick(isAutoPlay, liveBean, enterSource, enterMethod, this.productId, hasCurrentPromotion, this.minPrice.toString(), this.promotionId, EcomLiveEventUtils.resolveCouponType(redPacketType, coupon), buttonName)
        }
    }

    /**
     * Visible with alpha 0 counts as not showing, as on the first frame of the fade-in or right
     * after enterInnerLiveStream sets alpha to 0.
     */
    private fun isVideoInfoShowing(): Boolean {
        return liveVideoInfoLayer.visibility == VISIBLE && liveVideoInfoLayer.alpha != 0f
    }

    /**
     * The guide layer is created once. The delayed show after 5000 ms only acts on debug builds,
     * while later room changes call showUserGuides on any build; release removes the delayed
     * runnable.
     */
    private fun showUserGuideDelayed() {
        if (!PluginSettings.inst().mEcommerceUserGuides.enable()) {
            return
        }
        if (userGuideLayer == null) {
            userGuideLayer = UserGuideLayer(context, this)
        }
        userGuideRunnable = Runnable {
            if (DebugUtils.isBuildDebug())
                userGuideLayer?.show(liveBean, enterSource, enterMethod, ecViewModel.getCurrentCard())
        }
        postDelayed(userGuideRunnable, 5000)
        liveInnerManager.setLiveListener(object : LiveEventListener{
            override fun onLiveStarted() {
            }

            override fun onLiveEnded() {
            }

            override fun onLiveInfoChanged(liveBean: LiveBean?) {
                showUserGuides()
            }

        })
    }

    /**
     * Guides are shown only once the manager holds more than one room.
     */
    private fun showUserGuides(){
        if(!PluginSettings.inst().mEcommerceUserGuides.enable()){
            return
        }
        if(liveInnerManager.hasMultipleBeans()) {
            userGuideLayer?.show(liveBean, enterSource,enterMethod, ecViewModel.getCurrentCard())
        }
    }

    /**
     * The entry report goes through LiveInnerManager.setup with no bean and the entry time from
     * bindRoomListener.
     */
    private fun reportEntryLog() {
        liveInnerManager.setup(null, enterSource, ecEntryTime, teenagerService.isShowing())
    }

    /**
     * Runs when back or escape is released inside the room and returns to preview: the controller
     * is marked not entered, the preview panel returns, the leave is reported and the detail layer
     * hides. isInnerStreamEnded now limits the countdown, innerStreamStartTime opens a new preview
     * span and isRoomLeft is cleared so release may report it. The stay is reported with isLeaved
     * set, so it is sent even outside inner mode.
     */
    private fun onEnterInnerStream() {
        isRoomLeft = false
        innerLiveJudgeHelper.setEnteredInner(false)
        performFreeMode(false, false)
        showLiveVideoInfo(liveBean)
        EcomLiveEventUtils.reportLeaveInner(liveBean, enterSource, enterMethod)
        detailLayer?.hideLayer(true)
        ecHelper.showLoading()
        isInnerStreamEnded = true
        innerStreamStartTime = SystemClock.elapsedRealtime()
        if (liveStatusLayer.visibility == View.VISIBLE) {
            UIUtils.setViewVisibility(leaveHintText, GONE)
        }
        // If the manager moved to another room while inside, it is flagged for reset.
        if (liveInnerManager.getCurrentBean() != liveBean) {
            liveInnerManager.setNeedsReset(true)
        }
        reportStayDuration(true)
        innerStreamJob?.cancel()
        resetAutoSlideCounter()
    }

    /**
     * Starts the enter-room countdown in preview. It needs: not paused, player prepared or a
     * preloading slide bind, and not returned from the room unless the block-auto-enter setting is
     * on. From the live square any timer is dropped instead. With the block setting the length is
     * the seconds left in IntStore and the end slides to the next video; otherwise it is
     * enterRoomInterval + autoEnterRoomInterval and the end enters the room automatically.
     */
    private fun startAutoEnterCountDown(isPreloading: Boolean = false) {
        if (isFromLiveSquare()) {
            autoEnterTimer?.stop()
            autoEnterTimer = null
            return
        }
        if (!isTimerPaused && (isPlayerPrepared || isPreloading)
                && (!isInnerStreamEnded || PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable())) {
            autoEnterTimer?.stop()
            val l = if(PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable()) IntStore.getValue()
            else enterRoomInterval + autoEnterRoomInterval
            autoEnterTimer = object : CountDownTimer2(l *1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Seconds left are stored on each tick, floored: 12600 ms stores 12, so a
                    // later blocked-mode start reads 12 unless the store was reset in between.
                    IntStore.setValue((millisUntilFinished.toFloat() / 1000).toInt())
                    enterRoomHintView?.updateCountDown(millisUntilFinished)
                }

                override fun onFinish() {
                    if (PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable()) {
                        slideToNextVideo()
                    } else {
                        enterInnerLiveStream(true)
                    }
                    enterRoomHintView?.reset()
                }
            }
            // In blocked mode the start goes through countDownRunnable: with fewer seconds left
            // than the auto-slide interval it starts at once, else after the change-text interval
            // times 1000 ms. E.g. 5 left against an interval of 8 gives no delay.
            if (PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable()) {
                val delayHasToSlide = IntStore.getValue() < PluginSettings.inst().mEcommerceLiveAutoSlide2NextVideoInterval.get()
                val delay = if(delayHasToSlide) 0L else 1000L * PluginSettings.inst().mEcommerceLiveAutoChangeTextInterval.get().toLong()
                removeCallbacks(countDownRunnable)
                postDelayed(countDownRunnable, delay)
            } else {
                autoEnterTimer?.start()
            }
        }
    }

    /**
     * Does nothing from the live square. Elsewhere it stops the timer, resets the hint and the
     * IntStore counter, and refreshes the hint when the preview panel is visible.
     */
    private fun stopAutoEnterCountDown() {
        if (isFromLiveSquare()) {
            return
        }
        autoEnterTimer?.stop()
        enterRoomHintView?.reset()
        resetAutoSlideCounter()
        autoEnterTimer = null
        if (liveVideoInfoLayer.visibility == VISIBLE) {
            enterRoomHintView?.refresh()
        }
    }

    override fun release() {
        // Leave and main-stream reports are sent only if the player was prepared; with no current
        // card the skip report is left out.
        if (isPlayerPrepared) {
            val entity = currentEntity
            if (autoEnterTimer != null && entity != null) {
                val redPacketType = liveCouponViewModule?.getCouponState()?.value
                val coupon = liveCouponViewModule?.getCardState()?.value?.couponMeta
                val hasCurrentPromotion = ecLiveCardViewModel.hasCurrentCard()
                // slideToNextVideo sets isSlidToNext before release, so an auto-slide is reported as
                // "auto" and anything else as "skip".
                val action = if (isSlidToNext) "auto" else "skip"
                EcomLiveEventUtils.reportEcomCardSkip(isAutoPlay, liveBean, enterSource, enterMethod, entity.productId, hasCurrentPromotion, entity.minPrice.toString(), entity.promotionId, EcomLiveEventUtils.resolveCouponType(redPacketType, coupon), action)
            }
            // isRoomLeft keeps a second release, before onEnterInnerStream clears it, from
            // reporting the same preview span again.
            if (innerStreamStartTime > 0 && !innerLiveJudgeHelper.isModeActive && isPlayerPrepared && !isRoomLeft) {
                EcomLiveEventUtils.reportLiveDurationExternal(liveBean, enterSource, enterMethod, SystemClock.elapsedRealtime() - innerStreamStartTime)
            }
        }
        // From here on the room counts as left until onEnterInnerStream; the rest of release runs
        // whether or not the player was prepared.
        isRoomLeft = true
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(loadingView, GONE)
            UIUtils.setViewVisibility(loadingText, GONE)
        } else if (loadingView.isAnimatingX()) {
            loadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, GONE)
        }
        // Inside the room, the next entry starts again as external and manual.
        if (innerLiveJudgeHelper.isModeActive) {
            EcomLiveEventUtils.sIsExternalEnter = true
            isAutoPlay = false
            detailLayer?.setAuto(false)
        }
        removeCallbacks(userGuideRunnable)
        innerStreamJob?.cancel()
        resetAutoSlideCounter()
        // Without isLeaved this stay report goes out only inside the room, but the stay is marked
        // as reported either way.
        reportStayDuration()
        weakHandler.removeMessages(MSG_DOUYIN_TAG_ANIM)
        detailLayer?.release()
        ecHelper.showLoading()
        liveCouponViewModule?.stopPolling()
        detailLayer?.setDetailVisible(false)
        // The skip report above reads autoEnterTimer, so the timer is stopped only after it.
        stopAutoEnterCountDown()
        commodityCard?.dismiss()
        cardHideAnimator?.cancel()
        cardShowAnimator?.cancel()
        autoEnterTimer = null
        currentEntity = null
        isPlayerPrepared = false
        isSlidToNext = false
        lastLiveBean = null
        okButtonEntity = null
        // Drops this room's view models; the getters look them up in the store again on their next
        // access.
        viewModelStore.clear()
        UIUtils.setViewVisibility(liveVideoInfoLayer, GONE)
    }

    /**
     * Sends the stay since enterTime at most once per room. Inside the room, or when leaving it
     * (isLeaved), it reports; otherwise the stay is consumed without a report. E.g. enterTime 1000
     * and now 61000 report 60000 ms.
     */
    private fun reportStayDuration(isLeaved: Boolean = false) {
        if (!hasReportedStay) {
            val stayDuration = SystemClock.elapsedRealtime() - enterTime
            if (isLeaved || innerLiveJudgeHelper.isModeActive) {
                EcomLiveEventUtils.reportLiveDuration(isAutoPlay, liveBean, enterSource, enterMethod, stayDuration)
            }
            hasReportedStay = true
        }
    }

    override fun setOnRefreshClickListener(listener: LayerCallback?) {
        refreshClickListener = listener
    }

    override fun setCustomOnKeyListener(listener: KeyInterceptor?) {
        customKeyListener = listener
    }

    override fun getCustomOnKeyListener(): KeyInterceptor? {
        return customKeyListener
    }

    override fun setCustomCover(cover: String?) {
        customCover = cover
    }

    /**
     * Live updates from the player side. SHOPPING and USER_COUNT are throttled by time;
     * PLAYER_STATUS and ROOM_STATUS switch the screens and the prepared flag.
     */
    override fun onLiveDataChanged(dataType: DataType, data: Any) {
        when (dataType) {
            DataType.SHOPPING -> {
                // With an interval of 5000, a last update at 10000 drops an event at 13000 and
                // passes one at 15000. The time is stored before the type check, so an unlisted
                // type also opens a new gap.
                val currentTimeMillis = System.currentTimeMillis()
                if (ecommerceUpdateTime != 0L && currentTimeMillis - ecommerceUpdateTime < ecommerceUpdateInterval) {
                    return
                }
                ecommerceUpdateTime = currentTimeMillis
                if (data == PureShoppingData.CREATE_OR_UPDATE || data == PureShoppingData.AUCTION_STATUS_CHANGE || data == PureShoppingData.CANCEL ||
                        data == ShoppingUpdateType.PRICE || data == ShoppingUpdateType.SOLD_OUT || data == ShoppingUpdateType.COUPON || data == ShoppingUpdateType.CAMPAIGN
                        || data == ShoppingUpdateType.GROUP_INFO || data == ShoppingUpdateType.PRODUCT || data == ShoppingUpdateType.PRODUCT_CHANGE) {
                    // With main-stream list requests blocked, only CREATE_OR_UPDATE refreshes in
                    // preview; inside the room every listed type does.
                    if(PluginSettings.inst().mBlockMainStreamPromotionListRequest.enable()){
                        if(PureShoppingData.CREATE_OR_UPDATE != data) {
                            if(!innerLiveJudgeHelper.isModeActive) {
                                return
                            }
                        }
                    }
                    val ownerId = liveBean?.ownerId
                    val id = liveBean?.id?:0L
                    if (!ownerId.isNullOrEmpty() && id != 0L) {
                        // Product changes and create-or-update reload the list with type 0; price,
                        // sold-out, coupon and the other updates refresh only the loaded
                        // promotions with type 3.
                        if(data == ShoppingUpdateType.PRODUCT_CHANGE || data == ShoppingUpdateType.PRODUCT
                                || data == PureShoppingData.CREATE_OR_UPDATE) {
                            ecHelper.refresh(ownerId, id.toString(),innerLiveJudgeHelper.isModeActive,0, 0, 0, null)
                        } else {
                            ecHelper.refresh(ownerId, id.toString(),innerLiveJudgeHelper.isModeActive,3,0, 0, getCurPromotionIds())
                        }
                    }
                }
            }
            // PREPARED ends loading, opens the preview span and cancels a pending slide, as the
            // stream is playing. Inside the room it only binds the detail layer; in preview it
            // shows the panel and, outside the live square, starts the countdown and hint.
            DataType.PLAYER_STATUS -> if (data == PureLivePlayerStatus.PREPARED) {
                fadeOutCover()
                hideLoading()
                isPlayerPrepared = true
                innerStreamStartTime = SystemClock.elapsedRealtime()
                UIUtils.setViewVisibility(liveStatusLayer, View.GONE)
                weakHandler.removeMessages(MSG_SLIDE_TO_NEXT)
                if (innerLiveJudgeHelper.isModeActive) {
                    bindDetailLayer(liveBean)
                    ecHelper.hideLoading()
                    return
                }
                if (liveVideoInfoLayer.visibility != View.VISIBLE) {
                    showLiveVideoInfo(liveBean)
                }
                if(!isFromLiveSquare()) {
                    startAutoEnterCountDown()
                    UIUtils.setViewVisibility(enterRoomHintView, View.VISIBLE)
                    enterRoomHintView?.refresh()
                }
            } else if (data == PureLivePlayerStatus.LOADING) {
                showLoading()
            } else if (data == PureLivePlayerStatus.RESUME) {
                hideLoading()
                PerformanceTimer.endEcLiveShow()
            } else if (data == PureLivePlayerStatus.ERROR) {
                // ERROR shows the failed screen with its refresh button and clears the prepared
                // flag.
                showPlayFailedStatus()
                isPlayerPrepared = false
            }
            // Only non-zero Long counts are used; the bean keeps the latest count, which goes to
            // the detail layer inside the room and to the preview text otherwise.
            DataType.USER_COUNT -> if(isWatchCountEnabled) {
                if ((data is Long) && data != 0L) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (userCountUpdateTime != 0L && currentTimeMillis - userCountUpdateTime < userCountInterval) {
                        return
                    }
                    userCountUpdateTime = currentTimeMillis
                    liveBean?.userCount = data
                    if (innerLiveJudgeHelper.isModeActive) {
                        detailLayer?.updateWatchingCount(data)
                        return
                    }
                    watchCountText.text = NumberFormatUtils.formatCountChinese(data) + "人观看中"
                }
            }
            DataType.ROOM_STATUS -> {
                // Room status arrives as an enum or a string, so both forms are compared.
                // handleRoomClosed runs before the finish screen, so any auto-slide is queued
                // while that screen shows.
                if (data == RoomStatus.ROOM_FINISH || data == "room_finish" || data == "room_force_close") {
                    handleRoomClosed(true)
                    showFinishStatus(data)
                    isPlayerPrepared = false
                } else if (data == RoomStatus.ROOM_ANCHOR_LEAVING) {
                    showAnchorLeaveStatus()
                    stopAutoEnterCountDown()
                    isPlayerPrepared = false
                } else if (data == RoomStatus.ROOM_ENTER_FAILED || data == "play_failed") {
                    if(!OpenApiManager.getInstance().isFromOpenApi()) {
                        showPlayFailedStatus()
                    }
                    isPlayerPrepared = false
                } else if (data == RoomStatus.ROOM_ANCHOR_BACK) {
                    fadeOutCover()
                    UIUtils.setViewVisibility(liveStatusLayer, View.GONE)
                    if (innerLiveJudgeHelper.isModeActive) {
                        bindDetailLayer(liveBean)
                        ecHelper.hideLoading()
                        return
                    }
                    if (liveVideoInfoLayer.visibility != View.VISIBLE) {
                        showLiveVideoInfo(liveBean)
                    }
                    if(!isFromLiveSquare()) {
                        UIUtils.setViewVisibility(enterRoomHintView, View.VISIBLE)
                        enterRoomHintView?.refresh()
                    }
                } else if (data == "room_prepare") {
                    showNotStartStatus()
                    isPlayerPrepared = false
                }
            }
            else -> {
            }
        }
    }

    /**
     * Focus moves only in free mode and only for a D-pad key-down.
     */
    fun onFreeModeKey(isUpKey: Boolean, event: KeyEvent?) {
        if (innerLiveJudgeHelper.isFreeMode()) {
            if (innerLiveJudgeHelper.isDpadKeyDown(event)) {
                innerLiveJudgeHelper.updateFocus(isUpKey)
            }
        }
    }

    /**
     * Slides only in free mode on a D-pad key-down, passing whether the detail layer is visible.
     */
    fun onFreeModeSlideKey(isSlideNext: Boolean, event: KeyEvent?) {
        if (innerLiveJudgeHelper.isFreeMode()) {
            if (innerLiveJudgeHelper.isDpadKeyDown(event)) {
                innerLiveJudgeHelper.slide(isSlideNext, detailLayer?.getIsVisible() == true)
            }
        }
    }

    /**
     * Called with false to reset free-mode focus; performSlide false makes the slide call's second
     * argument false whatever the detail layer shows.
     */
    fun performFreeMode(isSlideNext: Boolean, performSlide: Boolean = true) {
        if (innerLiveJudgeHelper.isFreeMode()) {
            innerLiveJudgeHelper.updateFocus(isSlideNext)
            innerLiveJudgeHelper.slide(isSlideNext, performSlide && detailLayer?.getIsVisible() == true)
        }
    }

    /**
     * Runs the focus update and then the slide for the same key, each gated on free mode and a
     * D-pad key-down.
     */
    override fun performFreeModeWithKeyEvent(isSlideNext: Boolean, event: KeyEvent?, performSlide: Boolean) {
        onFreeModeKey(isSlideNext, event)
        onFreeModeSlideKey(isSlideNext, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.run {
            // Inside the inner live, or a room entered from its preview, the detail layer gets
            // first pick of each key; back or escape inside an entered room is passed up unhandled.
            if (innerLiveJudgeHelper.isModeActive || innerLiveJudgeHelper.isEnteredInner()) {
                if (detailLayer?.handleKeyEvent(event) == true) {
                    return true
                } else if (!isFromLiveSquare() && innerLiveJudgeHelper.isEnteredInner() && (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)) {
                    return false
                }
                // Back or escape: a visible user guide is dismissed first and the key consumed;
                // otherwise key-up leaves the room back to preview, and false lets the host see
                // the key too.
                if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
                    if (userGuideLayer?.isShowing() == true) {
                        userGuideLayer?.dismiss(1)
                        return true
                    }
                    if (action == KeyEvent.ACTION_UP) {
                        onEnterInnerStream()
                    }
                    return false
                }
                // Any other key dismisses the guide and is still processed.
                userGuideLayer?.dismiss(1)
                // Up and down slide between rooms on key-down when a status screen is up or the
                // detail list is at that edge; other keys and key-ups take the normal dispatch.
                // The rest go to the detail layer, false when it does not exist.
                return if (liveStatusLayer.visibility == View.VISIBLE || shouldSlideByKey(this)) {
                    when (action) {
                        KeyEvent.ACTION_DOWN -> {
                            when (keyCode) {
                                KeyEvent.KEYCODE_DPAD_UP -> {
                                    slidePrev(false)
                                }
                                KeyEvent.KEYCODE_DPAD_DOWN -> {
                                    slideNext(false)
                                }
                                else -> {
                                    return super.dispatchKeyEvent(this)
                                }
                            }
                            true
                        }
                        else -> {
                            return super.dispatchKeyEvent(this)
                        }
                    }
                } else {
                    detailLayer?.dispatchKeyEvent(this) ?: false
                }
            } else {
                // Preview: releasing centre or enter enters the room manually unless a status
                // screen is up; everything else takes the normal dispatch.
                when (action) {
                    KeyEvent.ACTION_DOWN -> {
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                            return super.dispatchKeyEvent(event)
                        }
                        return super.dispatchKeyEvent(event)
                    }
                    KeyEvent.ACTION_UP -> {
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && liveStatusLayer.visibility != View.VISIBLE) {
                            enterInnerLiveStream(false)
                            return true
                        }
                        return super.dispatchKeyEvent(event)
                    }
                }
                return super.dispatchKeyEvent(event)
            }
        }
        // Null events go straight to the normal dispatch.
        return super.dispatchKeyEvent(event)
    }

    /**
     * A new receiver is registered on each attach and unregistered on detach; on a quick-log
     * broadcast it uploads debug info for the current room, only while the parent view is visible.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        quickLogReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val parentOfLive = parent
                if (parentOfLive is View && parentOfLive.visibility == View.VISIBLE) {
                    subscription = LogFeedbackUploader
                        .uploadDebugInfo("group_id", liveBean?.id?.toString() ?: "", "log_id", "", "title", liveBean?.title
                            ?: "", "video_type", 354.toString())
                }
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(quickLogReceiver,
            IntentFilter("com.alvabex.android.common.app.action.quick_log"))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (this::quickLogReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(quickLogReceiver)
        }
        if(subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
    }

    /**
     * Moves to the next room, only inside the room; from the live square the feed moves instead.
     * Otherwise a pending auto-slide is removed and the manager is asked for the next room. None
     * means a free-mode reset and the no-more toast when its text is not empty; a room is marked
     * slide type 1, loading shows, the host listener is told and the old cards are cleared.
     */
    fun slideNext(isByKey: Boolean) {
        if (!innerLiveJudgeHelper.isModeActive) {
            return
        }
        detailLayer?.setIsInMainStream(false)
        resetAutoSlideCounter()
        if (isFromLiveSquare()) {
            performFreeMode(false, false)
            PluginServiceLocator.obtainService(FeedView::class
                .java)?.moveToNext()
            return
        }
        weakHandler.removeMessages(MSG_SLIDE_TO_NEXT)
        val next = liveInnerManager.next(teenagerService.isShowing())
        if (next == null) {
            performFreeMode(true, true)
            if (noMoreHintText.isNotEmpty()) {
                ToastUtils.showCenterToast(context, noMoreHintText)
            }
        } else {
            if (innerLiveJudgeHelper.isFreeMode()) {
                performFreeMode(false, false)
            }
            userGuideLayer?.hide()
            next.slideTypeFrom = 1
            ecHelper.showLoading()
            liveDataChangeListener?.onLiveSelected(next, isByKey, true)
            ecLiveCardViewModel.clearCards()
        }
    }

    /**
     * Key slides need more than one room. Up slides when there is no detail layer or it is at the
     * top, down when there is none or it is at the bottom; other keys never slide.
     */
    private fun shouldSlideByKey(event: KeyEvent?): Boolean {
        if (liveInnerManager.hasMultipleBeans()) {
            return when (event?.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> detailLayer == null || (detailLayer != null && detailLayer?.isAtTop() == true)
                KeyEvent.KEYCODE_DPAD_DOWN -> detailLayer == null || (detailLayer != null && detailLayer?.isAtBottom() == true)
                else -> false
            }
        }
        return false
    }

    /**
     * Mirror of slideNext for the previous room with slide type 2; an empty previous only shows
     * the toast, without the free-mode reset.
     */
    fun slidePrev(isByKey: Boolean) {
        if (!innerLiveJudgeHelper.isModeActive) return
        detailLayer?.setIsInMainStream(false)
        resetAutoSlideCounter()
        if (isFromLiveSquare()) {
            performFreeMode(false, false)
            PluginServiceLocator.obtainService(FeedView::class
                .java)?.moveToPrevious()
            return
        }
        weakHandler.removeMessages(MSG_SLIDE_TO_NEXT)
        val prev = liveInnerManager.previous()
        if (prev == null) {
            if (noMoreHintText.isNotEmpty()) {
                ToastUtils.showCenterToast(context, noMoreHintText)
            }
        } else {
            if (innerLiveJudgeHelper.isFreeMode()) {
                performFreeMode(false, false)
            }
            userGuideLayer?.hide()
            prev.slideTypeFrom = 2
            ecHelper.showLoading()
            liveDataChangeListener?.onLiveSelected(prev, isByKey, true)
            ecLiveCardViewModel.clearCards()
        }
    }

    override fun onKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    override fun getInteractionMessageQueue(): InteractionMessageQueue? {
        return null
    }

    /**
     * Any running fade-out is cancelled first so the cover stays opaque; the image is a blurred
     * load of getCoverUrl with the radius from settings.
     */
    private fun showCover() {
        coverView.animate().cancel()
        coverView.alpha = 1f
        UIUtils.setViewVisibility(coverView, VISIBLE)
        coverView.loadBlurred(getCoverUrl(), coverWidth, coverHeight,
            (PluginSettings.inst().mLiveBlurRadius.get()))
    }

    override fun setLvCell(cell: LVideoCell?) {
        lvCell = cell
    }

    /**
     * Cover source in order: customCover; then liveBean.cover, else its coverImage URL; with no
     * liveBean, the lvCell stream bean's cover, then its coverImage URL, then the first coverList
     * URL; null when there is no lvCell either.
     */
    override fun getCoverUrl(): String? {
        if (customCover.isNullOrEmpty()) {
            if (liveBean == null) {
                lvCell?.run {
                    if(liveCell?.streamBean?.liveBean?.cover.isNullOrEmpty()) {
                        if (lvCell?.liveCell?.streamBean?.liveBean?.coverImage?.url.isNullOrEmpty()) {
                            return lvCell?.liveCell?.coverList?.firstOrNull()?.url
                        }
                        return lvCell?.liveCell?.streamBean?.liveBean?.coverImage?.url
                    }else{
                        return lvCell?.liveCell?.streamBean?.liveBean?.cover
                    }
                }
                return null
            }
            return if (liveBean!!.cover.isNotEmpty()) {
                liveBean!!.cover
            } else {
                liveBean!!.coverImage?.url
            }
        }
        return customCover
    }

    override fun setLifecycleViewModel(liveEventListener: LivePlaybackListener?) {
    }

    fun setOnResolutionClickListener(listener: OnQualityChangedListener?) {
    }

    /**
     * True when this layer's index is at or above topIndex.
     */
    override fun setVideoSize(index: Int, topIndex: Int) {
        isTopLayer = index >= topIndex
    }

    override fun setSelectedQuality(quality: LiveCoreSDKData.Quality) {
    }

    override fun getView(): View {
        return this
    }

    /**
     * Sends an EmptyState carrying the current card to ecViewModel; resetState calls this as well.
     */
    override fun reset() {
        ecViewModel.setLiveChangeState(ECObserveViewModel.LiveChangeState.EmptyState(ecViewModel.getCurrentCard()))
    }

    /**
     * Called once the detail layer is visible: resets free-mode focus, marks ecHelper visible and
     * reports the interaction show.
     */
    fun onDetailShown() {
        if (innerLiveJudgeHelper.isFreeMode()) {
            performFreeMode(false)
        }
        ecHelper.setVisible(true)
        EcomLiveEventUtils.reportInteractShow(isAutoPlay, liveBean, enterSource, enterMethod)
    }

    override fun setOnLiveDataChangeListener(listener: OnLiveSelectedListener?) {
        liveDataChangeListener = listener
    }

    /**
     * Over 250 ms v runs from 0 to d (translationDistance): the card moves from d to 0 while tag
     * and title move from 0 to -d, so at v = d/2 each is half way. Alpha fades 0 to 1 after a 100
     * ms delay. Null when no card exists; the alpha animator keeps the card it was built with.
     */
    private fun createCardShowAnimator(): AnimatorSet? {
        val movementAnim = ValueAnimator.ofInt(0, translationDistance.toInt()).apply {
            duration = 250
            addUpdateListener {
                val v = it.animatedValue as Int
                commodityCard?.cardRootView?.translationY = translationDistance - v
                tagLayer.translationY = -v.toFloat()
                videoTitle.translationY = -v.toFloat()
            }
        }
        val alphaAnim =
            commodityCard?.run {
                ObjectAnimator.ofFloat(commodityCard, "alpha", 0f, 1f).apply {
                    duration = 250
                    startDelay = 100
                }
            } ?: return null
        return AnimatorSet().apply {
            playTogether(movementAnim, alphaAnim)
        }
    }

    /**
     * Reverse of the show animation: alpha 1 to 0 at once, movement after 100 ms with the card
     * sliding down to d and tag and title back to 0. updateCardLayout builds it only when the card
     * root is fully visible, so commodityCard is not null here.
     */
    private fun createCardHideAnimator(): AnimatorSet {
        val alphaAnim = ObjectAnimator.ofFloat(commodityCard!!, "alpha", 1f,
            0f).apply {
            duration = 250
        }
        val movementAnim = ValueAnimator.ofInt(0, translationDistance.toInt()).apply {
            duration = 250
            startDelay = 100
            addUpdateListener {
                val v = it.animatedValue as Int
                commodityCard?.cardRootView?.translationY = v.toFloat()
                tagLayer.translationY = v - translationDistance
                videoTitle.translationY = v - translationDistance
            }
        }
        return AnimatorSet().apply {
            playTogether(movementAnim, alphaAnim)
        }
    }

    /**
     * An empty title falls back to the owner name plus a fixed suffix, or the suffix alone without
     * a name. For isLiveQCVideo a fixed label is appended as a pill span: 12 sp text, 20 dp left
     * and 36 dp right padding, normal corner radius.
     */
    private fun setEcommerceLiveTitle(liveBean: LiveBean) {
        var titleCopy: CharSequence = liveBean.title
        if (titleCopy.isEmpty()) {
            titleCopy = (liveBean.ownerName ?: "") + "正在播出中"
        }
        videoTitle.paint.isFakeBoldText = true
        videoTitle.text = titleCopy
        if (liveBean.isLiveQCVideo) {
            val adSpan = MultiLineEllipsizeTextView.SuffixRichText("广告")
            val textSize = UIUtils.sp2px(AbsPluginApplication.getInst(), 12f)
            val textColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R
                .color.white_30)
            val backgroundColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R
                .color.black_12)
            val leftPadding = VUIUtils.dp2px(20f)
            val rightPadding = VUIUtils.dp2px(36f)
            val spanCornerRadius = resources.getDimension(R.dimen.ui_corner_radius_normal)
            val span = PillTextSpan(textSize, textColor, backgroundColor, leftPadding, rightPadding, spanCornerRadius)
            adSpan.setReplacementSpan(span)
            videoTitle.setRichText(titleCopy, adSpan)
        }
    }

    /**
     * Places the preview card for currentEntity. With layout-opt the card is built in code, 45 dp
     * from the left and bottom of the info panel, shown by visibility, with tag and title shifted
     * up by translationDistance at once. Without it the card comes from the stub and is shown or
     * hidden by alpha, animated only when allowed and only from fully hidden or fully shown. A
     * visible status screen stops any show.
     */
    private fun updateCardLayout(animate: Boolean) {
        if (isLayoutOptEnabled) {
            val entity = currentEntity
            if (entity == null) {
                tagLayer.translationY = 0f
                videoTitle.translationY = 0f
                UIUtils.setViewVisibility(commodityCard?.cardRootView, GONE)
            } else {
                if (liveStatusLayer.visibility == View.VISIBLE) {
                    return
                }
                if (commodityCard == null) {
                    val bigCardWidth = EcLiveItemCard.BIG_CARD_WIDTH
                    val bigCardHeight = EcLiveItemCard.BIG_CARD_HEIGHT
                    val params = RelativeLayout.LayoutParams(bigCardWidth, bigCardHeight).apply {
                        addRule(ALIGN_PARENT_LEFT)
                        addRule(ALIGN_PARENT_BOTTOM)
                        leftMargin = VUIUtils.dp2px(45f)
                        bottomMargin = VUIUtils.dp2px(45f)
                    }
                    val card = EcLiveItemCard(context, null, params, true)
                    liveVideoInfoLayer.addView(card.cardRootView)
                    commodityCard = card
                }
                val updateCard = commodityCard?.cardRootView?.visibility == GONE || commodityCard?.getCurrentECEntity()?.promotionId != currentEntity?.promotionId
                tagLayer.translationY = -translationDistance
                videoTitle.translationY = -translationDistance
                UIUtils.setViewVisibility(commodityCard?.cardRootView, VISIBLE)
                commodityCard?.bindECEntity(entity, 0, true)
            }
        } else if (currentEntity == null) {
            // Hiding without animation snaps the card down and transparent, unless a hide
            // animation is already running.
            if (isPreviewCardAnimEnabled && animate && commodityCard?.cardRootView?.alpha == 1f) {
                if (cardHideAnimator == null) {
                    cardHideAnimator = createCardHideAnimator()
                }
                cardHideAnimator?.start()
            } else {
                tagLayer.translationY = 0f
                videoTitle.translationY = 0f
                if (commodityCard?.cardRootView?.alpha != 0f) {
                    if (cardHideAnimator?.isRunning != true) {
                        commodityCard?.cardRootView?.translationY = translationDistance
                        commodityCard?.cardRootView?.alpha = 0f
                    }
                }
            }
        } else {
            if (liveStatusLayer.visibility == View.VISIBLE) {
                return
            }
            // With no card yet the stub is inflated; the new card starts transparent so the show
            // path below can animate it.
            if (commodityCard == null) {
                val v = commodityStub.inflate()
                commodityCard = (v as? FrameLayout)?.findViewById<CommodityPreviewCardView>(R.id.cpcv_commodity_card)
                commodityCard?.cardRootView?.alpha = 0f
            }
            val updateCard =
                commodityCard != null && (commodityCard?.cardRootView?.alpha == 1f)
                        && commodityCard?.getCurrentECEntity()?.promotionId != currentEntity?.promotionId
            currentEntity?.run {
                commodityCard?.bindECEntity(this, 0, true)
            }
            if (isPreviewCardAnimEnabled && animate && commodityCard?.cardRootView?.alpha == 0f) {
                if (cardShowAnimator == null) {
                    cardShowAnimator = createCardShowAnimator()
                }
                cardShowAnimator?.start()
            } else {
                tagLayer.translationY = -translationDistance
                videoTitle.translationY = -translationDistance
                // Already visible: nothing changes, and a running show animation is left to
                // finish.
                if (commodityCard?.cardRootView?.alpha == 1f) {
                    return
                }
                if (cardShowAnimator?.isRunning != true) {
                    commodityCard?.cardRootView?.translationY = 0f
                    commodityCard?.cardRootView?.alpha = 1f
                }
            }
        }
    }

    fun isInnerLive(): Boolean {
        return innerLiveJudgeHelper.isModeActive
    }

    // The detail layer asks for these when a key leaves it at an edge: up hides the detail
    // panel, down hands focus back to the player below.
    override fun setControlsVisible(control: Boolean) {
        detailLayer?.setDetailVisible(control)
    }

    /**
     * FOCUS_BLOCK_DESCENDANTS keeps focus out of the children while interaction is off;
     * onLayerAttached also re-allows it.
     */
    override fun setInteractionEnabled(isEnable: Boolean) {
        descendantFocusability = if (isEnable) FOCUS_AFTER_DESCENDANTS else FOCUS_BLOCK_DESCENDANTS
    }

    override fun resetState() = reset()

    override fun getECInnerLiveJudgeHelper(): SwitchModeController {
        return innerLiveJudgeHelper
    }

    /**
     * Room options from the host: sets the inner-room mode and lets the manager load more rooms
     * unless this is a single room. On the first bind of an inner room it sets entryType (1 when
     * an entry time exists), copies source data when present, sends the entry log and, for
     * multi-room lists, records category and enter-from.
     */
    override fun bindRoomListener(ecParams: LivePlayParams.LiveOptions?, isInit: Boolean) {
        if (ecParams == null) return
        ecEntryTime = ecParams.entryTime
        innerLiveJudgeHelper.setModeActive(ecParams.isInnerLive, false)
        liveInnerManager.setCanLoad(!ecParams.isSingleRoom)
        if (ecParams.isInnerLive && isInit) {
            liveInnerManager.entryType = (if (ecEntryTime > -1L) 1 else 0)
            if (ecParams.hasSource()) {
                liveInnerManager.sourceGroupId = ecParams.sourceGroupId
                liveInnerManager.sourceCategory = ecParams.sourceCategory
                liveInnerManager.hasSource = true
            }
            reportEntryLog()
            if (!ecParams.isSingleRoom) {
                liveInnerManager.categoryName = ecParams.categoryName
                liveInnerManager.listEnterFrom = ecParams.enterFrom
            }
        }
    }

    /**
     * Report parameters for coupon and red-packet tracking; null when no room is bound.
     */
    private fun createEntityParams(meta: Any?): ShortTouchReportData? {
        val roomInfo = liveBean ?: return null
        return ShortTouchReportData(enterSource ?:"", roomInfo as LiveRoomInfo, enterMethod?:"", isAutoPlay, meta)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * True whenever a status screen is showing.
     */
    override fun isLandscape(): Boolean = liveStatusLayer.visibility == View.VISIBLE

    // Intentionally empty; called after the video info layer is hidden on entering the inner stream.
    private fun onVideoInfoLayerHidden() {
    }

    /**
     * Message ids for weakHandler; release removes the tag message and the slide paths remove the
     * slide message.
     */
    companion object {
        private const val MSG_SLIDE_TO_NEXT = 1000
        private const val MSG_DOUYIN_TAG_ANIM = 1001

        /**
         * False only when the low-device animation block is on and the device counts as lower.
         */
        fun isAnimationEnabled(): Boolean {
            return !(PluginSettings.inst().mBlockEcommerceLiveAnimForLowerDevice.enable() &&
                    PlayerLocalDefaultSettings.isLowerDevice())
        }
    }
}
