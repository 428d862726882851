/*
 * Supplies and binds the view holder for a block that lays out five e-commerce live cells.
 * createViewHolder hands off to inflateHolder, which builds an EcommerceLiveBlockViewHolder.
 * bindViewHolder runs the base binding, passes the recycler view's selection state to the holder,
 * then gives the block to the holder.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercelive

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter

/**
 *    五图排列电商直播block
 */
class EcommerceLiveBlockItem: BaseItemAdapter<EcommerceLiveBlockViewHolder>() {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): EcommerceLiveBlockViewHolder {
        return inflateHolder(inflater, parent, viewType)
    }

     override fun getDataType(): Any {
        return 126
    }

    /**
     * Read once per instance from the shared counter, so each instance of this item reports its
     * own view type.
     */
    private val holderId = viewTypeCounter.incrementAndGet()

    override fun getViewType(): Int {
        return holderId
    }


    override fun bindViewHolder(holder: EcommerceLiveBlockViewHolder, blockCellRef: BlockCells, position: Int) {
        super.bindViewHolder(holder, blockCellRef, position)
        // This state can be replaced: bindBlock calls onSelectedChanged again whenever it binds
        // the block.
        holder.onSelectedChanged(listener.recyclerView.isSelected)
        holder.bindBlock(blockCellRef)
    }

    fun inflateHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): EcommerceLiveBlockViewHolder {
        // The view is not attached to parent here because the RecyclerView adds the returned item
        // view itself.
        val inflate = layoutInflater.inflate(R.layout.layout_long_video_block_ecommerce_live, parent, false)
        return EcommerceLiveBlockViewHolder(context, inflate)
    }

}
