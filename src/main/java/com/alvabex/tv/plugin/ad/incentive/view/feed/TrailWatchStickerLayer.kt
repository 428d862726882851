/*
 * Tracks per-stream state from video layer events and offers it to a pop-view service as a
 * PopViewItem, which asks canShow whether the incentive sticker may appear and then calls
 * showPopView or dismissPopView. Event 112 loads and filters the stream and its highlight end
 * time, event 115 resets all state, and other events toggle suppression, the pending flag, the
 * sticker text and the countdown value. Trail-watch streams show near the highlight end based on
 * playback position. Other streams show only after the pending flag is raised and outside the
 * countdown windows.
 */
package com.alvabex.tv.plugin.ad.incentive.view.feed

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.pop.protocol.PopViewManager as IPopViewService
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class TrailWatchStickerLayer(suppressed: Boolean) : BaseVideoLateInitLayer(),
    PopViewItem {
    /**
     * Starts from the constructor flag; afterwards only events 10052 and 10051 change it.
     */
    private var suppressed = suppressed
    private var streamBean: StreamBean? = null
    /**
     * -1 means no highlight end is loaded; event 112 sets it only for streams that pass
     * canShowIadSticker.
     */
    private var trailWatchTime = -1L
    /**
     * Holds the countdown value from event 10139 params; events 115 and 10142 reset it to -1,
     * which isInCountdownWindow treats as outside every window.
     */
    private var countdownSecond = -1
    private var stickerView: IncentiveStickerView? = null
    private var showPending: Boolean = false
    private var stickerText: String? = null

    private val mPopViewService by lazy { PluginServiceLocator.obtainService(IPopViewService::class.java) }

    override fun getZIndex() = IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_STICKER.ordinal
    override fun getSupportEvents() =
        arrayListOf(112, 115, 200, 10052, 10051, 10151, 10154, 10139, 10142, 10150)

    /**
     * The view is created hidden and kept in stickerView so later show and hide calls reach it; a
     * null context yields an empty map, leaving stickerView null and every later call on it a
     * no-op.
     */
    override fun onCreateView(context: Context?): MutableMap<View, RelativeLayout.LayoutParams>? {
        return context?.let {
            mutableMapOf(IncentiveStickerView(this, it).apply {
                visibility = View.GONE
                stickerView = this
            } to RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ))
        } ?: mutableMapOf()
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            112 -> {
                streamBean = getSerializableBean() as? StreamBean
                // A stream that fails the eligibility check is dropped to null, which makes
                // canShow return false until the next event 112.
                streamBean = if (canShowIadSticker(streamBean)) streamBean else null
                streamBean?.also { trailWatchTime = PlayProgressHelper.instance.getHighlightEndTime(it) }
            }
            115 -> {
                streamBean = null
                trailWatchTime = -1
                countdownSecond = -1
                showPending = false
                stickerText = null
                stickerView?.hide()
            }
            10150 -> showPending = true
            10052 -> suppressed = true
            10051 -> suppressed = false
            200 -> {
                if (canShow()) {
                    mPopViewService?.remove(this)
                }
            }
            10151 -> {
                // Params are cast straight to Int, so a missing or non-Int value throws here.
                val total = event!!.params as Int
                stickerText = AbsPluginApplication.getInst().resources.getString(R.string.iad_in_feed_sticker_when_iad_task_done, total)
                showPending = true
            }
            10154 -> {
                showPending = false
            }
            10139 -> {
                countdownSecond = (event as CommonLayerEvent).params as Int
            }
            10142 -> {
                countdownSecond = -1
            }
        }
        // Returning false leaves every event unconsumed for other layers.
        return false
    }

    /**
     * Eligible only for cell_type 309 in immersive play where in-feed display is allowed and
     * realTrailWatch is false.
     */
    private fun canShowIadSticker(streamBean: StreamBean?): Boolean {
        return streamBean != null && streamBean.cell_type == 309
                && streamBean.isImmersivePagePlay
                && streamBean.businessModel.canShowIadInFeed
                && !streamBean.businessModel.realTrailWatch
    }

    override fun isShowing() = stickerView?.visibility == View.VISIBLE

    override fun getPriority() = PopViewPriority.TRAIL_WATCH_STICKER

    override fun canShow(): Boolean {
        val streamBean = streamBean
        // If any of the three listed layers is visible, the sticker is blocked.
        if (streamBean != null && !suppressed && canShowIadSticker(streamBean)
            && !isLayerShowing(intArrayOf(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal))
            && !isLayerShowing(intArrayOf(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal))
            && !isLayerShowing(intArrayOf(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal))) {
            if (streamBean.businessModel.isTrailWatch) {
                // Gives the highlight length in ms. For example, an end of 200000 and a start of
                // 50000 give 150000, which is under 360000, so the sticker is allowed once the
                // position reaches 170000.
                val endTime = trailWatchTime - streamBean.businessModel.highlightStartTime
                if (endTime <= 0L) {
                    return false
                }
                // With no state inquirer, the position counts as 0.
                val currentPosition = videoStateInquirer?.currentPosition ?: 0
                // shorter highlights show the sticker 30s before the end, longer ones 60s before
                if (endTime < 360000) {
                    return currentPosition + 30000 >= trailWatchTime
                } else {
                    return currentPosition + 60000 >= trailWatchTime
                }
            } else if (showPending) {
                // Hitting a window cancels the pending show instead of deferring it, so a new
                // 10150 or 10151 event is needed. For example, a countdown of 58 or 5 blocks it,
                // while 54 or -1 allows it.
                if (isInCountdownWindow(countdownSecond)) {
                    showPending = false
                    return false
                }
                return true
            }
        }

        return false
    }

    override fun showPopView() {
        if (isShowing()) return
        initLayer()
        // With no stream, it falls back to trail-watch mode.
        val isTrailWatch = streamBean?.businessModel?.isTrailWatch ?: true
        stickerView?.show(isTrailWatch, stickerText)
        // The text is used for one display only; later shows pass null.
        stickerText = null
        // Trail-watch streams stay pending after showing, while other streams clear the flag, so
        // they show once per trigger.
        showPending = isTrailWatch
    }

    override fun dismissPopView() {
        stickerView?.hide()
    }

    fun cancelPop() {
        mPopViewService?.show(this)
    }

    // seconds of the countdown during which the sticker is not shown
    private fun isInCountdownWindow(countdownSecond: Int) =
        countdownSecond <= 60 && countdownSecond > 55
                || countdownSecond <= 10 && countdownSecond >= 0
}
