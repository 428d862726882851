/*
 * Replaces a text range with a rounded pill of fixed size, centered vertically on the line's text,
 * and draws the range's text centered inside it in a bold textPaint. getSize gives the layout the
 * pill's width. draw paints the pill and then the text at the x and baseline the layout passes in.
 */
package com.alvabex.tv.plugin.library.common.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.style.ReplacementSpan

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils

class PillTextSpan @JvmOverloads constructor(
    textSize: Float = UIUtils.sp2px(AbsPluginApplication.getInst(), 12f)
        .toFloat(),
    paintColor: Int = ContextCompat.getColor(
        AbsPluginApplication.getInst(),
        R.color.white_30
    ), private val textColor: Int = ContextCompat.getColor(
        AbsPluginApplication.getInst(),
        R.color.black_12
    ),
    private var pillHeight: Int = VUIUtils.dp2px(20f),
    private var pillWidth: Int = VUIUtils.dp2px(36f),
    private var cornerRadius: Float = VUIUtils.dp2px(3f).toFloat(), private var horizontalOffset: Float = 0f
) : ReplacementSpan() {
    private val textPaint: TextPaint
    private var drawBackground = true

    init {
        textPaint = TextPaint()
        textPaint.isFakeBoldText = true
        textPaint.color = paintColor
        textPaint.textSize = textSize
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // A pillWidth of 0 is replaced by the measured text width on the first call and kept
        // afterwards. fm is left unchanged, so the span does not alter line height.
        if (pillWidth == 0) {
            pillWidth = textPaint.measureText(text, start, end).toInt()
        }
        return pillWidth
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int,
        end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The pill is filled with the layout's own paint recolored to textColor, which changes the
        // passed paint. The text itself uses textPaint in paintColor.
        paint.color = textColor
        val height = pillHeight
        val width = pillWidth

        val descent = paint.fontMetrics.descent
        val ascent = paint.fontMetrics.ascent
        /**芯片上沿的y值 = （文字高度 - 芯片高度）/2 + 基线y + ascent*/
        val top = (descent - ascent - height) / 2 + y + ascent
        if (drawBackground) {
            val left = x
            val right = x + width
            val bottom = top + height
            canvas.drawRoundRect(RectF(left, top, right, bottom), cornerRadius, cornerRadius, paint)
        }

        /**(芯片高度 - 文字高度)/2 + 芯片上沿y值 - fontMetrics.top = 文字基线的y*/
        val metrics = textPaint.fontMetrics
        val textY = top + (height - (metrics.bottom - metrics.top)) / 2 - metrics.top
        var textX = if (horizontalOffset == 0f) {
            // textPaint is center-aligned, so this x is the text's center. width / 2 is integer
            // division, so a 35-pixel pill centers at x + 17.
            x + width / 2
        } else {
            x + horizontalOffset
        }
        canvas.drawText(text.subSequence(start, end).toString(), textX, textY, textPaint)
    }
}
