/*
 * Draws a red stroked ring that fills the view's bounds, and builds a lazy animation that grows
 * and fades it to make a pulse. onSizeChanged sets the bounds and corner radius that draw uses.
 * The animation's update listener changes the shared Paint on every frame. Callers set the border
 * width, then get the animator from getAnimator and start it themselves.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import kotlin.math.min

class BreathCircleView : View {

    /**
     * Corner radius is half the shorter side, so a square view draws a full circle and a wider
     * view draws a pill shape.
     */
    private var radius = 0f

    /**
     * Starting stroke width. initPaint copies it while it is still 0, so a later value reaches the
     * paint only through the animation's update listener.
     */
    private var borderWidth = 0f

    private val paint = Paint()
    /**
     * The stroke width and alpha fraction that the animation ends at.
     */
    private var targetBorderWidth = 1f
    private var minAlpha = 0.2f
    private val circleBounds = RectF()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    private fun initPaint() {
        paint.color = ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.new_common_red)
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = borderWidth
    }

    fun setBorderWidth(borderWidth: Float) {
        this.borderWidth = borderWidth
    }

    /**
     * Returns the shared set without starting it. The first call to this method or to
     * cancelAnimation builds the set.
     */
    fun getAnimator(): AnimatorSet {
        return animatorSet
    }

    fun cancelAnimation() {
        animatorSet.cancel()
    }

    // Fades the ring and thins its stroke while scaling the view up
    private val animatorSet: AnimatorSet by lazy {
        val valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            val percent = (value.toFloat()) / 100
            // With minAlpha 0.2 and a value of 50, percent is 0.5, so alpha is (1 - 0.5 * 0.8) *
            // 255 = 153. It ends at 51 when the value reaches 100.
            paint.alpha = ((1 - percent * (1 - minAlpha)) * 255).toInt()
            // Moves in a straight line from borderWidth to targetBorderWidth. With borderWidth 5
            // and percent 0.5, the stroke is 5 - 4 * 0.5 = 3.
            paint.strokeWidth = borderWidth - (borderWidth - targetBorderWidth) * percent
            invalidate()
        }

        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.4f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.4f)
        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(valueAnimator, scaleAnimator)
        // The duration and easing set on the set apply to both child animators, so the fade and
        // the scale stay in step.
        animatorSet.duration = 1400
        animatorSet.interpolator = EaseInterpolator(EaseInterpolator.OUT)
        return@lazy animatorSet
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            radius = min(w, h) / 2.0f
            circleBounds.set(0f, 0f, w.toFloat(), h.toFloat())
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas?.run {
            drawRoundRect(circleBounds, radius, radius, paint)
        }
    }

}
