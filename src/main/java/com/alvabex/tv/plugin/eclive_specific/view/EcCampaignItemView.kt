/*
 * Inflates a campaign item layout into a detached view and measures how wide its time label would
 * be when it shows the seckill detail string. measureWidth gives the label wrap-content width and
 * sets its text. It then applies the mode-dependent style from applyStyle, optionally overrides
 * the text size, and hands the label to TextMeasureUtils.measureTextWidth. applyStyle picks the
 * background and text color from TextMeasureUtils' current mode, and getRootView hands the
 * inflated root to callers that place it.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.eclive_specific.data.ECUICampaign

class EcCampaignItemView(private val parentView: ViewGroup, private val textSize: Float) {

    /**
     * Inflated with attachToRoot false, so the view is not added to parentView; the parent only
     * supplies layout params, and callers must add the view from getRootView themselves.
     */
    private val rootView: ViewGroup = LayoutInflater.from(parentView.context)
        .inflate(R.layout.e_commerce_live_campaign_item, parentView, false) as ViewGroup
    private val timeTextView: TextView = rootView
        .findViewById(R.id.e_commerce_live_sec_kill_time_text_view)

    fun measureWidth(campaign: ECUICampaign): Float {
        val string = AbsPluginApplication.getInst().resources.getString(R.string.ec_seckill_detail)
        // Wrap-content width makes the measured width follow the text length instead of the
        // parent's width; height still matches the parent.
        timeTextView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        timeTextView.text = string
        applyStyle()
        // Zero means keep the size from the layout; any other value is in pixels, so 24f sets the
        // label to 24 px.
        if (textSize != 0f) {
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        return TextMeasureUtils.measureTextWidth(timeTextView)
    }

    fun getRootView(): View {
        return rootView
    }

    fun applyStyle() {

        // The when has no else, so a mode matching none of the three branches leaves the label's
        // previous background and color. Expanded and default share one drawable and differ only
        // in text color.
        when (TextMeasureUtils.getCurrentMode()) {
            TextMeasureUtils.getCompactMode() -> {
                // A missing drawable throws Error rather than Exception, so catch blocks for
                // Exception do not stop it.
                timeTextView.background = ContextCompat
                    .getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campain_red_background_new
                    ) ?: throw Error("drawable is null")
                timeTextView.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.color_present_price_new_wasu
                    )
                )
            }
            TextMeasureUtils.getExpandedMode() -> {
                timeTextView.background = ContextCompat
                    .getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campign_red_background
                    ) ?: throw Error("drawable is null")
                timeTextView.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.coupon_dialog_platform_show_color
                    )
                )
            }
            TextMeasureUtils.getDefaultMode() -> {
                timeTextView.background = ContextCompat
                    .getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campign_red_background
                    ) ?: throw Error("drawable is null")
                timeTextView.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(), R.color.color_present_price_new
                    )
                )
            }
        }
    }

}
