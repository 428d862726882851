/*
 * Adds three hooks to a ConstraintLayout. A listener sees key events before normal dispatch, an
 * optional TouchInterceptor drives a lazily built GestureDetector, and a listener can swallow
 * focus requests. It also remembers in mView the descendant that last took focus.
 */
package com.alvabex.tv.plugin.widget

import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import com.alvabex.tv.plugin.library.common.widget.gesture.createDetector
import com.alvabex.tv.plugin.library.common.widget.gesture.TouchInterceptor

open class TvKeyEventConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var mDispatchKeyEvent: OnDispatchKeyEvent? = null
    protected var mView: View? = null
    private var mGestureListener: TouchInterceptor? = null
    private var mGestureDetector: GestureDetector? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (mDispatchKeyEvent != null) {
            // Normal dispatch runs only when the listener returns false.
            mDispatchKeyEvent!!.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
        } else super.dispatchKeyEvent(event)
    }

    fun setOnDispatchKeyEvent(dispatchKeyEvent: OnDispatchKeyEvent) {
        mDispatchKeyEvent = dispatchKeyEvent
    }

    interface OnDispatchKeyEvent {
        fun dispatchKeyEvent(event: KeyEvent?): Boolean

    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // Tracks the focused descendant reported to this layout, for use by subclasses.
        mView = focused
        super.requestChildFocus(child, focused)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (mGestureListener != null) {
            // Built on the first touch after a listener is set; setCommonGestureListener clears
            // it, so the next touch rebuilds it.
            if (mGestureDetector == null) mGestureDetector = createDetector(mGestureListener!!)
            //防止长按时hover显示，抬起时错误地触发点击事件
            if (ev.action == MotionEvent.ACTION_UP) {
                // When the hover check takes the release, neither the detector nor the children
                // see this ACTION_UP.
                if (mGestureListener != null && mGestureListener!!.onTouchHover(ev)) {
                    return true
                }
            }
            // If the detector consumes an event, the children never receive it.
            return (mGestureDetector != null && mGestureDetector!!.onTouchEvent(ev) || super.dispatchTouchEvent(ev))
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setCommonGestureListener(listener: TouchInterceptor) {
        // Setting the same listener again keeps the existing detector.
        if (listener == mGestureListener) return
        mGestureListener = listener
        mGestureDetector = null
    }

    var mInterceptRequestFocusListener:InterceptRequestFocusListener? = null
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        mInterceptRequestFocusListener?.let {
            // Reports focus as taken while no view actually receives it.
            if (it.shouldInterceptFocus()) return true
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    interface InterceptRequestFocusListener{
        fun shouldInterceptFocus(): Boolean
    }

    fun setInterceptRequestFocusListener(listener:InterceptRequestFocusListener?){
        mInterceptRequestFocusListener = listener
    }

    fun printStackTrace() {
        Thread.currentThread().stackTrace.forEach {

        }
    }
}
