/*
 * Builds the pre-sale discount label for a campaign card. The constructor inflates a campaign item
 * layout without attaching it to the parent and keeps its single text view. bindCampaign restyles
 * the label for the current TextMeasureUtils mode, fills in the pre-sale discount text, applies an
 * optional pixel text size and returns the measured text width. getRootView hands out the inflated
 * view for the caller to attach.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.eclive_specific.data.ECUICampaign
import com.alvabex.tv.plugin.library.common.ui.setVisible

class PreSaleView(
    private val parentView: ViewGroup,
    private val textSize: Float = 0f
) {
    private val rootView: ViewGroup = parentView.let {
        val layoutInflater = LayoutInflater.from(it.context)
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // getRootView() to the hierarchy itself.
        val rootView = layoutInflater.inflate(R.layout.e_commerce_live_campaign_item, it, false)
        rootView as ViewGroup
    }

    private val discountTextView: TextView = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_view)


    /**
     * Style, text and size are all applied before measuring, so the returned width reflects the
     * final look of the label.
     */
    fun bindCampaign(campaign: ECUICampaign): Float {
        applyStyle()
        // A null or empty description leaves the previous text in place, and the visibility step
        // below hides the label instead.
        if (!campaign.preSaleData?.discountDesc.isNullOrEmpty()) {
            discountTextView.text = campaign.preSaleData?.discountDesc
        }


        // Zero is the default and keeps the size from the layout; any other value is taken as
        // pixels.
        if (textSize != 0f) {
            discountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        setVisible(discountTextView, !campaign.preSaleData?.discountDesc.isNullOrEmpty())

        return TextMeasureUtils.measureTextWidth(discountTextView)

    }

    fun getRootView(): View {
        return rootView
    }

    /**
     * Picks background and text color by comparing the current mode with each known mode. A mode
     * matching none of them keeps the previous style, and a missing drawable throws an Error.
     */
    fun applyStyle() {
        when (TextMeasureUtils.getCurrentMode()) {
            TextMeasureUtils.getDefaultMode() -> {
                discountTextView.background = ContextCompat.getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campign_red_background
                ) ?: throw Error("drawable is null")
                discountTextView.setTextColor(
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ec_lable_old_ui_text_color)
                )
            }
            TextMeasureUtils.getCompactMode() -> {
                discountTextView.background = ContextCompat.getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campain_red_background_new
                ) ?: throw Error("drawable is null")
                discountTextView.setTextColor(
                        ContextCompat.getColor(
                                AbsPluginApplication.getInst(),
                                R.color.color_present_price_new_wasu
                        )
                )
            }

            TextMeasureUtils.getExpandedMode() -> {
                discountTextView.background = ContextCompat.getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campign_red_background
                ) ?: throw Error("drawable is null")
                discountTextView.setTextColor(
                        ContextCompat.getColor(
                                AbsPluginApplication.getInst(),
                                R.color.coupon_dialog_platform_show_color
                        )
                )
            }
        }
    }


}
