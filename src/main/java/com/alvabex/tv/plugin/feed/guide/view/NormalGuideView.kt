/*
 * Shows a text-only guide: two text lines in a vertical, padded, backgrounded box with no
 * remote-control animation. Each show method has GuideTextHelper fill both lines.
 */
package com.alvabex.tv.plugin.feed.guide.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ui.VUIUtils

class NormalGuideView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : LinearLayout(context, attr) {

    private val firstLine: TextView
    private val secondLine: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_guide_view_normal, this)
        firstLine = findViewById(R.id.first_line)
        secondLine = findViewById(R.id.second_line)
        orientation = VERTICAL
        // Horizontal padding is 24dp and vertical padding 16.5dp, converted to pixels once at
        // construction.
        val px24 = VUIUtils.dp2px(24f)
        val px16 = VUIUtils.dp2px(16.5f)
        setPadding(px24, px16, px24, px16)
        setBackgroundResource(R.drawable.bg_guide_view_text_container)
    }

    /**
     * Up/down uses GuideTextHelper's guide text, while the OK-press methods below use its hint
     * text.
     */
    fun showUpDown() {
        GuideTextHelper.showUpDownGuide(firstLine, secondLine)
    }

    fun showLongPressOk() {
        GuideTextHelper.showLongPressOkHint(firstLine, secondLine)
    }

    fun showDoubleClickOk() {
        GuideTextHelper.showDoubleClickOkHint(firstLine, secondLine)
    }
}
