/*
 * Supplies the view type and holders for four-image selected blocks. The view type id is drawn
 * from the shared ItemTemplate counter once, when the companion object initializes, so every
 * instance reports the same id. createViewHolder inflates the four-image layout into a
 * FourImageSelectedViewHolder. bindViewHolder runs the base binding, gives the holder the
 * listener's presenter, and then hands it the block.
 */
package com.alvabex.tv.plugin.longvideo.base.item.selected

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter

class FourImageSelectedItem : BaseItemAdapter<FourImageSelectedViewHolder>() {

    companion object {
        private val viewTypeId = ItemTemplate.viewTypeCounter.incrementAndGet()
    }

    override fun getDataType(): Any {
        return 124
    }

    override fun getViewType(): Int {
        return viewTypeId
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): FourImageSelectedViewHolder {
        return createSelectedViewHolder(inflater, parent, viewType)
    }

    fun createSelectedViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): FourImageSelectedViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies the layout params.
        val itemView = layoutInflater.inflate(
            R.layout.layout_long_video_block_four_selected_image, parent, false
        )
        return FourImageSelectedViewHolder(context, itemView)
    }

    override fun bindViewHolder(
        holder: FourImageSelectedViewHolder,
        cellRef: BlockCells, position: Int
    ) {
        super.bindViewHolder(holder, cellRef, position)
        holder.setListener(listener.presenter)
        holder.bind(cellRef)
    }
}
