package com.alvabex.tv.plugin.library.common.utility.spannable

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws its text plain: regular weight, not italic, no underline, whatever spans or view styles
 * apply around it.
 */
class PlainSpan : MetricAffectingSpan() {

    override fun updateDrawState(tp: TextPaint) {
        applyPlain(tp)
        tp.isUnderlineText = false
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyPlain(textPaint)
    }

    private fun applyPlain(paint: TextPaint) {
        paint.isFakeBoldText = false
        paint.textSkewX = 0f
        val current = paint.typeface
        paint.typeface = if (current == null) Typeface.DEFAULT else Typeface.create(current, Typeface.NORMAL)
    }
}
