package com.alvabex.tv.plugin.longvideo.detail.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Two-segment page marker under the operation buttons: the left segment stands for the normal
 * button, the right one for the incentive button, and the current page is drawn bright.
 */
class PageIndicator(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 0 while the left page is current, 1 for the right page, in between while sliding. */
    private var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    fun setCurrentPage(second: Boolean) {
        progress = if (second) 1f else 0f
    }

    fun getPageLeftAnimator(): Animator = animatorTo(0f)

    fun getPageRightAnimator(): Animator = animatorTo(1f)

    private fun animatorTo(target: Float): Animator = ValueAnimator.ofFloat(progress, target).apply {
        addUpdateListener { progress = it.animatedValue as Float }
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val segment = (width - h) / 2f
        for (i in 0..1) {
            val weight = if (i == 0) 1f - progress else progress
            paint.color = Color.argb((77 + 178 * weight).toInt(), 255, 255, 255)
            val left = i * (segment + h)
            canvas.drawRoundRect(left, 0f, left + segment, h, h / 2f, h / 2f, paint)
        }
    }
}
