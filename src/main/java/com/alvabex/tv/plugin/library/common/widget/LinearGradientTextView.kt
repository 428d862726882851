/*
 * Paints its whole text with a GradientSpan between two colours read from XML, or with a plain
 * text colour when both colours match. applyGradient wraps the current text in the span; when the
 * set-text flag is on, the setText override reapplies the same span to each later non-empty text.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import com.alvabex.tv.plugin.R

class LinearGradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    var spannableStringBuilder: SpannableStringBuilder? = null
    var span: GradientSpan? = null
    private val gradientOnSetText: Boolean

    init {
        // Indices are positions in the styleable array; both colours default to white, which takes
        // the plain-colour branch.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LinearGradientTextView)
        val gradientStartColor = ta.getColor(3, Color.WHITE)
        val gradientEndColor = ta.getColor(0, Color.WHITE)
        val gradientFlag = ta.getBoolean(1, true)
        this.gradientOnSetText = ta.getBoolean(2, false)
        ta.recycle()

        applyGradient(gradientStartColor, gradientEndColor, gradientFlag)
    }

    fun applyGradient(startColor: Int, endColor: Int, gradientFlag: Boolean) {
        if (startColor != endColor) {
            spannableStringBuilder = SpannableStringBuilder(text)
            span = GradientSpan(startColor, endColor, gradientFlag)
            spannableStringBuilder!!.setSpan(span, 0, spannableStringBuilder!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(spannableStringBuilder, BufferType.SPANNABLE)
        } else {
            // Clearing the span also stops setText from reapplying a gradient.
            span = null
            spannableStringBuilder = SpannableStringBuilder(text.toString())
            setText(spannableStringBuilder, BufferType.SPANNABLE)
            setTextColor(startColor)
        }
    }

    fun setTextBold(isBold: Boolean) {
        paint.isFakeBoldText = isBold
    }

    /**
     * The superclass constructor calls this before init runs, while the flag still reads false, so
     * XML text passes through and applyGradient wraps it afterwards.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        if (gradientOnSetText) {
            if (span != null && text != null && text.isNotEmpty()) {
                val builder = SpannableStringBuilder(text)
                builder.setSpan(span, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                super.setText(builder, BufferType.SPANNABLE)
            } else {
                super.setText(text, type)
            }
        } else {
            super.setText(text, type)
        }
    }
}
