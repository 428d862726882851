/*
 * Supplies the recycler item template for the medium two-image block. It inflates that block's
 * layout into a TwoImageHolder, wires the holder to the adapter listener's presenter, and binds
 * each BlockCells entry. The view type is shared by all instances of this class.
 */
package com.alvabex.tv.plugin.longvideo.base.item.two

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter

class TwoImageMediumBlockItem : BaseItemAdapter<TwoImageHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): TwoImageHolder {
        val view = layoutInflater.inflate(R.layout.layout_long_video_block_two_image_medium, parent, false)
        return TwoImageHolder(context, view)
    }

    override fun bindViewHolder(holder: TwoImageHolder, cellRef: BlockCells, position: Int) {
        // The base binding runs first, so the listener and cell data are set on a holder the base
        // class has already prepared.
        super.bindViewHolder(holder, cellRef, position)
        holder.setListener(listener.presenter)
        holder.bind(cellRef, 2)
    }

    override fun getDataType(): Any? {
        return 111
    }

    override fun getViewType(): Int {
        // Returns the value assigned once when the companion object initializes, so every instance
        // of this item reports the same view type.
        return sViewType
    }

    companion object {
        // view type taken from the shared counter so it is unique among item templates
        private val sViewType = ItemTemplate.viewTypeCounter.incrementAndGet()
    }
}
