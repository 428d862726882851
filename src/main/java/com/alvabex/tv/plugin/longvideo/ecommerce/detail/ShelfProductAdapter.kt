/*
 * Feeds shelf product cells to a RecyclerView. In circular mode it reports Int.MAX_VALUE items and
 * maps each position back to a cell with a modulo. A full bind asks the dialog host for a
 * product's short URL while the product has none. updateShortUrl and updateProduct patch a cell in
 * place and notify with payload 0 or 1, so the payload bind refreshes only the QR code or only the
 * status.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceEventTracker

/**
 * shelfType picks the sourceMethod string sent to showDetail and is also passed to holders and
 * tracking calls, together with categoryName.
 */
internal class ShelfProductAdapter(
    private val circular: Boolean,
    private val mDialogHost: EcommerceDetailView,
    private val shelfType: Int,
    private val categoryName: String,
) : RecyclerView.Adapter<ShelfProductViewHolder>() {

    private val cells: MutableList<LVideoCell> = mutableListOf()

    /**
     * Cells are accepted only while the adapter is empty, so a second call with data is ignored
     * until the list is cleared.
     */
    fun appendCells(cells: List<LVideoCell>?) {
        if (!cells.isNullOrEmpty() && this.cells.isEmpty()) {
            this.cells.addAll(cells)
            notifyDataSetChanged()
        }
    }

    fun clearCells() {
        cells.clear()
        notifyDataSetChanged()
    }

    /**
     * This does not notify the RecyclerView. setCells follows it straight away with appendCells,
     * whose notifyDataSetChanged covers both steps.
     */
    fun clearCellsSilently() {
        cells.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShelfProductViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_item_shelf_product_detail,
            parent,
            false
        )
        return ShelfProductViewHolder(itemView, shelfType, categoryName, mDialogHost)
    }

    override fun getItemCount(): Int {
        // 循环模式下条目数无限
        return if (circular) Int.MAX_VALUE else cells.size
    }

    override fun onBindViewHolder(holder: ShelfProductViewHolder, pos: Int) {
        if (cells.isEmpty() || pos < 0) return
        // Example: circular with 4 cells, pos 10 gives realPos 2. The holder receives both realPos
        // and the raw pos.
        val realPos = if (circular && pos >= cells.size) pos % cells.size else pos
        val cell = cells[realPos].shelfProductCell
        val product = cell.product
        // A short URL is requested only while the product lacks one, so once updateShortUrl stores
        // it, later binds skip showDetail. shelfType 118 maps to shelf_normal, 119 to
        // shelf_activity, and any other value to an empty string. The raw pos is passed on, and
        // updateShortUrl later reduces it by modulo.
        if (product?.shortUrl.isNullOrEmpty()) {
            mDialogHost.showDetail(
                product,
                pos,
                categoryName,
                when (shelfType) {
                    118 -> "shelf_normal"
                    119 -> "shelf_activity"
                    else -> ""
                },
                EcommerceEventTracker.buildProductDetailParams(
                    product, realPos, shelfType, categoryName
                ) ?: ""
            )
        }
        holder.bind(cell, realPos, pos)
    }

    override fun onBindViewHolder(
        holder: ShelfProductViewHolder,
        pos: Int,
        payloads: MutableList<Any>
    ) {
        // Like the two-argument bind, this returns early when there are no cells, so the modulo
        // never divides by zero.
        if (cells.isEmpty()) return
        val realPos = if (circular && pos >= cells.size) pos % cells.size else pos
        val cell = cells[realPos].shelfProductCell
        // Payload 0, sent by updateShortUrl, reloads only the QR code. Any other payload, such as
        // updateProduct's 1, rebinds only the status. With no payload, the full bind runs and an
        // enter-detail event is reported.
        if (payloads.isNotEmpty()) {
            if (payloads.first() == 0) {
                holder.loadQrCode(cell, realPos)
            } else {
                holder.bindStatus(cell)
            }
        } else {
            onBindViewHolder(holder, pos)
            EcommerceEventTracker.reportEnterProductDetail(cell, realPos, shelfType, categoryName)
        }
    }

    override fun onViewRecycled(holder: ShelfProductViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    fun updateShortUrl(shortUrl: String?, productId: Long, position: Int) {
        if (position < 0 || cells.isEmpty()) return

        // position is the raw adapter position; for example, 3 cells and position 7 give index 1.
        // notifyItemChanged below still uses the raw position, so the item that is actually shown
        // gets refreshed.
        val pos = position % cells.size
        val cell = cells[pos].shelfProductCell
        if (shortUrl.isNullOrEmpty()) {
            // 上报获取二维码失败
            EcommerceEventTracker.reportSaleCodeShow(cell, pos, shelfType, categoryName, 1)
            return
        }

        val product = cell.product
        // The URL is stored only if the cell still has none and still holds the same product id,
        // so a reply for a different product changes nothing.
        if (product?.shortUrl.isNullOrEmpty() && cell?.productId == productId) {
            product?.shortUrl = shortUrl
            notifyItemChanged(position, 0)
        }
    }

    /**
     * 更新商品状态
     */
    fun updateProduct(latestProduct: ProductInfo, position: Int) {
        if (position < 0 || cells.isEmpty()) return

        val pos = position % cells.size
        val cell = cells[pos].shelfProductCell
        // Status fields are copied into the existing statusInfo rather than replacing it. If
        // either side has no statusInfo, nothing changes and no notify is sent.
        if (cell?.productId == latestProduct.productId) {
            val latestStatus = latestProduct.statusInfo ?: return
            val productStatus = cell.product?.statusInfo ?: return
            productStatus.status = latestStatus.status
            productStatus.statusText = latestStatus.statusText
            productStatus.statusExtra = latestStatus.statusExtra
            notifyItemChanged(position, 1)
        }
    }
}
