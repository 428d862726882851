/*
 * Provides a horizontal scroll view with its scroll bar hidden that overrides how far it scrolls
 * to bring a focused child into view. It scrolls right only when starting from the left edge,
 * adding the first child's right padding. Otherwise it returns 0 or scrolls back to the start.
 */
package com.alvabex.tv.plugin.longvideo.detail.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class ButtonScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {
    
    // Only scrolls right from the start position, keeping the first child's right padding visible
    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
        var scrollDelta: Int;
        var offset: Int;
        // If the rect passes the right edge and the view is already scrolled, the delta is 0. From
        // scrollX 0 it uses the default delta plus padding, so a default of 40 and padding of 16
        // give 56.
        if (rect.right > width) {
            scrollDelta = scrollX
            offset = if (scrollDelta > 0) {
                offset = 0;
                offset
            } else {
                    offset = super.computeScrollDeltaToGetChildRectOnScreen(rect);
                    offset += getChildAt(0).paddingRight;
                    offset;
            }
        } else {
            // The rect fits within the width, so the view scrolls back to the start: a scrollX of
            // 30 gives a delta of -30.
            offset = -getScrollX();
        }
        return offset;
    }
    
    init {
        isHorizontalScrollBarEnabled = false
    }
    
}
