/*
 * Binds up to five cells of a block into five EcommerceLiveElement views, matching each cell to a
 * slot by its index. It also gives an impression holder to each bound cell whose group id is not
 * empty. bindBlock is the entry point. It clears the old impressions, stores the block, maps cells
 * to slots, binds each element, fills the impression holders, then passes each element to
 * EcommerceLiveBlockHelper.addElement. Lifecycle calls and recycle run the base class first, then
 * go to all five elements in order.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercelive

import android.content.Context
import android.view.View
import com.bytedance.common.utility.StringUtils
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils

class EcommerceLiveBlockViewHolder(context: Context, itemView: View) :
    BaseItemViewHolder(itemView) {
    private lateinit var blockCellRef: BlockCells

    private var firstCell: LVideoCell? = null

    private var secondCell: LVideoCell? = null

    private var thirdCell: LVideoCell? = null

    private var fourthCell: LVideoCell? = null

    private var fifthCell: LVideoCell? = null

    private lateinit var firstElement: EcommerceLiveElement

    private lateinit var secondElement: EcommerceLiveElement

    private lateinit var thirdElement: EcommerceLiveElement

    private lateinit var fourthElement: EcommerceLiveElement

    private lateinit var fifthElement: EcommerceLiveElement

    /**
     * One impression holder per slot index (0–4). These same objects are reused on every bind and
     * set up again through initImpression.
     */
    private val holders: ArrayList<ImpressionItemHolder> = arrayListOf(ImpressionItemHolder(),
        ImpressionItemHolder(), ImpressionItemHolder(),
        ImpressionItemHolder(), ImpressionItemHolder()
    )
    /**
     * Only the holders filled by the latest bindBlock call. It is rebuilt on every bind, so
     * impressions never carry over from an earlier block.
     */
    private val curHolders = arrayListOf<ImpressionItemHolder>()

    init {
        this.context = context
        bindViews()
    }

    private fun bindViews() {
        firstElement = itemView.findViewById(R.id.first_element)
        secondElement = itemView.findViewById(R.id.second_element)
        thirdElement = itemView.findViewById(R.id.third_element)
        fourthElement = itemView.findViewById(R.id.fourth_element)
        fifthElement = itemView.findViewById(R.id.fifth_element)
    }

    fun bindBlock(cellRef: BlockCells) {
        // Cleared before the check, so a block that fails the check reports no impressions.
        curHolders.clear()
        if (context != null && hasCells(cellRef)) {
            blockCellRef = cellRef
            refreshLayout()
            val cells = cellRef.cells
            if (cells != null) {
                val size = cells!!.size
                // For example, a list of three cells fills the first three slots and leaves the
                // fourth and fifth null. Any cells after the fifth are ignored.
                firstCell = if (size >= 1) cells!!.getOrNull(0) else null
                secondCell = if (cells!!.size >= 2) cells!!.getOrNull(1) else null
                thirdCell = if (cells!!.size >= 3) cells!!.getOrNull(2) else null
                fourthCell = if (cells!!.size >= 4) cells!!.getOrNull(3) else null
                fifthCell = if (cells!!.size >= 5) cells!!.getOrNull(4) else null
            }
            firstElement.bindData(blockCellRef, firstCell, listener)
            secondElement.bindData(blockCellRef, secondCell, listener)
            thirdElement.bindData(blockCellRef, thirdCell, listener)
            fourthElement.bindData(blockCellRef, fourthCell, listener)
            fifthElement.bindData(blockCellRef, fifthCell, listener)
            bindCell(firstCell, 0)
            bindCell(secondCell, 1)
            bindCell(thirdCell, 2)
            bindCell(fourthCell, 3)
            bindCell(fifthCell, 4)
            // Passes true when the holder is not attached. This runs after the elements are bound,
            // so it overrides the value set by the adapter just before.
            onSelectedChanged(!attached)

            EcommerceLiveBlockHelper.addElement(firstElement)
            EcommerceLiveBlockHelper.addElement(secondElement)
            EcommerceLiveBlockHelper.addElement(thirdElement)
            EcommerceLiveBlockHelper.addElement(fourthElement)
            EcommerceLiveBlockHelper.addElement(fifthElement)
        }
    }

    /**
     * Leaves slot i without an impression if the cell is null or its group id is empty. Otherwise
     * it sets up that slot's holder and adds it to curHolders.
     */
    private fun bindCell(cell: LVideoCell?, i: Int) {
        cell ?: return
        val id = LongVideoCellUtils.getGroupId(cell!!)
        val title = LongVideoCellUtils.getTitle(cell!!)
        if (StringUtils.isEmpty(id)) {
            return
        }
        val holder = holders[i]
        // Falls back to priority 29 when there is no listener or it has no priority. The last
        // argument is always an empty string.
        holder.initImpression(listener?.priority ?: 29, id, title, "")
        curHolders.add(holder)
    }

    private fun refreshLayout() {
        val layoutParams = itemView.layoutParams
        val block = blockCellRef.block
        // A new layout is requested only when the block carries a config. layoutParams is read but
        // not changed.
        if (null != block.config) {
            itemView.requestLayout()
        }
    }

    override fun getImpressionHolders(): List<ImpressionItemHolder>? {
        // Returns null instead of an empty list when no slot produced an impression.
        return if (curHolders.isNotEmpty()) curHolders else null
    }

    override fun onStart() {
        super.onStart()
        firstElement.onStart()
        secondElement.onStart()
        thirdElement.onStart()
        fourthElement.onStart()
        fifthElement.onStart()
    }

    override fun onStop() {
        super.onStop()
        firstElement.onStop()
        secondElement.onStop()
        thirdElement.onStop()
        fourthElement.onStop()
        fifthElement.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        firstElement.onDestroy()
        secondElement.onDestroy()
        thirdElement.onDestroy()
        fourthElement.onDestroy()
        fifthElement.onDestroy()
    }

    override fun recycle() {
        super.recycle()
        firstElement.recycle()
        secondElement.recycle()
        thirdElement.recycle()
        fourthElement.recycle()
        fifthElement.recycle()
    }

    override fun onSelectedChanged(selected: Boolean) {
        super.onSelectedChanged(selected)
    }
}
