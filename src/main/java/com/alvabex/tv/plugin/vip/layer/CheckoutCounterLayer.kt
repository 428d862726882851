/*
 * A video-player layer that shows a paid checkout view over playback when the current stream is
 * restricted, and hides it when the stream, screen mode or host events call for it. The player
 * delivers the event types from getSupportEvents to handleVideoEvent, which decides per type
 * whether to show, hide, pause or resume; callers can also push a stream through setStreamBean or
 * updateStreamBean. showCounter lazily initializes the layer, checks canShow, attaches the root
 * view to the player if it is detached, fills it through the overlay host service and locks the
 * anti-addiction layer. counterSource and lastStreamBean record what the last show was for, so
 * hideIfTrialOver can tell when playback has moved to another video or episode.
 */
package com.alvabex.tv.plugin.vip.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.vip.event.EventCallback
import com.alvabex.tv.plugin.library.common.model.ResolutionOption
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

// 付费，收银台
class CheckoutCounterLayer : BaseVideoLateInitLayer() {
    /**
     * Created in onCreateView; isShowing and onUnregister check isInitialized first because the
     * layer is initialized late.
     */
    private lateinit var mCheckoutCounterView: ViewGroup
    /**
     * Set by the first showCounter; until then hideCounter returns without doing anything.
     */
    private var hasInitialized = false
    /**
     * Stream pushed by setStreamBean or updateStreamBean; it takes precedence over the play
     * entity's bundle stream when the view is filled, and hideCounter clears it.
     */
    private var streamBean: StreamBean? = null
    /**
     * Stream that was current when a counter was last allowed to show; hideIfTrialOver compares
     * its video and episode ids with the current stream.
     */
    private var lastStreamBean: StreamBean? = null

    /**
     * Only has an effect in isPlaybackRestricted, together with the pushed stream's
     * isDisablePlayVideo; hideCounter resets it.
     */
    private var forceDisable = false
    private val mVipService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
    /**
     * Label of the last option shown; "trial_over" enables the video-change check in
     * hideIfTrialOver. hideCounter does not clear it.
     */
    private var counterSource : String = ""

    /**
     * Entries 112, 601 and 10109 have no branch of their own in handleVideoEvent and only pass
     * through to the base class.
     */
    private val supportEventList = arrayListOf(104,
            112,
            10107,
            10106,
            300,
            601,
            102,
            200,
            100,
            10102,
            10109,
            10044)

    /**
     * The root view starts GONE, so isShowing stays false until showCounter makes it visible; it
     * fills the player in both directions.
     */
    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        mCheckoutCounterView = mVipService.createRootView(context)
        UIUtils.setViewVisibility(mCheckoutCounterView, View.GONE)
        return mutableListOf(Pair(mCheckoutCounterView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
    }

    override fun getSupportEvents(): ArrayList<Int> = supportEventList

    /**
     * Shows nothing by itself; the values are read by the next canShow or showCounter and are
     * cleared by hideCounter.
     */
    fun setStreamBean(streamBean: StreamBean?, forceDisable: Boolean) {
        this.streamBean = streamBean
        this.forceDisable = forceDisable
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        return when (event.type) {
            100, 200 -> {
                // Only while the counter is visible: if hideIfTrialOver did not hide it, the top
                // activity's video is paused so it cannot play under the counter.
                if (isShowing && !hideIfTrialOver()) {
                    (ActivityStack.getTopActivity() as Context)?.let {
                        VideoContext.getVideoContext(it)?.pause()
                    }
                }
                // lastStreamBean is recorded before showCounter, because once the view is visible
                // canShow fails on isShowing.
                if (isImmersiveLongStreamDisabled()) {
                    if (canShow()) {
                        lastStreamBean = getCurrentStreamBean()
                    }
                    val desc = getDisableReason(getCurrentStreamBean())
                    showCounter(ResolutionOption(desc, "immersive_long_stream_disable_play"))
                }
                super.handleVideoEvent(event)
            }
            104 -> {
                // The returned flag is not needed here; only the hiding matters.
                hideIfTrialOver()
                super.handleVideoEvent(event)
            }

            10107 -> {
                // Only a videoType 2 stream that is in trial watch or has playback disabled is
                // checked: attribute bit 18 on lv_attribute shows value 1, any known bit shows
                // value 2. If the first call shows the view, the second returns early because
                // canShow requires the view to be hidden.
                initLayer()
                val currentStreamBean = getCurrentStreamBean()
                if (event.type == 102 && currentStreamBean?.isImmersivePagePlay == true && !currentStreamBean.businessModel.isInLongStream) {
                    return super.handleVideoEvent(event)
                }
                // No stream in the play entity's bundle means there is nothing to check.
                if (currentStreamBean == null) {
                    return super.handleVideoEvent(event)
                }
                currentStreamBean.businessModel?.apply {
                    if (this.videoType == 2 && (isTrailWatch || isDisablePlayVideo)) {
                        if (AlbumAttributeUtils.hasAttributeBit18(currentStreamBean.businessModel.lv_attribute)) {
                            if (canShow()) {
                                lastStreamBean = currentStreamBean
                            }
                            showCounter(ResolutionOption(1, "trial_over"))
                        }
                        if (AlbumAttributeUtils.hasAnyKnownAttributeBit(currentStreamBean.businessModel.lv_attribute)) {
                            if (canShow()) {
                                lastStreamBean = currentStreamBean
                            }
                            showCounter(ResolutionOption(2, "trial_over"))
                        }
                    }
                }
                super.handleVideoEvent(event)
            }
            102 -> {
                // Runs the same trial check as the branch above.
                initLayer()
                val currentStreamBean = getCurrentStreamBean()
                // An immersive-page stream that is not in a long stream passes through without a
                // counter.
                if (event.type == 102 && currentStreamBean?.isImmersivePagePlay == true && !currentStreamBean.businessModel.isInLongStream) {
                    return super.handleVideoEvent(event)
                }
                if (currentStreamBean == null) {
                    return super.handleVideoEvent(event)
                }
                currentStreamBean.businessModel?.apply {
                    if (this.videoType == 2 && (isTrailWatch || isDisablePlayVideo)) {
                        if (AlbumAttributeUtils.hasAttributeBit18(currentStreamBean.businessModel.lv_attribute)) {
                            if (canShow()) {
                                lastStreamBean = currentStreamBean
                            }
                            showCounter(ResolutionOption(1, "trial_over"))
                        }
                        if (AlbumAttributeUtils.hasAnyKnownAttributeBit(currentStreamBean.businessModel.lv_attribute)) {
                            if (canShow()) {
                                lastStreamBean = currentStreamBean
                            }
                            showCounter(ResolutionOption(2, "trial_over"))
                        }
                    }
                }
                super.handleVideoEvent(event)
            }

            10102 -> {
                // The option comes from the event's params; an EventCallback also supplies the
                // source and index, which showCounter uses only for the "incentive_ad" label.
                event.getParam(ResolutionOption::class.java).apply {
                    if (event is EventCallback<*>) {
                        showCounter(this, event.source, event.index)
                    } else {
                        showCounter(this)
                    }
                }
                super.handleVideoEvent(event)
            }
            10106 -> {
                hideCounter()
                super.handleVideoEvent(event)
            }
            300 -> {
                // This event type is read as a FullScreenChangeEvent; leaving full screen hides
                // the counter.
                if ((event as FullScreenChangeEvent).isFullScreen.not()) {
                    hideCounter()
                }
                super.handleVideoEvent(event)
            }

            10044 -> {
                // Playback resumes only if the counter was visible, and only then is the view
                // hidden.
                if (isShowing) {
                    (ActivityStack.getTopActivity() as Context)?.let {
                        VideoContext.getVideoContext(it)?.play()
                    }
                }
                hideCounter()
                super.handleVideoEvent(event)
            }
            else -> {
                super.handleVideoEvent(event)
            }
        }
    }

    private fun showCounter(counterViewType: ResolutionOption, source: String = "", index: Int = IncentiveAdStatus.UNKNOWN.ordinal) {
        // initLayer must run before the view is touched below; the flag keeps this call to the
        // first show.
        if (!hasInitialized) {
            hasInitialized = true
            initLayer()
        }
        // The pushed stream wins; otherwise the stream stored in the play entity's bundle is used.
        var streamBean = if (this.streamBean == null) getCurrentStreamBean() else this.streamBean
        if (!canShow()) {
            return
        }
        // A detached view is added to the top activity's layer host media layout.
        if (mCheckoutCounterView.parent == null) {
            (ActivityStack.getTopActivity() as Context)?.let {
                VideoContext.getVideoContext(it)?.layerHostMediaLayout?.addView(mCheckoutCounterView)
            }
        }
        // Recorded before the view is filled, so hideIfTrialOver sees the latest label.
        counterSource = counterViewType.label
        if ("incentive_ad" == counterViewType.label) {
            mVipService.updateViewLabel(mCheckoutCounterView, source, index)
        }
        mVipService.addEpisodeView(mCheckoutCounterView, counterViewType.value, counterViewType.label, streamBean, null)
        var videoContext = VideoContext.getVideoContext(context)
        // Focus mode stays on while the counter is visible; hideCounter turns it off again.
        videoContext?.setFocusModeState(true)
        UIUtils.setViewVisibility(mCheckoutCounterView, View.VISIBLE)
        // Locks the anti-addiction controller at this layer's z-index, the
        // LAYER_TYPE_CHECKOUT_COUNTER ordinal.
        PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).controller.lockLayer(zIndex)
    }

    private fun canShow(): Boolean {
        // Every condition must hold: playback restricted, no play-control, interaction or
        // login-sticker layer showing, this layer hidden, host login enabled, and server settings
        // allowing long-video VIP or pay. A null settings object counts as not allowed.
        return isPlaybackRestricted() && !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) && !isLayerShowing(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal) && !isLayerShowing(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal) && !isShowing && HostBuildUtils.isEnableLogin() && (ServerSettingManager.getInstance().serverSetting?.commonSettings?.mSupportLvideoVip == true || ServerSettingManager.getInstance().serverSetting?.commonSettings?.mSupportLvideoPay == true)
    }

    private fun isPlaybackRestricted(): Boolean {

        // Full screen according to the state inquirer means restricted. Otherwise, a stream
        // missing from the bundle or not on an immersive page is restricted only by one of the
        // checks below; an immersive-page stream falls through to true.
        if (videoStateInquirer?.isFullScreen != true) {
            val currentStreamBean = getCurrentStreamBean()
            if (currentStreamBean == null || !currentStreamBean.isImmersivePagePlay) {
                val topActivity = ActivityStack.getTopActivity() as Context
                val fullScreen = VideoContext.getVideoContext(topActivity)?.isFullScreen == true
                if (fullScreen) {
                    return true
                }
                streamBean?.businessModel?.apply {
                    if (isDisablePlayVideo && forceDisable) {
                        return true
                    }
                }
                // A missing entity or bundle counts as not a custom-channel video.
                val customChannelVideo = getPlayEntity()?.getBundle()?.let {
                    it.getBoolean("is_custom_channel", false)
                } ?: false
                if (!customChannelVideo) {
                    return false
                }
            }
        }
        return true

    }

    private fun hideCounter() {
        if (!hasInitialized) {
            return
        }
        // Cleared even when the view is not visible, so a stale pushed stream cannot reach the
        // next show.
        streamBean = null
        forceDisable = false
        if (isShowing) {
            // While the half incentive ad layer is showing, focus mode stays on for that layer.
            if (!isLayerShowing(IVideoLayerType.LAYER_INCENTIVE_AD_HALF.ordinal)) {
                VideoContext.getVideoContext(context)?.setFocusModeState(false)
            }
            UIUtils.setViewVisibility(mCheckoutCounterView, View.GONE)
            (mCheckoutCounterView as? CheckoutCounterView)?.release()
        }
    }

    override fun getZIndex(): Int = IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal

    /**
     * False before onCreateView, since the view does not exist yet.
     */
    override fun isShowing(): Boolean = this::mCheckoutCounterView.isInitialized && mCheckoutCounterView.visibility == View.VISIBLE

    private fun getCurrentStreamBean(): StreamBean? {
        // A missing bundle or a value that is not a StreamBean yields null.
        return getPlayEntity()?.getBundle()?.getSerializable("streamBean") as? StreamBean
    }

    /**
     * A null stream is ignored and keeps the previous pushed one. Unlike the event branches, only
     * videoType 2 is checked here, not the trial or disabled flags; forceDisable is left
     * unchanged.
     */
    fun updateStreamBean(currentStreamBean: StreamBean?) {
        if (currentStreamBean == null) return
        streamBean = currentStreamBean
        currentStreamBean.businessModel?.apply {
            if (this.videoType == 2) {
                if (AlbumAttributeUtils.hasAttributeBit18(currentStreamBean.businessModel.lv_attribute)) {
                    if (canShow()) {
                        lastStreamBean = currentStreamBean
                    }
                    showCounter(ResolutionOption(1, "trial_over"))
                }
                if (AlbumAttributeUtils.hasAnyKnownAttributeBit(currentStreamBean.businessModel.lv_attribute)) {
                    if (canShow()) {
                        lastStreamBean = currentStreamBean
                    }
                    showCounter(ResolutionOption(2, "trial_over"))
                }
            }
        }
    }
    private fun isImmersiveLongStreamDisabled(): Boolean {
        // The bundle stream is read again for each check.
        if (getCurrentStreamBean()?.isImmersivePagePlay == true) {
            return getCurrentStreamBean()?.businessModel?.isInLongStream == true
                    && getCurrentStreamBean()?.businessModel?.isDisablePlayVideo == true
        }
        return false
    }

    /**
     * Returns 2 only when bit 18 is on neither attribute nor lv_attribute and bit 2 is on either
     * one. For example, bit 2 alone in attribute gives 2, bit 18 on either field gives 1, and a
     * null stream gives 1.
     */
    private fun getDisableReason(streamBean:StreamBean?) : Int{
        if (streamBean == null) {
            return 1
        }
        if (!AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.attribute) && !AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)) {
            if (!AlbumAttributeUtils.hasAttributeBit2(streamBean.businessModel.attribute) && !AlbumAttributeUtils.hasAttributeBit2(streamBean.businessModel.lv_attribute)) {
                return 1
            } else {
                return 2
            }
        }
        return 1
    }

    private fun hideIfTrialOver() : Boolean {
        val currentStreamBean = getCurrentStreamBean()
        // Only after a trial-over counter: a different video id hides the counter unless both
        // streams share an episode id. A lastStreamBean with no episode id hides it at once.
        if ("trial_over" == counterSource && currentStreamBean?.video_id != null) {
            if(currentStreamBean.video_id != lastStreamBean?.video_id) {
                val currentEpisodeId = currentStreamBean.businessModel.episode_id
                val lastEpisodeId = lastStreamBean?.businessModel?.episode_id
                if (lastEpisodeId == null) {
                    hideCounter()
                    return true
                }
                if (currentEpisodeId != lastEpisodeId) {
                    hideCounter()
                    return true
                }
            }
        }
        // After initialization, the counter is also hidden when the view's initStreamBean had
        // playback disabled and the current stream explicitly does not; a null flag does not
        // count.
        if (inited()) {
            val initStreamBean = (mCheckoutCounterView as? CheckoutCounterView)?.initStreamBean;
            if (initStreamBean?.businessModel?.isDisablePlayVideo == true && currentStreamBean?.businessModel?.isDisablePlayVideo == false) {
                hideCounter()
                return true
            }
        }
        return false

    }

    /**
     * The view's lifecycle observer is detached only if the view was ever created.
     */
    override fun onUnregister(layerHost: ILayerHost?) {
        if (this::mCheckoutCounterView.isInitialized) {
            (mCheckoutCounterView as? CheckoutCounterView)?.unregisterLifecycleObserver();
        }
        super.onUnregister(layerHost)
    }
}
