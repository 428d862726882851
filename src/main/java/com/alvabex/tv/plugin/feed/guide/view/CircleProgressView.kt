/*
 * Draws a progress ring whose arc grows clockwise from the top as progress rises from 0 to 100.
 * Color, stroke width and starting progress come from the CircleProgressView styleable attributes.
 * The arc bounds are set in onSizeChanged, and setProgress triggers a redraw with the new value.
 */
package com.alvabex.tv.plugin.feed.guide.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils

class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val color: Int
    private val strokeWidth: Float
    private var progress: Float = 0f

    private val paint: Paint

    /**
     * The attributes must be read before createPaint, which copies color and strokeWidth into the
     * paint; the defaults are white_90 and 3dp.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyleAttr, 0)
        color = ta.getColor(R.styleable.CircleProgressView_cpc, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90))
        strokeWidth = ta.getDimension(R.styleable.CircleProgressView_cps, VUIUtils.dp2px(3f).toFloat())
        progress = ta.getFloat(R.styleable.CircleProgressView_cp, 0f)
        ta.recycle()
        paint = createPaint()
    }

    /**
     * The value is treated as a percent and is not clamped; onDraw computes the sweep from it.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    private fun createPaint(): Paint {
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeWidth = strokeWidth
        paint.color = color

        return paint
    }

    private val arcRect = RectF()
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            // Insetting by half the stroke keeps the whole stroke inside the view; for example, a
            // 100px view with a 6px stroke gets an arc rect from 3 to 97.
            var strokeOffset = strokeWidth / 2
            arcRect.set(strokeOffset, strokeOffset, w - strokeOffset, h - strokeOffset)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A start angle of -90 is the top; the sweep is progress times 3.6 degrees, so 25 draws a
        // quarter ring and 100 a full circle.
        canvas?.drawArc(arcRect, -90f, progress * 3.6f, false, paint)
    }
}
