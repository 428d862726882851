/*
 * Paints a solid fill in one color with an 80dp band at its top that fades to transparent.
 * setColor parses the color and rebuilds the per-stop colors, onSizeChanged splits the view into
 * the band and the solid area below it, and onDraw paints both with one shared Paint. The factory
 * makes it 225dp tall and full width, pinned to the bottom of a RelativeLayout parent.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommerceplayer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.ui.VUIUtils

class BottomGradientView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var viewWidth = 0f
    private var viewHeight = 0f
    var color = 0
    private val paint = Paint()
    private val bottomRect = RectF()
    private val topRect = RectF()
    private val barHeight = VUIUtils.dp2px(80f).toFloat()
    private val interpolator = CubicBezierInterpolator(0.18f, 0.12f, 0.8f, 1f)
    private val stops = floatArrayOf(0f, 0.03f, 0.07f, 0.1f, 0.14f, 0.17f, 0.21f, 0.26f, 0.31f, 0.38f, 0.45f, 0.53f, 0.63f, 0.73f, 0.86f, 1.0f)
    private val colors = IntArray(stops.size)

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.isDither = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            viewWidth = w.toFloat()
            viewHeight = h.toFloat()
            // The area below the band is drawn solid; if the view is shorter than barHeight, this
            // rect has top greater than bottom, counts as empty and is skipped.
            bottomRect.set(0f, barHeight, viewWidth, viewHeight)
            topRect.set(0f, 0f, viewWidth, barHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas == null) return
        val c = color
        // A color of 0, the value before any setColor call or a parsed "#00000000", draws nothing
        // at all.
        if (c != 0) {
            if (!bottomRect.isEmpty) {
                paint.color = colors.first()
                // Clears the gradient left on the shared paint by the previous draw of topRect;
                // without it the solid area would be painted through that shader.
                paint.shader = null
                canvas.drawRect(bottomRect, paint)
            }
            if (!topRect.isEmpty) {
                // Runs bottom to top, so colors[0] meets the solid area at barHeight and the last
                // stop, with alpha 0, lands at the top edge.
                paint.shader = LinearGradient(topRect.left, topRect.bottom,
                    topRect.left, topRect.top, colors, stops, Shader.TileMode.CLAMP)
                canvas.drawRect(topRect, paint)
            }
        }
    }

    fun setColor(colorStr: String) {
        color = Color.parseColor(colorStr)
        colors[0] = color
        updateGradientColors(color)
        invalidate()
    }

    // Fades the alpha along the eased stops; the first entry stays the opaque base color.
    private fun updateGradientColors(argb: Int) {
        stops.forEachIndexed { i, t ->
            if (i == 0) {
                return@forEachIndexed
            }
            val ratio = interpolator.getInterpolation(t)
            // Example: a ratio of 0.5 gives (255 * 0.5).toInt() = 127; the last stop 1.0 eases to
            // 1 and gives alpha 0. The source color's own alpha is dropped on the next line.
            val alpha: Int = (255 * (1 - ratio)).toInt()
            colors[i] = (alpha shl 24) or (argb and 0xffffff)
        }
    }

    companion object BottomGradientViewFactory {
        fun create(context: Context): BottomGradientView {
            val view = BottomGradientView(context)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(225f))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            view.layoutParams = layoutParams
            return view
        }
    }

}
