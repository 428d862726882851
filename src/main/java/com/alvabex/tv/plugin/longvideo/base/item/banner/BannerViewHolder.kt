/*
 * Binds a BannerElement to the first cell of a BlockCells and records an impression for that cell.
 * getImpressionHolders returns impressionHolders, which each bind rebuilds, so afterwards it holds
 * no entry or exactly one. The single ImpressionItemHolder in templateHolders is reused and
 * re-initialised on every bind.
 */
package com.alvabex.tv.plugin.longvideo.base.item.banner

import android.content.Context
import android.view.View
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils

class BannerViewHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {

    private val element: BannerElement = itemView.findViewById(R.id.banner_element)
    private val templateHolders = listOf(ImpressionItemHolder())
    private val impressionHolders = mutableListOf<ImpressionItemHolder>()

    init {
        this.context = context
    }

    fun bind(cellRef: BlockCells, position: Int) {
        // Clearing first ensures that a bind with no cells, or with a cell lacking a group id,
        // reports nothing left over from the previous cell.
        impressionHolders.clear()

        // With null or empty cells the element is not rebound and keeps its previous content.
        cellRef.cells?.firstOrNull()?.let {
            element.bindCell(cellRef, it, listener, position)
            reportImpression(it)
        }
    }

    private fun reportImpression(cell: LVideoCell) {
        val groupId = LongVideoCellUtils.getGroupId(cell)
        if (groupId.isNullOrEmpty()) return
        val title = LongVideoCellUtils.getTitle(cell)
        // 29 is used when no listener supplies a priority
        val priority = listener?.priority ?: 29
        // initImpression overwrites the reused holder's values each time, passing an empty string
        // as its last argument.
        templateHolders.firstOrNull()?.apply {
            initImpression(priority, groupId, title, "")
            impressionHolders += this
        }
    }

    override fun getImpressionHolders(): List<ImpressionItemHolder> = impressionHolders
}
