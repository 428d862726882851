/*
 * Shows a thin vertical position bar at the right edge and, beside it, an optional "n/size"
 * counter, then fades both out after a pause. Each updateIndicator call restores full opacity,
 * rewrites the counter, forwards the position to HotIndicatorBar and re-arms a delayed dismiss
 * message on a WeakHandler. When that message arrives, handleMsg animates both children to
 * transparent over 500 ms, so fading starts only 3 s after the most recent update.
 */
package com.alvabex.tv.plugin.feed.layer.hottopic.indicator

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ui.VUIUtils

class HotIndicatorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {
    /**
     * Wraps this view so delayed messages come back through handleMsg.
     */
    private val handler: WeakHandler = WeakHandler(this)
    private lateinit var mIndicator: HotIndicatorBar
    private lateinit var mText: TextView

    companion object {
        const val MSG_DISMISS_INDICATOR = 99
        private const val HIDE_TIME: Long = 3000
    }

    init {
        mIndicator = HotIndicatorBar(context, attrs, defStyleAttr)
        // The bar is 6dp wide and 100dp tall, 20dp from the right edge, and the counter sits at
        // 32dp, leaving a 6dp gap to the left of the bar.
        val lp = LayoutParams(
            VUIUtils.dp2px(6f),
            VUIUtils.dp2px(100f)).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            rightMargin = VUIUtils.dp2px(20f)
        }
        mIndicator.layoutParams = lp
        addView(mIndicator)

        mText = TextView(context, attrs, defStyleAttr)
        mText.setTextSize(12.0f)
        mText.setTextColor(resources.getColor(R.color.white_90))
        val tp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL)
            rightMargin = VUIUtils.dp2px(32f)
        }
        mText.layoutParams = tp
        addView(mText)
    }

    fun updateIndicator(position: Int, size: Int, direction: Int) {
        // Rejects an empty list and any position outside 0 until size, so callers may pass -1 to
        // mean no update.
        if (size <= 0 || position < 0 || size <= position) {
            return
        }
        // The counter is shown only for lists longer than five items.
        if (size > 5) {
            mText.visibility = VISIBLE
        } else {
            mText.visibility = GONE
        }

        // An earlier dismiss fade may have left both at zero opacity.
        mIndicator.alpha = 1f
        mText.alpha = 1f

        // Position is zero-based, so position 2 of size 8 reads "3/8".
        mText.text = "${position + 1}/$size"
        mIndicator.updateIndicator(direction, position, size)

        // Removing the pending message first keeps a single dismiss in flight and restarts the 3 s
        // countdown.
        handler.removeMessages(MSG_DISMISS_INDICATOR)
        handler.sendEmptyMessageDelayed(MSG_DISMISS_INDICATOR, HIDE_TIME)
    }

    override fun handleMsg(msg: Message?) {
        if (msg == null) return
        if (msg.what == MSG_DISMISS_INDICATOR) {
            mIndicator.animate().alpha(0f).setDuration(500L)
            mText.animate().alpha(0f).setDuration(500L)
        }
    }
}
