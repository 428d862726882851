/*
 * A constraint layout that turns on custom child drawing order and reorders drawing so the focused
 * child is drawn after all the others.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

open class FocusTopConstrainLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        setChildrenDrawingOrderEnabled(true)
    }

    // Draws the focused child last so it stays on top of its siblings
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        val focusedChild = focusedChild ?: return drawingPosition
        val index = this.indexOfChild(focusedChild)
        if (index == -1) {
            return drawingPosition
        }
        // With 4 children and the focused one at index 1, drawing positions 0, 1, 2, 3 map to
        // children 0, 2, 3, 1. Earlier children keep their slots, later ones shift down by one,
        // and the last slot draws the focused child.
        if (drawingPosition < index) {
            return drawingPosition
        }
        if (drawingPosition < childCount - 1) {
            return drawingPosition + 1
        }
        if (drawingPosition == childCount - 1) {
            return index
        }
        return drawingPosition
    }
}
