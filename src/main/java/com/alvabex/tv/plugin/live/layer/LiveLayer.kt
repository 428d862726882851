/*
 * Renders the overlay drawn above a live stream player on a TV: a cover image, an info panel with
 * title and viewer line, a hint panel, a quality picker, a loading spinner and status screens for
 * finished, host-away, failed and not-started rooms. Callers bind a LiveBean through bindLive,
 * then feed player and room events into onLiveDataChanged, which moves the layer between loading,
 * playing and status screens. Two handler messages drive auto-hiding: what 0 hides the info panel
 * after playback is prepared, and WHAT1 hides the quality picker or hint panel after dismissTime
 * with no key input. dispatchKeyEvent routes remote keys across the panels, and pendingRefresh
 * links a failed load to one automatic re-fetch through LiveModel. Nearly every state change
 * returns early while the layer itself is not VISIBLE.
 */
package com.alvabex.tv.plugin.live.layer

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.LiveModel
import com.alvabex.tv.plugin.common.business.live.callback.OnLiveSelectedListener
import com.alvabex.tv.plugin.common.business.live.callback.OnQualityChangedListener
import com.alvabex.tv.plugin.common.business.live.layer.KeyInterceptor
import com.alvabex.tv.plugin.common.business.live.layer.LayerCallback
import com.alvabex.tv.plugin.common.business.live.layer.LiveLayer2
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.ui.PillTextSpan
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.inflateLoading
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.VisibilityHelper
import com.alvabex.tv.plugin.library.common.utility.LogFeedbackUploader
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.BreathAvatarView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.library.common.widget.LineDanceView
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.live.label.TopLabelFactory
import com.alvabex.tv.plugin.live.view.LiveVideoView
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.utility.GlobalHandler
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as its own WeakHandler callback, so timed messages arrive at handleMsg; the attrs overload
 * lets it be inflated from XML.
 */
class LiveLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), WeakHandler.IHandler, LiveLayer2 {

    /**
     * The inflated layout root; layout_live_layer is attached to this view, so lookups through
     * rootView and through this reach the same children.
     */
    private val rootView: View

    // Views
    private val coverImage: AsyncImageView
    private val liveInfoLayer: View
    private val titleText: MultiLineEllipsizeTextView
    private val descText: TextView
    private val avatarView: BreathAvatarView
    private val qrCodeContainer: FrameLayout
    private val authorIcon: AsyncImageView
    private val infoBgView: View
    /**
     * Pixel size converted from 24dp, used for both width and height when binding avatar images.
     */
    private val iconSize: Int
    /**
     * Target size for the blurred cover load, 225dp by 126dp converted to pixels.
     */
    private val coverWidth: Int
    private val coverHeight: Int
    /**
     * Minimum milliseconds between two accepted viewer count updates, read once from settings and
     * shared by both count event types.
     */
    private val timeGap: Long
    /**
     * Text for the playing badge; when it is empty, updatePlayingText leaves the badge and the
     * label container untouched.
     */
    private val playingTextTemplate: String
    /**
     * Holds the LiveModel service, obtained from the service locator on first use, which only
     * happens when loadLiveBean starts a fetch.
     */
    private val liveModelLazy: Lazy<LiveModel> = lazy(liveModelInit)
    private val tipLayer: View
    private val tipMenuText: TextView
    private val tipKeyDownText: TextView
    private val bottomBg: View
    private val dyLogo: View
    /**
     * Assigned in init; the lazy status view lookups below read it, so none of them may be touched
     * before init sets it.
     */
    private lateinit var statusLayer: View
    private val layoutLiveStatus: View
    /**
     * Status subviews are looked up on first access instead of in init; each lazy runs its lookup
     * once and caches the view.
     */
    private val subLiveStatusLayerLazy: Lazy<View> = lazy { statusLayer.findViewById(R.id.layout_sub_live_status) }

    private val liveStatusLeftIconLazy: Lazy<View> = lazy { statusLayer.findViewById(R.id.live_status_left_icon) }
    private val liveStatusRightIconLazy: Lazy<View> = lazy { statusLayer.findViewById(R.id.live_status_right_icon) }
    private val subLiveStatusIconLazy: Lazy<AsyncImageView> = lazy { statusLayer.findViewById(R.id.sub_live_status_icon) }
    private val liveStatusTextLazy: Lazy<TextView> = lazy { statusLayer.findViewById(R.id.live_status) }
    private val subLiveStatusTextLazy: Lazy<TextView> = lazy { statusLayer.findViewById(R.id.sub_live_status) }
    /**
     * Hides the QR panel; posted on the main handler 30 seconds after each QR tick and removed in
     * release.
     */
    private val hideRunnable: Runnable
    /**
     * The refresh button gets its selector background and click handler on first access. A click
     * reloads the current bean and passes pendingRefresh as showLoading: once the failed screen is
     * up the flag is false, so the click asks the listener to rebind and arms a single automatic
     * re-fetch for the next failure.
     */
    private val refreshBtnLazy: Lazy<UIButton> = lazy {
        statusLayer.findViewById<UIButton>(R.id.btn_refresh).also { btn ->
            btn.setTvBackground(makeCommonButtonSelector())
            btn.setOnClickListener {
                loadLiveBean(liveBean, pendingRefresh)
            }
        }
    }
    private val loadingLayer: View
    /**
     * Inflates the loading ViewStub only on first access, so the loading animation does not exist
     * until a loading or status method reads mLoadingView.
     */
    private val loadingViewLazy: Lazy<AnimationController> = lazy {
        findViewById<ViewStub>(R.id.live_loading_stub).inflateLoading().apply {
            setAnimationX(R.raw.lottie_loading)
        }
    }
    private val loadingText: TextView
    private val resolutionLayer: LiveResolutionLayer

    /**
     * Playing badge views, filled by setupPlayingView during init.
     */
    private var playingView: View? = null
    private var playingFlag: LineDanceView? = null
    private var playingText: TextView? = null
    private var labelContainer: ViewGroup? = null

    /**
     * Receives rebind requests from loadLiveBean; with no listener set, a reload only shows the
     * loading state.
     */
    private var liveDataListener: OnLiveSelectedListener? = null

    // Handler for timed hide
    private val handler: WeakHandler

    // State
    private var liveBean: LiveBean? = null
    /**
     * sdkKey of the active quality, set from bindLive's auditRoomKey and by setSelectedQuality,
     * and used to mark the selection in the quality picker.
     */
    private var selectedQuality: String = ""
    private var customKeyListener: KeyInterceptor? = null
    /**
     * Mirrors hasContent from setTopLayoutVisibility; while true, the dismiss timeout and the
     * refresh button focus requests do nothing.
     */
    private var hasFocus: Boolean = false
    /**
     * Set by scheduleDismiss and cleared by reset. handleDismissTimeout hides the info
     * panel only after a dismiss has been scheduled for the current bean.
     */
    private var dismissScheduled: Boolean = false
    /**
     * Set by setVideoSize; picks which resolution setting gates the quality picker.
     */
    private var isLandscape: Boolean = true

    // Settings
    private val dismissTime: Long
    private val authorDisplayEnabled: Boolean
    /**
     * When on, a load failure after a listener rebind triggers one fetch through LiveModel before
     * the failed screen is shown.
     */
    private val refreshOnFailEnabled: Boolean
    private val portraitResolutionEnabled: Boolean
    private val landResolutionEnabled: Boolean

    // Quick log
    private lateinit var quickLogReceiver: BroadcastReceiver
    /**
     * Upload started by the quick log broadcast; unsubscribed on detach if still active.
     */
    private var lifecycleSubscription: Subscription? = null
    /**
     * Cover url set by the host; when non-empty it wins over every bean cover in getCoverUrl.
     */
    private var customCoverUrl: String? = null

    // QR code loop
    private var periodicSubscription: Subscription? = null
    /**
     * Listener attached to the ad lottie view, kept so a rebind can remove it before adding a new
     * one and listeners do not pile up.
     */
    private var replayListener: Animator.AnimatorListener? = null

    // VS live update
    private var lastUpdateTime: Long = 0
    /**
     * Fetch started by loadLiveBean with loading shown; unsubscribed in release.
     */
    private var liveSubscription: Subscription? = null
    /**
     * True after a rebind was requested without a fetch; the next failure then becomes one fetch
     * instead of the failed screen. Cleared on PREPARED, on a finished room, when a different
     * roomId is bound, and when a fetch completes or fails.
     */
    private var pendingRefresh: Boolean = false

    /**
     * The delegated properties below resolve through the lazies above, so the first read performs
     * the lookup or service call.
     */
    private val mLiveModel: LiveModel by liveModelLazy

    private val mLayoutSubLiveStatus: View by subLiveStatusLayerLazy

    private val mLiveStatusLeftIcon: View by liveStatusLeftIconLazy

    private val mLiveStatusRightIcon: View by liveStatusRightIconLazy

    private val mSubLiveStatusIcon: AsyncImageView by subLiveStatusIconLazy

    private val mLiveStatus: TextView by liveStatusTextLazy

    private val mSubLiveStatus: TextView by subLiveStatusTextLazy

    private val mRefreshBtn: UIButton by refreshBtnLazy

    private val mLoadingView: AnimationController by loadingViewLazy

    /**
     * Order matters: every view field is assigned before initViews and setupResolutionListener
     * read them, and statusLayer is set before initViews forces the lazy lookup of
     * mSubLiveStatusIcon.
     */
    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_layer, this)
        coverImage = rootView.findViewById(R.id.live_cover)
        liveInfoLayer = rootView.findViewById(R.id.live_video_info_layer)
        titleText = liveInfoLayer.findViewById(R.id.tv_video_title)
        descText = liveInfoLayer.findViewById(R.id.tv_video_desc)
        avatarView = liveInfoLayer.findViewById(R.id.ad_big_avatar)
        qrCodeContainer = rootView.findViewById(R.id.qr_code_container)
        authorIcon = liveInfoLayer.findViewById(R.id.aiv_author_icon)
        infoBgView = liveInfoLayer.findViewById(R.id.live_video_info_bg)
        iconSize = VUIUtils.dp2px(24f)
        coverWidth = VUIUtils.dp2px(225f)
        coverHeight = VUIUtils.dp2px(126f)
        // Settings are read once here; later changes to these settings do not reach an existing
        // layer.
        timeGap = PluginSettings.inst().mLiveRoomUserUpdateInterval.get()
        playingTextTemplate = PluginSettings.inst().mLivePlayingText.get()
        tipLayer = rootView.findViewById(R.id.live_tip_layer)
        tipMenuText = tipLayer.findViewById(R.id.tip_menu_for_more)
        tipKeyDownText = tipLayer.findViewById(R.id.tip_key_down_for_more)
        bottomBg = rootView.findViewById(R.id.live_bottom_bg)
        dyLogo = rootView.findViewById(R.id.live_from_dy_logo)
        statusLayer = rootView.findViewById(R.id.live_status_layer)
        layoutLiveStatus = statusLayer.findViewById(R.id.layout_live_status)
        hideRunnable = Runnable {
            qrCodeContainer.visibility = View.GONE
        }
        loadingLayer = rootView.findViewById(R.id.live_loading_layer)
        loadingText = rootView.findViewById(R.id.live_loading_text)
        resolutionLayer = rootView.findViewById(R.id.live_resolution_layer)
        // Passing this registers handleMsg as the message callback.
        handler = WeakHandler(this)
        dismissTime = PluginSettings.inst().mLiveLayerDismissTime.get()
        authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable()
        refreshOnFailEnabled = PluginSettings.inst().mRefreshLiveDataWhenFailed.enable()
        isLandscape = true
        portraitResolutionEnabled = PluginSettings.inst().mShowPortraitLiveResolutionLayer.enable()
        landResolutionEnabled = PluginSettings.inst().mShowLandLiveResolutionLayer.enable()

        initViews()
        setupResolutionListener()
    }

    // region Binding

    private val liveModelInit: () -> LiveModel
        /**
         * Each read returns a fresh lambda that fetches LiveModel from the service locator;
         * liveModelLazy invokes it at most once.
         */
        private get() = { PluginServiceLocator.obtainService(LiveModel::class.java) }

    /**
     * Fills the info panel for a bean. Does nothing while the layer is hidden; otherwise reset
     * runs first, so every panel is hidden and dismissScheduled is cleared before the new bean and
     * quality key are stored.
     */
    private fun bindLiveInfo(bean: LiveBean?, auditRoomKey: String) {
        if (visibility != View.VISIBLE) return
        reset()
        liveBean = bean
        selectedQuality = auditRoomKey
        bean?.let {
            updatePlayingText()
            // The title falls back when the bean's title is empty: with author display on, the
            // owner name (or an empty string) plus a playing suffix; otherwise a fixed playing
            // text.
            val title = if (it.title.isNotEmpty()) {
                it.title
            } else if (authorDisplayEnabled) {
                (it.ownerName ?: "") + "正在播出中"
            } else {
                "正在播出"
            }
            // Live ads hide the playing badge and append a pill-shaped ad suffix span to the
            // title, using 12sp text, 20dp padding, 36dp height and a 3dp corner radius.
            if (it.isLiveAd) {
                playingView?.visibility = View.GONE
                val suffixText = MultiLineEllipsizeTextView.SuffixRichText("广告")
                val spanTextSize = UIUtils.sp2px(AbsPluginApplication.getInst(), 12f)
                val spanTextColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30)
                val spanBgColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_12)
                val padding = VUIUtils.dp2px(20f)
                val spanHeight = VUIUtils.dp2px(36f)
                val spanRadius = VUIUtils.dp2px(3f).toFloat()
                suffixText.setReplacementSpan(
                    PillTextSpan(
                        spanTextSize, spanTextColor, spanBgColor,
                        padding, spanHeight, spanRadius
                    )
                )
                titleText.setRichText(title, suffixText)
            } else {
                playingView?.visibility = View.VISIBLE
                titleText.setNoRichText(title)
            }
            // VS rooms show the watch count string as is and skip updateLiveTypeLayout, so their
            // lottie view and QR loop keep their current state; other rooms get the total count
            // plus a viewers suffix.
            if (it.isVsLiveRoom) {
                descText.text = buildViewerText(it.ownerName, it.vsWatchCountStr)
            } else {
                updateLiveTypeLayout(it)
                descText.text = buildViewerText(it.ownerName, it.totalUserStr) + "人次观看"
            }
        }
    }

    /**
     * Switches between the live ad layout and the normal one. The ad branch plays the present
     * animation, narrows the title to one line and starts the QR loop; the normal branch hides and
     * pauses the animation, stops the QR loop, allows two title lines with 8dp extra spacing and
     * hides the breathing avatar.
     */
    private fun updateLiveTypeLayout(liveBean: LiveBean) {
        if (liveBean.isLiveAd) {
            val lottieView = rootView.findViewById<AutoHideLottieView>(R.id.lottie_view_live)
            lottieView.visibility = View.VISIBLE
            lottieView.imageAssetsFolder = "images"
            lottieView.setAnimation(R.raw.lottie_live_present)
            // Removing the previous listener first keeps exactly one replay listener on the lottie
            // view across repeated binds.
            replayListener?.let { lottieView.removeAnimatorListener(it) }
            val listener = DelayedReplayListener(lottieView)
            replayListener = listener
            lottieView.addAnimatorListener(listener)
            lottieView.playAnimation()
            // Adjust title/desc layout for live ad
            val layoutMarginTopDp = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) -2 else 8
            VUIUtils.updateMargin(descText, 1, layoutMarginTopDp, -3, -3)
            titleText.maxLines = 1
            // The QR loop starts once per subscription, and only when there is a QR url. The
            // non-ad branch stops and clears the loop, so switching from ad to normal and back
            // starts it again.
            if (periodicSubscription == null && liveBean.qrCodeUrl.isNotEmpty()) {
                AsyncQrCodeLoader.load(qrCodeContainer.findViewById<ImageView>(R.id.qr_code_image), liveBean.qrCodeUrl, VUIUtils.dp2px(100f), VUIUtils.dp2px(100f))
                val desc = qrCodeContainer.findViewById<TextView>(R.id.qr_code_desc)
                val settingsDesc = PluginSettings.inst().mTopLiveText.get()
                // The description falls back in order: the settings text, then the bean's
                // qrCodeDesc, then a default scan prompt.
                desc.text = settingsDesc.ifEmpty { liveBean.qrCodeDesc }?.ifEmpty { "扫码查看详情" }
                // interval with zero initial delay ticks at once and then every 5 minutes. Each
                // tick, on the main thread, reports the current play duration to AdService when
                // the parent is a LiveVideoView, shows the QR panel and posts hideRunnable 30
                // seconds later, so the code stays on screen 30 seconds out of every 5 minutes.
                periodicSubscription = Observable.interval(0L, 5L, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.asyncThread())
                    .subscribe(Consumer<Long> {
                        (parent as? LiveVideoView)?.let { videoView ->
                            PluginServiceLocator.obtainService(AdService::class.java)
                                .setAdDuration(videoView.getCurrentPlayDuration())
                        }
                        qrCodeContainer.visibility = VISIBLE
                        GlobalHandler.getMainHandler().postDelayed(hideRunnable, 30000L)
                    })
            }
        } else {
            val lottieView = rootView.findViewById<AutoHideLottieView>(R.id.lottie_view_live)
            lottieView.visibility = View.GONE
            lottieView.pauseAnimation()
            qrCodeContainer.visibility = GONE
            periodicSubscription?.unsubscribe()
            periodicSubscription = null
            val layoutMarginTopDp = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 5 else 11
            VUIUtils.updateMargin(descText, 0, layoutMarginTopDp, -3, -3)
            titleText.maxLines = 2
            titleText.setLineSpacing(VUIUtils.dp2px(8f).toFloat(), 1.0f)
            avatarView.visibility = GONE
        }
    }

    /**
     * Reloads a bean and does nothing for null. With refreshOnFailEnabled and showLoading, it
     * fetches the room through LiveModel and hands each non-null result to the listener. With
     * refreshOnFailEnabled but no showLoading, it arms pendingRefresh and asks the listener to
     * rebind, leaving the fetch for a later failure. With the setting off, it only asks the
     * listener to rebind.
     */
    private fun loadLiveBean(liveBean: LiveBean?, showLoading: Boolean) {
        if (liveBean == null) return
        if (refreshOnFailEnabled) {
            if (showLoading) {
                showLoadingState()
                // The subscription is kept so release can cancel it; a later call overwrites the
                // reference.
                liveSubscription = mLiveModel.fetchLiveBean(liveBean.roomId.toString(), true).subscribe(object : Subscriber<LiveBean>() {
                    // Tracks whether any non-null bean arrived, so completion knows whether the
                    // fetch produced anything.
                    private var received = false

                    override fun onNext(t: LiveBean?) {
                        if (t == null) return
                        received = true
                        liveDataListener?.onLiveSelected(t, false, true)
                    }

                    // Completion shows the failed state only if no valid bean arrived.
                    // pendingRefresh is cleared first so that showFailedState does not loop back
                    // into another fetch.
                    override fun onCompleted() {
                        pendingRefresh = false
                        if (!received) {
                            showFailedState()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        pendingRefresh = false
                        showFailedState()
                    }
                })
            } else {
                // Example with the setting on and the refresh button clicked while pendingRefresh
                // is false: the flag becomes true, loading shows and the listener rebinds. If the
                // player then reports ERROR, showFailedState calls back here with showLoading
                // true, and only that fetch's own failure reaches the failed screen.
                pendingRefresh = true
                showLoadingState()
                liveDataListener?.onLiveSelected(liveBean, false, true)
            }
        } else {
            showLoadingState()
            liveDataListener?.onLiveSelected(liveBean, false, true)
        }
    }

    /**
     * Shows the info panel with its background, hides the hint, status and picker panels and
     * restores full alpha. Skipped while hidden or when info is already visible. With requestFocus
     * false, the bind path, the cover is shown and reloaded; the BACK key path passes true and
     * leaves the cover alone. Ads get the breathing avatar, other rooms the small author icon.
     */
    private fun showLiveLayer(requestFocus: Boolean) {
        if (visibility != View.VISIBLE) return
        if (isInfoLayerVisible()) return
        UIUtils.setViewVisibility(liveInfoLayer, View.VISIBLE)
        UIUtils.setViewVisibility(infoBgView, View.VISIBLE)
        if (!requestFocus) {
            showCover()
        }
        UIUtils.setViewVisibility(tipLayer, View.GONE)
        UIUtils.setViewVisibility(statusLayer, View.GONE)
        UIUtils.setViewVisibility(resolutionLayer, View.GONE)
        liveInfoLayer.alpha = 1f
        tipLayer.alpha = 1f
        playingFlag?.let {
            it.startAnimation()
        }
        if (liveBean?.isLiveAd == true) {
            authorIcon.visibility = GONE
            avatarView.visibility = View.VISIBLE
            setUserAvatar(avatarView.avatarView)
            avatarView.startBreathing()
        } else {
            avatarView.stopBreathing()
            avatarView.visibility = View.GONE
            setUserAvatar(authorIcon)
        }
        if (!requestFocus) {
            updateCoverImage()
        }
    }

    /**
     * Binds the owner avatar into the given view when author display is on or the bean is an ad,
     * using an empty url if the bean has none; otherwise hides the view.
     */
    private fun setUserAvatar(aiv: AsyncImageView) {
        if (authorDisplayEnabled || liveBean?.isLiveAd == true) {
            val avatarUrl = liveBean?.ownerAvatarUrl?.url ?: ""
            ImageBinder.bindDirectUrl(aiv, avatarUrl, iconSize, iconSize, false, false)
            UIUtils.setViewVisibility(aiv, View.VISIBLE)
        } else {
            aiv.visibility = View.GONE
        }
    }

    /**
     * Only VS rooms take the string count; other rooms ignore it and are updated by USER_COUNT_PV
     * instead.
     */
    private fun updateViewerCount(userCountStr: String) {
        if (visibility != View.VISIBLE) return
        if (liveBean?.isVsLiveRoom == true) {
            descText.text = buildViewerText(liveBean?.ownerName, userCountStr)
        }
    }

    /**
     * Formats the numeric count with NumberFormatUtils.formatCountChinese and appends the viewers
     * suffix; runs for any room type.
     */
    private fun updateViewerCountFromLong(userCount: Long) {
        if (visibility != View.VISIBLE) return
        val countStr = NumberFormatUtils.formatCountChinese(userCount)
        descText.text = buildViewerText(liveBean?.ownerName, countStr) + "人次观看"
    }

    // endregion

    // region Public LayerCallbacks implementation

    override fun setTopLayoutVisibility(hasContent: Boolean, pseudo: Boolean, forceShow: Boolean) {
        hasFocus = hasContent
        if (pseudo && !hasContent) {
            val parentView = parent as? View
            if (parentView != null && parentView.visibility == View.VISIBLE) {
                handleDismissTimeout()
            }
        }
    }

    /**
     * Runs when message 0 fires, from setTopLayoutVisibility, and before the select and menu keys
     * open the picker. Returns while the layer is hidden or hasFocus is set.
     */
    private fun handleDismissTimeout() {
        if (visibility != View.VISIBLE || hasFocus) return
        // With the failed screen up, focus moves to the refresh button after 60 ms, checked again
        // then because hasFocus may have changed in between.
        if (isStatusLayerVisible() && mRefreshBtn.visibility == View.VISIBLE) {
            mRefreshBtn.postDelayed({
                if (!hasFocus) {
                    mRefreshBtn.requestFocus()
                }
            }, 60L)
        }

        // Hiding happens only once scheduleDismiss has run for the current bean, so a bind that
        // has not reached PREPARED keeps its info panel.
        if (dismissScheduled) {
            handler.removeMessages(0)
            playingFlag?.stopAnimation()
            avatarView.stopBreathing()
            UIUtils.setViewVisibility(liveInfoLayer, View.GONE)
            UIUtils.setViewVisibility(infoBgView, View.GONE)

            // The cover stays while a status screen is up, since status screens sit over the
            // blurred cover.
            if (!isStatusLayerVisible()) {
                UIUtils.setViewVisibility(coverImage, View.GONE)
            }
        }
    }

    /**
     * Called on PREPARED. Posts message 0 five seconds later only if the info panel is visible and
     * fully opaque, but marks dismissScheduled either way, so later dismiss calls may hide the
     * panel.
     */
    private fun scheduleDismiss() {
        if (visibility != View.VISIBLE) return
        handler.removeMessages(0)
        if (isInfoLayerVisible() && liveInfoLayer.alpha == 1f) {
            handler.sendEmptyMessageDelayed(0, 5000L)
        }

        dismissScheduled = true
    }

    /**
     * Fades the cover from 1 to 0 over 500 ms and hides it at the end; called on PREPARED and when
     * the host comes back.
     */
    fun fadeOutCover() {
        if (visibility != View.VISIBLE) return
        coverImage.alpha = 1f
        coverImage.animate().alpha(0f).setDuration(500L).withEndAction {
            UIUtils.setViewVisibility(coverImage, View.GONE)
        }.start()
    }

    /**
     * Cancelling the running fade first matters: a cancelled ViewPropertyAnimator does not run its
     * end action, so the pending hide from fadeOutCover cannot hide the cover just shown.
     */
    private fun showCover() {
        if (visibility != View.VISIBLE) return
        coverImage.animate().cancel()
        coverImage.alpha = 1f
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
    }

    /**
     * Brings the info panel back over playing video without its dark background or the cover,
     * skipping when the hint panel is fully shown. Cancels the dismiss message and starts the
     * WHAT1 timeout, then fades info and hint from 0 to 1 over 150 ms; the bottom background fades
     * as well only if the hint panel was opaque when the call began.
     */
    fun showInfoLayer() {
        if (visibility != View.VISIBLE) return
        if (isTipLayerVisible() && tipLayer.alpha == 1f) return
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(WHAT1, dismissTime)
        UIUtils.setViewVisibility(liveInfoLayer, View.VISIBLE)
        UIUtils.setViewVisibility(bottomBg, View.VISIBLE)
        UIUtils.setViewVisibility(infoBgView, View.GONE)
        UIUtils.setViewVisibility(coverImage, View.GONE)

        playingFlag?.let {
            it.startAnimation()
        }

        // Read before the animator starts, since the update listener overwrites tipLayer.alpha.
        val tipFullyVisible = tipLayer.alpha == 1f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 150L
            addUpdateListener { anim ->
                val alpha = anim.animatedValue as Float
                liveInfoLayer.alpha = alpha
                tipLayer.alpha = alpha
                if (tipFullyVisible) bottomBg.alpha = alpha
            }
            start()
        }
    }

    /**
     * Hides info, hint and bottom background together and stops the playing flag; used by BACK and
     * by the WHAT1 timeout.
     */
    private fun hideTipLayer() {
        UIUtils.setViewVisibility(liveInfoLayer, View.GONE)
        UIUtils.setViewVisibility(tipLayer, View.GONE)
        UIUtils.setViewVisibility(bottomBg, View.GONE)
        playingFlag?.let { it.stopAnimation() }
    }

    /**
     * Opens the quality picker when allowed for the current orientation and not already open,
     * restarting the WHAT1 timeout. With animate, info and hint fade from 1 to 0 over 150 ms while
     * the picker slides up from 135dp to 0 over 300 ms; without it, the picker appears in place.
     */
    private fun showResolutionLayer(animate: Boolean) {
        if (!isResolutionEnabled() || isResolutionVisible()) return
        handler.removeMessages(WHAT1)
        handler.sendEmptyMessageDelayed(WHAT1, dismissTime)

        liveBean?.let {
            // With the partition setting on and streamOrientation 1, the list is narrowed to
            // entries whose sdkKey equals selectedQuality, so it holds only the current quality or
            // is empty.
            val qualities = if (PluginSettings.inst().partitionVideoProportion.enable() &&
                it.streamOrientation == 1
            ) {
                it.qualityList.filterTo(ArrayList()) { q -> q.sdkKey == selectedQuality }
            } else {
                it.qualityList
            }
            resolutionLayer.showResolutions(qualities, selectedQuality, liveBean?.title)
        }
        UIUtils.setViewVisibility(bottomBg, View.VISIBLE)

        if (animate) {
            ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 150L
                addUpdateListener { anim ->
                    val alpha = anim.animatedValue as Float
                    liveInfoLayer.alpha = alpha
                    tipLayer.alpha = alpha
                }
            }.start()

            ValueAnimator.ofInt(VUIUtils.dp2px(135f), 0).apply {
                duration = 300L
                interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
                addUpdateListener { anim ->
                    resolutionLayer.translationY = (anim.animatedValue as Int).toFloat()
                }
            }.start()
        }
    }

    /**
     * Closes the picker if open. When info and hint panels are still VISIBLE, having only been
     * faded, showInfoLayer fades them back in; otherwise the bottom background is hidden too.
     */
    private fun hideResolutionOrInfo() {
        if (isResolutionVisible()) {
            UIUtils.setViewVisibility(resolutionLayer, View.GONE)
            if (isInfoLayerVisible() && isTipLayerVisible()) {
                showInfoLayer()
            } else {
                UIUtils.setViewVisibility(bottomBg, View.GONE)
            }
        }
    }

    /**
     * Status screen for a finished or force-closed room, over the blurred cover with every other
     * panel hidden. statusCode room_force_close picks the closed-by-server text, any other value
     * the finished text. The sub line shows the owner name when author display is on or for ads;
     * otherwise it is hidden and the status block moves to a 260dp top margin.
     */
    private fun showFinishedState(statusCode: Any?) {
        if (visibility != View.VISIBLE) return
        updateCoverImage()
        UIUtils.setViewVisibility(mLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mSubLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mLiveStatusLeftIcon, View.GONE)
        UIUtils.setViewVisibility(mLiveStatusRightIcon, View.GONE)

        UIUtils.setViewVisibility(statusLayer, View.VISIBLE)
        UIUtils.setViewVisibility(liveInfoLayer, View.GONE)
        UIUtils.setViewVisibility(tipLayer, View.GONE)
        UIUtils.setViewVisibility(bottomBg, View.GONE)
        UIUtils.setViewVisibility(loadingLayer, View.GONE)
        UIUtils.setViewVisibility(resolutionLayer, View.GONE)

        UIUtils.setViewVisibility(mLayoutSubLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mRefreshBtn, View.GONE)

        mLiveStatus.text = if (statusCode == "room_force_close") {
            AbsPluginApplication.getInst().resources.getString(R.string.live_ecommerce_closed_by_server)
        } else {
            AbsPluginApplication.getInst().resources.getString(R.string.live_finish)
        }
        if (authorDisplayEnabled || liveBean?.isLiveAd == true) {
            mSubLiveStatus.text = liveBean?.ownerName
        } else {
            mSubLiveStatus.text = ""
            (layoutLiveStatus.layoutParams as RelativeLayout.LayoutParams).topMargin = VUIUtils.dp2px(260f)
            UIUtils.setViewVisibility(mSubLiveStatus, View.GONE)
        }
        val avatarUrl = liveBean?.ownerAvatarUrl?.url
        // No avatar url hides the icon; otherwise setUserAvatar may still hide it when author
        // display is off and the bean is not an ad.
        if (avatarUrl.isNullOrEmpty()) {
            UIUtils.setViewVisibility(mSubLiveStatusIcon, View.GONE)
        } else {
            setUserAvatar(mSubLiveStatusIcon)
        }
        // Loading teardown: on lower devices the loading view and text are hidden outright;
        // elsewhere the animation is cancelled and the text hidden only if it is running. The same
        // steps repeat in each status screen, hideLoadingState and release.
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(mLoadingView, View.GONE)
            UIUtils.setViewVisibility(loadingText, View.GONE)
        } else if (mLoadingView.isAnimatingX()) {
            mLoadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, View.GONE)
        }
    }

    /**
     * Status screen for a host who stepped away: fixed away title and hint, no icons or refresh
     * button, and the status block at a 223dp top margin.
     */
    private fun showLeaveState() {
        if (visibility != View.VISIBLE) return
        updateCoverImage()
        UIUtils.setViewVisibility(mLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mSubLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mLayoutSubLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mLiveStatusLeftIcon, View.GONE)
        UIUtils.setViewVisibility(mLiveStatusRightIcon, View.GONE)
        UIUtils.setViewVisibility(mSubLiveStatusIcon, View.GONE)

        UIUtils.setViewVisibility(statusLayer, View.VISIBLE)
        UIUtils.setViewVisibility(liveInfoLayer, View.GONE)
        UIUtils.setViewVisibility(tipLayer, View.GONE)
        UIUtils.setViewVisibility(bottomBg, View.GONE)
        UIUtils.setViewVisibility(loadingLayer, View.GONE)
        UIUtils.setViewVisibility(resolutionLayer, View.GONE)
        UIUtils.setViewVisibility(mRefreshBtn, View.GONE)

        mLiveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_anchor_leave)
        mSubLiveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_anchor_leave_hint)
        (layoutLiveStatus.layoutParams as RelativeLayout.LayoutParams).topMargin = VUIUtils.dp2px(223f)

        qrCodeContainer.visibility = GONE
        // The QR loop stops here and the field is nulled, so the next ad bind starts it again.
        periodicSubscription?.unsubscribe()
        periodicSubscription = null

        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(mLoadingView, View.GONE)
            UIUtils.setViewVisibility(loadingText, View.GONE)
        } else if (mLoadingView.isAnimatingX()) {
            mLoadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, View.GONE)
        }
    }

    /**
     * Reached from player ERROR, failed room entry and failed fetches. If a rebind armed
     * pendingRefresh, one fetch with loading runs instead and the flag is cleared, so a second
     * failure lands on the failed screen. Otherwise it shows the failure text and the refresh
     * button.
     */
    private fun showFailedState() {
        if (refreshOnFailEnabled && pendingRefresh) {
            loadLiveBean(liveBean, true)
            // Cleared after the call; loadLiveBean with showLoading true only subscribes and does
            // not read the flag.
            pendingRefresh = false
            return
        }
        if (visibility != View.VISIBLE) return
        updateCoverImage()
        UIUtils.setViewVisibility(mLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mSubLiveStatus, View.GONE)
        UIUtils.setViewVisibility(mLayoutSubLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mLiveStatusLeftIcon, View.GONE)
        UIUtils.setViewVisibility(mLiveStatusRightIcon, View.GONE)
        UIUtils.setViewVisibility(mSubLiveStatusIcon, View.GONE)

        UIUtils.setViewVisibility(statusLayer, View.VISIBLE)
        UIUtils.setViewVisibility(liveInfoLayer, View.GONE)
        UIUtils.setViewVisibility(tipLayer, View.GONE)
        UIUtils.setViewVisibility(bottomBg, View.GONE)
        UIUtils.setViewVisibility(loadingLayer, View.GONE)
        UIUtils.setViewVisibility(resolutionLayer, View.GONE)

        UIUtils.setViewVisibility(mRefreshBtn, View.VISIBLE)
        mLiveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_fail)
        // Focus moves to the refresh button after the current frame unless something above holds
        // focus; the check repeats inside post because hasFocus can change before it runs.
        if (!hasFocus) {
            mRefreshBtn.post {
                if (!hasFocus) {
                    mRefreshBtn.requestFocus()
                }
            }
        }

        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(mLoadingView, View.GONE)
            UIUtils.setViewVisibility(loadingText, View.GONE)
        } else if (mLoadingView.isAnimatingX()) {
            mLoadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, View.GONE)
        }
    }

    /**
     * Status screen for a room that has not started, shown for room_prepare; no icon and no
     * refresh button.
     */
    fun showNotStartState() {
        if (visibility != View.VISIBLE) return
        updateCoverImage()
        UIUtils.setViewVisibility(mLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mSubLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mLiveStatusLeftIcon, View.GONE)
        UIUtils.setViewVisibility(mLiveStatusRightIcon, View.GONE)
        UIUtils.setViewVisibility(mSubLiveStatusIcon, View.GONE)

        UIUtils.setViewVisibility(statusLayer, View.VISIBLE)
        UIUtils.setViewVisibility(liveInfoLayer, View.GONE)
        UIUtils.setViewVisibility(tipLayer, View.GONE)
        UIUtils.setViewVisibility(bottomBg, View.GONE)
        UIUtils.setViewVisibility(loadingLayer, View.GONE)
        UIUtils.setViewVisibility(resolutionLayer, View.GONE)
        UIUtils.setViewVisibility(mLayoutSubLiveStatus, View.VISIBLE)
        UIUtils.setViewVisibility(mRefreshBtn, View.GONE)

        mLiveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_not_start)
        mSubLiveStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.live_waiting)

        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(mLoadingView, View.GONE)
            UIUtils.setViewVisibility(loadingText, View.GONE)
        } else if (mLoadingView.isAnimatingX()) {
            mLoadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, View.GONE)
        }
    }

    /**
     * Shows the loading panel and hides any status screen. Returns at once if the panel is already
     * visible, so repeated LOADING events do not restart the animation. On lower devices the
     * loading view is only made visible, with no playAnimationX call; elsewhere the animation
     * plays. The text is skipped while the lottie-disable setting is on.
     */
    fun showLoadingState() {
        if (visibility != View.VISIBLE) return
        if (loadingLayer.visibility == View.VISIBLE) return
        UIUtils.setViewVisibility(statusLayer, View.GONE)
        UIUtils.setViewVisibility(loadingLayer, View.VISIBLE)

        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(mLoadingView, View.VISIBLE)
            if (!PluginSettings.inst().mDisableLottie.enable()) {
                UIUtils.setViewVisibility(loadingText, View.VISIBLE)
            }
        } else {
            // Visibility is set unless the controller is a View that is already VISIBLE.
            if (mLoadingView !is View || (mLoadingView as View).visibility != View.VISIBLE) {
                VisibilityHelper.setViewVisibility(mLoadingView, View.VISIBLE)
            }
            mLoadingView.playAnimationX()
            if (!PluginSettings.inst().mDisableLottie.enable()) {
                UIUtils.setViewVisibility(loadingText, View.VISIBLE)
            }
        }
    }

    /**
     * Counterpart of showLoadingState; returns if the panel is already GONE.
     */
    private fun hideLoadingState() {
        if (visibility != View.VISIBLE) return
        if (loadingLayer.visibility == View.GONE) return
        UIUtils.setViewVisibility(loadingLayer, View.GONE)

        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            VisibilityHelper.setViewVisibility(mLoadingView, View.GONE)
            UIUtils.setViewVisibility(loadingText, View.GONE)
        } else if (mLoadingView.isAnimatingX()) {
            mLoadingView.cancelAnimationX()
            UIUtils.setViewVisibility(loadingText, View.GONE)
        }
    }

    /**
     * Hides every panel, empties the quality picker and clears dismissScheduled; the cover and
     * bottom background are not touched. While hidden it does nothing, so dismissScheduled keeps
     * its value.
     */
    override fun reset() {
        if (visibility != View.VISIBLE) return
        UIUtils.setViewVisibility(liveInfoLayer, View.GONE)
        UIUtils.setViewVisibility(tipLayer, View.GONE)
        UIUtils.setViewVisibility(statusLayer, View.GONE)
        UIUtils.setViewVisibility(loadingLayer, View.GONE)
        UIUtils.setViewVisibility(resolutionLayer, View.GONE)
        resolutionLayer.clear()

        dismissScheduled = false
    }

    // endregion

    // region LiveLayer2 interface

    override fun bindLive(liveBean: LiveBean?, auditRoomKey: String?, videoType: String?, showLoading: Boolean, isPanelVisible: Boolean) {
        if (liveBean != null && liveBean.roomId != this.liveBean?.roomId) {
            pendingRefresh = false
        }
        bindLiveInfo(liveBean, auditRoomKey ?: "")
        showLiveLayer(false)
        if (showLoading) {
            showLoadingState()
        }
    }

    /**
     * Stops animations, the QR loop, its hide callback, the fetch subscription and all handler
     * messages. periodicSubscription is nulled here so the next ad bind can start a new loop.
     * While the layer is hidden the loading views are left untouched.
     */
    override fun release() {
        val lottieView = rootView.findViewById<AutoHideLottieView>(R.id.lottie_view_live)
        if (lottieView.isAnimating()) {
            rootView.findViewById<AutoHideLottieView>(R.id.lottie_view_live).cancelAnimation()
        }
        avatarView.stopBreathing()
        periodicSubscription?.unsubscribe()
        periodicSubscription = null
        GlobalHandler.getMainHandler().removeCallbacks(hideRunnable)
        qrCodeContainer.visibility = View.GONE
        liveSubscription?.unsubscribe()
        handler.removeCallbacksAndMessages(null)
        // The teardown above runs even while hidden. The loading teardown below is skipped while
        // hidden, and also while a refresh is armed, which leaves the spinner up for the coming
        // rebind.
        if (visibility != View.VISIBLE) return

        if (!pendingRefresh) {
            if (PlayerLocalDefaultSettings.isLowerDevice()) {
                VisibilityHelper.setViewVisibility(mLoadingView, View.GONE)
                UIUtils.setViewVisibility(loadingText, View.GONE)
            } else if (mLoadingView.isAnimatingX()) {
                mLoadingView.cancelAnimationX()
                UIUtils.setViewVisibility(loadingText, View.GONE)
            }
        }
    }

    override fun setCustomOnKeyListener(listener: KeyInterceptor?) {
        customKeyListener = listener
    }

    override fun getCustomOnKeyListener(): KeyInterceptor? = customKeyListener

    override fun setCustomCover(coverUrl: String?) {
        customCoverUrl = coverUrl
    }

    /**
     * Maps player and room events to screens. data is compared by equality, so a room status may
     * arrive as a RoomStatus value or as a plain string.
     */
    override fun onLiveDataChanged(dataType: DataType, data: Any) {
        when (dataType) {
            DataType.PLAYER_STATUS -> {
                when (data) {
                    // Playback is ready: the armed refresh is dropped, the cover fades, loading
                    // hides and scheduleDismiss arms the info dismiss.
                    PureLivePlayerStatus.PREPARED -> {
                        pendingRefresh = false
                        fadeOutCover()
                        hideLoadingState()
                        scheduleDismiss()
                    }
                    PureLivePlayerStatus.LOADING -> {
                        showLoadingState()
                    }
                    // While a refresh is armed, resume keeps the spinner until PREPARED or a
                    // failure decides the outcome.
                    PureLivePlayerStatus.RESUME -> {
                        if (!pendingRefresh) {
                            hideLoadingState()
                        }
                    }
                    PureLivePlayerStatus.ERROR -> {
                        showFailedState()
                    }
                }
            }
            DataType.VS_USER_COUNT -> {
                // Non-string data is ignored. Example with timeGap 10000: after an update at
                // 100000 ms, one at 105000 is dropped and one at 112000 is shown. The timestamp is
                // shared with USER_COUNT_PV, so either kind throttles the other.
                val userCount = data as? String ?: return
                val now = System.currentTimeMillis()
                if (lastUpdateTime != 0L && now - lastUpdateTime < timeGap) return
                lastUpdateTime = now
                updateViewerCount(userCount)
            }
            DataType.USER_COUNT_PV -> {
                val userCount = data as? Long ?: return
                val now = System.currentTimeMillis()
                if (lastUpdateTime != 0L && now - lastUpdateTime < timeGap) return
                lastUpdateTime = now
                updateViewerCountFromLong(userCount)
            }
            DataType.ROOM_STATUS -> {
                when (data) {
                    RoomStatus.ROOM_FINISH, "room_finish", "room_force_close" -> {
                        pendingRefresh = false
                        showFinishedState(data)
                    }
                    RoomStatus.ROOM_ANCHOR_LEAVING -> showLeaveState()
                    // The failed screen is shown only when OpenApiManager reports no live running.
                    RoomStatus.ROOM_ENTER_FAILED, "play_failed" -> {
                        val openApi = OpenApiManager.getInstance()
                        if (!openApi.isLiveRunning) {
                            showFailedState()
                        }
                    }
                    // Host is back: fade the cover and drop the away screen; the info panel is not
                    // reopened here.
                    RoomStatus.ROOM_ANCHOR_BACK -> {
                        fadeOutCover()
                        UIUtils.setViewVisibility(statusLayer, View.GONE)
                    }
                    "room_prepare" -> showNotStartState()
                }
            }
            else -> {}
        }
    }

    /**
     * Every key event, down or up, restarts the WHAT1 timeout. Only ACTION_UP is acted on;
     * consumed keys return true and all others go to super, so DOWN events always reach the
     * children.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        handler.removeMessages(WHAT1)
        handler.sendEmptyMessageDelayed(WHAT1, dismissTime)

        if (event != null && event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                // BACK closes the picker first, then the hint panel. With nothing open it shows
                // the info panel without reloading the cover and still passes the key on.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    if (isResolutionVisible()) {
                        hideResolutionOrInfo()
                        return true
                    } else if (isTipLayerVisible()) {
                        hideTipLayer()
                        return true
                    } else if (!isAnyPanelVisible()) {
                        showLiveLayer(true)
                    }
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // With nothing open, select opens the picker. With only the info panel open,
                    // the dismiss timeout runs first, hiding it if a dismiss was scheduled, and
                    // the picker opens.
                    if (!isAnyPanelVisible()) {
                        showResolutionLayer(true)
                        return true
                    }
                    if (!isAnyPanelExceptInfo()) {
                        handleDismissTimeout()
                        showResolutionLayer(true)
                        return true
                    }
                }
                KeyEvent.KEYCODE_MENU -> {
                    // Menu opens the picker when no status, loading or picker panel is shown and
                    // either info is hidden or the hint panel is up. Otherwise an info panel whose
                    // dismiss is already scheduled is hidden and the picker opens.
                    if (!isStatusLayerVisible() && !isLoadingVisible() &&
                        !isResolutionVisible() && (!isInfoLayerVisible() || isTipLayerVisible())
                    ) {
                        showResolutionLayer(true)
                        return true
                    }
                    if (isInfoLayerVisible() && dismissScheduled) {
                        handleDismissTimeout()
                        showResolutionLayer(true)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Up closes the picker when the hint panel is under it, swallows the key when
                    // the picker is alone, and otherwise hides the bottom background and passes
                    // the key on.
                    if (isResolutionVisible() && isTipLayerVisible()) {
                        hideResolutionOrInfo()
                        return true
                    } else if (isResolutionVisible()) {
                        return true
                    } else {
                        hideTipLayerIfShown()
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Down from the hint panel opens the picker, which may refuse when disabled
                    // for the orientation; an open picker then swallows the key.
                    if (isTipLayerVisible()) {
                        showResolutionLayer(true)
                    }
                    if (isResolutionVisible()) {
                        return true
                    } else {
                        hideTipLayerIfShown()
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    // endregion

    // region WeakHandler.IHandler

    override fun handleMsg(msg: Message?) {
        // Message 0 is the info panel dismiss; WHAT1 closes the picker if open, otherwise the hint
        // panel.
        when (msg?.what) {
            0 -> {
                handleDismissTimeout()
            }
            WHAT1 -> {
                if (isResolutionVisible()) {
                    hideResolutionOrInfo()
                } else if (isTipLayerVisible()) {
                    hideTipLayer()
                }
            }
        }
    }

    // endregion

    // region Lifecycle

    override fun onAttachedToWindow() {
        // A new receiver is built on each attach and registered with the local broadcast manager
        // for the quick log action. On receipt, while the parent view is visible, it uploads debug
        // info carrying the bean's id and title, with empty strings when absent.
        super.onAttachedToWindow()
        quickLogReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (parent is View && (parent as View).visibility == VISIBLE) {
                    lifecycleSubscription = LogFeedbackUploader.uploadDebugInfo(
                        "group_id", liveBean?.id?.toString() ?: "",
                        "log_id", "",
                        "title", liveBean?.title ?: "",
                        "video_type", 354.toString()
                    )
                }
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(
            quickLogReceiver,
            IntentFilter("com.alvabex.android.common.app.action.quick_log")
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (this::quickLogReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(quickLogReceiver)
        }
        // Unsubscribes only an upload that is still active.
        if (lifecycleSubscription != null && !lifecycleSubscription!!.isUnsubscribed) {
            lifecycleSubscription?.unsubscribe()
        }
    }

    // endregion

    // region Internal helpers

    override fun setLvCell(cell: LVideoCell?) {
        // The cell is kept as the last fallback source for getCoverUrl.
        super.setLvCell(cell)
        lvCell = cell
    }

    /**
     * Cover source in priority order: a non-empty custom cover; then, with a bean bound, its cover
     * string if non-empty, else its coverImage url; only with no bean bound, the cell's nested
     * bean cover or coverImage url. Example: custom cover and bean cover both empty give the
     * bean's coverImage url, even when the cell has a cover.
     */
    override fun getCoverUrl(): String? {
        val url = customCoverUrl
        if (!url.isNullOrEmpty()) return customCoverUrl!!
        if (liveBean != null) {
            return if (liveBean?.cover?.isNotEmpty() == true) {
                liveBean!!.cover
            } else {
                liveBean?.coverImage?.url
            }
        }
        return if ((lvCell?.liveCell?.streamBean?.liveBean)?.cover?.isNotEmpty() == true) {
            lvCell?.liveCell?.streamBean?.liveBean?.cover
        } else {
            lvCell?.liveCell?.streamBean?.liveBean?.coverImage?.url
        }
    }

    private var lvCell: LVideoCell? = null

    /**
     * Shows the cover at full opacity and loads it blurred at the cover size with the blur radius
     * from settings.
     */
    private fun updateCoverImage() {
        showCover()
        val coverUrl = getCoverUrl()
        coverImage.loadBlurred(coverUrl, coverWidth, coverHeight, (PluginSettings.inst().mLiveBlurRadius.get() as Number).toInt())
    }

    /**
     * Only the bottom background is hidden here; tipLayer keeps its visibility.
     */
    private fun hideTipLayerIfShown() {
        if (bottomBg.visibility == View.VISIBLE) {
            UIUtils.setViewVisibility(bottomBg, View.GONE)
        }
    }

    /**
     * Panel checks read VISIBLE only, so a panel faded to alpha 0 but still VISIBLE counts as
     * shown.
     */
    private fun isInfoLayerVisible() = liveInfoLayer.visibility == View.VISIBLE

    private fun isTipLayerVisible() = tipLayer.visibility == View.VISIBLE

    private fun isStatusLayerVisible() = statusLayer.visibility == View.VISIBLE

    private fun isLoadingVisible() = loadingLayer.visibility == View.VISIBLE

    private fun isResolutionVisible() = resolutionLayer.visibility == View.VISIBLE

    /**
     * True when any of the five panels is VISIBLE; the cover is not counted.
     */
    private fun isAnyPanelVisible() =
        isInfoLayerVisible() || isTipLayerVisible() || isStatusLayerVisible() ||
            isLoadingVisible() || isResolutionVisible()

    /**
     * The same check without the info panel, so false means at most the info panel is open.
     */
    private fun isAnyPanelExceptInfo() =
        isTipLayerVisible() || isStatusLayerVisible() || isLoadingVisible() ||
            isResolutionVisible()

    // endregion

    // region View setup

    private fun initViews() {
        // Runs once from init after every view field is set; the title is drawn in fake bold.
        setupPlayingView()
        liveInfoLayer.findViewById<TextView>(R.id.tv_video_title).let {
            it.paint.isFakeBoldText = true
        }
        // The corner logo's visibility comes from a settings flag read once here.
        if (PluginSettings.inst().mLiveLogoFromDyCorner.enable()) {
            dyLogo.visibility = View.VISIBLE
        } else {
            dyLogo.visibility = View.GONE
        }
        // Reading mSubLiveStatusIcon here performs its lazy lookup during init.
        if (!authorDisplayEnabled) {
            authorIcon.visibility = GONE
            mSubLiveStatusIcon.visibility = GONE
        }
    }

    private fun setupResolutionListener() {
        // After a quality is picked, every overlay panel closes and info and hint alpha return to
        // 1, since opening the picker with animation faded them to 0.
        resolutionLayer.setInnerOnclickListener(object : OnQualityChangedListener {
            override fun onQualityChanged(quality: LiveCoreSDKData.Quality) {
                UIUtils.setViewVisibility(resolutionLayer, View.GONE)
                UIUtils.setViewVisibility(tipLayer, View.GONE)
                UIUtils.setViewVisibility(liveInfoLayer, View.GONE)
                UIUtils.setViewVisibility(bottomBg, View.GONE)
                liveInfoLayer.alpha = 1f
                tipLayer.alpha = 1f
            }
        })
    }

    /**
     * Runs during init, before any bean is bound, so the badge ends up visible; bindLiveInfo later
     * hides it for ads.
     */
    private fun setupPlayingView() {
        liveInfoLayer.findViewById<View>(R.id.live_playing_view).let {
            it.setBackgroundResource(R.drawable.ui_label_red_radius_3)
            playingView = it
            playingFlag = playingView?.findViewById(R.id.live_playing_flag)
            playingText = playingView?.findViewById(R.id.live_playing_text)
            labelContainer = liveInfoLayer.findViewById(R.id.video_label_container)
            UIUtils.setViewVisibility(playingView, View.VISIBLE)
            updatePlayingText()
            if (liveBean?.isLiveAd == true) {
                UIUtils.setViewVisibility(playingView, View.GONE)
            } else {
                UIUtils.setViewVisibility(playingView, View.VISIBLE)
            }
        }
    }

    private fun updatePlayingText() {
        if (playingTextTemplate.isEmpty()) return
        playingText?.text = playingTextTemplate
        TopLabelFactory.instance.buildTopLabel(context, liveBean)?.let { label ->
            labelContainer?.removeAllViews()
            labelContainer?.addView(label)
            UIUtils.setViewVisibility(labelContainer, View.VISIBLE)
            label.post {
                // The left margin is computed after layout, when label.width is known. Example at
                // 2 px per dp: an 80 px label gives 80 + 24 + 90 = 194 px.
                val leftMargin = label.width + VUIUtils.dp2px(12f) + VUIUtils.dp2px(45f)
                UIUtils.updateLayoutMargin(playingView, leftMargin, 0, 0, -VUIUtils.dp2px(20f))
            }
        } ?: run {
            // Without a label the badge sits at a 45dp left margin and the label container is
            // hidden.
            UIUtils.updateLayoutMargin(playingView, VUIUtils.dp2px(45f), 0, 0, VUIUtils.dp2px(12f))
            UIUtils.setViewVisibility(labelContainer, View.GONE)
        }
    }

    /**
     * With author display on or for ads, joins owner name and count with a middle dot, dropping
     * whichever is empty: Host and 12k give Host · 12k, an empty name and 12k give 12k, and both
     * empty give an empty string. Otherwise only the count is shown.
     */
    private fun buildViewerText(ownerName: String?, countText: String?): String {
        return if (authorDisplayEnabled || liveBean?.isLiveAd == true) {
            when {
                ownerName.isNullOrEmpty() -> {
                    if (countText.isNullOrEmpty()) "" else countText
                }
                countText.isNullOrEmpty() -> ownerName
                else -> "$ownerName \u00b7 $countText"
            }
        } else {
            countText.toString()
        }
    }

    /**
     * Example: setVideoSize(1920, 1080) selects the land setting and (1080, 1920) the portrait
     * one; a square size counts as landscape.
     */
    private fun isResolutionEnabled(): Boolean {
        return if (isLandscape) landResolutionEnabled else portraitResolutionEnabled
    }

    // endregion

    // region LiveLayer2 (public details)

    override fun getView(): View = this

    override fun isLandscape(): Boolean = false

    override fun setOnLiveDataChangeListener(listener: OnLiveSelectedListener?) {
        liveDataListener = listener
    }

    /**
     * An open picker updates its selection at once; a closed one picks up selectedQuality the next
     * time it opens.
     */
    override fun setSelectedQuality(quality: LiveCoreSDKData.Quality) {
        selectedQuality = quality.sdkKey
        if (resolutionLayer.visibility == View.VISIBLE) {
            resolutionLayer.updateSelectedQuality(quality.sdkKey)
        }
    }

    override fun setVideoSize(width: Int, height: Int) {
        isLandscape = width >= height
    }

    /**
     * Never consumes; key handling happens in dispatchKeyEvent.
     */
    override fun onKeyEvent(keyEvent: KeyEvent?): Boolean = false

    // endregion

    override fun setOnRefreshClickListener(listener: LayerCallback?) {}

    /**
     * Forwarded to the picker's setOnClickListener; the inner quality listener set in
     * setupResolutionListener is separate from it.
     */
    fun setOnResolutionClickListener(listener: OnQualityChangedListener?) {
        resolutionLayer.setOnClickListener(listener)
    }

    companion object {
        /**
         * Message code for the picker and hint timeout; the info panel dismiss uses 0.
         */
        const val WHAT1 = 1
    }
}
