/*
 * Fills its bounds with a linear gradient from the given colors and stop positions. The shader is
 * built from the bounds in onBoundsChange and reused by draw.
 */
package com.alvabex.tv.plugin.library.common.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

class LinearGradientDrawable(private val colors: IntArray, private val positions: FloatArray): Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shader: Shader? = null
    /**
     * When false, the gradient runs from the top to the bottom of the bounds; when true, from left
     * to right.
     */
    private var vertical = false

    fun setVertical(vertical: Boolean) {
        this.vertical = vertical
    }

    /**
     * Draws within the bounds, so non-zero bounds offsets are applied.
     */
    override fun draw(canvas: Canvas) {
        // Before the first bounds change the paint has no shader, so it fills with its plain
        // color.
        canvas.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // The shader is rebuilt on every bounds change. setVertical calls take effect
        // at the next bounds change.
        run {
           shader = if (!vertical) {
                // positions must have the same length as colors, or LinearGradient throws.
                LinearGradient(0f, bounds.top.toFloat(), 0f, bounds.bottom.toFloat(), colors, positions, Shader.TileMode.CLAMP)
            } else {
                LinearGradient(bounds.left.toFloat(), 0f, bounds.right.toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP)
            }
        }
        paint.shader = shader
    }
}
