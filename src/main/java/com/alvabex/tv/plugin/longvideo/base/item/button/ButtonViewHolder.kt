/*
 * Wraps a single ButtonElement. It binds the first cell of a block to the element and registers
 * one impression for that cell. activeHolders is cleared on every bind, so getImpressionHolders
 * returns an empty list when there is no cell or no group id.
 */
package com.alvabex.tv.plugin.longvideo.base.item.button

import android.content.Context
import android.view.View
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils

class ButtonViewHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {

    private val element: ButtonElement = itemView.findViewById(R.id.button_element)

    /**
     * One impression holder, reused and re-initialised on every bind.
     */
    private val holders = listOf(ImpressionItemHolder())
    private val activeHolders: MutableList<ImpressionItemHolder> = ArrayList()

    init {
        this.context = context
    }

    fun bindCell(cellRef: BlockCells) {
        activeHolders.clear()
        // Only the first cell is used, and any further cells are ignored.
        val cell = cellRef.cells?.firstOrNull()
        cell?.run {
            element.bindData(cellRef, cell, listener)
            reportImpression(cell)
        }

    }

    private fun reportImpression(cell: LVideoCell) {
        val groupID = LongVideoCellUtils.getGroupId(cell)
        // A cell without a group id gets no impression, leaving activeHolders empty.
        if (groupID.isNullOrEmpty()) {
            return
        }
        val title = LongVideoCellUtils.getTitle(cell)
        // Falls back to 29 when no listener is set.
        val priority = listener?.getPriority() ?: 29
        holders.firstOrNull()?.apply {
            initImpression(priority, groupID, title, "")
            activeHolders.add(this)
        }
    }


    /**
     * Returns the live list, which the next bindCell clears.
     */
    override fun getImpressionHolders(): MutableList<ImpressionItemHolder>? {
        return activeHolders
    }
}
