/*
 * Supplies the list item for one block data type: it gives the adapter a view type id, inflates
 * the Olympic player layout into an OlympicBillboardViewHolder, and on bind runs the base binding,
 * then passes the presenter's UI config to the holder before the cell model.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import java.util.concurrent.atomic.AtomicInteger

class OlympicBillboardItem :
    BaseItemAdapter<OlympicBillboardViewHolder>() {

    companion object {
        private val idGenerator: AtomicInteger = ItemTemplate.viewTypeCounter
        /**
         * Taken once, when the companion is first initialised, from the AtomicInteger held by
         * ItemTemplate, so the id stays fixed for the class and differs from any other id drawn
         * from that same counter.
         */
        private val viewTypeId = idGenerator.incrementAndGet()
    }

    override fun getDataType(): Any {
        return 114
    }

    override fun getViewType(): Int {
        return viewTypeId
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): OlympicBillboardViewHolder {
        return createItemViewHolder(layoutInflater, parent, viewType)
    }

    override fun bindViewHolder(holder: OlympicBillboardViewHolder, model: BlockCells, position: Int) {
        super.bindViewHolder(holder, model, position)
        // The config goes in first so borders and focus backgrounds are in place before the
        // model's data is bound.
        holder.setUiConf(listener.presenter.uiConf)
        holder.bind(model)
    }

    fun createItemViewHolder(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): OlympicBillboardViewHolder {
        return OlympicBillboardViewHolder(
            context, layoutInflater.inflate(
                R.layout.layout_long_video_block_olympic_player, parent, false
            )
        )
    }
}
