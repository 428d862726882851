/*
 * Image span that draws a resource drawable at a fixed width and height, with horizontal margins,
 * centred vertically on the text. The companion loads and sizes the drawable before the ImageSpan
 * constructor runs. getSize reserves the horizontal room that draw then fills, offset by
 * marginStart.
 */
package com.alvabex.tv.plugin.feed.guide.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.style.ImageSpan
import com.alvabex.tv.plugin.common.app.AbsPluginApplication

/**
 * ImageSpan 扩展：带尺寸和边距控制的 Drawable 渲染。
 */
internal class IconSpan(
    iconRes: Int,
    private val width: Int = GuideTextHelper.getDefaultIconSize(),
    private val height: Int = GuideTextHelper.getDefaultIconSize(),
    private val marginStart: Int = 0,
    private val marginEnd: Int = 0
) : ImageSpan(loadDrawable(iconRes, width, height)) {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Only the width is reported and fm is left untouched, so the icon never alters line
        // height. For example, width 24 with margins 4 and 8 takes 36 px.
        return marginStart + marginEnd + width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (canvas != null && paint != null) {
            val drawable = drawable
            val left = x + marginStart
            val fontMetrics = paint.fontMetricsInt
            // Averages the ascent and descent positions around baseline y to find the text's
            // vertical centre; ascent is negative. For example, y 40, ascent -30 and descent 8
            // give (10 + 48) / 2 = 29.
            val baseline = (y + fontMetrics.ascent + y + fontMetrics.descent) / 2f
            // bounds.bottom equals the height set in loadDrawable, so subtracting half of it
            // centres the icon on that midpoint.
            val drawableTop = baseline - drawable.bounds.bottom / 2f
            // Save and restore keep the translate from shifting whatever is drawn on the canvas
            // afterwards.
            val saveCount = canvas.save()
            canvas.translate(left, drawableTop)
            drawable.draw(canvas)
            canvas.restoreToCount(saveCount)
        }
    }

    companion object {
        fun loadDrawable(res: Int, width: Int, height: Int): Drawable {
            // A missing drawable throws an Error, so the span cannot be constructed at all.
            val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), res)
                ?: throw Error("drawable is null")
            // These bounds set the drawn size, and draw relies on bounds.bottom being the height.
            drawable.setBounds(0, 0, width, height)
            return drawable
        }
    }
}
