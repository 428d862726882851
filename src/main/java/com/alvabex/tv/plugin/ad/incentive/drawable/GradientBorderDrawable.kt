/*
 * Draws a rounded rectangle with a top-to-bottom gradient outline and a top-to-bottom gradient
 * fill, with colors from resources. Each bounds change recomputes the inset drawing rectangle and
 * rebuilds both LinearGradient shaders; draw stays blank until both shaders exist. Drawing then
 * strokes and fills the same rectangle with one shared Paint, switching style and shader between
 * the two passes. Alpha and color filter calls are ignored.
 */
package com.alvabex.tv.plugin.ad.incentive.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils

class GradientBorderDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val bounds = RectF()

    private var strokeShader: Shader? = null
    private var fillShader: Shader? = null

    /**
     * Both sizes are converted to pixels once, when the drawable is constructed.
     */
    private val cornerRadius = VUIUtils.dp2px(12f).toFloat()
    private val strokeWidth = VUIUtils.dp2px(1f).toFloat()


    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        bounds?.let {
            // The rectangle is inset by the full stroke width from the origin and from the
            // right/bottom edges, so bounds (0,0,200,100) with a 3px stroke give (3,3,197,97).
            this.bounds.set(
                strokeWidth,
                strokeWidth,
                it.right.toFloat() - strokeWidth,
                it.bottom.toFloat() - strokeWidth
            )

            // The gradient runs vertically from y=0 to the bounds' bottom, and CLAMP repeats the
            // end colors beyond that range.
            strokeShader = LinearGradient(
                0f, 0f, 0f, it.bottom.toFloat(),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst() as Context,
                    R.color.iad_opt_step_border_start
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst() as Context,
                    R.color.iad_opt_step_border_end
                ),
                Shader.TileMode.CLAMP
            )

            fillShader = LinearGradient(
                0f, 0f, 0f, it.bottom.toFloat(),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst() as Context,
                    R.color.iad_opt_step_bg_start
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst() as Context,
                    R.color.iad_opt_step_bg_end
                ),
                Shader.TileMode.CLAMP
            )
        } ?: let {
            // Clearing the rectangle and both shaders makes the guard in draw skip all painting.
            this.bounds.setEmpty()
            strokeShader = null
            fillShader = null
        }

    }


    override fun draw(canvas: Canvas) {
        // Painting needs a non-empty rectangle and both shaders, all of which only onBoundsChange
        // sets.
        if (bounds.isEmpty || fillShader == null || strokeShader == null) {
            return
        }

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.shader = strokeShader
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)

        // The fill is drawn second, so it lies on top of the half of the stroke that falls inside
        // the rectangle.
        paint.style = Paint.Style.FILL
        paint.shader = fillShader
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
