/*
 * Binds one exit video card, a ChannelCardView, for card types 2, 3 and 4. Each bind first derives
 * the meta and border flags and a card mode from the holder's view type, then lays the card out.
 * It then fills the card from the cell at its position, or blanks it when the position is past the
 * end of the list. The bottom-left label comes from rating, bottom text, watch count or digg
 * count, chosen by view type. onShow and onHide mark the card selected or unselected.
 */
package com.alvabex.tv.plugin.feed.widget.adapter

import android.support.v7.widget.RecyclerView
import com.alvabex.tv.plugin.feed.repository.CellListItem
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView as UiCardView

class ExitVideoHolder(itemView: UiCardView, private val uiConf: ChannelUiConf?) :
    RecyclerView.ViewHolder(itemView), FeedVisibilityListener {

    /**
     * Both flags are recomputed by updateStyleFlags at the start of every bind, so these initial
     * values are overwritten before use.
     */
    private var showMeta = true
    private var showBorder = false

    init {
        // The card starts out unfocusable; bindCells enables focus only for positions that have a
        // cell.
        itemView.isFocusable = false
    }

    fun bindCells(position: Int, cellList: List<CellListItem>) {
        updateStyleFlags()
        val cardView = itemView as UiCardView
        cardView.applyLayout(getCardMode(), showMeta, showBorder, 0, 0, uiConf)
        // Padding slots, which the adapter adds when a video card has fewer than 3 cells, land
        // here: cover cleared, empty bind and not focusable.
        if (position >= cellList.size) {
            cardView.mAivCover.setUrl("")
            cardView.bind()
            cardView.isFocusable = false
        } else {
            cellList.getOrNull(position)?.let {
                cardView.bind(
                    it.coverUrl,
                    it.title,
                    it.subTitle,
                    it.label,
                    buildMetaLabel(it)
                )
                cardView.isFocusable = true
            }
        }
    }

    override fun onShow() {
        (itemView as UiCardView).setSelectedState(true)
    }

    override fun onHide() {
        (itemView as UiCardView).setSelectedState(false)
    }

    private fun updateStyleFlags() {
        when (itemViewType) {
            3, 4 -> {
                showMeta = false
                showBorder = false
            }

            2 -> {
                showMeta = true
                showBorder = true
            }

            else -> {
                showMeta = false
                showBorder = false
            }
        }
    }

    private fun getCardMode(): Int =
        if (itemViewType == 4) 2
        else 1

    private fun buildMetaLabel(item: CellListItem): LeftBottomLabel? {
        when {
            // For type 2, a rating wins over the bottom label, because only the first matching
            // branch returns.
            itemViewType == 2 && item.ratingScore != null -> {
                val text = item.ratingScore?.toString().orEmpty()
                return LeftBottomLabel(2, text)
            }

            itemViewType == 2 && item.bottomLabel != null -> {
                val text = item.bottomLabel.orEmpty()
                return LeftBottomLabel(3, text)
            }

            itemViewType == 3 && item.videoWatchCount != null -> {
                val text =
                    NumberFormatUtils.formatCountChinese(item.videoWatchCount ?: 0L)
                return LeftBottomLabel(1, text)
            }

            itemViewType == 4 && item.diggCount != null -> {
                // A null actionControl counts as not banned, so the digg count shows. When
                // tvBanDigg is 1, no branch returns a label and the function returns null.
                val banDigg = item.actionControl?.tvBanDigg == 1
                if (!banDigg) {
                    val text = NumberFormatUtils.formatCountChinese(item.diggCount ?: 0L)
                    return LeftBottomLabel(0, text)
                }
            }
        }
        return null
    }
}
