/*
 * Shows a horizontal TV shelf of product cells in a CommonRecyclerView and reacts to focus, key
 * presses and clicks on it. bindData hands the cells to NormalShelfAdapter and stores them for the
 * two nested listeners. Those listeners read and write the holder's private state: blockCellRef,
 * focusCenter, lastDownTime and detailDialog. When the detail dialog turns centering off, the next
 * right press opens the login prompt, and the prompt's callback turns centering back on. recycle
 * and onDestroy release the one reused dialog.
 */
package com.alvabex.tv.plugin.longvideo.base.item.normalshelf

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.base.item.LoginCallbackManager
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceEventTracker
import com.alvabex.tv.plugin.longvideo.ecommerce.detail.ShelfProductDetailDialog
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.ContextUtils
import org.json.JSONObject

/**
 * Setup happens only if itemView is a CommonRecyclerView; otherwise recyclerView is null, init
 * skips configuration and bindData still fills the adapter.
 */
class NormalShelfViewHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {
    private val layoutManager: TvLinearLayoutManager = TvLinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL, false)
    private val adapter: NormalShelfAdapter = NormalShelfAdapter()
    /**
     * Read once when the holder is built and compared with KeyEvent.downTime differences, so it
     * counts in milliseconds. For example, with 300 and a last accepted press at 1000, a press at
     * 1200 is swallowed and one at 1400 is accepted.
     */
    private val slideLimit = PluginSettings.inst().mNormalShelfProductSlideLimit.get()
    private var recyclerView: CommonRecyclerView? = itemView as? CommonRecyclerView

    private var blockCellRef: BlockCells? = null
    /**
     * Holds the downTime of the last accepted left or right press. It starts at 0, so the first
     * press passes unless its downTime is within slideLimit of zero.
     */
    private var lastDownTime: Long = 0L
    /**
     * Built on the first click and reused by later clicks until releaseDetailDialog clears it.
     */
    private var detailDialog: ShelfProductDetailDialog? = null

    /**
     * Mirrors the layout manager's focus-centering flag. When it is false, a right press is turned
     * into a login prompt.
     */
    private var focusCenter = true

    init {
        this.context = context
        layoutManager.setFocusCenter(true)
        recyclerView?.let {
            it.setHasFixedSize(true)
            it.adapter = adapter
            it.layoutManager = layoutManager
            it.setPreserveFocusAfterLayout(false)
            it.setItemViewCacheSize(0)
            it.setShakeWhenReachBorder(true)
            it.setFocusOut(false, true, false, true)
            it.setOnItemListener(ItemSelectionListener(it, this, context))
            it.setOnDispatchKeyEvent(DispatchKeyListener(this, context))
        }
    }

    fun bindData(cellRef: BlockCells) {
        // Resets the stored focus position so a reused holder starts at its first cell.
        recyclerView?.currentFocusPosition = 0
        adapter.bindCells(cellRef, cellRef.cells, listener)
        // Stored after the adapter is bound. Every listener returns early while this is still
        // null.
        blockCellRef = cellRef
    }

    override fun recycle() {
        super.recycle()
        // The dialog holds the previous binding's cell list, so it is released together with the
        // cells.
        adapter.clearCells()
        releaseDetailDialog()
    }

    override fun onStart() {
        super.onStart()
        adapter.onShow()
    }

    override fun onStop() {
        super.onStop()
        adapter.onHide()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callbacks the key listener registers capture this holder and change its layout
        // manager.
        LoginCallbackManager.removeLoginCallbacks()
        releaseDetailDialog()
    }

    /**
     * Dismisses the dialog and unsubscribes its presenter. The field is then nulled so the next
     * click builds a fresh dialog.
     */
    private fun releaseDetailDialog() {
        detailDialog?.let {
            it.dismiss()
            it.unsubscribePresenter()
        }
        detailDialog = null
    }

    private class DispatchKeyListener(
            private val holder: NormalShelfViewHolder,
            private val context: Context) : CommonRecyclerView.OnDispatchKeyEvent {
        /**
         * Returning true consumes the key; returning false lets the recycler view move focus.
         */
        override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
            when {
                // Focus is no longer centered: open the login prompt and re-center focus afterwards.
                !holder.focusCenter && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    LoginCallbackManager.addLoginCallback {
                        holder.focusCenter = true
                        holder.layoutManager.setFocusCenter(true)
                    }
                    val loginService: LoginService? = PluginServiceLocator.obtainService(LoginService::class.java)
                    if (loginService != null) {
                        // Login starts from the application instance rather than the holder's
                        // context.
                        val ctx: Context = AbsPluginApplication.getInst()
                        val params: JSONObject = JSONObject()
                        params.put("from", "normal_shelf")
                        params.put("enter_from", "normal_shelf")
                        params.put("enter_method", "normal_shelf")
                        params.put("login_guide_shape", "half")
                        loginService.startLoginInView(ctx, params, true, null, null)
                    }
                    return true
                }
                else -> {
                    // Throttle horizontal key presses to the configured interval.
                    if (KeyEvent.ACTION_DOWN == keyEvent.action && (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        // A press is swallowed if KeyEventUtils reports a long press or it comes
                        // within slideLimit of the last accepted one. lastDownTime moves only when
                        // a press is accepted, so swallowed presses do not extend the wait.
                        return if (KeyEventUtils.isLongPress(keyEvent.keyCode) || keyEvent.downTime - holder.lastDownTime <= holder.slideLimit) {
                            true
                        } else {
                            holder.lastDownTime = keyEvent.downTime
                            false
                        }
                    }
                }
            }
            // Key-up events and every other key pass through unhandled.
            return false
        }
    }

    private class ItemSelectionListener(
            private val recyclerView: CommonRecyclerView,
            private val holder: NormalShelfViewHolder,
            private val context: Context) : CommonRecyclerView.IOnItemListener {
        override fun onItemPreSelected(
                parent: RecyclerView,
                itemView: View,
                position: Int
        ) {
            val cellRef = holder.blockCellRef ?: return
            val cells = cellRef.cells ?: return

            // The position is checked against the current cell list before indexing, since the
            // selection may not match it.
            if (position >= 0 && cells.size > position) {
                val lVideoCell = cells[position]
                // Falls back to style 0 when the block or its style is missing.
                val blockStyle = holder.blockCellRef?.block?.style ?: 0
                val category = holder.listener.category
                EcommerceEventTracker.reportSlideProduct(lVideoCell, blockStyle, category)
            }
        }

        override fun onItemSelected(
                parent: RecyclerView,
                itemView: View,
                position: Int
        ) {
            val cellRef = holder.blockCellRef ?: return
            val cells = cellRef.cells
            if (cells != null) {
                if (position >= 0 && cells.size > position) {
                    val lVideoCell = cells[position]
                    val blockStyle = holder.blockCellRef?.block?.style ?: 0
                    val category = holder.listener.category
                    EcommerceEventTracker.reportProductFocus(lVideoCell, blockStyle, category)
                }
                // Recomputed on each selection, whether or not the position was in range, as long
                // as a cell list exists.
                holder.focusCenter = LoginCallbackManager.updateFocusCenter(position, holder.layoutManager)
            }
        }

        override fun onItemClick(
                parent: RecyclerView,
                itemView: View,
                position: Int
        ) {
            val cellRef = holder.blockCellRef ?: return
            val cells = cellRef.cells ?: return
            if (cells.isNotEmpty()) {
                // The first click builds the dialog from the full cell list and the clicked
                // position. Later clicks reuse the dialog and only move it to the new position.
                if (holder.detailDialog == null) {
                    // With no Activity behind the context, no dialog is shown and no click is
                    // reported.
                    val activity = ContextUtils.getActivity(context) ?: return
                    holder.detailDialog = ShelfProductDetailDialog(activity,
                            false, cells, position, object : ShelfProductDetailDialog.ShelfDialogHost {
                        override fun getFocusedPosition(): Int {
                            return 118
                        }

                        // A product chosen in the dialog is written back into the shelf cell at
                        // the same index.
                        override fun onProductSelected(latestProduct: ProductInfo, index: Int) {
                            holder.adapter.updateProductInCell(latestProduct, index)
                        }

                        override fun getCategoryName(): String {
                            return holder.listener.category
                        }

                        override fun saveFocusPosition(focusPosition: Int) {
                            // Reaching the slide limit turns centering off in both the layout
                            // manager and the mirrored flag, so the next right press asks for
                            // login.
                            if (LoginCallbackManager.isSlideLimitReached(focusPosition)) {
                                holder.layoutManager.setFocusCenter(false)
                                holder.focusCenter = false
                            }
                            if (focusPosition != recyclerView.currentFocusPosition) {
                                holder.layoutManager.scrollToPosition(focusPosition)
                                // scrollToPosition lays out later, so the focus request is posted
                                // until the target view exists.
                                recyclerView.post {
                                    holder.layoutManager.findViewByPosition(focusPosition)?.requestFocus()
                                }
                            }
                        }
                    })
                } else {
                    holder.detailDialog?.saveFocusPosition(position)
                }
                // Key handling is turned on again before every show, including when the dialog is
                // reused.
                holder.detailDialog?.setKeyHandlingEnabled(true)
                holder.detailDialog?.show()

                // The entrance click is reported after showing, and only for an in-range position.
                if (position >= 0 && cells.size > position) {
                    val lVideoCell = cells[position]
                    val blockStyle = holder.blockCellRef?.block?.style ?: 0
                    val category = holder.listener.category
                    EcommerceEventTracker.reportProductEntranceClick(lVideoCell, blockStyle, category)
                }
            }
        }
    }
}
