/*
 * Builds the group-buy label of a campaign card: a text view with an optional icon, inflated from
 * its own layout without attaching it to the parent. bindCampaign styles the text for the current
 * TextMeasureUtils mode and applies an optional pixel size. When the campaign has group data, it
 * also writes a progress message through bindGroupData, sizes and loads the icon and shifts the
 * text right. It returns the width the caller should reserve: the measured text width alone, or
 * that width plus the icon width when group data is present. getRootView hands out the inflated
 * view for the caller to attach.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.eclive_specific.data.ECUICampaign
import com.alvabex.tv.plugin.library.common.ui.dpToPx
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class SecKillTimeView(
    private val parentView: ViewGroup,
    private val textSize: Float = 0f
) {
    companion object

    private val context: Context = parentView.context
    /**
     * Icon width and height in dp; the text's left margin is one dp less, 18 dp.
     */
    private val iconSizeDp = 19
    private val marginTextSize = iconSizeDp - 1
    private val rootView: ViewGroup = parentView.let {
        val layoutInflater = LayoutInflater.from(it.context)
        val rootView = layoutInflater.inflate(R.layout.item_e_commerce_live_sec_kill, it, false)
        rootView as ViewGroup
    }
    private val timeTextView: TextView = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_view)
    private val pingIcon = rootView.findViewById<AsyncImageView>(R.id.e_commerce_live_sec_kill_time_text_img)


    fun bindCampaign(campaign: ECUICampaign): Float {
        applyStyle()
        if (textSize != 0f) {
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        // Without group data the icon and margins are untouched and the text keeps whatever it
        // held before, so only the text width is returned.
        campaign.groupData?.let {
            bindGroupData(it)
            pingIcon.setRoundCorners(3.dpToPx(), 0, 0, 3.dpToPx())
            // Width and height are both set to 19 dp converted to pixels. Layout params that are
            // not MarginLayoutParams leave the size unchanged.
            with(pingIcon.layoutParams as? ViewGroup.MarginLayoutParams) {
                this?.width = UIUtils.dip2Px(context, iconSizeDp.toFloat()).toInt()
            }
            with(pingIcon.layoutParams as? ViewGroup.MarginLayoutParams) {
                this?.height = UIUtils.dip2Px(context, iconSizeDp.toFloat()).toInt()
            }

            // A null or empty picture skips setUrl entirely.
            if (!it.pic.isNullOrEmpty()) {
                pingIcon.setUrl(it.pic)
            }


            with(timeTextView.layoutParams as? ViewGroup.MarginLayoutParams) {
                this?.leftMargin = marginTextSize.dpToPx()
            }
            // Setting the params back requests a new layout, so the changed left margin takes
            // effect.
            timeTextView.layoutParams = (timeTextView.layoutParams as? ViewGroup.MarginLayoutParams)
            // the icon sits beside the text, so its width is added to the measured text width
            return TextMeasureUtils.measureTextWidth(timeTextView) + UIUtils.dip2Px(context, iconSizeDp.toFloat()).toInt()

        }


        return TextMeasureUtils.measureTextWidth(timeTextView)
    }


    /**
     * Chooses one of five message strings by joined count and percentage. The joined <= 2 test
     * comes first, so 2 of 2 gets the "no" message rather than the "enough" one.
     */
    private fun bindGroupData(groupData: ECUICampaign.GroupData) {
        // A group size of zero returns before the division, leaving the text unchanged.
        if (groupData.groupSize == 0) {
            return
        }
        // share of the required people that have already joined, in percent
        val finishPercent = (groupData.joined.toFloat() / groupData.groupSize) * 100
        // With 10 needed: 2 joined shows only the size; 5 or 8 joined (50, 80) show joined and
        // size; 9 joined (90) shows 9 and 1 missing; 10 joined reaches the last branch.
        // Percentages are truncated by toInt before comparing.
        if (groupData.joined <= 2) {
            timeTextView.text = context.resources.getString(R.string.ec_iron_ping_people_num_no, groupData.groupSize.toString(), "")
        } else if (groupData.joined > 2 && finishPercent.toInt() <= 80) {
            timeTextView.text = context.resources.getString(
                    R.string.ec_iron_ping_people_num_less,
                    groupData.joined.toString(),
                    groupData.groupSize.toString()
            )
        } else if (finishPercent.toInt() in 81..99) {
            // The second argument is how many are still missing: size minus joined.
            timeTextView.text = context.resources.getString(
                    R.string.ec_iron_ping_people_num_close,
                    groupData.joined.toString(),
                    groupData.groupSize.minus(groupData.joined).toString()
            )
        } else if (finishPercent.toInt() >= 100) {
            // At 100 percent or more, including more joined than the size, the time variant is
            // used only when a time string exists and isEndingSoon is true.
            if (!TextUtils.isEmpty(groupData.time) && groupData.isEndingSoon()) {
                timeTextView.text = context.resources.getString(
                        R.string.ec_iron_ping_people_num_enough_time,
                        groupData.joined.toString(),
                        groupData.time
                )
            } else {
                timeTextView.text = context.resources.getString(
                        R.string.ec_iron_ping_people_num_enough,
                        groupData.joined.toString()
                )
            }
        }
    }

    fun getRootView(): View {
        return rootView
    }

    /**
     * A mode matching none of the three keeps the previous background and color. A missing
     * drawable throws an Error rather than leaving the background blank.
     */
    fun applyStyle() {
        when (TextMeasureUtils.getCurrentMode()) {
            TextMeasureUtils.getDefaultMode() -> {
                timeTextView.background = ContextCompat.getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campign_red_top_bottom_right_background
                ) ?: throw Error("drawable is null")
                timeTextView.setTextColor(
                        ContextCompat.getColor(
                                AbsPluginApplication.getInst(),
                                R.color.color_present_price_new
                        )
                )
            }
            TextMeasureUtils.getCompactMode() -> {
                timeTextView.background = ContextCompat.getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campain_top_bottom_right_background_yello
                ) ?: throw Error("drawable is null")
                timeTextView.setTextColor(
                        ContextCompat.getColor(
                                AbsPluginApplication.getInst(),
                                R.color.color_present_price_new_wasu
                        )
                )
            }
            TextMeasureUtils.getExpandedMode() -> {
                timeTextView.setTextColor(
                        ContextCompat.getColor(
                                AbsPluginApplication.getInst(),
                                R.color.coupon_dialog_platform_show_color
                        )
                )
                timeTextView.background = ContextCompat.getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.ec_campign_red_top_bottom_right_background
                ) ?: throw Error("drawable is null")
            }
        }
    }

}
