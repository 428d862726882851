/*
 * Binds up to three video cells of a selected block into three fixed elements and tracks
 * impressions for them. bind clears the last cells and tracked holders, gets a recorder for the
 * block's category, then fills slots in order until a cell is missing. Along the way it registers,
 * through addImpression, each cell that has a group id. The lifecycle callbacks resume or pause
 * exactly those registered holders: onStart and onStop only while the row overlaps its
 * RecyclerView, setting a matching visibility tag, and onResume and onPause in every case. refresh
 * reports shows for the stored block and the three cell fields.
 */
package com.alvabex.tv.plugin.longvideo.base.item.selected

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.feed.adapter.ImpressionListener
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.longvideo.base.Refreshable
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils

class ThreeImageSelectedViewHolder(context: Context, itemView: View) :
        BaseItemViewHolder(itemView), ImpressionListener, Refreshable {

    /**
     * Left unchanged when bind returns early, so refresh may report an earlier block.
     */
    private var cellData: BlockCells? = null

    private var firstCell: LVideoCell? = null

    private var secondCell: LVideoCell? = null

    private var thirdCell: LVideoCell? = null

    private var impressionRecorder: IImpressionRecorder? = null

    /**
     * Built on each access, so it holds the cells set by the latest bind.
     */
    private val videoCellList: List<LVideoCell?>
        get() = listOf(firstCell, secondCell, thirdCell)

    /**
     * Indexed like the cells: holder i tracks the cell at slot i.
     */
    private val impressionHolders = listOf(
        ImpressionItemHolder(), ImpressionItemHolder(), ImpressionItemHolder()
    )

    /**
     * Holds only the holders whose cells had a group id, so it may be shorter than the list of
     * bound cells.
     */
    private val visibleHolders = mutableListOf<ImpressionItemHolder>()

    private val firstElement = itemView.findViewById<ThreeImageSelectedElement>(R.id.first_element)
    private val secondElement = itemView.findViewById<ThreeImageSelectedElement>(R.id.second_element)
    private val thirdElement = itemView.findViewById<ThreeImageSelectedElement>(R.id.third_element)

    init {
        this.context = context
    }

    fun bind(cellRef: BlockCells) {
        // Reset before the early returns so a recycled holder with no valid cells records no stale
        // impressions or cell shows.
        visibleHolders.clear()
        impressionRecorder = null
        firstCell = null
        secondCell = null
        thirdCell = null
        this.context ?: return
        if (!hasCells(cellRef)) {
            return
        }
        // The category is empty when the block, its config or the name is missing.
        val category = cellRef.block?.config?.selectedBlockCategoryName ?: ""
        impressionRecorder = ImpressionHelper.getImpressionRecorder(
            1,
            category
        )
        cellData = cellRef
        // Stops at the first missing cell; elements past that point keep data from any earlier
        // bind, but their cells stay null.
        firstCell = cellRef.cells?.getOrNull(0) ?: return
        // The elvis above guarantees that the field is not null at this !!.
        firstElement.bindData(cellRef, firstCell!!, listener)
        addImpression(firstCell, 0)
        secondCell = cellRef.cells?.getOrNull(1) ?: return
        secondElement.bindData(cellRef, secondCell!!, listener)
        addImpression(secondCell, 1)
        thirdCell = cellRef.cells?.getOrNull(2) ?: return
        thirdElement.bindData(cellRef, thirdCell!!, listener)
        addImpression(thirdCell, 2)
    }

    override fun refresh() {
        LongVideoCellUtils.reportCellShows(cellData, videoCellList)
    }

    /**
     * An early return here only skips tracking; bind still goes on to the next slot.
     */
    private fun addImpression(cell: LVideoCell?, position: Int) {
        cell ?: return
        val groupId = LongVideoCellUtils.getGroupId(cell)
        if (groupId.isNullOrEmpty()) {
            return
        }
        val title = LongVideoCellUtils.getTitle(cell, true)
        impressionHolders.getOrNull(position)?.run {
            initImpression(
                1, groupId, title, ""
            )
            visibleHolders.add(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // onFocus runs on every element, whether or not it was bound this time.
        firstElement.onFocus()
        secondElement.onFocus()
        thirdElement.onFocus()
        (itemView.parent as? RecyclerView)?.run {
            // Vertical overlap with the parent: a bottom of 0 or less, or a top at or beyond the
            // height, means the row is off screen, so nothing is resumed and the tag is left as it
            // is.
            if (itemView.bottom > 0 && itemView.top < height) {
                visibleHolders.forEach {
                    impressionRecorder?.resumeImpression(it)
                }
                itemView.setTag(R.id.view_holder_visibility, true)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        (itemView.parent as? RecyclerView)?.run {
            if (itemView.bottom > 0 && itemView.top < height) {
                visibleHolders.forEach { impressionRecorder?.pauseImpression(it) }
                itemView.setTag(R.id.view_holder_visibility, false)
            }
        }
    }

    override fun onResume() {
        visibleHolders.forEach { impressionRecorder?.resumeImpression(it) }
    }

    override fun onPause() {
        visibleHolders.forEach { impressionRecorder?.pauseImpression(it) }
    }
}
