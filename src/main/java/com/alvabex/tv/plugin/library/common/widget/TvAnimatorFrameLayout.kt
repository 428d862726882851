/*
 * Shows a focus light inside this frame after it gains focus and hides it when focus leaves.
 * onFocusChanged calls showFocusEffect or hideFocusEffect. When the light option is on, showing
 * posts message 10001 to a main-looper WeakHandler with a 100 ms delay. handleMsg then makes the
 * focus_light_view child visible and starts its animation. Hiding removes any pending 10001 first,
 * so a quick focus pass never lights the view after focus has left.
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
import android.widget.FrameLayout

import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.utils.KeyEventUtils

/**
 * 获焦时显示光效的FrameLayout
 */
open class TvAnimatorFrameLayout @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {

    /**
     * Read from the styleable attribute at index 5 in init. When it is false, neither effect
     * method touches the handler or the light view.
     */
    protected var showFocusLight = false
    private var focusLightView: FocusLightView? = null
    private var longPressEnabled = true//是否优化长按时动画效果

    init {
        isClickable = true
        isFocusableInTouchMode = true
        context.obtainStyledAttributes(attrs, R.styleable.TvAnimatorConstrainLayout).let {
            showFocusLight = it.getBoolean(5, false)
            longPressEnabled = it.getBoolean(0, true)
            it.recycle()
        }
    }

    /**
     * Declared after init, so it is only created once the attributes are read, and init must not
     * post messages.
     */
    private val handler: WeakHandler = WeakHandler(Looper.getMainLooper(), this)

    private val animator: ViewPropertyAnimator = animate()
            .setInterpolator(DecelerateInterpolator(1.5f))

    override fun onFocusChanged(hasFocus: Boolean, direction: Int,
                                previouslyFocusedRect: Rect?) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
        if (hasFocus) {
            showFocusEffect(shouldHandleLongPress(KeyEventUtils.direction2ArrowKeyCode(direction)))
        } else {
            hideFocusEffect(shouldHandleLongPress(KeyEventUtils.direction2ArrowKeyCode(direction)))
        }
    }

    private fun showFocusEffect(hasFocus: Boolean) {
        animator.duration = 300
        if (showFocusLight) {
            if (focusLightView == null) {
                // Looked up on the first focus gain and then cached. If no such child exists it
                // stays null, the lookup repeats on the next focus gain, and the later ?. calls do
                // nothing.
                focusLightView = findViewById(R.id.focus_light_view)
            }
            val msg = Message.obtain()
            msg.what = 10001
            handler.sendMessageDelayed(msg, 100)
        }
    }

    private fun hideFocusEffect(hasFocus: Boolean) {
        animator.duration = 200
        if (showFocusLight) {
            handler.let {
                it.removeMessages(10001)
            }
            // Hidden at once, unlike the 100 ms delayed show.
            focusLightView?.visibility = View.INVISIBLE
            focusLightView?.endAnimation()
        }
    }

    /**
     * 判断长按状态
     */
    private fun shouldHandleLongPress(keyCode: Int): Boolean {
        // Only D-pad arrow keys, and only with longPressEnabled on, are checked with
        // KeyEventUtils.isLongPress. Any other key code, or the option off, gives false.
        return if (longPressEnabled && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent
                .KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent
                .KEYCODE_DPAD_RIGHT)) KeyEventUtils.isLongPress(keyCode) else false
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
