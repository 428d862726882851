/*
 * Supplies a row of recommended video cards to a RecyclerView adapter that also handles headers
 * and footers. setCells copies a non-empty list into the adapter's own list and refreshes it. Each
 * bind lays out a ChannelCardView from the cell's album, colours it by whether the stored stream
 * bean is premium, loads the cover, and attaches a focus listener for that position. The listener
 * reads the adapter's current cells and owner RecyclerView when focus changes, and slides the list
 * when the last card is focused.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.cards

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.sCardHoriHeightMax
import com.alvabex.tv.plugin.library.common.ui.getCardHoriWidth
import com.alvabex.tv.plugin.library.common.utility.PremiumStreamChecker
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.library.common.widget.ImpressionRecyclerAdapter.ImpressionViewHolder
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class RecommendAdapter(context: Context) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {
    /**
     * Reads the base adapter's mOwnerRecyclerView on every access rather than caching it.
     */
    private val ownerRecyclerView: RecyclerView
        get() = mOwnerRecyclerView
    private var cells: ArrayList<LVideoCell>? = null
    private var streamBean: StreamBean? = null

    /**
     * A new listener is made on each bind and keeps the position it was bound with.
     */
    private class FocusListener : View.OnFocusChangeListener {
        constructor(cardView: ChannelCardView, adapter: RecommendAdapter, position: Int) {
            mCardView = cardView
            mAdapter = adapter
            mPosition = position
        }

        private val mCardView: ChannelCardView
        private val mAdapter: RecommendAdapter
        private val mPosition: Int
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            mCardView.setSelectedState(hasFocus)
            if (hasFocus) {
                // Shift the list left while the last of more than four cards is focused
                val translationXValue: Float
                val cells: List<LVideoCell?>? = mAdapter.cells
                // With 6 cells, focusing position 5 sets translationX to -45dp, and focusing any
                // other card resets it to 0. With 4 cells, even the last card gives 0. Losing
                // focus leaves the shift as it is.
                translationXValue = if (cells != null && mPosition == cells.size - 1) {
                    if (cells.size > 4) VUIUtils.dp2px(-45.0f).toFloat() else 0.0f
                } else {
                    0.0f
                }
                mAdapter.ownerRecyclerView.translationX = translationXValue
            }
        }

    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardViewHolder(parent, viewType)
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCardViewHolder(holder as ImpressionViewHolder, position)
    }

    override fun getGeneralItemCount(): Int {
        // Reports zero until setCells has created the list.
        return if (cells == null) 0 else cells!!.size
    }

    /**
     * All general items share one view type.
     */
    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    protected fun createCardViewHolder(parent: ViewGroup, viewType: Int): ImpressionViewHolder {
        return ImpressionViewHolder(ChannelCardView(parent.context))
    }

    protected fun bindCardViewHolder(holder: ImpressionViewHolder?, pos: Int) {
        // The cast holds because createCardViewHolder always wraps a ChannelCardView.
        val cardView: ChannelCardView = holder?.itemView as ChannelCardView
        val cell: LVideoCell? = cells?.get(pos)
        cardView.applyLayout(1, true, false)
        cardView.bind("", cell?.album?.title, cell?.album?.sub_title, cell?.album?.label,
                buildCornerTag(cell?.album))
        cardView.applyColorTheme(PremiumStreamChecker.isPremiumStream(streamBean))
        cell?.album?.cover_list?.let {
            cardView.mAivCover?.let { iv ->
                ImageBinder.bindCoverBeanList(iv, it, 1, 0,
                        getCardHoriWidth(),
                        sCardHoriHeightMax)
            }
        }
        cardView.setOnFocusChangeListener(FocusListener(cardView, this, pos))
    }

    private fun buildCornerTag(album: Album?): LeftBottomLabel? {
        // A rating above 50 wins over a bottom label. A rating of 72 gives type 2 with "72". A
        // rating of exactly 50 falls through to the bottom label as type 3. With neither, there is
        // no corner tag.
        return if (album != null && album.rating_score > 50) {
            LeftBottomLabel(2, album.rating_score.toString())
        } else {
            if (album?.bottom_label != null) LeftBottomLabel(3, album.bottom_label ?: "") else null
        }
    }


    /**
     * A null argument keeps the previous bean. Neither setter notifies, so cards already bound
     * keep their colour theme until they are rebound.
     */
    fun setStreamBeanIfPresent(streamBean: StreamBean?) {
        if (streamBean != null) {
            this.streamBean = streamBean
        }
    }

    /**
     * A null or empty argument leaves the current cells alone and triggers no refresh. The first
     * call always creates the list, so the count becomes non-null even then.
     */
    fun setCells(cells: List<LVideoCell>?) {
        if (this.cells == null) {
            this.cells = java.util.ArrayList()
        }
        if (cells != null) {
            if (!cells.isEmpty()) {
                this.cells!!.clear()
                this.cells!!.addAll(cells)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, and no refresh follows changes made through it.
     */
    fun getCells(): ArrayList<LVideoCell>? {
        return cells
    }

    /**
     * Unlike setStreamBeanIfPresent, this accepts null and clears the premium check input.
     */
    fun setStreamBean(streamBean: StreamBean?) {
        this.streamBean = streamBean
    }
}
