/*
 * Shows up to four video cells of one selected block in four fixed elements and tracks impressions
 * for them. bind must run before the lifecycle callbacks can do anything. It clears the earlier
 * state, gets an impression recorder for the block's category and fills the elements in order.
 * Through addImpression it also puts each cell that has a group id into the holder for its slot
 * and into visibleHolders. onStart and onStop resume or pause those holders only while the row
 * overlaps its RecyclerView, and set a matching view tag. onResume and onPause do the same with no
 * overlap check, and refresh reports shows for the stored block and the held cells.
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

class FourImageSelectedViewHolder(context: Context, itemView: View) :
        BaseItemViewHolder(itemView), ImpressionListener, Refreshable {

    /**
     * bind does not reset this at its start, so after an early return it still holds the block
     * from an earlier bind.
     */
    private var cellData: BlockCells? = null

    private var firstCell: LVideoCell? = null

    private var secondCell: LVideoCell? = null

    private var thirdCell: LVideoCell? = null

    private var fourthCell: LVideoCell? = null

    /**
     * Null until bind passes its checks; while it is null, every resume and pause call below does
     * nothing.
     */
    private var impressionRecorder: IImpressionRecorder? = null

    /**
     * Built on each access, so it holds the cells set by the latest bind.
     */
    private val videoCellList: List<LVideoCell?>
        get() = listOf(firstCell, secondCell, thirdCell, fourthCell)

    /**
     * One holder per slot, created with the view holder and set up again by addImpression on each
     * bind.
     */
    private val impressionHolders = listOf(
        ImpressionItemHolder(), ImpressionItemHolder(),
        ImpressionItemHolder(), ImpressionItemHolder()
    )

    /**
     * Filled in slot order by addImpression. For example, if slots 0 and 2 have group ids and slot
     * 1 has none, it holds holders 0 and 2, while all three cells are still bound.
     */
    private val visibleHolders = mutableListOf<ImpressionItemHolder>()

    /**
     * The inflated layout must hold a view of this type under each of the four ids.
     */
    private val firstElement = itemView.findViewById<FourImageSelectedElement>(R.id.first_element)
    private val secondElement = itemView.findViewById<FourImageSelectedElement>(R.id.second_element)
    private val thirdElement = itemView.findViewById<FourImageSelectedElement>(R.id.third_element)
    private val fourthElement = itemView.findViewById<FourImageSelectedElement>(R.id.fourth_element)

    init {
        this.context = context
    }

    fun bind(cellRef: BlockCells) {
        // A recycled holder may have been bound before, so impressions, the recorder and the cells
        // are reset first; an early return below then leaves nothing to resume, pause or report.
        visibleHolders.clear()
        impressionRecorder = null
        firstCell = null
        secondCell = null
        thirdCell = null
        fourthCell = null
        this.context ?: return
        if (!hasCells(cellRef)) {
            return
        }
        // A missing block, config or category name falls back to an empty string.
        val category = cellRef.block?.config?.selectedBlockCategoryName ?: ""
        impressionRecorder = ImpressionHelper.getImpressionRecorder(
            1,
            category
        )
        cellData = cellRef
        // Each slot returns early when its cell is absent, so a block with two cells binds only
        // the first two elements; later elements keep whatever an earlier bind left in them, and
        // their cell fields stay null.
        firstCell = cellRef.cells?.getOrNull(0) ?: return
        // The !! holds because the elvis above returned when the cell was null.
        firstElement.bindData(cellRef, firstCell!!, listener)
        addImpression(firstCell, 0)
        secondCell = cellRef.cells?.getOrNull(1) ?: return
        secondElement.bindData(cellRef, secondCell!!, listener)
        addImpression(secondCell, 1)
        thirdCell = cellRef.cells?.getOrNull(2) ?: return
        thirdElement.bindData(cellRef, thirdCell!!, listener)
        addImpression(thirdCell, 2)
        fourthCell = cellRef.cells?.getOrNull(3) ?: return
        fourthElement.bindData(cellRef, fourthCell!!, listener)
        addImpression(fourthCell, 3)
    }

    override fun refresh() {
        LongVideoCellUtils.reportCellShows(cellData, videoCellList)
    }

    /**
     * Cells without a group id stay bound but are not tracked; getOrNull skips positions outside
     * the holder list.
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
        firstElement.onFocus()
        secondElement.onFocus()
        thirdElement.onFocus()
        fourthElement.onFocus()
        (itemView.parent as? RecyclerView)?.run {
            // The row counts as on screen when any part of it lies within the parent's height. For
            // example, with a height of 1080, top 1000 and bottom 1300 passes, while top 1100
            // fails.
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

    /**
     * Unlike onStart and onStop, there is no overlap check and no tag update here.
     */
    override fun onResume() {
        visibleHolders.forEach { impressionRecorder?.resumeImpression(it) }
    }

    override fun onPause() {
        visibleHolders.forEach { impressionRecorder?.pauseImpression(it) }
    }
}
