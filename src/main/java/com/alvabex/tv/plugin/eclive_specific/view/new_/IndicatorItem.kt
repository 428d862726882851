/*
 * Draws one indicator dot that scales up with a border when focused, and reports its position to
 * the listener when it gains focus. Each draw while focused marks the parent IndicatorView active
 * and re-arms a 2s runnable. When the runnable fires, the item drops to scale 1, clears the
 * parent's active flag and sets suppressFocusAnim, so the next draw does not re-arm it. Unfocused
 * dots read the parent's focusActive to choose full or dimmed white.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

/**
 *  底部指示圆点
 *  - 焦点态时，延迟2s后执行失焦动画
 */
class IndicatorItem : ShadowRelativeLayout {

    /**
     * The property initializers have already run, so focusScale is 1.6 here. The item starts ready
     * to scale up, with a 1.5dp white_99 border.
     */
    constructor(context: Context, position: Int, listener: IndicatorView.IndicatorUpdateListener?) : super(context) {
        this.position = position
        this.listener = listener
        setScale(focusScale)
        setBorderWidth(VUIUtils.dp2px(1.5f))
        setBorderColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_99))
    }

    companion object {
        private const val TAG = "IndicatorItem"

    }

    /**
     * Set only by autoDefocusRunnable. It is cleared by the next focused draw or by resetFocus, so
     * the redraw after an auto-defocus does not restart the scale-up and the timer.
     */
    private var suppressFocusAnim = false
    private var listener: IndicatorView.IndicatorUpdateListener? = null
    private var position: Int = 0

    private val unfocusedRadius = VUIUtils.dp2px(3f).toFloat()
    private val focusedRadius = VUIUtils.dp2px(3f).toFloat()
    private val focusScale = 1.6f
    private val focusDelay = 2000L

    private val dotPaint: Paint = Paint()

    /**
     * The dot is drawn before super.onDraw, so anything the base layout draws appears on top of
     * it.
     */
    override fun onDraw(canvas: Canvas) {
        drawDot(canvas)
        super.onDraw(canvas)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Undoes the 2dp border that the auto-defocus runnable sets.
        if (gainFocus.not()) {
            setBorderWidth(VUIUtils.dp2px(1.5f))
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        Logger.e(TAG, "gainFocus  = $gainFocus")
        if (gainFocus) {
            listener?.onIndicatorChanged(position)
        }
    }

    private fun drawDot(canvas: Canvas?) {
        canvas ?: return
        configurePaint()
        Logger.e(TAG, "onDrawCenterDot, hasFocus = ${hasFocus()}")
        // Cancels any pending auto-defocus first, so each focused redraw restarts the 2s countdown
        // instead of stacking runnables.
        removeCallbacks(autoDefocusRunnable)
        if (hasFocus()) {
            if (suppressFocusAnim) {
                suppressFocusAnim = false
            } else {
                (parent as? IndicatorView)?.setFocusActive(true)
                postDelayed(autoDefocusRunnable, focusDelay)
            }

            dotPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white)
            canvas.drawCircle(
                width.toFloat() / 2f, height.toFloat() / 2f,
                focusedRadius, dotPaint
            )
        } else {
            // Restores the 1.6 scale and its animation, so the next focus gain scales up again
            // after an auto-defocus set the scale to 1.
            setScale(focusScale)
            if ((parent as? IndicatorView)?.focusActive == true) {
                dotPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white)
            } else {
                dotPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_40)
            }
            canvas.drawCircle(
                width.toFloat() / 2f, height.toFloat() / 2f,
                unfocusedRadius, dotPaint
            )
        }
    }

    /**
     * Restores the initial border and scale and clears suppressFocusAnim, so the next focused draw
     * arms the timer again.
     */
    fun resetFocus() {
        setBorderWidth(VUIUtils.dp2px(1.5f))
        setScale(focusScale)
        super.startGainFocusAnim(false)
        suppressFocusAnim = false
        invalidate()
    }

    private fun configurePaint() {
        dotPaint.reset()
        dotPaint.isDither = true
        dotPaint.isAntiAlias = true
        dotPaint.strokeWidth = 0f
        dotPaint.style = Paint.Style.FILL
    }

    /**
     * Scale animation is turned on only above 1: 1.6 enables it and 1f disables it.
     */
    private fun setScale(maximumScale: Float) {
        setScaleXSize(maximumScale)
        setScaleYSize(maximumScale)
        setScaleSize(maximumScale)
        this.maximumScale = maximumScale
        if (maximumScale > 1) {
            setShowScaleAni(true)
        } else {
            setShowScaleAni(false)
        }
    }

    /**
     * 指示器自动失焦，取消缩放动画
     */
    private val autoDefocusRunnable = Runnable {
        super.startLoseFocusAnim(false)
        (parent as? IndicatorView)?.setFocusActive(false)
        setScale(1f)
        setBorderWidth(VUIUtils.dp2px(2f))
        suppressFocusAnim = true
        invalidate()
    }

}
