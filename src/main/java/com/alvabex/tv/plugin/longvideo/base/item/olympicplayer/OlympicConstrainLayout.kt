/*
 * Routes D-pad focus in this layout: up and down use the parent's search, right from the player
 * element goes to the child tagged "last_child", and every other move uses the platform
 * FocusFinder inside this layout.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.widget.FocusTopConstrainLayout

class OlympicConstrainLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FocusTopConstrainLayout(context, attrs) {

    /**
     * The tag is looked up once, on first use. If no child has the tag, the value stays null and
     * right moves fall through to FocusFinder.
     */
    private val nextFocusRightLazy = lazy { findViewWithTag<View>("last_child") }
    private val nextFocusRightView by nextFocusRightLazy

    override fun focusSearch(focused: View?, direction: Int): View? {
        return when {
            direction == FOCUS_DOWN || direction == FOCUS_UP -> {
                super.focusSearch(focused, direction)
            }

            focused is OlympicPlayerElement && direction == FOCUS_RIGHT && nextFocusRightView != null -> {
                // 右侧目标不可获焦时保持当前焦点
                nextFocusRightView?.takeIf { it.isFocusable } ?: focused
            }

            else -> FocusFinder.getInstance().findNextFocus(this as ViewGroup, focused, direction)
        }
    }
}
