package com.alvabex.tv.plugin.library.common.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.OverScroller
import android.widget.ScrollView

/**
 * 通过 ScrollView 滚动到焦点 View 中心
 *
 * 对于焦点切换有问题，根据焦点心切切方向判断 View 位置
 *
 * 通过 itemView 的高度、位置判断布局，来调节 mScroller 的位置滚动。
 *
 * 在系统的 ScrollView 中，onRequestFocusInDescendants，如果 scrollToChild 为 null，则会直接请求焦点，
 * 新焦点 View 收到 (View.focusableViewAvailable) 会将符合条件的 View 向上回溯(找到第一个 isFocusEnable && isVisibleFocusable  的 ViewParent)
 */
open class ScrollCenterView @JvmOverloads  constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    init {
        isSmoothScrollingEnabled = true
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    // 当前切换到的焦点的 ViewParent
    private var focusedChild : View? = null

    private var overScroller : OverScroller? = null

    // -1 表示没有记录的焦点方向
    private var lastFocusDirection = -1

    override fun setFillViewport(fillViewport: Boolean) {
        super.setFillViewport(fillViewport)
        // Swaps the ScrollView's private mScroller for one with a linear interpolator; this
        // happens only when setFillViewport is called, and a reflection failure is ignored so the
        // default scroller stays in place.
        overScroller = OverScroller(context, LinearInterpolator())
        try {
            val scrollClass = Class.forName("android.widget.ScrollView")
            val scrollerField = scrollClass.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scrollerField.set(this, overScroller)
        } catch (ex: Exception) { }
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // 直接 focusedChild request 焦点，不滚动
        // focusedChild 是期望显示的
        if (focusedChild?.requestFocus() == true) {
            // Returns focus straight to the last focused descendant instead of letting ScrollView
            // pick one, which would scroll first; if that view can no longer take focus,
            // ScrollView picks one.
            return true
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val newFocus = super.focusSearch(focused, direction)
        // No usable target: nothing found, the same view, or an invisible view. The focused view
        // shakes to show that the move hit an edge.
        if (focused != null && (newFocus == null || focused == newFocus || newFocus.visibility != View.VISIBLE)) {
            // 找不到新焦点
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                ViewShakeHelper.shakeHorizontal(focused)
            }

            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                ViewShakeHelper.shakeVertical(focused)
            }
        }

        // Recorded so the scroll computation that follows this focus change can tell a sideways
        // move apart.
        lastFocusDirection = direction
        return newFocus
    }

    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
        // 水平移动，需要屏蔽
        if (lastFocusDirection == View.FOCUS_LEFT || lastFocusDirection == View.FOCUS_RIGHT) {
            lastFocusDirection = -1
            return 0
        }

        if (childCount == 0) return 0

        // Centres the rect: for rect 300..500 in a 600px view, the centre 400 minus 300 gives a
        // target scrollY of 100.
        var diff = (rect.bottom - rect.height() / 2) - (height / 2)

        return diff - scrollY
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // 这里主要是找到在 child 层级上的 ViewParent 为 focused 的焦点 View，
        // 这样在 ScrollView 尝试焦点重定向时，可以直接请求焦点
        focusedChild = focused
        super.requestChildFocus(child, focused)
    }
}
