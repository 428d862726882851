/*
 * Binds a block of up to three cells to the row's three cards and tracks impressions for them.
 * bindBlock clears the active impression list, rereads the block config flags, then binds cells 0,
 * 1 and 2 in order. It adds an impression for each cell that has a group id, and
 * getImpressionHolders exposes that list.
 */
package com.alvabex.tv.plugin.longvideo.base.item.three

import android.content.Context
import android.view.View
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils

class ThreeImageViewHolder(context: Context, itemView: View) :
    BaseItemViewHolder(itemView) {

    private val firstElement: ThreeImageNormalElement = itemView.findViewById(R.id.first_element)
    private val secondElement: ThreeImageNormalElement = itemView.findViewById(R.id.second_element)
    private val thirdElement: ThreeImageNormalElement = itemView.findViewById(R.id.third_element)

    private var disableNormalTitle: Boolean = false
    private var disableFocusSubtitle: Boolean = false

    /**
     * One reusable holder per card position, indexed by the cell index passed to addImpression (0
     * to 2).
     */
    private val firstImpressionHolders: List<ImpressionItemHolder> = listOf(
        ImpressionItemHolder(),
        ImpressionItemHolder(),
        ImpressionItemHolder()
    )

    private val activeImpressionHolders: MutableList<ImpressionItemHolder> = mutableListOf()

    init {
        this.context = context
    }

    fun bindBlock(cellRef: BlockCells) {
        activeImpressionHolders.clear()
        readBlockConfig(cellRef)
        // Nested so binding stops at the first missing cell; cards after it are not touched by
        // this call.
        cellRef.cells?.getOrNull(0)?.let {
            firstElement.bindCell(cellRef, it, listener, disableNormalTitle, disableFocusSubtitle)
            addImpression(it, 0)
            cellRef.cells?.getOrNull(1)?.let {
                secondElement.bindCell(cellRef, it, listener, disableNormalTitle, disableFocusSubtitle)
                addImpression(it, 1)
                cellRef.cells?.getOrNull(2)?.let {
                    thirdElement.bindCell(cellRef, it, listener, disableNormalTitle, disableFocusSubtitle)
                    addImpression(it, 2)
                }
            }
        }
    }

    private fun readBlockConfig(cellRef: BlockCells) {
        // Reset on every bind so that a block without config gets these defaults instead of the
        // previous block's flags.
        disableNormalTitle = false
        disableFocusSubtitle = true
        cellRef.block.config?.apply {
            disableNormalTitle = this.isDisableNormalTitle
            disableFocusSubtitle = this.isDisableFocusSubtitle
        }
    }

    private fun addImpression(cell: LVideoCell, index: Int) {
        val groupId = LongVideoCellUtils.getGroupId(cell)
        if (groupId.isNullOrEmpty()) {
            return
        }
        val title = LongVideoCellUtils.getTitle(cell)
        // 29 is used when no listener is set.
        val priority = listener?.priority ?: 29
        val impressionHolder = firstImpressionHolders[index]
        impressionHolder.initImpression(priority, groupId, title, "")
        activeImpressionHolders += impressionHolder
    }

    override fun getImpressionHolders(): List<ImpressionItemHolder> {
        // Returns the live list itself, which the next bindBlock clears and refills.
        return activeImpressionHolders
    }


}
