/*
 * Binds one shelf row: each NormalShelfCardView child of the row layout shows one cell of a
 * BlockCells block, reports focus to the e-commerce tracker, and on click opens a product detail
 * dialog over all cells from NewShelfManager. The dialog is built on the first click, reused later
 * and released in onDestroy. When the dialog hands back a position, the feed scrolls and focus
 * moves to the matching card.
 */
package com.alvabex.tv.plugin.longvideo.base.item.newshelf

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.alvabex.commonui.click.DebouncedClickListener
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.base.item.normalshelf.NormalShelfCardView
import com.alvabex.tv.plugin.longvideo.base.item.shelftab.ShelfTabController
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceEventTracker
import com.alvabex.tv.plugin.longvideo.ecommerce.detail.ShelfProductDetailDialog
import com.alvabex.utility.ContextUtils
import com.alvabex.utility.GlobalHandler

class NewShelfRowHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {

    /**
     * The row root must be a LinearLayout; any other root makes this cast throw at construction.
     */
    private val rowLayout = itemView as LinearLayout
    private var productDialog: ShelfProductDetailDialog? = null
    /**
     * Last clicked cell; the dialog host reads this field, so it follows later clicks even though
     * the dialog is built once.
     */
    private var openedCell: LVideoCell? = null
    private val cellViews = mutableListOf<NormalShelfCardView>()
    /**
     * Overwritten by every bound cell, so after bindCells it tells whether the last bound cell
     * ranks 5 or better; ShelfScrollHelper reads it to pick the scroll anchor.
     */
    var isTopFive = false
        private set

    init {
        // Only direct children that are NormalShelfCardView are kept, in layout order, so the i-th
        // card shows the i-th cell.
        for (i in 0..rowLayout.childCount) {
            val child = rowLayout.getChildAt(i) as? NormalShelfCardView
            if (child != null) {
                cellViews.add(child)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field makes a later click build a new dialog.
        productDialog?.dismiss()
        productDialog?.unsubscribePresenter()
        productDialog = null
    }

    fun bindCells(cellRef: BlockCells) {
        val total = cellViews.size
        // Missing cells or cards are skipped, so with a short block the extra cards keep their
        // earlier state.
        for (i in 0..total) {
            cellRef.cells?.getOrNull(i)?.let { cell ->
                isTopFive = cell.rankInBlock <= 5
                cellViews.getOrNull(i)?.let { view ->
                    view.bindData(cellRef, cell, listener)
                    view.setTag(R.id.new_shelf_pos, cell.rankInBlock)
                    view.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            EcommerceEventTracker.reportProductFocus(cell, 118, categoryName = listener.category)
                        }
                    }
                    view.setOnClickListener(object : DebouncedClickListener() {
                        override fun onValidClick(v: View?) {
                            ContextUtils.getActivity(view.context)?.let { activity ->
                                openedCell = cell
                                if (productDialog == null) {
                                    // rankInBlock is one-based and the dialog index zero-based:
                                    // rank 1 opens at index 0.
                                    productDialog = ShelfProductDetailDialog(activity,
                                        false,
                                        NewShelfManager.getAllCells(),
                                        cell.rankInBlock - 1,
                                        object : ShelfProductDetailDialog.ShelfDialogHost {
                                            override fun onProductSelected(latestProduct: ProductInfo, index: Int) {
                                            }

                                            override fun saveFocusPosition(position: Int) {
                                                openedCell?.let { EcommerceEventTracker.leaveProductDetail(it) }
                                                // Five cards per feed item: position 7 scrolls to
                                                // item 7 / 5 + 1 = 2 and focuses its card 7 % 5 = 2.
                                                ShelfTabController.scrollFeedTo(position / 5 + 1)
                                                // 定位并聚焦对应的货架子项
                                                GlobalHandler.getMainHandler().post(object : Runnable {
                                                    override fun run() {
                                                        ShelfTabController.findFeedItemView(position / 5 + 1)?.apply {
                                                            (this as? LinearLayout)
                                                                ?.getChildAt(position % 5)
                                                                ?.requestFocus()
                                                        }
                                                    }
                                                })
                                            }

                                            override fun getCategoryName(): String {
                                                return listener.category
                                            }

                                            override fun getFocusedPosition(): Int {
                                                return 118
                                            }
                                        })
                                } else {
                                    // On reuse the dialog gets the current cell list and moves to
                                    // the clicked index before it is shown.
                                    productDialog?.setCells(NewShelfManager.getAllCells())
                                    productDialog?.saveFocusPosition(cell.rankInBlock - 1)
                                }
                                productDialog?.show()
                                EcommerceEventTracker.reportProductEntranceClick(cell, 118, categoryName = listener.category)
                            }
                        }
                    })
                }

            }
        }
    }
}
