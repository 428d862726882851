/*
 * Builds and paints a rounded background in one of several layouts: a plain rounded rectangle,
 * style 1 with gradient wedges in the bottom-left and top-right corners over a filled rounded
 * rectangle, or style 2 with narrow side strips showing past a center panel. Setters store options
 * and return this for chaining. setBounds stores the rectangle and calls build(), which turns the
 * options into three paints and three paths. draw() then paints them in an order chosen by the
 * same flags. Options changed after setBounds take effect only on the next build() or setBounds
 * call.
 */
package com.alvabex.tv.plugin.library.common.ui.digg

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.support.v4.content.ContextCompat

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.utils.ChannelUtils
import kotlin.math.min

/**
 * 圆角背景绘制
 */
class RoundedCornerPainter() {
    /**
     * Layout selector. Only 1 and 2 are handled, so any other value, including the default 0,
     * makes build() and draw() do nothing when neither overlay nor plainRound is set.
     */
    private var style = 0
    private var overlay = false
    private var plainRound = false
    private val leftPaint = Paint()
    private val centerPaint = Paint()
    private val rightPaint = Paint()

    private val leftPath = Path()
    private val centerPath = Path()
    private val rightPath = Path()

    private var bounds: RectF = RectF()
    /**
     * The default radius and gap are read from dimension resources through the application
     * instance when the painter is constructed.
     */
    private var radius = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)

    private var gap = AbsPluginApplication.getInst().resources.getDimension(R.dimen.mw_bg_gap_width)

    /**
     * Per-corner radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, the
     * order Path.addRoundRect expects. It stays empty until setCornerRadii accepts an 8-element
     * array, and only buildCornerRadii reads it.
     */
    private var cornerRadii = floatArrayOf()

    fun draw(canvas: Canvas) {
        // Nothing is painted unless ChannelUtils.isInTeenagerMode() returns true. Paths built
        // earlier are kept for later calls.
        if (!ChannelUtils.isInTeenagerMode()) {
            return
        }
        // The flags are checked in the same order as in build(): overlay first, then plainRound,
        // then style.
        if (overlay) {
            drawOverlayLayers(canvas)
            return
        }
        if (plainRound) {
            drawPlainRound(canvas)
            return
        }
        when (style) {
            1 -> drawStyle1Layers(canvas)
            2 -> drawStyle2Layers(canvas)
            else -> {

            }
        }
    }

    /**
     * The center is drawn last so it covers the inner part of each side strip, leaving only the
     * gap-wide outer edges visible.
     */
    private fun drawOverlayLayers(canvas: Canvas) {
        canvas.drawPath(leftPath, leftPaint)
        canvas.drawPath(rightPath, rightPaint)
        canvas.drawPath(centerPath, centerPaint)
    }

    /**
     * The filled rounded rectangle goes first, so the gradient corner wedges from buildStyle1 sit
     * on top of it.
     */
    private fun drawStyle1Layers(canvas: Canvas) {
        canvas.drawPath(centerPath, centerPaint)
        canvas.drawPath(leftPath, leftPaint)
        canvas.drawPath(rightPath, rightPaint)
    }

    /**
     * Uses bounds directly instead of a path. Its fill comes from centerPaint, which carries the
     * diagonal gradient only when style is 2.
     */
    private fun drawPlainRound(canvas: Canvas) {
        canvas.drawRoundRect(bounds, radius, radius, centerPaint)
    }

    /**
     * Same order as the overlay layout: the center panel covers the inner parts of the side
     * strips.
     */
    private fun drawStyle2Layers(canvas: Canvas) {
        canvas.drawPath(leftPath, leftPaint)
        canvas.drawPath(rightPath, rightPaint)
        canvas.drawPath(centerPath, centerPaint)

    }

    /**
     * Overlay with style 1, and any style other than 1 or 2, leave the earlier paths and paints
     * unchanged.
     */
    fun build(): RoundedCornerPainter {
        if (overlay) {
            buildOverlay()
            return this
        }
        if (plainRound) {
            // Plain round only needs a paint, because drawPlainRound draws straight from bounds.
            buildStyle2Gradient()
            return this
        }
        when (style) {
            1 -> buildStyle1()
            2 -> buildCornerRadii()
            else -> {

            }
        }
        return this
    }

    private fun buildOverlay() {
        when (style) {
            1 -> {

            }
            2 -> {
                val sideRadius = radius
                val gap = gap
                // Each side strip is as wide as the radius plus the gap, so it reaches radius
                // pixels under the center panel.
                val cornerRadius = sideRadius + gap
                val left = bounds.left
                val right = bounds.right
                val top = bounds.top
                val bottom = bounds.bottom
                // Example: bounds 0..200, radius 8, gap 4 give left 0..12, center 4..196, right
                // 188..200.
                val leftRect = RectF(left, top, left + cornerRadius, bottom)
                val rightRect = RectF(right - cornerRadius, top, right, bottom)
                val centerRect = RectF(left + gap, top, right - gap, bottom)
                leftPaint.apply {
                    style = Paint.Style.FILL
                    isAntiAlias = true
                    color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_grey)
                }
                centerPaint.apply {
                    style = Paint.Style.FILL
                    isAntiAlias = true
                    color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_bg_style2_color_2)

                }
                rightPaint.apply {
                    style = Paint.Style.FILL
                    isAntiAlias = true
                    color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_grey)
                }

                leftPath.apply {
                    reset()
                    // Only the top-left and bottom-left corners are rounded, so just the outer
                    // edge of the strip is curved.
                    val radii = floatArrayOf(
                        sideRadius, sideRadius,
                        0f, 0f,
                        0f, 0f,
                        sideRadius, sideRadius
                    )
                    addRoundRect(leftRect, radii, Path.Direction.CW)
                }
                rightPath.apply {
                    reset()
                    val radii = floatArrayOf(
                        0f, 0f,
                        sideRadius, sideRadius,
                        sideRadius, sideRadius,
                        0f, 0f
                    )
                    addRoundRect(rightRect, radii, Path.Direction.CW)
                }

                centerPath.apply {
                    reset()
                    addRoundRect(centerRect, sideRadius, sideRadius, Path.Direction.CCW)
                }
            }
        }
    }

    private fun buildStyle1() {
        // Using the shorter side keeps the wedges and their gradients square in wide bounds. For
        // example, 300×100 bounds give side 100.
        val side = min(bounds.width(), bounds.height())

        leftPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            // The gradient runs diagonally up-right from the bottom-left corner for side pixels.
            // It goes from color_1 at the corner to color_2 by the halfway point, and CLAMP keeps
            // the end colors beyond that.
            shader = LinearGradient(
                bounds.left, bounds.bottom,
                bounds.left + side, bounds.bottom - side,
                intArrayOf(
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_bg_style1_color_1),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_bg_style1_color_2),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_bg_style1_color_2),
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        leftPath.apply {
            reset()
            // The wedge is bounded by the diagonal from (left, bottom − (side − radius)) to (left
            // + side − radius, bottom), with the corner replaced by a quarter arc. With side 100
            // and radius 10, the diagonal ends 90 px up and 90 px right of the corner.
            moveTo(bounds.left, bounds.bottom - (side - radius))
            // With forceMoveTo false, arcTo first draws a line from the current point to the arc
            // start at 90°, (left + radius, bottom). It then sweeps to 180°, ending at (left,
            // bottom − radius).
            arcTo(RectF(bounds.left, bounds.bottom - 2 * radius, bounds.left + radius * 2, bounds.bottom), 90f, 90f, false)
            lineTo(bounds.left + radius, bounds.bottom)
            lineTo(bounds.left + (side - radius), bounds.bottom)
            lineTo(bounds.left, bounds.bottom - (side - radius))
            lineTo(bounds.left, bounds.bottom - radius)
            lineTo(bounds.left + radius, bounds.bottom)
        }

        rightPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            shader = LinearGradient(
                bounds.right, bounds.top,
                bounds.right - side, bounds.top + side,
                intArrayOf(
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_bg_style1_color_4),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_bg_style1_color_3),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_bg_style1_color_3),
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )

        }
        // Mirror of the left wedge. It runs from (right − (side − radius), top) along the top
        // edge, around the corner on a 270°→360° arc, and down to top + side − radius. close()
        // then draws the diagonal back.
        rightPath.apply {
            reset()
            moveTo(bounds.right - (side -radius), bounds.top)
            lineTo(bounds.right - radius, bounds.top)
            arcTo(RectF(bounds.right - 2 * radius, bounds.top, bounds.right, bounds.top + radius * 2), 270f, 90f, false)
            lineTo(bounds.right, bounds.top + radius)
            lineTo(bounds.right, bounds.top + (side - radius))
            close()
        }

        // A solid center fill drawn underneath the two wedges.
        centerPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_100)
        }

        centerPath.apply {
            reset()
            addRoundRect(bounds, radius, radius, Path.Direction.CW)
        }
    }

    private fun buildCornerRadii() {
        // The local radius is the larger of the biggest supplied corner radius and the field
        // radius. With corner radii of 6 and a radius of 8 it is 8. If one corner is 12, it
        // becomes 12 and the side strips grow to 12 + gap.
        val radius = maxOf(cornerRadii.maxOrNull() ?: radius, radius)
        val gap = gap
        val cornerRadius = radius + gap
        val left = bounds.left
        val right = bounds.right
        val top = bounds.top
        val bottom = bounds.bottom
        val leftRect = RectF(left, top, left + cornerRadius, bottom)
        val rightRect = RectF(right - cornerRadius, top, right, bottom)
        val centerRect = RectF(left + gap, top, right - gap, bottom)
        leftPaint.apply {
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_bg_style2_color_1)
        }
        centerPaint.apply {
            // reset clears any shader or settings left by an earlier build, such as the
            // buildStyle2Gradient gradient, before the solid color is applied.
            reset()
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_bg_style2_color_2)
        }
        rightPaint.apply {
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_bg_style2_color_3)
        }
        leftPath.apply {
            reset()
            // getOrElse falls back to the local radius only while cornerRadii is empty, since
            // setCornerRadii keeps only 8-element arrays.
            val radii = floatArrayOf(
                cornerRadii.getOrElse(0) { radius }, cornerRadii.getOrElse(1) { radius },
                0f, 0f,
                0f, 0f,
                cornerRadii.getOrElse(6) { radius }, cornerRadii.getOrElse(7) { radius }
            )
            addRoundRect(leftRect, radii, Path.Direction.CW)
        }
        rightPath.apply {
            reset()
            val radii = floatArrayOf(
                0f, 0f,
                cornerRadii.getOrElse(2) { radius }, cornerRadii.getOrElse(3) { radius },
                cornerRadii.getOrElse(4) { radius }, cornerRadii.getOrElse(5) { radius },
                0f, 0f
            )
            addRoundRect(rightRect, radii, Path.Direction.CW)
        }
        // The center panel rounds all four corners with the same per-corner values as the strips.
        centerPath.apply {
            reset()
            val radii = floatArrayOf(
                cornerRadii.getOrElse(0) { radius }, cornerRadii.getOrElse(1) { radius },
                cornerRadii.getOrElse(2) { radius }, cornerRadii.getOrElse(3) { radius },
                cornerRadii.getOrElse(4) { radius }, cornerRadii.getOrElse(5) { radius },
                cornerRadii.getOrElse(6) { radius }, cornerRadii.getOrElse(7) { radius }
            )
            addRoundRect(centerRect, radii, Path.Direction.CW)

        }
    }

    private fun buildStyle2Gradient() {
        // Only style 2 gets the gradient. Otherwise centerPaint keeps whatever it already had.
        if (style != 2) {
            return
        }
        centerPaint.apply {
            // Null positions spread the two colors evenly along the diagonal from the top-left to
            // the bottom-right of bounds.
            shader = LinearGradient(
                bounds.left, bounds.top, bounds.right, bounds.bottom,
                intArrayOf(
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_vip_bg_start_normal),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_vip_bg_end_normal),
                ),
                null,
                Shader.TileMode.CLAMP
            )
            isAntiAlias = true
        }
    }

    /**
     * Keeps the given RectF and builds immediately, so the other setters should be called before
     * this one.
     */
    fun setBounds(rectF: RectF) : RoundedCornerPainter{
        bounds = rectF
        build()
        return this
    }

    fun setRadius(radius: Float) : RoundedCornerPainter {
        this.radius = radius
        return this
    }

    fun setStyle(style: Int) : RoundedCornerPainter {
        this.style = style
        return this
    }

    fun setGap(gap: Float) : RoundedCornerPainter {
        this.gap = gap
        return this
    }

    fun setOverlay(overlay: Boolean) : RoundedCornerPainter {
        this.overlay = overlay
        return this
    }

    fun setPlainRound(plainRound: Boolean) : RoundedCornerPainter {
        this.plainRound = plainRound
        return this
    }


    /**
     * A null array or one whose size is not 8 is ignored and the previous radii stay in place. The
     * stored array is read on the next build.
     */
    fun setCornerRadii(cornerRadii: FloatArray?) : RoundedCornerPainter {
        if (cornerRadii == null || cornerRadii.size != 8) {
            return this
        }
        this.cornerRadii = cornerRadii
        return this
    }
}
