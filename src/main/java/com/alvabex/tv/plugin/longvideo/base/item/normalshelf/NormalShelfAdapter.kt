/*
 * Shows a list of LVideoCell items as fixed-size NormalShelfCardView cards and reports their
 * impressions to a recorder. Data comes in through bindCells and leaves through clearCells. Each
 * full bind draws the card and sets up that holder's impression tracking. A payload of 0, sent by
 * updateProductInCell, only redraws the product state. The recorder is fetched lazily from the
 * listener's priority and category, so bindCells must run first with a listener that supplies
 * both. onShow and onHide set the visibility flag that the impression callbacks read, then resume
 * or pause every tracked holder.
 */
package com.alvabex.tv.plugin.longvideo.base.item.normalshelf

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

class NormalShelfAdapter : RecyclerView.Adapter<NormalShelfAdapter.NormalShelfViewHolder>(),
    IImpressionAdapter {

    /**
     * The block passed to every card on full bind; bindCells replaces it on each call, even when
     * the list itself is not copied.
     */
    private var currentCell: BlockCells? = null
    private var listContext: ItemActionListener? = null

    /**
     * Cached recorder; it stays null until getImpressionRecorder finds both priority and category,
     * so each impression call retries through ensureImpressionRecorder.
     */
    private var impressionRecorder: IImpressionRecorder? = null
    /**
     * Set only in onAttachedToRecyclerView; before that, getImpressionHolderList returns null.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * createItemView gives every card this fixed width, height and right margin.
     */
    private val itemWidth = VUIUtils.dp2px(159.5f)
    private val itemHeight = VUIUtils.dp2px(272.0f)
    private val itemRightMargin = VUIUtils.dp2px(18.0f)

    private val cells: MutableList<LVideoCell> = mutableListOf()

    /**
     * Starts true, so items bound before any onShow already count as visible.
     */
    private var isVisibleToUser = true
    /**
     * Starts true, so an onHide before anything was resumed skips the pause call; only the resume
     * methods set it to false.
     */
    private var impressionPaused = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalShelfViewHolder {
        return createItemView(parent, viewType)
    }

    override fun onBindViewHolder(holder: NormalShelfViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(
        holder: NormalShelfViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindItemWithPayloads(holder, position, payloads)
    }

    /**
     * Pausing and clearing here leaves the holder ready for initImpression with a different cell
     * on its next bind.
     */
    override fun onViewRecycled(holder: NormalShelfViewHolder) {
        releaseImpression(holder)
    }
    
    override fun getItemCount(): Int {
        return cells.size
    }

    /**
     * A second call with a different non-empty list keeps the old cells but still swaps the block
     * and listener; call clearCells first to replace the data.
     */
    fun bindCells(cell: BlockCells, newList: List<LVideoCell>?, listContext: ItemActionListener) {
        // Cells are only filled while the adapter is still empty.
        if (!newList.isNullOrEmpty() && cells.isEmpty()) {
            cells.addAll(newList)
            notifyDataSetChanged()
        }
        currentCell = cell
        this.listContext = listContext
    }

    fun clearCells() {
        cells.clear()
        notifyDataSetChanged()
    }

    private fun createItemView(parent: ViewGroup, viewType: Int): NormalShelfViewHolder {
        val view = NormalShelfCardView(parent.context)
        val layoutParams = RecyclerView.LayoutParams(itemWidth, itemHeight)
        layoutParams.rightMargin = itemRightMargin
        view.layoutParams = layoutParams
        return NormalShelfViewHolder(view)
    }

    /**
     * Out-of-range positions are ignored rather than throwing.
     */
    private fun bindItem(holder: NormalShelfViewHolder, position: Int) {
        if (position < 0 || position >= cells.size) {
            return
        }
        holder.bind(currentCell, cells[position], listContext)
        // 监测曝光
        bindImpression(holder, cells[position], listContext)
    }

    /**
     * Only acts when the cell's shelf product has the same productId. For example, position 3
     * holding product X with a new price gets that price and a payload-0 refresh. A null new
     * price, a different id or no shelf product leaves the cell untouched.
     */
    fun updateProductInCell(newProduct: ProductInfo, position: Int) {
        val cellCount = cells.size
        if (position < 0 || cellCount <= position) {
            return
        }
        val cell = cells[position]
        val product = cell.shelfProductCell
        if (product != null && product.productId == newProduct.productId) {
            val newPrice = newProduct.priceInfo ?: return
            // The new price replaces the cell product's price, so the next full bind shows it too.
            // Without a product nothing is copied and no refresh is sent.
            product.productInfo?.apply {
                priceInfo = newPrice
                notifyItemChanged(position, 0)
            }
        }
    }

    private fun bindItemWithPayloads(
        holder: NormalShelfViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (position < 0 || position >= cells.size) {
            return
        }
        // Only the first payload is checked: 0 redraws just the product status, while any other
        // payload, or none, does a full bind that also re-initialises the impression.
        if (payloads.isNotEmpty() && payloads.first() == 0) {
            holder.bindProductCell(cells[position])
        } else {
            bindItem(holder, position)
        }
    }

    private fun bindImpression(
        viewHolder: NormalShelfViewHolder,
        cell: LVideoCell,
        listContext: ItemActionListener?
    ) {
        // Cells without a group id are never tracked for impressions.
        val tid: String? = LongVideoCellUtils.getGroupId(cell)
        if (tid.isNullOrEmpty()) {
            return
        }
        val title: String = LongVideoCellUtils.getTitle(cell).orEmpty()
        // Without a listener the block id falls back to 29.
        val blockId: Int = listContext?.priority ?: 29
        val castedHolder: ImpressionItemHolder? = ImpressionItemUtils.castImpressionHolder(
            viewHolder
        )
        if (castedHolder != null) {
            castedHolder.initImpression(blockId, tid, title, null)
        }
        // Runs even when the cast fails; in that case it only ensures the recorder.
        resumeImpression(castedHolder)
    }

    private fun ensureImpressionRecorder() {
        if (impressionRecorder == null) {
            impressionRecorder = getImpressionRecorder()
        }
    }

    /**
     * A non-empty multi-holder list takes precedence; otherwise the single holder, if any, is
     * paused and cleared.
     */
    fun releaseImpression(viewHolder: NormalShelfViewHolder) {
        val multiHolder: List<ImpressionItemHolder>? =
            ImpressionItemUtils.castMultiImpressionHolder(viewHolder)
        if (!CollectionUtils.isEmpty(multiHolder)) {
            multiHolder.orEmpty().forEach {
                pauseImpression(it)
                it.clearImpression()
            }
        } else {
            ImpressionItemUtils.castImpressionHolder(viewHolder)?.let {
                pauseImpression(it)
                it.clearImpression()
            }
        }
    }

    private fun resumeImpression(itemHolder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        if (itemHolder != null) {
            impressionRecorder?.let {
                it.resumeImpression(itemHolder)
                impressionPaused = false
            }
        }
    }

    /**
     * Unlike pauseAllImpressions, this leaves impressionPaused unchanged.
     */
    private fun pauseImpression(itemHolder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        if (itemHolder != null) {
            impressionRecorder?.let {
                it.pauseImpression(itemHolder)
            }
        }
    }

    /**
     * Sets impressionPaused to false only when a recorder exists; without one, a later onHide does
     * nothing.
     */
    private fun resumeAllImpressions() {
        ensureImpressionRecorder()
        impressionRecorder?.let {
            it.resumeAllImpression(this)
            impressionPaused = false
        }
    }

    /**
     * The flag check stops a repeated onHide from pausing everything a second time.
     */
    private fun pauseAllImpressions() {
        if (impressionPaused) {
            return
        }
        ensureImpressionRecorder()
        impressionRecorder?.let {
            it.pauseAllImpression(this)
            impressionPaused = true
        }
    }

    /**
     * The index and holder are ignored: every item is visible exactly when the whole list is.
     */
    override fun isImpressionItemVisible(
        index: Int,
        itemHolder: ImpressionItemHolder
    ): Boolean {
        return isVisibleToUser && isImpressionListVisible()
    }

    /**
     * An empty list counts as invisible even while shown.
     */
    override fun isImpressionListVisible(): Boolean {
        return isVisibleToUser && cells.isNotEmpty()
    }

    /**
     * Collects holders from the views currently attached to the RecyclerView, expanding
     * multi-holders the same way releaseImpression does.
     */
    override fun getImpressionHolderList(): MutableList<ImpressionItemHolder>? {
        val recyclerView = this.recyclerView ?: return null
        return mutableListOf<ImpressionItemHolder>().also {
            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                val view = recyclerView.getChildAt(i)
                val holder: RecyclerView.ViewHolder? =
                    RecyclerViewUtils.getViewHolder(recyclerView, view)
                val multiHolder = ImpressionItemUtils.castMultiImpressionHolder(holder)
                if (!CollectionUtils.isEmpty(multiHolder)) {
                    multiHolder.orEmpty().forEach { child ->
                        it.add(child)
                    }
                } else {
                    ImpressionItemUtils.castImpressionHolder(holder)?.let { child ->
                        it.add(child)
                    }
                }
            }
        }
    }

    /**
     * Returns null, and retries on the next call, while the listener is missing or lacks priority
     * or category.
     */
    override fun getImpressionRecorder(): IImpressionRecorder? {
        if (impressionRecorder == null) {
            val blockId: Int? = listContext?.priority
            val categoryName: String? = listContext?.category
            if (blockId != null && categoryName != null) {
                impressionRecorder =
                    ImpressionHelper.getImpressionRecorder(blockId, categoryName)
            }
        }
        return impressionRecorder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * The flag is set before resuming, so the visibility checks the recorder makes already see
     * true.
     */
    fun onShow() {
        isVisibleToUser = true
        resumeAllImpressions()
    }

    /**
     * The flag is cleared before pausing, so isImpressionItemVisible reports false from this point
     * on.
     */
    fun onHide() {
        isVisibleToUser = false
        pauseAllImpressions()
    }

    /**
     * Wraps one NormalShelfCardView, forwarding full binds to bindData and product refreshes to
     * updateStatus. Its ImpressionItemHolder is created on first request and reused for the
     * holder's whole life.
     */
    class NormalShelfViewHolder(view: NormalShelfCardView) : RecyclerView.ViewHolder(view),
        IImpressionItem {

        private var impressionHolder: ImpressionItemHolder? = null

        fun bind(block: BlockCells?, data: LVideoCell, listContext: ItemActionListener?) {
            (itemView as NormalShelfCardView).bindData(block, data, listContext)
        }

        fun bindProductCell(data: LVideoCell) {
            (itemView as NormalShelfCardView).updateStatus(data.shelfProductCell)
        }

        override fun getImpressionHolder(): ImpressionItemHolder {
            return impressionHolder ?: ImpressionItemHolder().also {
                impressionHolder = it
            }
        }
    }
}
