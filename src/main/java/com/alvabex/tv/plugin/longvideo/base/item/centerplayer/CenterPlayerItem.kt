/*
 * Builds and binds the center player row of a recycler list, keyed by data type 108 and by a view
 * type drawn from a shared counter. Holders come from inflateHolder, which tags the view and sets
 * its bottom margin from the switch state.
 */
package com.alvabex.tv.plugin.longvideo.base.item.centerplayer

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.ui.VUIUtils
import java.util.concurrent.atomic.AtomicInteger

class CenterPlayerItem : BaseItemAdapter<CenterPlayerViewHolder>() {

    override fun getDataType(): Any {
        return 108
    }

    /**
     * Every instance returns the one companion typeId, so all items of this class share a view
     * type.
     */
    override fun getViewType(): Int {
        return typeId
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): CenterPlayerViewHolder {
        return inflateHolder(inflater, parent, viewType)
    }

    fun inflateHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): CenterPlayerViewHolder {
        val itemView = layoutInflater.inflate(R.layout.layout_long_video_block_center_player, parent, false)
        itemView.setTag(R.id.disable_ensure_focus_top, true)
        val layoutParams = itemView.layoutParams
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            if (SwitchState.INSTANCE.isEnabled) {
                it.setMargins(0, 0, 0, 0)
            } else {
                val bottomMargin = VUIUtils.dp2px(12f)
                it.setMargins(0, 0, 0, bottomMargin)
            }
        }
        return CenterPlayerViewHolder(context, itemView)

    }

    override fun bindViewHolder(holder: CenterPlayerViewHolder, cellRef: BlockCells, position: Int) {
        // The base adapter binds first, then the holder's own bind runs.
        super.bindViewHolder(holder, cellRef, position)
        // bind registers the impression of the bound cell.
        holder.bind(cellRef)
    }

    companion object {
        // View type id taken from the shared counter once per class load
        private val typeId = idCounter().incrementAndGet()

        /**
         * Drawing from the counter shared with other templates keeps this id apart from the ids
         * they take.
         */
        fun idCounter(): AtomicInteger = ItemTemplate.viewTypeCounter
    }
}
