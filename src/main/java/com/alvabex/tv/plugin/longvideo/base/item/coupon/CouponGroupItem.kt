/*
 * Adapter for one block row whose view is a full-width horizontal CommonRecyclerView wrapped in a
 * CouponGroupViewHolder. Binding casts the generic holder and data to BaseItemViewHolder and
 * BlockCells, then runs the base binding. It then hands the listener's presenter to the holder,
 * and finally passes the position and block id to the holder.
 */
package com.alvabex.tv.plugin.longvideo.base.item.coupon

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

/**
 * Row of the coupon group block: a horizontal CommonRecyclerView that CouponGroupViewHolder fills
 * with the group's coupons.
 */
class CouponGroupItem : BaseItemAdapter<RecyclerView.ViewHolder>() {

    /**
     * Taken once per adapter instance from the shared counter, so getViewType returns a number
     * that no other adapter drew.
     */
    private val viewTypeId = BaseItemAdapter.viewTypeCounter.incrementAndGet()

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = CommonRecyclerView(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CouponGroupViewHolder(context, view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any, position: Int) {
        bindHolder(holder as BaseItemViewHolder, data as BlockCells, position)
    }

    /**
     * A cell whose block or block id is null reaches the holder as block id -1.
     */
    override fun bindHolder(holder: BaseItemViewHolder, data: BlockCells, position: Int) {
        super.bindHolder(holder, data, position)
        holder.setListener(listener.presenter)
        (holder as CouponGroupViewHolder).bindData(position, data.block?.id ?: -1L)
    }

    override fun getDataType(): Any {
        return 120
    }

    override fun getViewType(): Int {
        return viewTypeId
    }
}
