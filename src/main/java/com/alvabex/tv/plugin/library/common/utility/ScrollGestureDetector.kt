/*
 * Decides whether a touch gesture should be intercepted by asking a listener about the swipe
 * direction. A move is judged by its step since the previous event and only queries canIntercept.
 * On up or cancel, the full displacement from the down point decides, and onIntercept may consume
 * the gesture. Positions are valid only after ACTION_DOWN.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.view.MotionEvent
import kotlin.math.abs

class ScrollGestureDetector(private val listener: OnScrollInterceptListener) {
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    fun shouldIntercept(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                lastX = e.x
                lastY = e.y
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                val dx = e.x - downX
                val dy = e.y - downY
                // Both axes must move more than one pixel, so a perfectly straight horizontal or
                // vertical swipe is not reported.
                if (abs(dx) > 1 && abs(dy) > 1) {
                    val direction = getSwipeDirection(dx, dy)
                    if (listener.canIntercept(direction)) {
                        return listener.onIntercept(direction)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // The last position is updated before the small-step check, so each step is
                // measured from the previous event.
                val swipeDownX = lastX
                val swipeDownY = lastY
                lastX = e.x
                lastY = e.y
                if (abs(e.x - swipeDownX) <= 1 || abs(e.y - swipeDownY) <= 1) {
                    return false
                }
                val dx = e.x - swipeDownX
                val dy = e.y - swipeDownY
                val direction = getSwipeDirection(dx, dy)
                return listener.canIntercept(direction)
            }
        }
        return false
    }


    interface OnScrollInterceptListener {
        fun onIntercept(direction: Int): Boolean
        fun canIntercept(direction: Int): Boolean
    }


}
