package com.alvabex.tv.plugin.eclive_specific.view

import android.support.constraint.ConstraintLayout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.eclive_specific.data.ECUICampaign
import com.alvabex.tv.plugin.live.layer2.PlaybackControl

/**
 * Campaign badge of the compact card: the price header and campaign price on one line.
 */
class CampaignDetailTagView(private val parentView: ViewGroup, private val textSize: Float = 0f) {

    private val rootView: ViewGroup = LayoutInflater.from(parentView.context)
        .inflate(R.layout.e_commerce_live_campaign_item, parentView, false) as ViewGroup
    private val tagText: TextView = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_view)

    var isSingleLine = true
        private set

    fun bindCampaign(campaign: ECUICampaign): Int {
        val content = listOfNotNull(campaign.priceHeader, campaign.price).joinToString(" ")
        tagText.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        tagText.text = content
        isSingleLine = !content.contains('\n')
        if (textSize != 0f) {
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        return TextMeasureUtils.measureTextWidth(tagText).toInt()
    }

    fun getView(): View = rootView

    /**
     * Campaign countdown of a card: seekTo takes the campaign end time in seconds; it counts as
     * playing while started and that time is still ahead.
     */
    class ECommerceControl(rootView: ViewGroup) : PlaybackControl {
        private var started = false
        private var endTime = 0L

        override fun start() {
            started = true
        }

        override fun seekTo(l: Long) {
            endTime = l
        }

        override fun isPlaying(): Boolean =
            started && endTime > System.currentTimeMillis() / 1000
    }
}
