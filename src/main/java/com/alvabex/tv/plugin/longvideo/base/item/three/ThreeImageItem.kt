/*
 * Adapts a three-image block. It inflates the three-card layout into a ThreeImageViewHolder. On
 * bind, it runs the base binding, passes the presenter to the holder and lets the holder fill its
 * cards.
 */
package com.alvabex.tv.plugin.longvideo.base.item.three

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder

/**
 * 三图样式卡片
 */
class ThreeImageItem : BaseItemAdapter<RecyclerView.ViewHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(layoutInflater, parent, viewType)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any?, position: Int) {
        // The casts fail on null data, and on any holder or data of another type.
        bindBlock(holder as ThreeImageViewHolder, data as BlockCells, position)
    }

    override fun bindBlock(holder: BaseItemViewHolder?, blockCells: BlockCells?, position: Int) {
        // Both arguments are cast to their concrete types, so this calls the typed overload below
        // rather than itself.
        bindBlock(holder as ThreeImageViewHolder, blockCells as BlockCells, position)
    }

    fun bindBlock(holder: ThreeImageViewHolder, blockCells: BlockCells, position: Int) {
        super.bindBlock(holder, blockCells, position)
        holder.setListener(listener.presenter)
        holder.bindBlock(blockCells)
    }

    fun createHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ThreeImageViewHolder {
        val view = layoutInflater.inflate(R.layout.layout_long_video_block_three_image, parent, false)
        return ThreeImageViewHolder(context, view)
    }

    override fun getDataType(): Any {
        return 112
    }

    override fun getViewType(): Int {
        return viewId
    }

    companion object {
        /**
         * Held in the companion, so it is drawn only once from the shared counter and every
         * ThreeImageItem reports the same view type.
         */
        private val viewId = viewTypeCounter.incrementAndGet()
    }
}
