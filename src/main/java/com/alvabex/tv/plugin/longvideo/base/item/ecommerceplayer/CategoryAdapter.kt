/*
 * Shows a list of cells in a RecyclerView and tracks their impressions. setData fills the list
 * once and stores the block and the listener. Each bind passes the cell to its view, starts
 * impression tracking for it and logs a one-time show event, while recycling pauses and clears
 * that tracking. The recorder is created lazily from the listener's priority and label, and show
 * and hide switch visibility and pause or resume all impressions together.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommerceplayer

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bytedance.common.utility.collection.CollectionUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.impression.IImpressionAdapter
import com.alvabex.impression.IImpressionItem
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.impression.ImpressionItemUtils
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.utility.recyclerview.RecyclerViewUtils

class CategoryAdapter: RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>(), IImpressionAdapter {
    private var categoryBlock: BlockCells? = null
    private var listContext: ItemActionListener? = null
    private var impressionRecorder: IImpressionRecorder? = null
    private var recyclerView: RecyclerView? = null
    private val cells = mutableListOf<LVideoCell>()
    private var visible = true
    /**
     * Starts as paused, so pauseAllImpressions does nothing until some resume has run.
     */
    private var impressionPaused = true

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        this.bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return this.createItemViewHolder(parent, viewType)
    }

    override fun onViewRecycled(holder: CategoryViewHolder) {
        this.unbindHolder(holder)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView = EcommercePlayerElement.createView(parent.context)
        return CategoryViewHolder(itemView)
    }

    fun bindItem(holder: CategoryViewHolder, position: Int) {
        // isLast is true only for the final position, e.g. position 4 when there are 5 cells.
        holder.bind(categoryBlock, cells[position], listContext, position == cells.size -1)
        reportImpression(holder, cells[position], listContext)
    }

    override fun getItemCount(): Int {
        return cells.size
    }

    fun setData(cellRef: BlockCells, cells: List<LVideoCell>?, mListCtx: ItemActionListener) {
        // Data is taken only while the list is empty; later calls with other cells keep the old
        // list, though block and listener are still replaced.
        if (!cells.isNullOrEmpty() && this.cells.isEmpty()) {
            this.cells.addAll(cells)
            notifyDataSetChanged()
        }
        this.categoryBlock = cellRef
        this.listContext = mListCtx
    }

    private fun reportImpression(viewHolder: CategoryViewHolder, cell: LVideoCell, listCtx: ItemActionListener?) {
        val groupId = LongVideoCellUtils.getGroupId(cell)
        // Cells with no group id are still drawn but not tracked.
        if (groupId.isNullOrEmpty()) {
            return
        }

        val title = LongVideoCellUtils.getTitle(cell)
        // Without a listener the priority falls back to 29.
        val priority = listCtx?.getPriority() ?: 29
        val impressionHolder: ImpressionItemHolder? = ImpressionItemUtils.castImpressionHolder(viewHolder)
        impressionHolder?.initImpression(priority, groupId, title, null)
        resumeImpression(impressionHolder)
    }

    private fun ensureRecorder() {
        if (this.impressionRecorder == null) {
            // getImpressionRecorder stays null until a listener giving both a priority and a label
            // has been set, so every resume and pause before that does nothing.
            this.impressionRecorder = getImpressionRecorder()
        }
    }

    fun unbindHolder(holder: CategoryViewHolder) {
        // A holder exposing several impression items is paused and cleared item by item; otherwise
        // its single holder is used.
        val items = ImpressionItemUtils.castMultiImpressionHolder(holder)
        if (!CollectionUtils.isEmpty(items)) {
            items.forEach {
                pauseImpression(it)
                it.clearImpression()
            }
        } else {
            ImpressionItemUtils.castImpressionHolder(holder)?.let {
                pauseImpression(it)
                it.clearImpression()
            }
        }
    }

    private fun resumeImpression(holder: ImpressionItemHolder?) {
        ensureRecorder()
        val recorder = this.impressionRecorder
        if (recorder != null && holder != null) {
            recorder.resumeImpression(holder)
            // Marking the state as not paused lets a later hide pause all impressions again.
            this.impressionPaused = false
        }
    }

    private fun pauseImpression(holder: ImpressionItemHolder?) {
        ensureRecorder()
        val recorder = this.impressionRecorder
        if (recorder != null && holder != null) {
            recorder.pauseImpression(holder)
        }
    }

    private fun resumeAllImpressions() {
        ensureRecorder()
        val recorder = this.impressionRecorder
        if (recorder != null) {
            recorder.resumeAllImpression(this)
            this.impressionPaused = false
        }
    }

    private fun pauseAllImpressions() {
        // Repeated hides send pauseAllImpression only once after each resume.
        if (!this.impressionPaused) {
            ensureRecorder()
            val recorder = this.impressionRecorder
            if (recorder != null) {
                recorder.pauseAllImpression(this)
                this.impressionPaused = true
            }
        }
    }

    override fun isImpressionItemVisible(position: Int, holder: ImpressionItemHolder?): Boolean {
        // Position and holder are ignored; every item counts as visible while the list is shown
        // and not empty.
        return this.visible && this.isImpressionListVisible()
    }

    override fun isImpressionListVisible(): Boolean {
        return this.visible && !cells.isEmpty()
    }

    override fun getImpressionHolderList(): MutableList<ImpressionItemHolder>? {
        // Null until the adapter has been attached to a RecyclerView, in which case no holders are
        // returned.
        val recyclerView = recyclerView
        if (recyclerView != null) {
            val result = mutableListOf<ImpressionItemHolder>()
            var i = 0
            // Only children currently laid out are collected, not every cell in the list.
            val count = recyclerView.childCount
            while (i < count) {
                val holder: RecyclerView.ViewHolder? =
                    RecyclerViewUtils.getViewHolder(recyclerView, recyclerView.getChildAt(i))
                val items = ImpressionItemUtils.castMultiImpressionHolder(holder)
                if (!CollectionUtils.isEmpty(items)) {
                    result.addAll(items)
                } else {
                    ImpressionItemUtils.castImpressionHolder(holder)?.let {
                        result.add(it)
                    }
                }
                i++
            }
            return result
        }
        return null
    }

    override fun getImpressionRecorder(): IImpressionRecorder? {
        if (this.impressionRecorder == null) {
            val priority: Int? = listContext?.getPriority()
            val label: String? = listContext?.getLabel()
            if (priority != null && label != null) {
                this.impressionRecorder = ImpressionHelper.getImpressionRecorder(priority, label)
            }
        }
        return this.impressionRecorder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept for getImpressionHolderList, which walks this view's children.
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    fun show() {
        visible = true
        resumeAllImpressions()
    }

    fun hide() {
        visible = false
        pauseAllImpressions()
    }

    class CategoryViewHolder(private val cellView: EcommercePlayerElement): RecyclerView.ViewHolder(cellView), IImpressionItem {
        private var impressionHolder: ImpressionItemHolder? = null

        fun bind(block: BlockCells?, cell: LVideoCell, listCtx: ItemActionListener?,
                 isLast: Boolean) {
            cellView.bindCell(block, cell, listCtx, isLast)
            // The flag lives on the cell, so rebinding or recycling the same cell logs nothing
            // more; a new cell object with the flag unset is logged again.
            if (!cell.mHasReportCategoryCellShow) {
                cell.mHasReportCategoryCellShow = true
                // When block is null, the block_style and block_id values become the text "null"
                // through string concatenation.
                AppLogCompat.onEventV3BackgroundThread(
                    "category_cell_show",
                    "category_name", if (block?.block != null ) block.block!!.category else null,
                    "block_name", block?.title,
                    "block_style", "" + block?.typeValue,
                    "cell_name", cell.title,
                    "block_id", "" + block?.id,
                    "rank_in_block", "${cell.rankInBlock}",
                    "immersion_type", LongVideoCellUtils.getImmersionType(cell),
                    "immersion_detail", LongVideoCellUtils.getImmersionDetail(cell),
                    "media_source", if (cell.album?.isWasuSdk == true) "1" else "0")
            }
        }

        override fun getImpressionHolder(): ImpressionItemHolder {
            // Each view holder has one impression holder, created on first request and reused
            // across binds.
            if (impressionHolder == null) {
                impressionHolder = ImpressionItemHolder()
            }
            return impressionHolder!!
        }
    }

}
