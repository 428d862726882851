/*
 * Builds a horizontally looping product shelf inside a list item and opens a product detail dialog
 * from it. bindBlock records the cell count, jumps to a far-out loop position and hands the cells
 * to the adapter. The hierarchy listener then enlarges and centers the target item once per
 * binding. Adapter positions are mapped back to cells by modulo, both for event reports and for
 * syncing focus with the dialog. Left/right key downs are throttled by a configured interval, and
 * one dialog is reused across clicks until a different block is bound or the holder is destroyed.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelf

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceEventTracker
import com.alvabex.tv.plugin.longvideo.ecommerce.detail.ShelfProductDetailDialog
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.ContextUtils

class ProductShelfViewHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {
    private val recyclerView = CommonRecyclerView(context)
    private val layoutManager: TvLinearLayoutManager =
        TvLinearLayoutManager(context, TvLinearLayoutManager.HORIZONTAL, false)
    /**
     * Compared by identity in bindBlock to decide whether the open dialog still belongs to the
     * shown block.
     */
    private var blockCellRef: BlockCells? = null
    private var detailDialog: ShelfProductDetailDialog? = null
    private val adapter = LongVideoShelfAdapter()
    /**
     * One-shot flag per binding: set once the start item is scaled, cleared in recycle so the next
     * bind scales again.
     */
    private var focusScaled: Boolean = false
    /**
     * Cell count of the current block; zero makes computeLoopPosition return its base and disables
     * focus syncing from the dialog.
     */
    private var cellCount = 0
    /**
     * downTime of the last left/right press that was let through, the reference point for the
     * slide throttle.
     */
    private var lastKeyDownTime: Long = 0L

    companion object {
        private val horizontalPadding = VUIUtils.dp2px(242f)
    }

    fun bindBlock(cellRef: BlockCells) {
        // The count must be set before computeLoopPosition and before any child is added, since
        // both the scroll target and the hierarchy listener rely on it.
        cellCount = cellRef.cells?.size ?: 0
        layoutManager.scrollToPosition(computeLoopPosition(1, cellCount))
        adapter.setData(cellRef, cellRef.cells, listener)
        // Only a different BlockCells object drops the dialog; rebinding the same object keeps it
        // and its state.
        if (cellRef !== blockCellRef) {
            releaseDetailDialog()
        }
        blockCellRef = cellRef
    }

    init {
        this.context = context
        // Negative settings are clamped to 0, and the value is halved as dp, e.g. 20 becomes 10f
        // dp.
        val bottomMarginInt = PluginSettings.inst().mTopShelfBottomMarginValue.get()
            .let { if (it > 0) it else 0 }
        val bottomMargin = bottomMarginInt.toFloat() / 2
        layoutManager.setFocusCenter(true, false)
        recyclerView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View?, child: View?) {
            }

            override fun onChildViewAdded(parent: View?, child: View?) {
                // Fires for every added child, so the flag stops repeated scaling once the target
                // holder has been found; until then each addition retries the lookup.
                if (focusScaled) {
                    return
                }
                val position = 1
                // Cell index 1 in loop space; with 5 cells this is 1073741826, whose modulo 5 is
                // 1.
                val focusRealPosition = computeLoopPosition(position, cellCount)
                val holder = recyclerView.findViewHolderForLayoutPosition(focusRealPosition)
                holder?.let {
                    focusScaled = true
                    holder.itemView.scaleX = 1.05f
                    holder.itemView.scaleY = 1.05f
                    recyclerView.currentFocusPosition = focusRealPosition
                    layoutManager.scrollToCenter(recyclerView, holder.itemView, false, false, true)
                }
            }
        })
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.setItemViewCacheSize(0)
        recyclerView.setPreserveFocusAfterLayout(false)
        recyclerView.layoutManager = layoutManager
        recyclerView.setFocusOut(false, true, false, true)
        // Equal padding on both sides with clipToPadding off lets items scroll into and draw over
        // the padded edges.
        recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        recyclerView.clipToPadding = false
        // If the item view is not a TvKeyEventRelativeLayout, the shelf is never attached and no
        // key throttle is installed.
        val itemViewRelativeLayout = itemView as? TvKeyEventRelativeLayout
        // Lets the 1.05-scaled item draw past the item view's edges.
        itemViewRelativeLayout?.clipChildren = false
        itemViewRelativeLayout?.let { itemView ->
            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(168.5f))
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            lp.bottomMargin = VUIUtils.dp2px(bottomMargin)
            recyclerView.layoutParams = lp
            itemView.addView(recyclerView)

            itemView.setOnDispatchKeyEvent(object :
                TvKeyEventRelativeLayout.KeyEventListener {
                override fun dispatch(event: KeyEvent): Boolean {
                    return if (event.action == KeyEvent.ACTION_DOWN
                        && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    ) {
                        // Long presses, and presses arriving within productSlideLimit of the last
                        // let-through press, return true. Other presses record their downTime and
                        // return false.
                        if (!KeyEventUtils.isLongPress(event.keyCode) && (event.downTime - lastKeyDownTime) > productSlideLimit!!) {
                            lastKeyDownTime = event.downTime
                            false
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                }
            })
        }
        recyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
                // Positions are loop positions, so modulo gives the cell, e.g. 1073741826 with 5
                // cells gives index 1.
                blockCellRef?.cells?.takeIf { it.isNotEmpty() && position >= 0 }?.let {
                    val cellInfo = it[position % it.size]
                    EcommerceEventTracker.reportSlideProduct(
                        cellInfo,
                        blockCellRef?.block?.style ?: 0,
                        listener.category
                    )
                }
            }

            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                blockCellRef?.cells?.takeIf { it.isNotEmpty() && position >= 0 }?.let {
                    val cellInfo = it[position % it.size]
                    EcommerceEventTracker.reportProductFocus(
                        cellInfo,
                        blockCellRef?.block?.style ?: 0,
                        listener.category
                    )
                }
            }

            override fun onItemClick(parent: RecyclerView, view: View, position: Int) {
                blockCellRef?.let {
                    it.cells?.takeIf { it.isNotEmpty() }?.let { cells ->
                        if (detailDialog == null) {
                            detailDialog = ShelfProductDetailDialog(
                                ContextUtils.getActivity(context)
                                    ?: return, true, cells, position,
                                object : ShelfProductDetailDialog.ShelfDialogHost {
                                    override fun saveFocusPosition(position: Int) {
                                        if (cellCount != 0) {
                                            // Scrolls only when the dialog's cell differs from the
                                            // focused one. With 5 cells, focus 1073741826 (index
                                            // 1) and position 1073741828 (index 3) scroll, while
                                            // 1073741831 (index 1) does nothing.
                                            if (recyclerView.currentFocusPosition >= 0 && position % cellCount != recyclerView.currentFocusPosition % cellCount) {
                                                layoutManager.scrollToPosition(position)
                                                // Focus is requested in a posted runnable because
                                                // the target view exists only after the scroll's
                                                // layout pass.
                                                recyclerView.post(object : Runnable {
                                                    override fun run() {
                                                        layoutManager.findViewByPosition(position)
                                                            ?.requestFocus()
                                                    }
                                                })

                                            }
                                        }
                                    }

                                    override fun getFocusedPosition(): Int {
                                        return 119
                                    }

                                    override fun getCategoryName(): String {
                                        return listener.category
                                    }

                                    override fun onProductSelected(
                                        latestProduct: ProductInfo,
                                        position: Int
                                    ) {
                                        adapter.updateShelfProduct(latestProduct, position)
                                    }
                                }).apply { show() }
                        } else {
                            detailDialog?.show()
                            detailDialog?.saveFocusPosition(position)
                        }

                        // The click is reported for both a new and a reused dialog.
                        val cellInfo = cells[position % cells.size]
                        EcommerceEventTracker.reportProductEntranceClick(
                            cellInfo,
                            blockCellRef?.block?.style ?: 0,
                            listener.category
                        )
                    }
                }
            }
        })
    }

    /**
     * Initialized after the init block by declaration order, and read once per holder; the key
     * listener reads it only when keys arrive later.
     */
    private val productSlideLimit = PluginSettings.inst().mTopShelfProductSlideLimit.get()

    // Starts from the middle of the int range, aligned to a multiple of count, so the shelf can loop both ways
    private fun computeLoopPosition(position: Int, count: Int): Int {
        if (count == 0) {
            return 1073741823
        }
        // The offset rounds the base up to a multiple of count. For count 5, 1073741823 % 5 is 3,
        // so (5 - 3) % 5 adds 2 and the base 1073741825 maps to index 0.
        return 1073741823 + (count - (1073741823 % count)) % count + position
    }

    override fun recycle() {
        super.recycle()
        // Cleared so the next bind scales its start item again; the dialog survives recycling.
        focusScaled = false
        adapter.clearCells()
    }

    /**
     * Impression tracking in the adapter follows the holder's start/stop lifecycle.
     */
    override fun onStart() {
        super.onStart()
        adapter.resumeAllImpression()
    }

    override fun onStop() {
        super.onStop()
        adapter.pauseAllImpression()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseDetailDialog()
    }

    private fun releaseDetailDialog() {
        detailDialog?.dismiss()
        detailDialog?.unsubscribePresenter()
        // Nulling forces the next click to construct a fresh dialog.
        detailDialog = null
    }
}
