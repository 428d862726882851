/*
 * Binds a list of cells to poster views, each showing the cell's cover at a fixed size and a label
 * in its top-right corner. setCells copies a non-empty list, refreshes every item, and then
 * prefetches each cover into the bitmap cache using the same size and arguments that bindCover
 * gets.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.adapter

import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.applyLabelStyle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.longvideo.base.item.landscape.history.PosterViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 海报
 *
 */
class PosterAdapter(private val category: String, private val channelUiConf: ChannelUiConf?) :
        RecyclerView.Adapter<PosterViewHolder>() {

    private val cells = arrayListOf<LVideoCell>()

    companion object {

        // Shared by binding and prefetching, so both ask for the cover at the same pixel size. It
        // is computed once for the class.
        private val posterWidth = VUIUtils.dp2px(426F)
        private val posterHeight = VUIUtils.dp2px(240.4F)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        return createPoster(parent, viewType)
    }

    fun createPoster(parent: ViewGroup, viewType: Int): PosterViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_land_poster, parent, false)
        return PosterViewHolder(category, view, channelUiConf)
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        bindPoster(holder, position)
    }

    fun bindPoster(holder: PosterViewHolder, position: Int) {
        val cell = cells[position]
        // Uses the same 1, 1 arguments as the prefetch in updateCellSizes.
        LVImageBindUtils.bindCover(cell, holder.poster, 1, 1, posterWidth, posterHeight)
        // Set on every bind, so a recycled holder never keeps an earlier corner style.
        holder.rightTopText.cornerStyle = CornerStyle.ALL
        applyLabelStyle(holder.rightTopText, LongVideoCellUtils.getLabel(cell), false, channelUiConf)
    }

    fun setCells(list: List<LVideoCell>?) {
        // A null or empty list is ignored and the current posters stay.
        if (!list.isNullOrEmpty()) {
            cells.clear()
            cells.addAll(list)
            notifyDataSetChanged()
            // Prefetches every cell on each call, including cells that are already shown.
            updateCellSizes()
        }
    }

    override fun getItemCount(): Int {
        return cells.size
    }

    private fun updateCellSizes() {
        for (cell in cells) {
            LVImageBindUtils.prefetchCoverToBitmapCache(
                cell, 1, 1, posterWidth, posterHeight
            )
        }
    }
}
