/*
 * Inflates an auction badge and switches it between a text label and an icon according to an
 * integer auction state. Inflation does not attach the view, so the caller must add the view from
 * getRootView() to a parent itself.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.setVisible

class AuctionCampaignView(
    private val parentView: ViewGroup,
    private val textSize: Float = 0f
) {

    private val context = parentView.context
    private val rootView =
        LayoutInflater.from(parentView.context).inflate(R.layout.e_commmerce_campaign_auction, parentView, false) as ViewGroup
    private val auctionText = rootView.findViewById<TextView>(R.id.e_commerce_live_auction_text)
    private val auctionImage = rootView.findViewById<ImageView>(R.id.e_commerce_live_auction_img)

    fun setAuctionState(state: Int) {
        // Zero keeps the size from the layout; any other value is applied in pixels on every call.
        if (textSize != 0f) {
            auctionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        // Defaults show the text and hide the image, and each branch below overrides them.
        var newTextIsVisible = true
        var newImageIsVisible = false
        when (state) {
            1 -> {
                newTextIsVisible = true
                auctionText.text = "准备竞拍"
            }
            2 -> {
                newImageIsVisible = true
                newTextIsVisible = false
                auctionImage.setImageDrawable(context.resources.getDrawable(R.drawable.ec_auction_ing_icon))
            }
            4 -> {
                newImageIsVisible = true
                newTextIsVisible = false
                auctionImage.setImageDrawable(context.resources.getDrawable(R.drawable.ec_auction_end_icon))
            }
            5 -> {
                newImageIsVisible = true
                newTextIsVisible = false
                auctionImage.setImageDrawable(context.resources.getDrawable(R.drawable.ec_auction_cancel_icon))
            }
            else -> {
                // 其余状态保留当前图片，只切换显示
                newImageIsVisible = true
                newTextIsVisible = false
            }
        }
        // Both views are toggled together after the branch. For example, state 1 ends with the
        // text visible and the image hidden, while state 3 shows the image with whatever drawable
        // it last had.
        setVisible(auctionText, newTextIsVisible)
        setVisible(auctionImage, newImageIsVisible)
    }

    fun getRootView(): View = rootView
}
