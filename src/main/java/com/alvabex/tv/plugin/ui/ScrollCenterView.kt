/*
 * A ScrollView for focus navigation that centers the focused child on vertical moves and does not
 * scroll on horizontal ones. focusSearch records each requested direction, and the scroll-delta
 * hook reads that direction to decide how to scroll. requestChildFocus remembers the focused view
 * so that focus re-entering the container returns to it.
 */
package com.alvabex.tv.plugin.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.OverScroller
import android.widget.ScrollView

open class ScrollCenterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(
    context,
    attrs,
    defStyleAttr
) {

    private var focusedChild: View? = null
    private var lastFocusDirection = -1
    private var scroller: OverScroller? = null

    init {
        //启用平滑滚动
        setSmoothScrollingEnabled(true)
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun setFillViewport(fillViewport: Boolean) {
        super.setFillViewport(fillViewport)
        // Replaces ScrollView's private mScroller by reflection with a linear-interpolated
        // OverScroller. If the field cannot be reached, the platform scroller stays in use.
        scroller = OverScroller(context, LinearInterpolator())
        try {
            val scrollField =
                Class.forName("android.widget.ScrollView").getDeclaredField("mScroller")
            scrollField.isAccessible = true
            scrollField.set(this, scroller)
        } catch (e: Exception) {
        }
    }

    /**
     * Focus coming back into the view goes to the last focused child when it can take it.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return focusedChild?.requestFocus() == true || super.onRequestFocusInDescendants(
            direction,
            previouslyFocusedRect
        )
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val result = super.focusSearch(focused, direction)
        // Focus counts as blocked when there is a current view and the search finds nothing, finds
        // that same view, or finds a view that is not visible. FocusHelper is then told on which
        // axis the move was blocked.
        if ((focused != null) && ((result == null) || (result == focused) || (result.visibility != View.VISIBLE))) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                FocusHelper.onHorizontalFocusBlocked(focused)
            }
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                FocusHelper.onVerticalFocusBlocked(focused)
            }
        }
        lastFocusDirection = direction
        return result
    }

    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
        return if(lastFocusDirection == View.FOCUS_LEFT || lastFocusDirection == View.FOCUS_RIGHT) {
            // A horizontal move scrolls by 0 once, then clears the direction so that later
            // requests are centered again.
            lastFocusDirection = -1
            0
        }else{
            // This delta puts the rect's center at the view's center. For example, rect bottom 900
            // and height 200 give a center of 800. With a view height of 600 and scrollY of 100,
            // the delta is 800 - 300 - 100 = 400.
            if(childCount == 0) 0 else rect.bottom - rect.height() / 2 - height / 2 - scrollY
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // Stores the innermost focused view, not the direct child.
        focusedChild = focused
        super.requestChildFocus(child, focused)
    }
}
