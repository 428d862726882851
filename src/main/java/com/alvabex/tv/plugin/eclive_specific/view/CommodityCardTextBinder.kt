/*
 * Writes a commodity card's index into the card text view. It shows the root only when the caller
 * asks for it and the entity has no flash icon.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.ui.setVisible

class CommodityCardTextBinder(private val rootView: ViewGroup) {

    private val cardText: TextView = rootView.findViewById(R.id.item_live_commodity_card_text)

    fun bindCardText(ecEntity: CommodityCardEntity, isVisible: Boolean) {
        val hasFlash = ecEntity.hasFlashIcon()
        // 有限闪购，不显示卡片直播讲解icon
        setVisible(rootView, isVisible && !hasFlash)
        // The index goes through a string template, so an index of 3 shows as "3".
        cardText.text = "${ecEntity.index}"
    }
}
