/*
 * Finds which attached child of a RecyclerView counts as its middle and classifies a swipe by its
 * dominant axis. Grids pick the first child of the middle row. Linear layouts pick the child whose
 * visible centre is closest to the view's centre. Other layouts take the middle of the child
 * count, and -1 means there is no layout manager.
 */
@file:JvmName("RecyclerPositionUtils")
package com.alvabex.tv.plugin.library.common.utility

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.Space
import kotlin.math.abs

var enabled: Boolean = false

fun RecyclerView.getMiddleChildPosition(): Int {
    val layoutManager = this.layoutManager ?: return -1
    val childCount = this.childCount
    if (layoutManager is GridLayoutManager) {
        val spanCount = layoutManager.spanCount
        return if (childCount < spanCount) {
            0
        } else {
            // For example, 7 children in 3 spans give (7 + 3 − 1) / 3 = 3 rows and middle row 3/2
            // + 1 − 1 = 1, so index 3 is returned.
            val lines = (childCount + spanCount - childCount % spanCount) / spanCount
            val middleLine = lines / 2 + lines % 2 - 1
            middleLine * spanCount
        }
    } else if (layoutManager is LinearLayoutManager) {
        return this.findCenterChildIndex()
    } else {
        if (childCount < 2) {
            return 0
        }
        // Rounds up, then counts from 0: 5 children give 2 and 4 children give 1.
        return childCount / 2 + childCount % 2 - 1
    }
}

/**
 * Skips children that block descendant focus and Space children. The result is an index among
 * attached children, or 0 if none qualify.
 */
private fun RecyclerView.findCenterChildIndex():Int {
    val layoutManager = this.layoutManager as? LinearLayoutManager ?: return 0
    if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
        val recyclerViewCenterX = this.width / 2
        val childCount = this.childCount
        var preMinDis = Int.MAX_VALUE
        var middleOrder = 0
        for (i in 0 until childCount) {
            val child = this.getChildAt(i) ?: continue
            if (child is ViewGroup) {
                if (child.descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    continue
                }
            }
            if (child is Space) {
                continue
            }
            // Clamping to the view's edges measures a partly scrolled-out child by its visible
            // part. Because the comparison below is strict, ties keep the earlier child.
            val childLeft = if (child.left < 0) 0 else child.left
            val childRight = if (child.right > this.width) this.width else child.right
            val childCenterX = (childLeft + childRight) / 2
            val dis = Math.abs(childCenterX - recyclerViewCenterX)
            if (dis < preMinDis) {
                middleOrder = i
                preMinDis = dis
            }
        }
        return middleOrder
    } else {
        val recyclerViewCenterY = this.height / 2
        val childCount = this.childCount
        var preMinDis = Int.MAX_VALUE
        var middleOrder = 0
        for (i in 0 until childCount) {
            val child = this.getChildAt(i) ?: continue
            if (child is ViewGroup) {
                if (child.descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    continue
                }
            }
            if (child is Space) {
                continue
            }
            val childTop = if (child.top < 0) 0 else child.top
            val childBottom = if (child.bottom > this.height) this.height else child.bottom
            val childCenterY = (childTop + childBottom) / 2
            val dis = Math.abs(childCenterY - recyclerViewCenterY)
            if (dis < preMinDis) {
                middleOrder = i
                preMinDis = dis
            }
        }
        return middleOrder
    }
}

// 0: 右, 1: 左, 2: 上, 3: 下
fun getSwipeDirection(dx: Float, dy: Float): Int {
    // Ties go to the horizontal axis, and zero movement counts as right or down. For example, dx =
    // −5 and dy = 3 give 1.
    return if (abs(dx) < abs(dy)) {
        if (dy >= 0) 3 else 2
    } else {
        if (dx >= 0) 0 else 1
    }
}
