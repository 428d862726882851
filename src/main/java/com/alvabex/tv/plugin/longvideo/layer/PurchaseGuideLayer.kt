/*
 * Shows a purchase guide over the video player and decides, from a stream of player events, when
 * it may appear. onCreateView builds a hidden PurchaseGuideLayer2, and handleVideoEvent updates
 * the pause, ad and incentive-countdown fields before calling tryShow or updateVisibility. tryShow
 * either goes through the shared PopViewManager or calls showLayer directly, and both paths are
 * gated by canShowLayer. The guide view's visibility is the only record of whether the layer is
 * showing, and initLayer runs lazily before any show or hide.
 */
package com.alvabex.tv.plugin.longvideo.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

/**
 * Serves both as a player layer and as a PopViewItem; source is handed to the guide view and
 * defaults to "pay_bar_click".
 */
class PurchaseGuideLayer(
    private val source: String = "pay_bar_click"
) : BaseVideoLateInitLayer(), PopViewItem {
    /**
     * Read once at construction, so for this layer's whole life showing goes through the pop-view
     * manager when true and straight to showLayer when false.
     */
    private val usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()
    private var guideView: PurchaseGuideLayer2? = null
    /**
     * Set by event 104 and by showLayer; together with a null guideView check it decides whether
     * initLayer must run first.
     */
    private var layerInited: Boolean = false
    /**
     * Stays null if the lookup throws, and canShowLayer then skips the top-activity check.
     */
    private var activityChecker: PlayerOverlayHost? = null
    /** A custom channel's purchase-guide switch; none is ever set here, so that path stays off. */
    private interface CustomChannelService { fun isPurchaseGuideDisabled(): Boolean }
    private var customChannelService: CustomChannelService? = null

    /**
     * Cleared by event 10051 and set by event 10052; while it is true, immersive playback no
     * longer counts as a reason to show outside full screen.
     */
    private var paused: Boolean = false
    /**
     * Set from event 10152's Boolean params or from setAdShowing, and passed to showGuide.
     */
    private var adShowing = false
    /**
     * Turned on by event 10139 and turned off by events 115, 10142 and 10144, by a non-positive
     * countdown, and after every showLayer that displays the guide.
     */
    private var incentiveEnabled = false
    /**
     * Last countdown received from event 10139; it stays 0 until that event arrives.
     */
    private var countdownSeconds = 0

    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        guideView = PurchaseGuideLayer2(context, source)
        if (usePopViewManager) {
            // With the pop-view manager, dismissing the guide hands this item back to the
            // manager's show.
            guideView?.setOnDismissListener(object : PopViewItem.PopViewDoneCallback {
                override fun onCompleted() {
                    popViewService.show(this@PurchaseGuideLayer)
                }
            })
        }
        try {
            activityChecker = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        } catch (e: Exception) {
            // 获取失败时忽略
        }
        // Starts hidden so that isShowing is false until showGuide runs.
        UIUtils.setViewVisibility(guideView, View.GONE)
        // -1 is MATCH_PARENT, so the guide covers the whole layer area.
        return mutableListOf(Pair(guideView as View, RelativeLayout.LayoutParams(-1, -1)))
    }

    /**
     * Resolved on first use; NONE mode assumes it is only touched from one thread.
     */
    private val popViewService by lazy(LazyThreadSafetyMode.NONE) { PluginServiceLocator.obtainService(PopViewManager::class.java) }

    /**
     * Returned by getSupportEvents, and every type matched in handleVideoEvent's when appears in
     * this list.
     */
    private val supportEvents = object : ArrayList<Int>() {
        init {
            add(300)
            add(104)
            add(101)
            add(102)
            add(200)
            add(115)
            add(100)
            add(10001)
            add(10101)
            add(10067)
            add(10052)
            add(10051)
            add(10139)
            add(10142)
            add(10144)
            add(10152)
            add(10034)
        }
    }

    override fun getSupportEvents() = supportEvents

    /**
     * Returns the base result, so each event also reaches the base layer's handling.
     */
    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            115 -> {
                guideView?.clearFocusIfImmersive()
                incentiveEnabled = false
            }
            // Leaving full screen hides the guide without animation; entering full screen inits
            // lazily and resets the shown flag, so canShowLayer's isGuideShown check can pass
            // again.
            300 -> {
                if (event is FullScreenChangeEvent) {
                    if (!event.isFullScreen) {
                        updateVisibility(false, false)
                    } else {
                        if (!layerInited || guideView == null) {
                            initLayer()
                        }
                        guideView?.resetGuideShown()
                    }
                }
            }

            104 -> {
                initLayer()
                layerInited = true
            }

            101 -> {
                guideView?.armInitialShow()
                updateVisibility(true, false)
            }

            102 -> {
                guideView?.armInitialShow()
                updateVisibility(true, false)
            }

            10152 -> {
                adShowing = (event.params as? Boolean) ?: false
            }

            10034 -> {
                if (usePopViewManager) {
                    if (PluginSettings.inst().mIadInFeed.enable()) {
                        getStreamBean()?.apply {
                            if (isImmersivePagePlay && !isShowing) {
                                popViewService.dismiss(this@PurchaseGuideLayer)
                            }
                        }
                    }
                }
            }

            10139 -> {
                incentiveEnabled = true
                // The params carry the remaining seconds as an Int.
                countdownSeconds = (event as CommonLayerEvent).params as Int
                // For example, 0 turns the incentive off and hides the guide; 58 while hidden
                // calls tryShow; 30 while hidden does nothing; any positive value while showing
                // only refreshes the hint.
                if (countdownSeconds <= 0) {
                    incentiveEnabled = false
                    if (isShowing) {
                        updateVisibility(true, false)
                    }
                } else if (!isShowing) {
                    if (isCountdownInRange(countdownSeconds)) {
                        tryShow()
                    }
                } else {
                    guideView?.updateCountDownHint(countdownSeconds, incentiveEnabled)
                }
            }

            10142, 10144 -> {
                incentiveEnabled = false
                if (isShowing) {
                    updateVisibility(true, true)
                }
            }

            10051 -> {
                paused = false
            }

            10052 -> {
                paused = true
            }

            // A visible play-control layer hides the guide without animation and a visible common
            // toast forces it off; a show is then attempted, which canShowLayer rejects while
            // either layer is up.
            200, 10001, 10067, 10101 -> {
                if (isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) && isShowing) {
                    updateVisibility(false, false)
                }
                if (isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_SHOW_COMMON_TOAST.ordinal) && isShowing) {
                    updateVisibility(true, true)
                }
                guideView?.setProgress(videoStateInquirer)
                tryShow()
            }

        }
        return super.handleVideoEvent(event)
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal
    }

    override fun showPopView() {
        showLayer()
    }

    /**
     * With the manager, this removes the item from the manager only when canShowLayer passes;
     * without it, showLayer applies its own gate.
     */
    private fun tryShow() {
        if (usePopViewManager) {
            if (canShowLayer()) {
                popViewService.remove(this)
            }
        } else {
            showLayer()
        }
    }

    fun hideView() {
        guideView?.cancelAnimators()
    }

    /**
     * Data is set before the hint and showGuide, and the incentive flag is cleared after one
     * showing, so a later incentive show needs a fresh event 10139. Finally the anti-addiction
     * controller locks this layer's zIndex.
     */
    private fun showLayer() {
        val streamBean = getStreamBean()
        if (!layerInited || guideView == null) {
            layerInited = true
            initLayer()
        }
        if (streamBean != null && !isShowing && canShowLayer()) {
            notifyEvent(CommonLayerEvent(10033))
            guideView?.setData(streamBean)
            guideView?.updateCountDownHint(countdownSeconds, incentiveEnabled)
            guideView?.showGuide(false, incentiveEnabled, adShowing)
            if (incentiveEnabled && isCountdownInRange(countdownSeconds)) {
                guideView?.scheduleAutoDismiss()
            }
            incentiveEnabled = false
            PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).controller.lockLayer(
                zIndex
            )
        }
    }

    /**
     * animate and force go straight to hideGuide; initLayer runs first if the view was never
     * created.
     */
    private fun updateVisibility(animate: Boolean, force: Boolean) {
        if (guideView == null) {
            initLayer()
        }
        guideView?.hideGuide(animate, force)
    }

    /**
     * Checks run in order and the first failing one returns false.
     */
    private fun canShowLayer(): Boolean {
        if (isShowing) {
            return false
        }
        val videoStateInquirer = videoStateInquirer
        // 全屏时跳过沉浸式与自定义频道的判断
        if (videoStateInquirer == null || !videoStateInquirer.isFullScreen) {
            val isPromptInImmersive = (getStreamBean()?.isImmersivePagePlay == true && !paused)
            val isPromptInFullscreen = (playEntity?.bundle?.getBoolean("isCustomChannel", false) == true
                    && customChannelService?.isPurchaseGuideDisabled() == false)
            if (!isPromptInImmersive && !isPromptInFullscreen) {
                return false
            }
        }

        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)) {
            return false
        }
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_REPORT_CONTENT.ordinal)) {
            return false
        }
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)) {
            return false
        }
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal)) {
            return false
        }
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_TITLE.ordinal)) {
            return false
        }
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal)) {
            return false
        }
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal)) {
            return false
        }
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_SHOW_COMMON_TOAST.ordinal)) {
            return false
        }
        // The guide stays hidden while the top activity is one the overlay host supports.
        if (activityChecker?.isSupportedActivity(ActivityStack.getTopActivity()) == true) {
            return false
        }
        // Logged-in users never get the guide.
        val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
        if (loginService.isLoggedIn) {
            return false
        }
        val lvAttrs = getStreamBean()?.businessModel?.lv_album_attribute
        val attribute = getStreamBean()?.businessModel?.lv_attribute
        // At least one attribute helper must accept either the album attribute or the plain
        // attribute; a null model passes both as null.
        if (!(AlbumAttributeUtils.hasAttributeBit18(lvAttrs)
                    || AlbumAttributeUtils.hasAnyKnownAttributeBit(lvAttrs)
                    || AlbumAttributeUtils.hasAttributeBit18(attribute)
                    || AlbumAttributeUtils.hasAnyKnownAttributeBit(attribute))
        ) {
            return false
        }
        // Either a trial watch or an incentive that may show is required.
        if (!isTrailWatch() && !canShowIncentive()) {
            return false
        }
        if (guideView?.isGuideShown == true) {
            return false
        }
        // 激励广告倒计时需要在[56,60]和[0,10]内弹出
        val videoContext = VideoContext.getVideoContext(context)
        if (videoContext == null || videoContext.isReleased) {
            return false
        }
        // For example, with the incentive off this returns true; with it on, 58 returns true and
        // 30 returns false.
        return !incentiveEnabled || isCountdownInRange(countdownSeconds)
    }

    /**
     * Requires the incentive flag, a stream bean, the ad service answering true for a null first
     * argument, and episodeIncentiveAdControl not equal to 2.
     */
    private fun canShowIncentive(): Boolean {
        if (!incentiveEnabled) {
            return false
        }

        val streamBean = getStreamBean() ?: return false
        return PluginServiceLocator.obtainService(AdService::class.java)?.shouldShowAd(
            null,
            streamBean
        ) == true
                && streamBean.businessModel.episodeIncentiveAdControl != 2
    }

    private fun isTrailWatch(): Boolean {
        val albumEntity = getStreamBean()?.businessModel
        // When canShowIadInFeed is set, realTrailWatch decides; otherwise isTrailWatch decides,
        // and a missing model gives false.
        return if (albumEntity != null && albumEntity.canShowIadInFeed) {
            albumEntity.realTrailWatch
        } else albumEntity?.isTrailWatch == true
    }

    override fun isShowing(): Boolean {
        return guideView?.visibility == View.VISIBLE
    }

    private fun getStreamBean(): StreamBean? {
        // Anything missing or not a StreamBean under "streamBean" yields null, which blocks
        // showLayer.
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }

    override fun getPriority(): PopViewPriority {
        return PopViewPriority.PURCHASE_GUIDE
    }

    /**
     * The manager's canShow uses the same gate as the direct path.
     */
    override fun canShow(): Boolean {
        return canShowLayer()
    }

    override fun dismissPopView() {
        updateVisibility(true, true)
    }

    fun setAdShowing(adShow: Boolean) {
        adShowing = adShow
    }

    private fun isCountdownInRange(countdownSeconds: Int): Boolean {
        // For example, 58 and 5 are in range, 30 is not, and any negative value is in range.
        return (countdownSeconds in 56..60) || countdownSeconds <= 10
    }
}
