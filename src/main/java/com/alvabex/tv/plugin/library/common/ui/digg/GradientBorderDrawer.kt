/*
 * Prepares and paints a stroked rounded-rectangle border in one of three looks. The look is chosen
 * in the order focused, then vip, then a nonzero border width. Focused gives a plain color and vip
 * a gradient read from resource arrays. The normal look is a white outline overlaid by two
 * gradient strokes, one along the left and bottom edges and one along the top and right. The
 * setters return the drawer for chaining, but only setBounds rebuilds the paints and paths, so the
 * other properties must be set first or refresh() called afterwards. draw only reads the prepared
 * state and paints nothing while ChannelUtils.isInTeenagerMode() is false.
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

class GradientBorderDrawer {

    private var focused = false
    private var vip = false
    private var borderWidth = 0f
    private var cornerRadius = 0f

    /**
     * Holds the caller's RectF itself, not a copy. Later edits to it move the outline drawn by
     * drawRoundRect, but the two edge paths and every shader keep the old geometry until refresh
     * runs again.
     */
    private var bounds: RectF = RectF()

    private var leftPath = Path()
    private var leftPaint = Paint().apply { isAntiAlias = true }

    private var rightPath = Path()
    private var rightPaint = Paint().apply { isAntiAlias = true }

    /**
     * Shared by all three looks, so any property a build method does not set carries over from
     * whichever look was built before.
     */
    private var borderPaint = Paint().apply { isAntiAlias = true }

    fun draw(canvas: Canvas) {
        if (!ChannelUtils.isInTeenagerMode()) return

        // Focus and vip both draw just the single prepared outline; the normal look, with its edge
        // gradients, is drawn only for a nonzero border width.
        when {
            focused || vip -> canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint)
            borderWidth != 0f -> drawNormal(canvas)
        }
    }

    private fun drawNormal(canvas: Canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint)
        canvas.drawPath(leftPath, leftPaint)
        canvas.drawPath(rightPath, rightPaint)
    }

    /**
     * Rebuilds only the look that draw will pick for the current flags; with no flag set and a
     * zero width nothing is rebuilt and draw paints nothing.
     */
    fun refresh(): GradientBorderDrawer {
        when {
            focused -> buildFocusBorder()
            vip -> buildVipBorder()
            borderWidth != 0f -> buildNormalBorder()
        }
        return this
    }

    private fun buildNormalBorder() {
        val l = bounds.left
        val t = bounds.top
        val r = bounds.right
        val b = bounds.bottom

        val r1 = cornerRadius
        // Gradient span is two thirds of the shorter side. For example, a 300 by 90 rect gives 60,
        // so each edge gradient finishes 60 px across and 60 px along from its starting corner.
        val r2 = min(bounds.width(), bounds.height()) / 3 * 2

        leftPath.reset()
        rightPath.reset()

        leftPaint.strokeWidth = borderWidth
        leftPaint.style = Paint.Style.STROKE
        // Runs diagonally from the bottom-left corner toward the upper right; everything past the
        // span is clamped to the last color.
        leftPaint.setShader(
            LinearGradient(
                l,
                b,
                l + r2,
                b - r2,
                intArrayOf(
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_border_color_1),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_border_color_2),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_border_color_3),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_border_color_7),
                ),
                floatArrayOf(
                    0f,
                    0.15f,
                    0.4f,
                    1f
                ),
                Shader.TileMode.CLAMP
            )
        )

        rightPaint.strokeWidth = borderWidth
        rightPaint.style = Paint.Style.STROKE
        // Mirror of the left shader, starting at the top-right corner and running toward the lower
        // left.
        rightPaint.setShader(
            LinearGradient(
                r,
                t,
                r - r2,
                t + r2,
                intArrayOf(
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_border_color_6),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_border_color_5),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_border_color_3),
                    AbsPluginApplication.getInst().resources.getColor(R.color.mw_border_color_7),
                ),
                floatArrayOf(
                    0f,
                    0.15f,
                    0.4f,
                    1f
                ),
                Shader.TileMode.CLAMP
            )
        )

        // Straight runs stop r1 short of each corner so the arc, drawn on a 2*r1 oval, fills the
        // rounded part; addArc starts a new contour, hence the moveTo before the next edge.
        leftPath.moveTo(l, t + r1)
        leftPath.lineTo(l, b - r1)
        // Angles run clockwise from the positive x axis, so 90 to 180 degrees is the bottom-left
        // quarter of the corner oval.
        leftPath.addArc(RectF(l, b - r1 * 2, l + r1 * 2, b), 90f, 90f)
        leftPath.moveTo(l + r1, b)
        leftPath.lineTo(r - r1, b)

        rightPath.moveTo(l + r1, t)
        rightPath.lineTo(r - r1, t)
        // 270 to 360 degrees is the top-right quarter of the corner oval.
        rightPath.addArc(RectF(r - r1 * 2, t, r, t + r1 * 2), 270f, 90f)
        rightPath.moveTo(r, t + r1)
        rightPath.lineTo(r, b - r1)

        borderPaint.strokeWidth = borderWidth
        borderPaint.style = Paint.Style.STROKE
        // Cleared because vip mode leaves a gradient shader on this shared paint, which would
        // otherwise paint over the white color.
        borderPaint.shader = null
        borderPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_100)
    }

    private fun buildVipBorder() {
        val colors = AbsPluginApplication.getInst().resources.getIntArray(R.array.vip_border_color)
        val colorPositionArray =
            AbsPluginApplication.getInst().resources.getIntArray(R.array.vip_border_color_position)
                .map {
                    // Positions are stored as whole percentages, so 40 becomes 0.4; this array and
                    // the colors array must have equal length or LinearGradient throws.
                    it / 100f
                }.toFloatArray()
        borderPaint.strokeWidth = borderWidth
        borderPaint.style = Paint.Style.STROKE
        // Gradient runs from the top-right corner to the bottom-left across the whole rect.
        borderPaint.shader = LinearGradient(
            bounds.right,
            bounds.top,
            bounds.left,
            bounds.bottom,
            colors,
            colorPositionArray,
            Shader.TileMode.CLAMP
        )
    }

    private fun buildFocusBorder() {
        borderPaint.shader = null
        borderPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_white)
        borderPaint.strokeWidth = borderWidth
        borderPaint.style = Paint.Style.STROKE
    }

    fun setFocused(focused: Boolean): GradientBorderDrawer {
        this.focused = focused
        return this
    }

    fun setVip(vip: Boolean): GradientBorderDrawer {
        this.vip = vip
        return this
    }

    fun setBorderWidth(width: Float): GradientBorderDrawer {
        this.borderWidth = width
        return this
    }

    fun setCornerRadius(cornerRadius: Float): GradientBorderDrawer {
        this.cornerRadius = cornerRadius
        return this
    }

    fun setBounds(rectF: RectF): GradientBorderDrawer {
        this.bounds = rectF
        // Rebuilds at once, so flags, width and radius should already be set by this point.
        refresh()
        return this
    }
}
