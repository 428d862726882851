/*
 * Makes a RelativeLayout remember which descendant last took focus, by recording it in
 * requestChildFocus, and hand focus straight back to that view when focus re-enters the layout.
 * RelativeLayout's normal directional search runs only when no view was recorded or the recorded
 * view refuses focus.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.progress

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

open class PauseRelativeLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var focused: View? = null

    override fun requestChildFocus(child: View?, focused: View?) {
        this.focused = focused
        super.requestChildFocus(child, focused)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Give focus back to the child that last held it, if any
        return focused?.requestFocus() == true || super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}
