/*
 * Adapter for the large banner row: it inflates the large banner layout into a BannerViewHolder
 * and binds it with position 2. The RecyclerView entry point and the base entry point both cast
 * their arguments and go through bindHolder, so base binding, listener setup and cell binding
 * happen in the same order either way. Its view type is drawn once from the shared
 * viewTypeCounter.
 */
package com.alvabex.tv.plugin.longvideo.base.item.banner

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder

class BannerLargeItem : BaseItemAdapter<RecyclerView.ViewHolder>() {
    override fun createViewHolder(
        inflater: LayoutInflater,
        group: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        return createHolder(inflater, group, i)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, o: Any, i: Int) {
        // The casts throw if the holder did not come from createHolder or if the item is not a
        // BlockCells.
        bindHolder((holder as BannerViewHolder), o as BlockCells, i)
    }

    override fun bindViewHolder(holder: BaseItemViewHolder, cellRef: BlockCells, i: Int) {
        bindHolder(holder as BannerViewHolder, cellRef, i)
    }

    fun createHolder(layoutInflater: LayoutInflater, parent: ViewGroup, i: Int): BannerViewHolder {
        val itemView = layoutInflater.inflate(R.layout.layout_long_video_block_banner_large, parent, false)
        val context = this.context
        return BannerViewHolder(context, itemView)
    }

    fun bindHolder(holder: BannerViewHolder, cellRef: BlockCells, i: Int) {
        // Base binding comes first, so base state is set before the presenter listener and the
        // cell are applied.
        super.bindViewHolder(holder, cellRef, i)
        holder.setListener(listener.presenter)
        holder.bind(cellRef, 2)
    }

    override fun getDataType(): Any = 109

    override fun getViewType(): Int {
        return viewTypeId
    }

    companion object {
        /**
         * Taken once per class, when the companion object is first initialised, by incrementing
         * the counter shared with other adapters.
         */
        private val viewTypeId = viewTypeCounter.incrementAndGet()
    }
}
