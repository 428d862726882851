/*
 * Builds a GestureDetector whose callbacks forward to a TouchInterceptor: tap-up reports
 * isTouchEnabled, down goes to onTouchEvent, and each scroll is reduced to a swipe direction
 * passed with the latest event to onPointerEvent.
 */
@file:JvmName("GestureHelper")

package com.alvabex.tv.plugin.library.common.widget.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import com.alvabex.tv.plugin.library.common.utility.getSwipeDirection

fun createDetector(mGestureListener: TouchInterceptor): GestureDetector {
    return GestureDetector(null, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return mGestureListener.isTouchEnabled
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // The distances are deltas since the previous scroll callback, not since e1.
            val direction = getSwipeDirection(distanceX, distanceY)
            return mGestureListener.onPointerEvent(e2, direction)
        }

        override fun onDown(e: MotionEvent): Boolean {
            return mGestureListener.onTouchEvent(e)
        }
    })
}
