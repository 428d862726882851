/*
 * Shows the Chinese team's medal-table position as a prefix text, a MedalTextView with the number,
 * and a suffix text, all drawn bold with the same drop shadow. setTeamMedalInfo switches between a
 * single "no ranking" message and the three-part rank line. It hides or shows the number and
 * suffix views to match.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.medal

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.MedalRank
import com.alvabex.tv.plugin.ui.VUIUtils

class ChinaRankView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayout(context, attributeSet) {

    private val prefixView: TextView
    private val rankView: MedalTextView
    private val suffixView: TextView
    /**
     * Colour is resolved from the plugin application rather than the view's context.
     */
    private val shadowColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.china_rank_shadow_color)
    /**
     * Radius and vertical offset are both 2dp, converted to pixels once per view.
     */
    private val shadowRadius = VUIUtils.dp2px(2f).toFloat()
    private val shadowDy = VUIUtils.dp2px(2f).toFloat()

    init {
        orientation = HORIZONTAL
        val root = LayoutInflater.from(context).inflate(R.layout.layout_china_rank_view, this)
        prefixView = root.findViewById(R.id.china_rank_prefix)
        rankView = root.findViewById(R.id.china_rank)
        suffixView = root.findViewById(R.id.china_rank_suffix)

        // Fake bold is set on the paint, so it applies whatever typeface the layout gives.
        prefixView.paint.isFakeBoldText = true
        suffixView.paint.isFakeBoldText = true

        prefixView.setShadowLayer(shadowRadius, 0f, shadowDy, shadowColor)
        // MedalTextView gets the shadow through its own setShadow, so all three parts match.
        rankView.setShadow(shadowRadius, 0f, shadowDy, shadowColor)
        suffixView.setShadowLayer(shadowRadius, 0f, shadowDy, shadowColor)
    }

    fun setTeamMedalInfo(teamMedalInfo: MedalRank.TeamMedalInfo?) {
        // The no-ranking text appears for null input or when all three medal counts are zero or
        // below; a single silver medal with no gold is enough to show a rank.
        if (teamMedalInfo == null || (teamMedalInfo.goldMedal <= 0 && teamMedalInfo.silverMedal <= 0 && teamMedalInfo.bronzeMedal <= 0)) {
            prefixView.text = "中国队暂无排名"
            UIUtils.setViewVisibility(rankView, View.GONE)
            UIUtils.setViewVisibility(suffixView, View.GONE)
        } else {
            prefixView.text = "中国队第"
            // The shown number is always goldRank, even when the team has only silver or bronze
            // medals.
            rankView.setText(teamMedalInfo.goldRank.toString())
            suffixView.text = "名"
            // Visibility is restored here because the no-ranking branch may have hidden both views
            // on an earlier call.
            UIUtils.setViewVisibility(rankView, View.VISIBLE)
            UIUtils.setViewVisibility(suffixView, View.VISIBLE)
        }
    }
}
