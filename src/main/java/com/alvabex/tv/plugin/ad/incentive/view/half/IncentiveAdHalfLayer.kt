/*
 * A video layer that drives a half-screen incentive ad panel over the player in response to player
 * and custom layer events. handleVideoEvent is the single entry point. Some events set layerActive
 * and adSource and call tryShow, which shows the panel only when the layer is active and the
 * player is full screen or on an immersive page. Other events hide the panel, pause or resume
 * playback, forward the remaining time, or move focus. The panel view is created in onCreateView
 * and kept in halfView, while time, pendingResume and layerActive persist across events.
 * showPopView and dismissPopView tie the panel's visibility to the video context's focus mode.
 */
package com.alvabex.tv.plugin.ad.incentive.view.half

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

/**
 * allowShow is only written inside this class, by events 10052 and 10051; allowPause picks the
 * branch taken by event 10140 and is exposed to the view through isAllowPause.
 */
class IncentiveAdHalfLayer(
    var allowShow: Boolean,
    var allowPause: Boolean
) : BaseVideoLateInitLayer(), PopViewItem {

    /**
     * Read once when the layer is constructed, so changing the setting later does not affect an
     * existing layer.
     */
    private val usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_INCENTIVE_AD_HALF.ordinal
    }

    /**
     * The event types this layer subscribes to; a new branch in handleVideoEvent needs its type
     * added here as well.
     */
    override fun getSupportEvents(): ArrayList<Int> {
        return arrayListOf(
            300,
            102,
            404,
            403,
            10139,
            10140,
            10141,
            10142,
            10106,
            10015,
            10052,
            10051,
            200,
            10155,
        )
    }

    /**
     * Without a context no view is created and halfView stays null, so later halfView calls do
     * nothing and isShowing returns false.
     */
    override fun onCreateView(context: Context?): MutableMap<View, RelativeLayout.LayoutParams> {
        if (context == null) return mutableMapOf()
        // The panel starts hidden; it becomes visible only through showPopView, and isShowing
        // reads this visibility.
        val halfView = IncentiveAdHalfView(this, context).apply {
            visibility = View.GONE
        }
        this.halfView = halfView
        // -1 is MATCH_PARENT in both dimensions, so the root view covers the whole layer.
        return mutableMapOf(
            halfView to RelativeLayout.LayoutParams(-1, -1)
        )
    }

    /**
     * Gate checked first by tryShow; set by events 10139, 10141 and 10140 (when pausing is not
     * allowed), and cleared by 10015 and 10142.
     */
    private var layerActive = false

    /**
     * Set when event 10140 arrives over paused video while a play-control or checkout-counter
     * layer is showing; event 200 then issues the deferred command and clears the flag.
     */
    private var pendingResume = false

    private var halfView: IncentiveAdHalfView? = null

    /**
     * Last remaining time from event 10139; showPopView pushes it into the view.
     */
    private var time: Int = 0

    /**
     * Chosen by the event that activated the layer (QUOTA_LIMITED for 10141, QUOTA_END for 10140
     * without pause) and read by the view when binding.
     */
    var adSource: IncentiveAdSource = IncentiveAdSource.DEFAULT
        private set

    /**
     * Background of the pause mask; null is replaced by an empty URL in the view.
     */
    var imageUrl: String? = null

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            // Full-screen state change; the only event this layer consumes
            300 -> {
                val fullScreenEvent = (event as? FullScreenChangeEvent)
                if (fullScreenEvent != null && fullScreenEvent.isFullScreen) {
                    // Entering full screen reopens the panel only once the stored time is zero or
                    // below: with time 5 it stays hidden, with 0 tryShow runs.
                    if (halfView != null && this.time <= 0) {
                        tryShow()
                    }
                } else {
                    dismissIfShowing()
                }
                return true
            }

            10141 -> {
                layerActive = true
                adSource = IncentiveAdSource.QUOTA_LIMITED
                initLayer()
                tryShow()
            }

            200 -> {
                if (pendingResume) {
                    // Without a stream bean the command is sent unconditionally; with one, only
                    // when the helper allows the ad and the stream is not a trail watch. The flag
                    // is cleared either way, so one deferral fires at most once.
                    val streamBean = getStreamBean()
                    if (streamBean == null) {
                        execCommand(
                            PlayControlCommand(1019)
                        )
                    } else if (
                        IncentiveAdHelper.canShowIncentiveAd(null, streamBean) &&
                        !(streamBean.businessModel.isTrailWatch)
                    ) {
                        execCommand(
                            PlayControlCommand(1019)
                        )
                    }
                    pendingResume = false
                }
            }

            10015 -> {
                layerActive = false
                dismissIfShowing()
            }

            10140 -> {
                if (allowPause) {
                    // With pausing allowed, a visible panel pauses playing video instead of
                    // sending the command.
                    if (isShowing()) {
                        val videoContext = VideoContext.findVideoContext(context)
                        if (videoContext != null && videoContext.isPlaying) {
                            videoContext.pause()
                        }
                    } else {
                        // If an overlay layer is showing and video is paused, the command is
                        // deferred to event 200; returning here skips the immediate command below.
                        if (
                            isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) ||
                            isLayerShowing(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal)
                        ) {
                            val videoContext = VideoContext.findVideoContext(context)
                            if (videoContext != null && videoContext.isPaused()) {
                                pendingResume = true
                                return false
                            }
                        }
                        execCommand(
                            PlayControlCommand(1019)
                        )
                    }
                } else {
                    // Without pausing allowed, the same event instead activates the layer and
                    // tries to show the panel.
                    layerActive = true
                    adSource = IncentiveAdSource.QUOTA_END
                    initLayer()
                    tryShow()
                }
            }

            // Carries the remaining time as an Int param
            10139 -> {
                layerActive = true
                val time = (event as CommonLayerEvent).params as Int
                // Stored even if no view exists yet, so a later showPopView can apply it.
                this.time = time
                halfView?.setTime(this.time)
            }

            10142 -> {
                // Also drops any deferred command, so a following event 200 does nothing.
                pendingResume = false
                layerActive = false
                halfView?.hidePauseMask()
            }

            102 -> {
                halfView?.hidePauseMask()
            }

            10106 -> {
                if (isShowing()) {
                    halfView?.post {
                        // Request focus asynchronously through the view's message queue
                        halfView?.requestFocus()
                    }
                }
            }

            10052 -> {
                allowShow = true
            }

            10051 -> {
                allowShow = false
            }

            // Events 403 and 10155 both call showFocus but under opposite allowPause values, so
            // each layer reacts to only one of them.
            403 -> {
                if (!isAllowPause()) {
                    showFocus()
                }
            }

            10155 -> {
                if (isAllowPause()) {
                    showFocus()
                }
            }

            404 -> {
                if (isShowing()) {
                    halfView?.resumeAd()
                }
            }
        }
        return false
    }

    /**
     * Acts only while the panel is visible: calls the view's pauseAd, then posts a focus request
     * so it runs after the current message.
     */
    private fun showFocus() {
        if (isShowing()) {
            halfView?.pauseAd()
            halfView?.post {
                // Request focus asynchronously through the view's message queue
                halfView?.requestFocus()
            }
        }
    }

    private fun tryShow() {
        // Both layerActive and isFullScreenOrImmersive must hold. Event 300 can retry later after one
        // of them fails.
        if (!layerActive) {
            return
        }
        val canShow = isFullScreenOrImmersive()
        if (!canShow) {
            return
        }
        // Calling initLayer here covers event 300, which reaches tryShow without having called it.
        initLayer()
        if (usePopViewManager) {
            popViewService.remove(this)
        } else {
            showPopView()
        }
    }


    /**
     * When the panel is already hidden this returns early and nothing else runs.
     */
    fun dismissIfShowing() {
        if (isShowing()) {
            dismissPopView()
        } else {
            return
        }
        if (usePopViewManager) {
            popViewService.show(this)
        }
    }

    override fun getPriority(): PopViewPriority {
        return PopViewPriority.HALF_INCENTIVE_AD
    }

    /**
     * Resolved from the service locator on first use.
     */
    private val popViewService by lazy {
        PluginServiceLocator.obtainService(PopViewManager::class.java)
    }

    /**
     * Order matters: show() binds the ad or limit view first, so setTime then reaches a freshly
     * bound ad view and, at zero or below, reveals the pause mask.
     */
    override fun showPopView() {
        halfView?.show()
        halfView?.setTime(this.time)
        val context = VideoContext.findVideoContext(context)
        context?.setFocusModeState(true)
    }

    /**
     * Focus mode is turned off before hiding, mirroring showPopView.
     */
    override fun dismissPopView() {
        val context = VideoContext.findVideoContext(context)
        context?.setFocusModeState(false)
        halfView?.hide()
    }

    override fun isShowing(): Boolean {
        // A null view counts as not showing.
        return halfView?.visibility == View.VISIBLE
    }

    override fun canShow(): Boolean {
        return true
    }

    private fun isFullScreenOrImmersive(): Boolean {
        // True while full screen or changing to full screen, or when the stream bean is flagged
        // for immersive page play.
        if (videoStateInquirer?.isFullScreen == true || videoStateInquirer?.isFullScreening == true) {
            return true
        }
        if ((getSerializableBean() as? StreamBean)?.isImmersivePagePlay == true) {
            return true
        }
        return false
    }

    fun getStreamBean(): StreamBean? {
        return getSerializableBean() as? StreamBean
    }

    fun isAllowPause(): Boolean {
        return allowPause
    }
}
