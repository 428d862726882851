/*
 * Backs the secondary category list with a list of Block items and binds each one through
 * CategoryItemViewHolder. Two separate markers drive row styling. selectedPosition decides which
 * row shows the play flag, and each Block's isStay flag sets text weight and color. After stayAt,
 * at most one row is stayed. Moving near the end of the list calls loadMoreListener, and
 * appendData adds the next page.
 */
package com.alvabex.tv.plugin.feed.category.adapter.secondarypage

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class SecondaryPageAdapter(
        context: Context,
        private val columnCount: Int,
        private val loadMoreListener: VisibilityListener?
) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    private val data = mutableListOf<Block>()

    /**
     * -1 means no row is selected, and positions outside the list are stored but refresh no row.
     */
    private var selectedPosition = -1

    private var focusPosition = -1

    private val checkedStates = hashMapOf<Int, Boolean>()

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindItemViewHolder(holder as CategoryItemViewHolder, position)
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getGeneralItemCount(): Int {
        return data.size
    }

    override fun getGeneralItemType(position: Int): Int {
        // Every row uses the same view type and fills a single span.
        return 0;
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1;
    }

    /**
     * Clears the checked states and replaces the existing list, then
     * redraws every row.
     */
    fun setData(data: List<Block>) {
        checkedStates.clear()
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun appendData(data: List<Block>) {
        // New rows are reported starting at the old size: with 10 rows and 5 new blocks, rows 10
        // to 14 are inserted.
        val oldSize = this.data.size
        this.data.addAll(data)
        notifyItemRangeInserted(oldSize, data.size)
    }

    fun setSelectedPosition(position: Int) {
        // Repeating the current position does nothing. Otherwise both the old row and the new row
        // are rebound so the play flag moves.
        if (position == selectedPosition) {
            return
        }
        val old = selectedPosition
        selectedPosition = position
        if (old >= 0 && old < this.data.size) {
            notifyItemChanged(old)
        }
        if (selectedPosition >= 0 && selectedPosition < this.data.size) {
            notifyItemChanged(selectedPosition)
        }
    }

    fun stayAt(position: Int) {
        // More data is requested when the row is one of the last two: with 20 rows, positions 18
        // and 19 trigger it.
        if (position >= data.size - 2) {
            loadMoreListener?.onShow()
        }
        if (position in 0 until data.size) {
            data[position].isStay = true
            notifyItemChanged(position)
        }
        // Clears the stay flag on every other row and rebinds only those that change. An
        // out-of-range position clears them all.
        for (i in 0 until data.size) {
            if (i != position) {
                if (data[i].isStay) {
                    data[i].isStay = false
                    notifyItemChanged(i)
                }
            }
        }
    }

    fun setFocusPosition(position: Int) {
        focusPosition = position
        if (focusPosition >= 0 && focusPosition < data.size) {
            notifyItemChanged(focusPosition)
        }
    }

    fun unstayAt(position: Int) {
        // Here only the last row triggers loading, for example position 19 of 20.
        if (position >= data.size - 1) {
            loadMoreListener?.onShow()
        }
        if (position in 0 until data.size) {
            data[position].isStay = false
            notifyItemChanged(position)
        }
    }

    protected fun createItemViewHolder(group: ViewGroup?, position: Int): CategoryItemViewHolder {
        // The view is not attached to the parent here, because RecyclerView attaches the returned
        // view itself.
        val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.secondary_play_list_video_category_item, group, false)
        return CategoryItemViewHolder(view, columnCount)
    }

    protected fun bindItemViewHolder(holder: CategoryItemViewHolder, position: Int) {
        val block = data[position]
        holder.catName.text = block.title
        holder.updatePlayFlag(position == selectedPosition, block.isStay)
        holder.setSelectedStyle(block.isStay)
        // This runs last so that a focused row's styling takes over from the stay-based colors set
        // above.
        holder.applyFocusedStyle()
    }
}
