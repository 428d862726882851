/*
 * Inflates the shared campaign item layout without attaching it to the parent. The caller adds it
 * through getView; bind then fills its one text view.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity

/**
 * Banner naming the user rights of a card (its "live_room_good_list_user_right" tags).
 */
class CampaignBannerView(private val parentView: ViewGroup, private val textSize: Float = 0f) {

    private val rootView: ViewGroup = LayoutInflater.from(parentView.context)
        .inflate(R.layout.e_commerce_live_campaign_item, parentView, false) as ViewGroup
    private val bannerText: TextView = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_view)

    fun bind(entity: CommodityCardEntity) {
        // The tag strings are joined with single spaces, so ["a", "b"] shows "a b". A null tag map
        // or a missing key shows empty text.
        bannerText.text = entity.ritTags?.get("live_room_good_list_user_right")?.joinToString(" ") ?: ""
        // The default 0 keeps the layout's text size; any other value is taken as pixels.
        if (textSize != 0f) {
            bannerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    fun getView(): View = rootView
}
