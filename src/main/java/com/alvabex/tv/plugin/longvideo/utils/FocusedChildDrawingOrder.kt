/*
 * Reorders how a RecyclerView draws its children so that the focused child is drawn last, and
 * therefore on top. A child whose disable_ensure_focus_top tag is true opts out of this.
 */
package com.alvabex.tv.plugin.longvideo.utils

import android.support.v7.widget.RecyclerView
import com.alvabex.tv.plugin.R

/**
 * A [ChildDrawingOrderCallback] that ensures the focused view is always rendered on top.
 */
internal class FocusedChildDrawingOrder(mRecyclerView: RecyclerView) :
    RecyclerView.ChildDrawingOrderCallback {
    private val recyclerView: RecyclerView = mRecyclerView
    override fun onGetChildDrawingOrder(childCount: Int, position: Int): Int {
        val focusedChild = recyclerView.focusedChild ?: return position
        val disableEnsureFocusTop = focusedChild.getTag(R.id.disable_ensure_focus_top)
        //如果被focus的子元素对ensure top做了明确定义就使用定义的
        if (disableEnsureFocusTop as? Boolean == true) {
            return position
        }
        val focusedIndex = recyclerView.indexOfChild(focusedChild)
        if (focusedIndex == -1) {
            return position
        }
        // Children before the focused one keep their slot. Each later slot draws the next child,
        // and the final slot draws the focused child. For example, with 5 children and focus on
        // child 1, slots 0 to 4 draw children 0, 2, 3, 4, 1.
        if (position < focusedIndex) {
            return position
        } else if (position < childCount - 1) {
            return position + 1
        } else if (position == childCount - 1) {
            return focusedIndex
        }
        return position
    }
}
