/*
 * Image span that draws a fixed-size, optionally tinted drawable centered on the text line, with a
 * horizontal margin on each side. createDrawable sets the drawable's bounds before the superclass
 * receives it, and both getSize and draw rely on those bounds.
 */
package com.alvabex.tv.plugin.library.common.ui.span

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.style.ImageSpan
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.utility.ContextUtils

class VerticalCenterImageSpan(
    resId: Int,
    private val width: Int = HintTextFactory.defaultIconSize,
    private val height: Int = HintTextFactory.defaultIconSize,
    private val marginStart: Int = 0,
    private val marginEnd: Int = 0,
    private val tint: ColorStateList? = null
) : ImageSpan(createDrawable(resId, width, height, tint)) {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Only the advance width is reported; the font metrics are left untouched, so the icon
        // does not change the line height.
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
        if (canvas == null) {
            return
        }
        var fontMetricsInt = paint?.fontMetricsInt
        var b = drawable
        canvas.save()
        // The text center is the midpoint of baseline plus ascent and baseline plus descent, and
        // half the icon height is subtracted from it. For example, baseline 100, ascent -30 and
        // descent 10 give a center of 90, so a 20px icon is drawn from 80 to 100.
        canvas.translate(
            x + marginStart,
            (((y + y + (fontMetricsInt?.descent ?: 0) + (fontMetricsInt?.ascent ?: 0))) / 2 - b.bounds.bottom / 2).toFloat()
        )
        b.draw(canvas)
        canvas.restore()
    }

    companion object {
        fun createDrawable(
            resId: Int,
            width: Int,
            height: Int,
            tint: ColorStateList?
        ): Drawable {
            // If tinting returns null, the code falls back to the untinted drawable; a resource
            // that resolves to null throws an Error.
            if (tint != null) {
                val originDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), resId)
                    ?: throw Error("drawable is null")
                val drawable = ContextUtils.tintDrawable(originDrawable, tint)
                if (drawable != null) {
                    drawable.setBounds(0, 0, width, height)
                    return drawable
                }
            }
            val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), resId)
                ?: throw Error("drawable is null")
            drawable.setBounds(0, 0, width, height)
            return drawable
        }
    }
}
