/*
 * Builds three filled rounded-rectangle paths inside the bounds, a band at each side and a wider
 * center piece. It draws them and then a small black dot at the center. Apart from draw, setBounds
 * is the only public entry: it stores the rect and runs refresh, which builds the paths only when
 * neither selected nor highlighted is set. draw picks its branch from the same two flags. Corner
 * radii come from the radii array, with defaultRadius filling any missing entry, and nothing is
 * drawn while ChannelUtils.isInTeenagerMode() is false.
 */
package com.alvabex.tv.plugin.library.common.ui.digg

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.v4.content.ContextCompat

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils

class SegmentedProgressDrawer {

    private var selected: Boolean = false
    private var highlighted: Boolean = false

    private var leftPaint = Paint()
    private var centerPaint = Paint()
    private var rightPaint = Paint()

    private var leftPath = Path()
    private var centerPath = Path()
    private var rightPath = Path()

    private var bounds = RectF()

    /**
     * Both are converted to pixels once, when the drawer is created.
     */
    private var defaultRadius = VUIUtils.dp2px(9f).toFloat()
    private var gap = VUIUtils.dp2px(2f).toFloat()

    /**
     * Eight corner values in Path.addRoundRect order: an x and a y radius for top-left, top-right,
     * bottom-right and then bottom-left. Starts empty, so every corner falls back to
     * defaultRadius.
     */
    private var radii: FloatArray = FloatArray(0)

    fun draw(canvas: Canvas) {
        if (!ChannelUtils.isInTeenagerMode()) return

        when {
            selected -> drawSelected(canvas)
            highlighted -> drawHighlighted(canvas)
            else -> drawDots(canvas)
        }
    }

    /**
     * The bands are drawn first and the center path over them, so each band shows only in the
     * gap-wide strip outside the center and around its rounded corners.
     */
    private fun drawDots(canvas: Canvas) {
        canvas.drawPath(leftPath, leftPaint)
        canvas.drawPath(rightPath, rightPaint)
        // centerPaint is reused for the dot, so its color and style are set right before each of
        // the two draws rather than taken from buildPaths.
        centerPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_100)
        centerPaint.style = Paint.Style.FILL_AND_STROKE
        canvas.drawPath(centerPath, centerPaint)
        centerPaint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_100)
        centerPaint.style = Paint.Style.FILL_AND_STROKE
        canvas.drawCircle(
            bounds.left + bounds.width() / 2,
            bounds.top + bounds.height() / 2,
            VUIUtils.dp2px(4.0f).toFloat(),
            centerPaint
        )
    }

    private fun onSelected() {}

    private fun drawSelected(canvas: Canvas) {}

    private fun onHighlighted() {}

    private fun drawHighlighted(canvas: Canvas) {}

    private fun refresh(): SegmentedProgressDrawer {
        when {
            selected -> onSelected()
            highlighted -> onHighlighted()
            else -> buildPaths()
        }
        return this
    }

    private fun buildPaths() {
        // Largest radius, never below defaultRadius; empty radii give defaultRadius. For example,
        // with defaultRadius 27 px and radii topping out at 20, radius is 27, and with a 6 px gap
        // each band is 33 px wide.
        val radius = radii.maxOrNull()?.coerceAtLeast(defaultRadius) ?: defaultRadius
        val gradientLength = gap + radius

        val left = bounds.left
        val right = bounds.right
        val top = bounds.top
        val bottom = bounds.bottom

        val leftBounds = RectF(left, top, left + gradientLength, bottom)
        val rightBounds = RectF(right - gradientLength, top, right, bottom)
        // The center is inset by gap on both sides, so it overlaps the inner radius-wide part of
        // each band.
        val centerBounds = RectF(left + gap, top, right - gap, bottom)

        leftPaint.apply {
            // Clearing the transfer mode keeps plain source-over drawing.
            xfermode = null
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_progress_dot_color_1)
        }

        centerPaint.apply {
            xfermode = null
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_progress_dot_color_2)
        }

        rightPaint.apply {
            xfermode = null
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.mw_progress_dot_color_3)
        }

        leftPath.reset()
        // The left band rounds only its left corners, entries 0, 1, 6 and 7, leaving its inner
        // edge square.
        leftPath.addRoundRect(
            leftBounds,
            floatArrayOf(
                radii.getOrElse(0) { defaultRadius },
                radii.getOrElse(1) { defaultRadius },
                0f,
                0f,
                0f,
                0f,
                radii.getOrElse(6) { defaultRadius },
                radii.getOrElse(7) { defaultRadius },
            ),
            Path.Direction.CW
        )

        rightPath.reset()
        // The right band uses entries 2 to 5, its two right corners.
        rightPath.addRoundRect(
            rightBounds,
            floatArrayOf(
                0f,
                0f,
                radii.getOrElse(2) { defaultRadius },
                radii.getOrElse(3) { defaultRadius },
                radii.getOrElse(4) { defaultRadius },
                radii.getOrElse(5) { defaultRadius },
                0f,
                0f,
            ),
            Path.Direction.CW
        )

        centerPath.reset()
        // All eight radii are used, so the center piece is rounded on every corner.
        centerPath.addRoundRect(
            centerBounds,
            floatArrayOf(
                radii.getOrElse(0) { defaultRadius },
                radii.getOrElse(1) { defaultRadius },
                radii.getOrElse(2) { defaultRadius },
                radii.getOrElse(3) { defaultRadius },
                radii.getOrElse(4) { defaultRadius },
                radii.getOrElse(5) { defaultRadius },
                radii.getOrElse(6) { defaultRadius },
                radii.getOrElse(7) { defaultRadius },
            ),
            Path.Direction.CW
        )
    }

    fun setBounds(rectF: RectF): SegmentedProgressDrawer {
        // The caller's rect is stored, not copied; the paths follow later changes to it only after
        // another setBounds.
        bounds = rectF
        refresh()
        return this
    }

}
