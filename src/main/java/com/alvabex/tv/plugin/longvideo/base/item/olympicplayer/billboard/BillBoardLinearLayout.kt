/*
 * Keeps a horizontal row's focus on the child that held it last and draws that child after its
 * siblings. requestChildFocus stores its index, and both the drawing order and focus restore read
 * it.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.billboard

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class BillBoardLinearLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayout(context, attributeSet) {

    /**
     * Starts at 0, so the first child is favoured before any focus arrives; it becomes -1 if
     * indexOfChild does not find the child.
     */
    var memoryFocusPosition = 0

    init {
        setChildrenDrawingOrderEnabled(true)
    }

    // Draws the remembered child last so it is painted on top of its siblings.
    override fun getChildDrawingOrder(childCount: Int, index: Int): Int {
        // With four children and position 1, draw slots 0,1,2,3 map to children 0,2,3,1; a
        // position at or past childCount leaves the order unchanged.
        memoryFocusPosition.let {
            return if (it != -1) {
                when {
                    index < it -> index
                    index < childCount - 1 -> index + 1
                    index == childCount - 1 -> it
                    else -> index
                }
            } else {
                index
            }
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        memoryFocusPosition = indexOfChild(child)
        super.requestChildFocus(child, focused)
    }

    // Gives focus back to the child that held it last.
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // getChildAt returns null for -1 or an out-of-range index, so the default descendant focus
        // search runs instead.
        val focusedChild = getChildAt(memoryFocusPosition)
        return if (focusedChild != null) {
            focusedChild.requestFocus(direction, previouslyFocusedRect)
        } else {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }
}
