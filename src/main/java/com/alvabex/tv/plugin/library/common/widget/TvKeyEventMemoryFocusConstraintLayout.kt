/*
 * Sends focus that enters this layout to the inherited mView when it is set, and returns that
 * view's requestFocus result. When mView is null, the normal descendant search in super runs
 * instead.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout

class TvKeyEventMemoryFocusConstraintLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : TvKeyEventConstraintLayout(context, attributeSet, defStyleAttr) {
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return if (mView != null) {
            mView!!.requestFocus()
        } else super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}
