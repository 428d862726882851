/*
 * Shows a fixed two-line prompt built with SpannableTextBuilder, where the color and bold calls
 * come after the final append. What they cover depends on that builder.
 */
package com.alvabex.tv.plugin.feed.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder

class ColorTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        val color = Color.parseColor("#ff2056")
        text = SpannableTextBuilder.of(" 没有感兴趣的内容？").append("\n").append(" 快打开").append("【兴趣设置】").setForegroundColor(color).bold().build()
    }
}
