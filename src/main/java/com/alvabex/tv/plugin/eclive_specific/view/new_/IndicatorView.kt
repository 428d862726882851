/*
 * Draws a row or column of itemCount indicator dots, one IndicatorItem per index, and moves focus
 * between them with D-pad keys. dispatchKeyEvent consumes every key in
 * PlayerEventKeys.primaryKeyCodes. On key release, isNavigationKey decides whether the key is a
 * move, computeNextIndex clamps the step to the ends, and handleKeyMove either focuses the next
 * dot or shakes the current one. setFocusActive switches the background between black and grey and
 * makes the dots redraw. currentIndex starts at 0 and changes only through these key moves.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.widget.LinearLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.player.event.PlayerEventKeys
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * Indicator view with horizontal or vertical orientation
 * This is a LinearLayout which contains several IndicatorItem
 * @see IndicatorItem
 */
class IndicatorView(
    context: Context,
    private val itemCount: Int,
    private val orientation: Int,
    private val updateListener: IndicatorUpdateListener,
    private val wrapAround: Boolean
) : LinearLayout(context) {



    /**
     * Passed to each IndicatorItem; this class never calls it itself.
     */
    interface IndicatorUpdateListener {
        fun onIndicatorChanged(index: Int)
    }

    private var currentIndex = 0
    /**
     * Read by isFocusActive and changed through setFocusActive, which also swaps the background.
     */
    internal var focusActive = true

    init {
        setBackgroundResource(R.drawable.bg_ec_detail_indicator_black)
        clipChildren = false
        clipToPadding = false
        setOrientation(orientation)
        // Each dot is 6dp square with a 9.5dp margin before it, and the last dot also gets 9.5dp
        // after it, so the strip has equal space at both ends.
        for (i in 0 until itemCount) {
            val itemView = IndicatorItem(context, i, updateListener)
            val lp = LayoutParams(VUIUtils.dp2px(6f), VUIUtils.dp2px(6f))
            when (orientation) {
                LinearLayout.VERTICAL -> {
                    lp.topMargin = VUIUtils.dp2px(9.5f)
                    if (i == itemCount - 1) {
                        lp.bottomMargin = VUIUtils.dp2px(9.5f)
                    }
                    lp.gravity = Gravity.CENTER_HORIZONTAL
                }

                else -> {
                    lp.leftMargin = VUIUtils.dp2px(9.5f)
                    if (i == itemCount - 1) {
                        lp.rightMargin = VUIUtils.dp2px(9.5f)
                    }
                    lp.gravity = Gravity.CENTER_VERTICAL
                }
            }
            itemView.layoutParams = lp
            addView(itemView)
        }
    }

    fun isFocusActive(): Boolean {
        return focusActive
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event ?: return false
        // Keys outside the primary set go through normal dispatch. Every key inside the set is
        // consumed, presses included, so children never receive them.
        if (event.keyCode !in PlayerEventKeys.primaryKeyCodes) {
            return super.dispatchKeyEvent(event)
        }
        // Only key releases that isNavigationKey accepts trigger a move.
        if (isNavigationKey(event)) {
            handleKeyMove(event)
        }
        return true
    }

    fun isNavigationKey(event: KeyEvent): Boolean {
        // With wrapAround, the cross-axis keys also count as navigation, for example UP in a
        // horizontal strip. computeNextIndex gives them a step of 0, so they shake the current
        // dot.
        when (getOrientation()) {
            LinearLayout.HORIZONTAL -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    event.keyCode.let {
                        return it == KeyEvent.KEYCODE_DPAD_LEFT ||
                                it == KeyEvent.KEYCODE_DPAD_RIGHT ||
                                (wrapAround && (it == KeyEvent.KEYCODE_DPAD_DOWN ||
                                        it == KeyEvent.KEYCODE_DPAD_UP))
                    }
                }
            }

            LinearLayout.VERTICAL -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    event.keyCode.let {
                        return it == KeyEvent.KEYCODE_DPAD_DOWN ||
                                it == KeyEvent.KEYCODE_DPAD_UP ||
                                (wrapAround && (it == KeyEvent.KEYCODE_DPAD_LEFT ||
                                        it == KeyEvent.KEYCODE_DPAD_RIGHT))
                    }
                }
            }
        }
        return false
    }

    fun setFocusActive(active: Boolean) {
        // A call with the value already set does nothing.
        if(active == focusActive) return
        focusActive = active
        if (focusActive) {
            setBackgroundResource(R.drawable.bg_ec_detail_indicator_black)
        } else {
            setBackgroundResource(R.drawable.bg_ec_detail_indicator_grey)
        }

        // Each child is invalidated so that it redraws for the new state.
        for (i in 0 until childCount) {
            getChildAt(i).invalidate()
        }
    }

    private fun computeNextIndex(event: KeyEvent): Int {
        var step = 0
        when (getOrientation()) {
            LinearLayout.HORIZONTAL -> {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> step = -1
                    KeyEvent.KEYCODE_DPAD_RIGHT -> step = 1
                }
            }
            LinearLayout.VERTICAL -> {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> step = -1
                    KeyEvent.KEYCODE_DPAD_DOWN -> step = 1
                }
            }
        }
        // A step out of range keeps the current index. For example, with 3 items at index 2, RIGHT
        // gives 3, which is rejected, so 2 is returned.
        val candidate = currentIndex + step
        return if (candidate in 0 until itemCount) candidate else currentIndex
    }

    private fun handleKeyMove(event: KeyEvent) {
        val targetIndex = computeNextIndex(event)
        // getChildAt returns null for an index with no child, for example when itemCount is 0, and
        // the key is then ignored.
        val targetView = getChildAt(targetIndex)
        targetView ?: return
        // The same index means an end was reached or the key had no step, so the dot is reset and
        // shaken along the key's axis.
        if (targetIndex == currentIndex) {
            (targetView as? IndicatorItem)?.resetFocus()
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    ViewShakeHelper.shakeVertical(targetView)
                }
                else -> {
                    ViewShakeHelper.shakeHorizontal(targetView)
                }
            }

        } else {
            // currentIndex is updated before focus is requested; the update listener is not called
            // here.
            currentIndex = targetIndex
            targetView.requestFocus()
        }
    }
}
