/*
 * Turns block cells into play-list rows by inflating the olympic player layout into a
 * PlayListViewHolder and binding it. On bind it applies the presenter's UI configuration before
 * the cell itself. It reports a view type taken once from a shared counter and a fixed data type.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplaylist

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter

class PlayListItemProvider : BaseItemAdapter<PlayListViewHolder>() {
    companion object {
        /**
         * This is set once when the companion initialises, so every instance of this provider
         * returns the same id. It differs from ids other templates take from the same counter.
         */
        private val viewTypeId = ItemTemplate.viewTypeCounter.incrementAndGet()
    }

    override fun createViewHolder(
            layoutInflater: LayoutInflater, parent: ViewGroup, dataType: Int
    ): PlayListViewHolder {
        val itemView = layoutInflater.inflate(
                R.layout.layout_long_video_block_olympic_player,
                parent,
                false)
        return PlayListViewHolder(context, itemView)
    }

    override fun bindViewHolder(holder: PlayListViewHolder, cellRef: BlockCells, position: Int) {
        super.bindViewHolder(holder, cellRef, position)
        // The holder is styled from the current UI configuration before the cell is bound.
        holder.setUiConf(listener.presenter.uiConf)
        holder.bind(cellRef)
    }

    override fun getViewType(): Int {
        return viewTypeId
    }

    override fun getDataType(): Any {
        return 115
    }
}
