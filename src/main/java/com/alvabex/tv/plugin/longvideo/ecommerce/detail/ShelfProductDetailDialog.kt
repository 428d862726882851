/*
 * Shows shelf products in a dialog as a horizontal, focus-centered list that starts at
 * initialPosition. show hands the stored cells to the adapter, and dismiss clears them after
 * passing the focused position to the host, so each showing binds afresh. Binding calls
 * showDetail, which asks the presenter for a short URL. showCoupon, showProductSummary and
 * onProductSelected push results into the adapter. A key listener on the container can require
 * login before a right press and throttles left and right presses.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.detail

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout
import com.alvabex.tv.plugin.longvideo.base.item.LoginCallbackManager
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceView
import com.alvabex.tv.plugin.longvideo.ecommerce.ShelfProductPresenter
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import org.json.JSONObject

/**
 * circular and the host's category name go to the adapter. hostListener also receives the focused
 * position on dismiss and each product selection.
 */
internal class ShelfProductDetailDialog(
    activity: Activity,
    circular: Boolean,
    data: List<LVideoCell>,
    private val initialPosition: Int,
    private val hostListener: ShelfDialogHost
) : AbsAnimationDialog(activity), EcommerceDetailView, EcommerceView {

    /**
     * getFocusedPosition and getCategoryName are read once, when the adapter is constructed.
     */
    interface ShelfDialogHost {
        fun getCategoryName(): String
        fun getFocusedPosition(): Int
        fun saveFocusPosition(position: Int)
        fun onProductSelected(product: ProductInfo, position: Int)
    }

    /**
     * Kept so that each show can re-append the same cells after dismiss has emptied the adapter.
     */
    private val cells: List<LVideoCell> = data

    private lateinit var mShelfRV: CommonRecyclerView

    /** 是否处理键盘事件 */
    private var keyHandlingEnabled = false

    /**
     * Set once the initial item has been centered, so later child additions while scrolling do not
     * center it again.
     */
    private var centeredOnce = false

    private val presenter = ShelfProductPresenter(this)

    private val adapter = ShelfProductAdapter(circular, this,
        hostListener.getFocusedPosition(), hostListener.getCategoryName())

    private val layoutManager = TvLinearLayoutManager(context, RecyclerView.HORIZONTAL, false).apply {
        setFocusCenter(true, false)
    }

    /**
     * Minimum gap, in KeyEvent.downTime milliseconds, between accepted left or right presses.
     * lastDownTime holds the down time of the last accepted press.
     */
    private val mProductSlideLimit = PluginSettings.inst().mTopShelfProductSlideLimit.get()
    private var lastDownTime = 0L

    override fun getAnimationView(): View? = null

    fun setKeyHandlingEnabled(enabled: Boolean) {
        this.keyHandlingEnabled = enabled
    }

    /**
     * Returns keyHandlingEnabled, which the key listener reads to decide whether the login gate
     * applies.
     */
    fun getFocusedPosition(): Boolean {
        return keyHandlingEnabled
    }

    override fun init() {
        super.init()

        mShelfRV = findViewById(R.id.crv_shelf_product_detail)
        mShelfRV.setFocusOut(false, false, false, false)
        mShelfRV.setHasFixedSize(true)
        mShelfRV.setPreserveFocusAfterLayout(false)
        mShelfRV.adapter = adapter
        mShelfRV.layoutManager = layoutManager
        // With no view cache, items scrolled back into view go through onBindViewHolder again.
        mShelfRV.setItemViewCacheSize(0)

        // 设置 RecyclerView 滚动到初始中间位置
        layoutManager.initPreFocusPos(initialPosition - 1)
        layoutManager.scrollToPosition(initialPosition)

        window?.let {
            val color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_90)
            it.setBackgroundDrawable(ColorDrawable(color))
        }

        // On the first child addition for which the holder at initialPosition exists, that item is
        // centered. Earlier additions return without setting the flag.
        mShelfRV.setOnHierarchyChangeListener(object :
                ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                if (centeredOnce) return
                val holder =
                    mShelfRV.findViewHolderForLayoutPosition(initialPosition)
                        ?: return
                centeredOnce = true
                layoutManager.scrollToCenter(mShelfRV, holder.itemView, true, false, false)
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })

        // Intercept horizontal key events to prompt login and throttle sliding
        findViewById<TvKeyEventLinearLayout>(R.id.ll_shelf_dialog_container).setOnDispatchKeyEvent(DispatchKeyListener(this))
    }

    /**
     * 更新 RecyclerView 的焦点位置
     */
    fun saveFocusPosition(pos: Int) {
        layoutManager.scrollToPosition(pos)
        // The lookup is posted so it runs after the layout pass triggered by scrollToPosition.
        mShelfRV.post {
            val view = layoutManager.findViewByPosition(pos)
            layoutManager.scrollToCenter(mShelfRV, view, true, false, false)
        }
    }

    /**
     * The silent clear is needed because appendCells ignores data while the adapter still holds
     * cells.
     */
    fun setCells(cells: List<LVideoCell>) {
        adapter.clearCellsSilently()
        adapter.appendCells(cells)
    }

    override fun getLayout(): Int = R.layout.layout_shelf_product_detail_dialog

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showEmpty() {
    }

    override fun showError() {
    }

    override fun showCoupon(shortUrl: String, productId: Long, position: Int) {
        adapter.updateShortUrl(shortUrl, productId, position)
    }

    /**
     * Passes a null URL so the adapter takes its empty-result path. That path reports through
     * reportSaleCodeShow with status 1 and leaves the cell unchanged.
     */
    override fun showProductSummary(productId: Long, position: Int) {
        adapter.updateShortUrl(null, productId, position)
    }

    /**
     * The adapter's copy of the status is updated first, then the selection goes to the host.
     */
    override fun onProductSelected(product: ProductInfo, position: Int) {
        adapter.updateProduct(product, position)
        hostListener.onProductSelected(product, position)
    }

    override fun show() {
        // The guard skips mShelfRV before init has assigned it. Focus is re-allowed here because
        // dismiss blocks it.
        if (::mShelfRV.isInitialized) {
            mShelfRV.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
        super.show()
        // The stored cells are appended after super.show; dismiss always empties the adapter, so
        // appendCells accepts them again.
        adapter.appendCells(cells)
    }

    override fun dismiss() {
        mShelfRV.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // The focus position is read before clearCells empties the list.
        hostListener.saveFocusPosition(mShelfRV.currentFocusPosition)
        adapter.clearCells()
        super.dismiss()
    }

    override fun showDetail(
        product: ProductInfo?, position: Int,
        categoryName: String,
        sourceMethod: String,
        entranceInfo: String
    ) {
        // No request is made without a product or with an empty promotionId.
        product ?: return
        val id = product.promotionId
        if (id.isNullOrEmpty()) return
        presenter.requestShortUrl(
            id,
            product.productId,
            position,
            categoryName,
            sourceMethod,
            entranceInfo
        )
    }

    override fun showDetailStatus(productId: Long, position: Int) {
        presenter.requestProductStatus(productId, 3, position)
    }

    /**
     * Nothing in the dialog calls this itself; the owner must call it to stop the presenter.
     */
    fun unsubscribePresenter() {
        presenter.unSubscribe()
    }

    private class DispatchKeyListener(private val dialog: ShelfProductDetailDialog) : TvKeyEventLinearLayout.OnKeyEventListener {
        override fun onKeyEvent(event: KeyEvent): Boolean {
            // The gate applies only while key handling is enabled and canSlide is false, and only
            // to right presses. The callback sets canSlide and restores focus centering. The press
            // is consumed even when no LoginService is found, so the list does not move.
            if (dialog.getFocusedPosition() && !LoginCallbackManager.canSlide) {
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Show login dialog half-style and resume layout after login
                    LoginCallbackManager.addLoginCallback {
                        LoginCallbackManager.canSlide = true
                        dialog.layoutManager.setFocusCenter(true)
                    }

                    val loginService =
                        PluginServiceLocator.obtainService(LoginService::class.java)
                    if (loginService != null) {
                        loginService.startLoginWithContainer(
                            AbsPluginApplication.getInst(),
                            JSONObject().apply {
                                put("from", "product_detail")
                                put("enter_from", "product_detail")
                                put("enter_method", "product_detail")
                                put("login_guide_shape", "half")
                            },
                            true,
                            null,
                            dialog.window?.decorView as ViewGroup,
                            null
                        )
                    }
                    return true
                }
            }
            if (event.action == KeyEvent.ACTION_DOWN) {
                // 长按快进的时候，轮播不滚动，且不执行动画（因为长按会持续DOWN）
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // A left or right down is consumed if the key is long-pressed or comes within
                    // mProductSlideLimit of the last accepted press; only accepted presses update
                    // lastDownTime. Example: limit 300 and last accepted 1000, a down at 1200 is
                    // consumed, and one at 1400 passes and becomes the new lastDownTime.
                    return when (KeyEventUtils.isLongPress(event.keyCode)
                            || event.downTime - dialog.lastDownTime <= dialog.mProductSlideLimit) {
                        true -> true
                        false -> {
                            dialog.lastDownTime = event.downTime
                            false
                        }
                    }
                }
            }
            // Key-up events and all other keys reach this line and are left for normal dispatch.
            return false
        }
    }
}
