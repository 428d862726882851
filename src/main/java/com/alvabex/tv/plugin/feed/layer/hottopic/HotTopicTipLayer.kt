/*
 * Shows the content_from_dy_hot_topic string as a small label in the bottom-right corner, for
 * stream beans with group source 308 that carry hot_info and do not report empty hot data. Events
 * 104 and 10081 re-read the stream bean from the play entity and may show the label. Events 101,
 * 10074 and 10080 hide it, and a FullScreenChangeEvent switches between the full-screen and normal
 * text size and margins. The streamBean and fullScreenMode fields keep state across events.
 * Showing the label can arm a main-thread runnable that hides it again when the auto-dismiss
 * setting is on.
 */
package com.alvabex.tv.plugin.feed.layer.hottopic

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

/**
 * 视频来自xxx
 */
class HotTopicTipLayer : BaseVideoLateInitLayer() {

    private lateinit var mLayerView: TextView
    private var streamBean: StreamBean? = null
    /**
     * True when the player is full screen or the stream bean plays in an immersive page, and it
     * selects the larger text style.
     */
    private var fullScreenMode = false

    /**
     * A single instance, so removeCallbacks can cancel a pending hide before a new one is posted.
     */
    private val hideRunnable: Runnable = Runnable { hideTip() }

    private val supportEvents = arrayListOf(
        300,
        601,
        104,
        101,
        10041,
        200,
        10070,
        10074,
        10080,
        10081
    )

    override fun onCreateView(context: Context, inflater: LayoutInflater): List<Pair<View, RelativeLayout.LayoutParams>> {
        mLayerView = TextView(context)
        mLayerView.text = AbsPluginApplication.getInst().resources.getString(R.string.content_from_dy_hot_topic)
        mLayerView.setTextColor(AbsPluginApplication.getInst().resources.getColor(R.color.white_20))
        mLayerView.visibility = View.GONE
        // The label wraps its content and is pinned to the parent's right and bottom edges, and
        // updateTextStyle sets its margins later.
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        return mutableListOf(Pair<View, RelativeLayout.LayoutParams>(mLayerView, lp))
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_RIGHT_BOTTOM_HOT_TIP.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            101 -> {
                hideTip()
            }
            104 -> {
                updateVisibility()
            }
            // 全屏、普通屏切换
            300 -> {
                if (event is FullScreenChangeEvent) {
                    // Elvis binds tighter than ||, so this reads isFullScreen || (immersive ?:
                    // false), and a null bean counts as not immersive.
                    fullScreenMode = event.isFullScreen || streamBean?.isImmersivePagePlay() ?: false
                    updateTextStyle()
                }
            }
            10074, 10080 -> {
                hideTip()
            }
            10081 -> {
                streamBean = PlayProgressHelper.getStreamBean(playEntity)
                // The label is shown only when hot_info exists, and showTip still checks the group
                // source and empty hot data.
                if (streamBean?.hot_info != null) {
                    showTip()
                }
            }
        }
        return super.handleVideoEvent(event)
    }

    private fun updateVisibility() {
        // When the layer optimization setting is off, the layer is initialized on every call, and
        // when it is on, initLayer waits until a label is actually shown.
        if (!PluginSettings.inst().mLayerOpt.enable()) {
            initLayer()
        }
        streamBean = PlayProgressHelper.getStreamBean(playEntity)
        // Compared with true, so a null bean or a null model falls through to the group source
        // check.
        if (streamBean?.businessModel?.isEmptyHotData == true) {
            return
        }
        // Any other group source leaves visibility untouched, for example a bean with group source
        // 0 neither shows nor hides the label.
        if (streamBean?.group_source == 308) {
            // This parses as (isFullScreen ?: false) || (immersive ?: false), so a missing state
            // inquirer counts as not full screen.
            fullScreenMode = videoStateInquirer?.isFullScreen ?: false || streamBean?.isImmersivePagePlay() ?: false
            if (streamBean?.hot_info != null) {
                if (PluginSettings.inst().mLayerOpt.enable()) {
                    initLayer()
                }
                mLayerView.visibility = View.VISIBLE
                updateTextStyle()
                scheduleAutoDismiss()
            } else {
                // Source 308 without hot_info hides any label left over from earlier.
                hideTip()
            }
        }
    }

    private fun updateTextStyle() {
        // initLayer is always called before mLayerView is touched, since the lateinit field is
        // only assigned in onCreateView.
        initLayer()
        if (fullScreenMode) {
            // Full screen uses 12sp text with the last two margins at 45dp, and the normal screen
            // uses 10sp with 20dp.
            mLayerView.textSize = 12f
            UIUtils.updateLayoutMargin(
                mLayerView,
                0,
                0,
                VUIUtils.dp2px(45f),
                VUIUtils.dp2px(45f)
            )
        } else {
            mLayerView.textSize = 10f
            UIUtils.updateLayoutMargin(
                mLayerView,
                0,
                0,
                VUIUtils.dp2px(20f),
                VUIUtils.dp2px(20f)
            )
        }
    }

    fun hideTip() {
        // Returns early before the layer is initialized, so hiding does not call initLayer in that
        // case.
        if (!inited()) {
            return
        }
        initLayer()
        if (mLayerView.visibility == View.VISIBLE) {
            mLayerView.visibility = View.GONE
        }
    }

    fun showTip() {
        initLayer()
        val streamBean: StreamBean? = PlayProgressHelper.getStreamBean(playEntity)
        if (streamBean?.businessModel?.isEmptyHotData == true) return
        if (this.streamBean?.group_source == 308) {
            // Only a hidden label is made visible, so the timer is not re-armed while the label is
            // already showing.
            if (mLayerView.visibility == View.GONE) {
                mLayerView.visibility = View.VISIBLE
                scheduleAutoDismiss()
            }
        }
    }

    private fun scheduleAutoDismiss() {
        // With auto-dismiss off, the label stays until an event hides it.
        if (PluginSettings.inst().mEnableHotRightBottomLayerAutoDismiss.enable()) {
            // Cancelling first keeps only one pending hide, for example a duration setting of 5
            // gives a 5000 ms delay counted from the latest show.
            GlobalHandler.getMainHandler().removeCallbacks(hideRunnable)
            GlobalHandler.getMainHandler()
                .postDelayed(
                    hideRunnable, PluginSettings.inst().mHotRightBottomLayerShowDuration.get()
                        .toLong() * 1000
                )
        }
    }
}
