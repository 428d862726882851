/*
 * Shows the scan-the-QR-code hint, whose title displays a time value pushed in through setTime and
 * switches to a limit message at zero. The constructor inflates the layout, loads a bold number
 * typeface for the time view and fills the fixed subtitle from two string resources. After that,
 * the only entry point is setTime from TimeListener, which rewrites the title on each call.
 */
package com.alvabex.tv.plugin.ad.incentive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.service.ad.layer.TimeListener

class IncentiveAdQrcodeHint(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs), TimeListener {

    private val timeView: TextView
    private val titlePrefixView: TextView
    private val titleSuffixView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_qrcode_hint_opt, this)
        titlePrefixView = findViewById(R.id.title_prefix)
        timeView = findViewById(R.id.title_time)
        timeView.typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
        titleSuffixView = findViewById(R.id.title_suffix)
        findViewById<TextView>(R.id.qrcode_bottom_subtitle).apply {
            val builder = SpannableTextBuilder.create(AbsPluginApplication.getInst().resources.getString(R.string.iad_scan_qrcode_prefix))
            text = builder.append(AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_scan_qrcode_subtitle_suffix)).build()
        }
    }

    /**
     * Zero shows the limit prefix and hides the number and the suffix. Any other value shows the
     * normal prefix with the number and suffix visible. For example, 15 shows "15", while a
     * negative value such as -1 leaves the number view visible but empty.
     */
    override fun setTime(time: Int) {
        if (time == 0) {
            titlePrefixView.text = AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_scan_qrcode_limit_title_prefix)
            UIUtils.setViewVisibility(timeView, View.GONE)
            UIUtils.setViewVisibility(titleSuffixView, View.GONE)
        } else {
            timeView.text = if (time > 0) time.toString() else ""
            titlePrefixView.text = AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_scan_qrcode_title_prefix)
            UIUtils.setViewVisibility(timeView, View.VISIBLE)
            UIUtils.setViewVisibility(titleSuffixView, View.VISIBLE)
        }
    }
}
