/*
 * Scales this LinearLayout up on focus and back to 1.0 on focus loss, and can also show a focus
 * light as the frame variant does. onFocusChanged passes a long-press flag, taken from the arrow
 * key for the focus direction, to showFocusEffect or hideFocusEffect. With the flag set the scale
 * jumps at once. Otherwise the shared ViewPropertyAnimator animates it on a decelerating curve,
 * over 300 ms up and 200 ms down. The light is posted as delayed message 10001 to a main-looper
 * WeakHandler, shown in handleMsg, and any pending message is removed on focus loss.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.utils.KeyEventUtils

/**
 * 扩大缩小动画效果LinearLayout
 */
open class TvAnimatorLinearLayout @JvmOverloads constructor(context: Context,
                                                              attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {

    /**
     * Target scale on focus, read from attribute index 4. With the default 1.1, a 200-pixel-wide
     * layout draws about 220 pixels wide around its pivot.
     */
    private var scaleFactor = 1.1f
    /**
     * Public, so callers can switch scaling at run time. init sets it to true unless the attribute
     * at index 1 is true.
     */
    var showScaleAni = false
    private var showFocusLight = false
    private var focusLightView : FocusLightView? = null
    private var longPressEnabled = true//是否优化长按时动画效果

    init {
        isClickable = true
        isFocusableInTouchMode = true
        context.obtainStyledAttributes(attrs, R.styleable.TvAnimatorConstrainLayout).let {
            scaleFactor = it.getFloat(4, 1.1f)
            showFocusLight = it.getBoolean(5, false)
            showScaleAni = !it.getBoolean(1,
                    false)
            longPressEnabled = it.getBoolean(0, true)
            it.recycle()
        }
    }

    private val handler : WeakHandler = WeakHandler(Looper.getMainLooper(), this)

    private val animator : ViewPropertyAnimator = animate()
            .setInterpolator(DecelerateInterpolator(1.5f))

    override fun onFocusChanged(hasFocus: Boolean, direction: Int,
                                previouslyFocusedRect: Rect?) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
        if(hasFocus) {
            showFocusEffect(shouldHandleLongPress(KeyEventUtils.direction2ArrowKeyCode(direction)))
        }else {
            hideFocusEffect(shouldHandleLongPress(KeyEventUtils.direction2ArrowKeyCode(direction)))
        }
    }

    private fun showFocusEffect(hasFocus: Boolean) {
        animator.duration = 300
        if(showScaleAni) {
            // Cancelling stops any running scale-down where it is, so the next step starts from
            // the current value. For example, a cancel at 1.04 makes the animator run from 1.04 to
            // 1.1.
            animator.cancel()
            if(hasFocus) {
                scaleX = scaleFactor
                scaleY = scaleFactor
                // Returning here skips the focus light block below, so a long-press focus move
                // shows only the snapped scale.
                return
            }else {
                // No animation starts when the view is already at or above the target scale.
                if(scaleX < scaleFactor || scaleY < scaleFactor) {
                    animator.scaleX(scaleFactor)
                    animator.scaleY(scaleFactor)
                    animator.start()
                }
            }
        }
        if(showFocusLight) {
            if(focusLightView == null) {
                focusLightView = findViewById(R.id.focus_light_view)
            }
            val msg = Message.obtain()
            msg.what = 10001
            handler.sendMessageDelayed(msg, 100)
        }
    }

    /**
     * Mirrors showFocusEffect: a long-press move snaps scale to 1.0 without animating, then the
     * light's pending message and visibility are cleared as on every focus loss.
     */
    private fun hideFocusEffect(hasFocus: Boolean) {
        animator.duration = 200
        if(showScaleAni) {
            animator.cancel()
            if(hasFocus) {
                scaleX = 1.0f
                scaleY = 1.0f
            }else {
                // Only a layout still scaled above 1.0 is animated down; one already at 1.0 is
                // left alone.
                if(scaleX > 1.0f || scaleY > 1.0f) {
                    animator.scaleX(1.0f)
                    animator.scaleY(1.0f)
                    animator.start()
                }
            }
        }
        if (showFocusLight) {
            handler.let {
                it.removeMessages(10001)
            }
            focusLightView?.visibility = View.INVISIBLE
            focusLightView?.endAnimation()
        }
    }

    /**
     * 判断长按状态
     */
    private fun shouldHandleLongPress(keyCode: Int): Boolean {
        return if (longPressEnabled && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) KeyEventUtils.isLongPress(keyCode) else false
    }
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            10001 -> {
                focusLightView?.visibility = View.VISIBLE
                focusLightView?.startAnimation()
            }
            else -> return
        }
    }
}
