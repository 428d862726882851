/*
 * Backs a horizontal shelf RecyclerView whose cells repeat without end: the item count is
 * Int.MAX_VALUE, and every bind maps its position onto the stored cells with a modulo. setData
 * fills the cell list once. updateShelfProduct edits a stored product status in place and sends a
 * partial rebind with payload 0, so only the status part of the view is refreshed. Binding starts
 * impression tracking on the holder, and recycling pauses and clears it. show and hide switch the
 * visibility flag and resume or pause all impressions. The impression recorder is created lazily
 * from the list context's priority and label, so it stays null until setData has supplied a
 * context that has both.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelf

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bytedance.common.utility.collection.CollectionUtils
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.impression.IImpressionAdapter
import com.alvabex.impression.IImpressionItem
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.impression.ImpressionItemUtils
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.recyclerview.RecyclerViewUtils

class LongVideoShelfAdapter : RecyclerView.Adapter<LongVideoShelfAdapter.CellViewHolder>(),
    IImpressionAdapter {

    private var cellInfo: BlockCells? = null
    private var listContext: ItemActionListener? = null
    /**
     * Fixed pixel size of every cell view, converted from dp once when the adapter is constructed.
     */
    private val cellWidth = VUIUtils.dp2px(476f)
    private val cellHeight = VUIUtils.dp2px(168.5f)
    private val cellMargin = VUIUtils.dp2px(15f)
    private val cells = mutableListOf<LVideoCell>()
    private var listVisible = true
    /**
     * Starts as true, so a hide before any resume skips the recorder; pauseAllImpression uses it
     * to avoid pausing twice.
     */
    private var impressionPaused = true
    private var impressionRecorder: IImpressionRecorder? = null
    /**
     * Assigned in onAttachedToRecyclerView; until then getImpressionHolderList returns null.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * The new list is copied only while cells is empty, so a later call keeps the old cells until
     * clearCells runs. cellInfo and listContext are replaced on every call.
     */
    fun setData(cellRef: BlockCells, list: List<LVideoCell>?, mListCtx: ItemActionListener) {
        if (!list.isNullOrEmpty() && cells.isEmpty()) {
            cells.addAll(list)
            notifyDataSetChanged()
        }
        this.cellInfo = cellRef
        this.listContext = mListCtx
    }

    fun clearCells() {
        cells.clear()
        notifyDataSetChanged()
    }

    fun createCellHolder(
        parent: ViewGroup,
        viewType: Int
    ): CellViewHolder {
        val cellView = TopShelfGoodsElement(parent.context)
        cellView.layoutParams = RecyclerView.LayoutParams(cellWidth, cellHeight).apply {
            leftMargin = cellMargin
            rightMargin = cellMargin
        }
        return CellViewHolder(cellView)
    }

    fun bindCell(holder: CellViewHolder, position: Int) {
        if (cells.isNotEmpty() && position >= 0) {
            // Wraps the endless position onto the real list: with 3 cells, position 7 gives 7 % 3
            // = 1, while positions below 3 are used unchanged. An empty list binds nothing.
            val pos = if (position >= cells.size) position % cells.size else position
            val cell = cells[pos]
            holder.bind(cellInfo, cell, listContext)
            bindImpression(holder, cell, listContext)
        }
    }

    fun bindCellWithPayloads(holder: CellViewHolder, position: Int, payloads: List<Any?>) {
        if (cells.isNotEmpty() && position >= 0) {
            val pos = if (position >= cells.size) position % cells.size else position
            // Payload 0 marks a shelf product status update only
            if (payloads.isNotEmpty() && payloads.first() == 0) {
                holder.bindShelfProduct(cells[pos])
            } else {
                bindCell(holder, position)
            }
        }
    }

    private fun bindImpression(holder: CellViewHolder, cell: LVideoCell, listCtx: ItemActionListener?) {
        // Cells with a null or empty group id get no impression tracking.
        val groupId = LongVideoCellUtils.getGroupId(cell) ?: return
        if (groupId.isEmpty()) {
            return
        }
        val itemGroupType = LongVideoCellUtils.getTitle(cell, false)
        // Falls back to impression type 29 when no list context is set.
        val impressionType = listCtx?.priority ?: 29
        val impressionHolder = ImpressionItemUtils.castImpressionHolder(holder)
        impressionHolder?.initImpression(impressionType, groupId, itemGroupType, null)
        resumeImpression(impressionHolder)
    }

    /**
     * Expects the same endless adapter position used in binding and wraps it with modulo. The
     * status fields are copied only when the product ids match and both the old and new status
     * objects exist. The change is then notified at the unwrapped position with payload 0, so
     * bindCellWithPayloads refreshes just the status.
     */
    fun updateShelfProduct(latestProduct: ProductInfo, position: Int) {
        if (position >= 0 && cells.isNotEmpty()) {
            val pos = position % cells.size
            cells[pos].shelfProductCell?.let { old ->
                if (old.getProductId() == latestProduct.getProductId()) {
                    latestProduct.getStatus()?.let { newStatus ->
                        old.getProductInfo()?.getStatus()?.let { oldStatus ->
                            oldStatus.setStatus(newStatus.getStatus())
                            oldStatus.setStatusText(newStatus.getStatusText())
                            oldStatus.setActionText(newStatus.getActionText())
                            notifyItemChanged(position, 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * getImpressionRecorder caches its own result, so this is retried on each call until
     * listContext provides both priority and label.
     */
    private fun ensureImpressionRecorder() {
        if (impressionRecorder == null) {
            impressionRecorder = getImpressionRecorder()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        return createCellHolder(parent, viewType)
    }

    // Effectively endless list; positions wrap around the cells
    override fun getItemCount(): Int {
        // Scrolling can go on far in either direction from a middle start; all real indexing goes
        // through the modulo in the bind methods.
        return Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        bindCell(holder, position)
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int, payloads: MutableList<Any>) {
        bindCellWithPayloads(holder, position, payloads)
    }

    override fun onViewRecycled(holder: CellViewHolder) {
        unbindCell(holder)
    }

    fun unbindCell(holder: CellViewHolder) {
        // Resets any scale left on the view, so a reused view does not appear enlarged for its new
        // cell.
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f
        // A holder that exposes several impression holders has each of them paused and cleared;
        // otherwise only its single holder is handled.
        val multiHolders = ImpressionItemUtils.castMultiImpressionHolder(holder)
        if (!CollectionUtils.isEmpty(multiHolders)) {
            multiHolders.forEach {
                pauseImpression(it)
                it.clearImpression()
            }
        } else {
            val impressionHolder = ImpressionItemUtils.castImpressionHolder(holder)
            if (impressionHolder != null) {
                pauseImpression(impressionHolder)
                impressionHolder.clearImpression()
            }
        }
    }

    private fun resumeImpression(holder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        if (impressionRecorder != null && holder != null) {
            impressionRecorder?.resumeImpression(holder)
            // Clearing the flag means the next pauseAllImpression will really pause instead of
            // returning early.
            impressionPaused = false
        }
    }

    private fun pauseImpression(holder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        if (impressionRecorder != null && holder != null) {
            impressionRecorder?.pauseImpression(holder)
        }
    }

    fun resumeAllImpression() {
        ensureImpressionRecorder()
        if (impressionRecorder != null) {
            impressionRecorder?.resumeAllImpression(this)
            impressionPaused = false
        }
    }

    fun pauseAllImpression() {
        // Skips repeated pauses, and also skips a pause when nothing has been resumed since the
        // last one.
        if (impressionPaused) {
            return
        }
        ensureImpressionRecorder()
        if (impressionRecorder != null) {
            impressionRecorder?.pauseAllImpression(this)
            impressionPaused = true
        }
    }

    override fun isImpressionItemVisible(position: Int, holder: ImpressionItemHolder?): Boolean {
        // Ignores position and holder: every item counts as visible whenever the list is shown and
        // holds cells.
        return listVisible && isImpressionListVisible()
    }

    override fun isImpressionListVisible(): Boolean {
        return listVisible && cells.isNotEmpty()
    }

    override fun getImpressionHolderList(): MutableList<ImpressionItemHolder>? {
        // Only views currently attached as children are scanned, so recycled or off-screen cells
        // are not reported.
        val rv = recyclerView ?: return null
        val list = mutableListOf<ImpressionItemHolder>()
        for (i in 0 until rv.childCount) {
            val holder = RecyclerViewUtils.getViewHolder(rv, rv.getChildAt(i))
            val multiHolders = ImpressionItemUtils.castMultiImpressionHolder(holder)
            if (!CollectionUtils.isEmpty(multiHolders)) {
                list.addAll(multiHolders)
            } else {
                ImpressionItemUtils.castImpressionHolder(holder)?.let {
                    list.add(it)
                }
            }
        }
        return list
    }

    override fun getImpressionRecorder(): IImpressionRecorder? {
        if (impressionRecorder == null) {
            // The recorder is built only when the list context provides both priority and label;
            // otherwise null is returned and a later call tries again.
            val impressionType = listContext?.priority
            val itemActionTag = listContext?.label
            if (impressionType != null && itemActionTag != null) {
                impressionRecorder = ImpressionHelper.getImpressionRecorder(impressionType, itemActionTag)
            }
        }
        return impressionRecorder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Stored before delegating so that getImpressionHolderList can walk the attached children.
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    fun show() {
        listVisible = true
        resumeAllImpression()
    }

    fun hide() {
        listVisible = false
        pauseAllImpression()
    }

    /**
     * Gives each view holder one ImpressionItemHolder, created lazily and kept across rebinds;
     * bindImpression reinitialises it with the data of each new cell.
     */
    class CellViewHolder(private val cellView: TopShelfGoodsElement) :
        RecyclerView.ViewHolder(cellView), IImpressionItem {
        private var impressionHolder: ImpressionItemHolder? = null

        fun bind(blockCells: BlockCells?, videoCell: LVideoCell, listCtx: ItemActionListener?) {
            cellView.bindData(blockCells, videoCell, listCtx)
        }

        fun bindShelfProduct(videoCell: LVideoCell) {
            cellView.updateStatus(videoCell.shelfProductCell)
        }

        @Suppress("UnnecessaryDotOnThis")
        override fun getImpressionHolder(): ImpressionItemHolder {
            if (this.impressionHolder == null) {
                this.impressionHolder = ImpressionItemHolder()
            }
            return this.impressionHolder!!
        }
    }
}
