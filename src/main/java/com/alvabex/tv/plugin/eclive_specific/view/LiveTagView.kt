/*
 * Shows up to two discount chips for a commodity card in a horizontal list. bind converts the
 * card's discount labels to UI labels and calls setupAdapter. setupAdapter installs a new
 * horizontal layout manager and a fresh CouponAdapter on timeTextRecyclerView, which is inherited
 * from SecKillTimeHolder. The adapter builds one CouponItemView2 per row with the default text
 * size and passes the row position, so the first chip has no left margin.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.ECUICouponLabel

class LiveTagView(private val parentView2: ViewGroup) : SecKillTimeHolder(parentView2) {

    private lateinit var ecAdapter: CouponAdapter

    fun bind(itemEntity: CommodityCardEntity) {
        val discountLabels = itemEntity.discountLabels
        // A null or empty list shows no chips.
        if (discountLabels != null && discountLabels.isNotEmpty()) {
            val ecUICouponLabelList = arrayListOf<ECUICouponLabel>()
            // Only the first two labels are used, so five labels give a realSize of 2 and one
            // label gives 1.
            val maxSize = 2
            val realSize = minOf(maxSize, discountLabels.size)
            for (i in 0 until realSize) {
                val itemData = discountLabels[i]
                // UI 类型转换
                val converted = CouponItemView2.convert(itemData)
                ecUICouponLabelList.add(converted)
            }
            setupAdapter(ecUICouponLabels = ecUICouponLabelList)
        } else {
            // An empty list still replaces the adapter, which clears chips from a previous bind.
            setupAdapter(ecUICouponLabels = arrayListOf())
        }
    }

    private fun setupAdapter(ecUICouponLabels: ArrayList<ECUICouponLabel>) {
        ecAdapter =
            CouponAdapter(couponList = ecUICouponLabels)
        val layoutManager = LinearLayoutManager(parentView2.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        timeTextRecyclerView.layoutManager = layoutManager
        timeTextRecyclerView.adapter = ecAdapter
    }

    class CouponAdapter(private val couponList: MutableList<ECUICouponLabel>) :
        RecyclerView.Adapter<CouponViewHolder>() {

        /**
         * Each row gets its own CouponItemView2, inflated against the RecyclerView so its params
         * support the margin set in bindCoupon.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
            val couponItemView = CouponItemView2(
                parentView = parent
            )
            return CouponViewHolder(couponItemView)
        }

        override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
            holder.couponItemView.bindCoupon(couponList[position], position)
        }

        override fun getItemCount(): Int {
            return couponList.size
        }

    }

    class CouponViewHolder(val couponItemView: CouponItemView2) : RecyclerView.ViewHolder(
        couponItemView.getRootView()
    )
}
