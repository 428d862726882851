/*
 * A video layer that shows a small hint in the bottom-right corner with a continue-play count,
 * only while the player is half-screen. Event 10142 carries the count and builds hintText. Event
 * 100 shows the stored text and then clears it, and event 300 hides the view and clears it. So a
 * fresh count must arrive before each 100 event for the hint to appear. The view is created lazily
 * through initLayer.
 */
package com.alvabex.tv.plugin.ad.incentive.view.hint

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class IncentiveBottomHintLayer : BaseVideoLateInitLayer() {

    private var hintView: TextView? = null
    private var hintText: String? = null
    /**
     * Stays -1 until the first 10142 event arrives.
     */
    private var continueCount = -1

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_INCENTIVE_AD_BOTTOM_HINT.ordinal
    }

    override fun isShowing(): Boolean {
        // False until onCreateView has stored the view.
        return hintView != null && hintView?.visibility == View.VISIBLE
    }

    /**
     * Returns null for a null context; the TextView is kept in hintView so that later events can
     * change its text and visibility.
     */
    override fun onCreateView(context: Context?): MutableMap<View, RelativeLayout.LayoutParams>? {
        return context?.let {
            val view = TextView(it).apply {
                textSize = 16f
                gravity = Gravity.CENTER_VERTICAL
                includeFontPadding = false
                setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.ui_white_70
                    )
                )
            }
            val layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(22.5f))
            // Pins the 22.5dp-high text to the bottom-right corner with 12dp margins on both
            // sides.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
            layoutParams.bottomMargin = VUIUtils.dp2px(12f)
            layoutParams.rightMargin = VUIUtils.dp2px(12f)
            hintView = view
            return mutableMapOf<View, RelativeLayout.LayoutParams>(view to layoutParams)
        }
    }

    override fun getSupportEvents(): ArrayList<Int>? {
        // Only these three event types reach handleVideoEvent.
        return arrayListOf(300, 100, 10142)
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            100 -> {
                showHint()
                // Cleared after use, so a second 100 event with no new count leaves the text
                // unchanged.
                hintText = null
            }

            300 -> {
                hideHint()
                hintText = null
            }

            // carries the count used in the "continue play" hint
            10142 -> {
                // params must be an Int; a null or any other type makes this cast throw.
                continueCount = event.params as Int
                // For example, a count of 3 fills the format string with 3; a count of 0 or below
                // drops the text.
                if (continueCount > 0) {
                    hintText = AbsPluginApplication.getInst().resources.getString(
                        R.string.iad_task_done_continue_play,
                        continueCount
                    )
                } else {
                    hintText = null
                }
                // Updates only a hint already on screen; otherwise the text waits for the next 100
                // event.
                if (isShowing())
                    hintView?.text = hintText
            }
        }
        // Every event, handled or not, is still passed to the base layer, and its result is
        // returned.
        return super.handleVideoEvent(event)
    }

    private fun showHint() {
        // initLayer runs before hintView is touched, because the view may not exist yet.
        if (!hintText.isNullOrEmpty() && canShowHint()) {
            initLayer()
            hintView?.text = hintText
            UIUtils.setViewVisibility(hintView, View.VISIBLE)
        }
    }

    private fun hideHint() {
        UIUtils.setViewVisibility(hintView, View.GONE)
    }

    private fun canShowHint(): Boolean {
        val videoStateInquirer = getVideoStateInquirer()
        // False when no state inquirer is available, so the hint never shows without one.
        return videoStateInquirer != null && videoStateInquirer.isHalfScreen
    }
}
