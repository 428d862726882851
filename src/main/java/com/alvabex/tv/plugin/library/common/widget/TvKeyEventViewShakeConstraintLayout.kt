/*
 * Shakes the focused view when a directional move finds no other target, and returns focus to the
 * last focused child when focus re-enters. requestChildFocus records that child, and requestFocus
 * tries it before the default search.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout

class TvKeyEventViewShakeConstraintLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : TvKeyEventConstraintLayout(context, attributeSet) {

    private var lastFocusedView: View? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        val result = super.focusSearch(focused, direction)
        focused?.let {
            // A null result, or the same view, means the move leads nowhere. Left and right shake
            // horizontally, up and down shake vertically, and other directions return without
            // shaking; the result is returned unchanged either way.
            if (result == null || result == focused) {
                when (direction) {
                    View.FOCUS_LEFT -> ViewShakeHelper.shakeHorizontal(it)
                    View.FOCUS_UP -> ViewShakeHelper.shakeVertical(it)
                    View.FOCUS_RIGHT -> ViewShakeHelper.shakeHorizontal(it)
                    View.FOCUS_DOWN -> ViewShakeHelper.shakeVertical(it)
                    else -> return result
                }
            }
        }
        return result
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        lastFocusedView?.let {
            if (lastFocusedView!!.requestFocus()) {
                return true
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Read after super, so this is the direct child now holding focus.
        lastFocusedView = focusedChild
    }
}
