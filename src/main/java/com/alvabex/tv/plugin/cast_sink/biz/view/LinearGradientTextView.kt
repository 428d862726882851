/*
 * A text view that, when constructed, reads a start color, an end color and an orientation from
 * its XML attributes and wraps its current text in a GradientTextSpan covering every character.
 */
package com.alvabex.tv.plugin.cast_sink.biz.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import com.alvabex.tv.plugin.R

class LinearGradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Both colors default to opaque white, and orientation defaults to true, when the
        // attribute is absent.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearGradientTextView)
        val startColor = typedArray.getColor(
            R.styleable.LinearGradientTextView_startColor,
            0xFFFFFFFF.toInt()
        )
        val endColor = typedArray.getColor(
            R.styleable.LinearGradientTextView_endColor,
            0xFFFFFFFF.toInt()
        )
        val gradientOrientation = typedArray.getBoolean(
            R.styleable.LinearGradientTextView_gradientOrientation,
            true
        )
        // Recycled only after all three values are read.
        typedArray.recycle()
        // Only the text present at this point is spanned; text set later replaces it without the
        // span.
        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(
            GradientTextSpan(
                startColor, endColor, gradientOrientation
            ),
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setText(spannableString, TextView.BufferType.SPANNABLE)
    }
}
