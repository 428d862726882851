/*
 * Shows a duration as two-digit minutes and seconds in a bold number font. It is followed by a
 * suffix string chosen by whether the case is normal or limited.
 */
package com.alvabex.tv.plugin.ad.incentive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import java.text.DecimalFormat

class PageSubtitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_iad_opt_page_subtitle, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setTime(time: Int, isNormal: Boolean) {
        findViewById<TextView>(R.id.suffix).text = if (isNormal) {
            AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_fullscreen_subtitle_suffix_normal)
        } else {
            AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_fullscreen_subtitle_suffix_limit)
        }
        // time is split into minutes = total / 60 and seconds = the remainder. For example, 125
        // gives "02" and "05", while 6000 gives "100" minutes, because the pattern only sets a
        // minimum width.
        var total = time.toLong()
        findViewById<TextView>(R.id.minutes).apply {
            this.typeface = FontCache.loadTypeface(this@PageSubtitle.context, "byte_number_bold.ttf")
            this.text = DecimalFormat("00").format(total / 60)
        }
        // Reduced to the remainder before the seconds are formatted, so for non-negative input the
        // seconds field stays between 00 and 59.
        total %= 60
        findViewById<TextView>(R.id.seconds).apply {
            this.typeface = FontCache.loadTypeface(this@PageSubtitle.context, "byte_number_bold.ttf")
            this.text = DecimalFormat("00").format(total)
        }
    }
}
