/*
 * Draws a rounded-rectangle gradient border, with an optional solid fill, inside its bounds.
 * onBoundsChange recomputes the inset rectangle and the stroke shader. That shader comes either
 * from the pair given to setGradientColors or from applyMwBorderGradient. draw only paints what
 * was prepared there, fill first and border on top.
 */
package com.alvabex.tv.plugin.library.common.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class RoundRectBorderDrawable @JvmOverloads constructor(private val cornerRadius: Float, private val strokeWidth: Float, private val fillColor: Int = 0): Drawable() {

    private var startColor = 0
    private var endColor = 0
    private val strokePaint =  Paint()
    private val borderRect = RectF()
    private var drawBounds = Rect()
    /**
     * Created on first use. draw touches it only when fillColor is not transparent, and the
     * default of 0 equals Color.TRANSPARENT.
     */
    private val fillPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = fillColor
        }
    }

    init {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn until a bounds change has filled borderRect.
        if (!borderRect.isEmpty) {
            if (fillColor != Color.TRANSPARENT) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, fillPaint)
            }
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        bounds?.let {
            drawBounds = it
            // Insetting by half the stroke keeps the centered stroke inside the bounds; a 4-pixel
            // stroke insets by 2.
            val strokeOffset = strokeWidth * 0.5f
            borderRect.set(
                it.left + strokeOffset,
                it.top + strokeOffset,
                it.right - strokeOffset,
                it.bottom - strokeOffset
            )
            // If either color is 0, the resource gradient is used instead. The custom gradient
            // runs from bottom-left to top-right, and the default from top-right to bottom-left.
            // Both use coordinates starting at 0 rather than at bounds.left and bounds.top.
            if (startColor != 0 && endColor != 0) {
                strokePaint.shader =  LinearGradient(
                    0f,
                    it.height().toFloat(),
                    it.width().toFloat(),
                    0f,
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
                )
            } else {
                applyMwBorderGradient(
                    strokePaint,
                    it.width().toFloat(),
                    0f,
                    0f,
                    it.height().toFloat()
                )
            }
        }
    }

    fun setGradientColors(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        // Before any bounds are set, the colors are only stored and are applied at the next
        // onBoundsChange.
        if (!drawBounds.isEmpty) {
            strokePaint.shader =  LinearGradient(
                0f,
                bounds.height().toFloat(),
                bounds.width().toFloat(),
                0f,
                this.startColor,
                this.endColor,
                Shader.TileMode.CLAMP
            )
            invalidateSelf()
        }
    }
}
