/*
 * Builds a leaderboard badge from one inflated layout item and styles it according to the current
 * screen mode. bindLeaderBoard fills the text and calls applyBadgeStyle. It then applies the
 * optional pixel text size and passes the text view to TextMeasureUtils.measureTextWidth,
 * returning that figure to the caller. getRootView exposes the inflated item for the caller to
 * add, since inflation uses parentView only to build layout params and does not attach to it.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.LeaderBoardInfo

/**
 * A textSize of 0f keeps the size from the layout; any other value is applied in pixels.
 */
class CampaignPriceTagView(private val parentView: ViewGroup, private val textSize: Float = 0f) {

    private var rootView = LayoutInflater.from(parentView.context)
        .inflate(R.layout.e_commerce_live_campaign_item, parentView, false) as ViewGroup
    private lateinit var rankText: TextView

    init {
        rankText = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_view)
    }

    fun getRootView(): View {
        return rootView
    }

    fun bindLeaderBoard(leaderBoardInfo: LeaderBoardInfo): Float {
        // The rule title, the literal TOP and the rank are joined with no spaces, so a title Sales
        // with rank 3 shows SalesTOP3.
        val content = leaderBoardInfo.ruleTitle + "TOP" + leaderBoardInfo.rank
        // Fresh params are set on every bind, so the width wraps the text and the height fills the
        // parent.
        rankText.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        rankText.text = content
        applyBadgeStyle()
        // Style and size are set before the measurement below, so the returned value reflects
        // both.
        if (textSize != 0f) {
            rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        return TextMeasureUtils.measureTextWidth(rankText)
    }

    fun applyBadgeStyle() {
        // Colours and backgrounds are loaded through the application instance, not parentView's
        // context, and a missing drawable throws an Error. Compact mode uses its own background.
        // Expanded and default modes share one background and differ only in text colour. A mode
        // matching none of the three leaves the badge untouched.
        val currentMode = TextMeasureUtils.getCurrentMode()
        when (currentMode) {
            //窄屏样式
            TextMeasureUtils.getCompactMode() -> {
                val drawable = ContextCompat.getDrawable(
                    AbsPluginApplication.getInst() as Context,
                    R.drawable.ec_campain_red_background_new
                ) ?: throw Error("drawable is null")
                rankText.background = drawable
                rankText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new_wasu
                    )
                )
            }
            // 宽屏样式
            TextMeasureUtils.getExpandedMode() -> {
                val drawable = ContextCompat.getDrawable(
                    AbsPluginApplication.getInst() as Context,
                    R.drawable.ec_campign_red_background
                ) ?: throw Error("drawable is null")
                rankText.background = drawable
                rankText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.coupon_dialog_platform_show_color
                    )
                )
            }
            //旧UI
            TextMeasureUtils.getDefaultMode() -> {
                val drawable = ContextCompat.getDrawable(
                    AbsPluginApplication.getInst() as Context,
                    R.drawable.ec_campign_red_background
                ) ?: throw Error("drawable is null")
                rankText.background = drawable
                rankText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new
                    )
                )
            }
        }
    }
}
