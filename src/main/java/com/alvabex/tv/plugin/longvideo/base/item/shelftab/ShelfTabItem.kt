/*
 * Adapts a shelf-tab block into a horizontal grid row. The holder's view is built by
 * ShelfTabController instead of being inflated from a layout. Each bind hands the block to the
 * controller, attaches the controller's adapter with the grey flag from the presenter's UI config,
 * and restores the saved scroll position. The controller's state is shared, so it holds whichever
 * block was bound last.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelftab

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.widget.leanback.TvHorizontalGridView
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder

internal class ShelfTabItem : BaseItemAdapter<RecyclerView.ViewHolder>() {
    /**
     * Drawn from the shared counter for each instance, so every ShelfTabItem reports its own view
     * type.
     */
    private val itemId = viewTypeCounter.incrementAndGet()

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(layoutInflater, parent, viewType)
    }

    fun createHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): SelectedImageViewHolder {
        // layoutInflater, parent and viewType are not used here; the grid comes from the
        // controller in the same "scroll" mode that bindAdapter receives.
        val view = ShelfTabController.createShelfGrid(context, "scroll")
        return SelectedImageViewHolder(context, view as View)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any?, position: Int) {
        bindHolder(holder as SelectedImageViewHolder, data as BlockCells, position)
    }

    override fun bindBlock(holder: BaseItemViewHolder?, blockCells: BlockCells?, position: Int) {
        bindHolder(holder as SelectedImageViewHolder,blockCells as BlockCells,position)
    }

    fun bindHolder(
        holder: SelectedImageViewHolder,
        blockCellRef: BlockCells,
        position: Int
    ) {
        super.bindBlock(holder, blockCellRef, position)
        holder.setListener(listener?.presenter)
        // Overwrites the controller's block on every bind, before its adapter is attached and the
        // grid is scrolled.
        ShelfTabController.shelfData = blockCellRef
        val itemView = holder.itemView
        val view = if (itemView is TvHorizontalGridView) {
            itemView
        } else {
            null
        }
        if (view != null) {
            // Falls back to false when the listener, the presenter or the UI config is null.
            val needGrey =
                listener?.presenter?.getUiConf()?.needGrey ?: false
            ShelfTabController.bindAdapter(view, "scroll", needGrey)
            ShelfTabController.scrollToSavedPosition()
        }
    }

    override fun getDataType(): Any {
        return 122
    }

    override fun getViewType(): Int {
        return itemId
    }
}
