/*
 * Supplies commodity cards to a RecyclerView and exposes them through the PrizeList interface.
 * Items live in the private CommodityListManager, which picks one of two stores on each call by
 * ECommerceRecyclerView.isEcLiveEnabled(): a ListDiffer fed whole lists, or a plain ArrayList
 * refreshed with notifyDataSetChanged. Reads of the count, an item or the whole list all go
 * through the manager, so binding sees the store of the current mode. setPrizes replaces the list,
 * and addPrizes submits a new one keyed by the previous and current stream ids.
 */
package com.alvabex.tv.plugin.eclive_specific.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.utils.ListDiffer
import com.alvabex.tv.plugin.eclive_specific.view.ECardView
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceRecyclerView
import com.alvabex.tv.plugin.eclive_specific.view.EcLiveItemCard
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceBigCard
import com.alvabex.tv.plugin.eclive_specific.view.LiveCommodityCard
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECObserveViewModel

class CommodityAdapter(
    private val recyclerView: RecyclerView?,
    private val context: Context,
    tempCommodities: MutableList<CommodityCardEntity>,
    private var cardListener: EcommerceBigCard.CardDataSource?
) : RecyclerView.Adapter<CommodityAdapter.CommodityViewHolder>(), PrizeList {

    // 商品卡端效果间距优化
    private val layoutOptEnabled = PluginSettings.inst().mEnableEcommerceLayoutOpt.enable()

    /**
     * Stream id from the previous addPrizes call, passed to the diff callback as its old key; it
     * is null before the first call.
     */
    private var lastKeyword: String? = null

    /**
     * The initial list is loaded here, before any bind reads it. The RecyclerView reference is
     * kept only to skip notifyDataSetChanged during layout in clear.
     */
    private val commodityManager = CommodityListManager(this).apply {
        setTempCommodities(tempCommodities)
        setRecyclerView(recyclerView)
    }

    /**
     * Both stores exist side by side, and reads follow the mode at call time, so items stored
     * under one mode are not seen under the other.
     */
    private class CommodityListManager(private val adapter: RecyclerView.Adapter<CommodityViewHolder>) {
        private val commodities = ArrayList<CommodityCardEntity>()
        /**
         * Async-mode reads apply !! to currentList, so they rely on a list having been submitted
         * first, as setTempCommodities does.
         */
        private var asyncDiffer: ListDiffer<CommodityCardEntity>? = ListDiffer(adapter)
        /**
         * Stays null until setTempCommodities runs in async mode; before that, the safe calls in
         * submitCommodities skip the key updates.
         */
        private var observer: ECObserveViewModel.ListDiffCallback? = null
        private var recyclerView: RecyclerView? = null

        fun setRecyclerView(recyclerView: RecyclerView?) {
            this.recyclerView = recyclerView
        }

        fun setNotifyListener(listener: ListDiffer.CurrentListListener) {
            asyncDiffer?.setListener(listener)
        }

        /**
         * Re-evaluated on every call instead of being cached.
         */
        fun isAsyncEnabled() = ECommerceRecyclerView.isEcLiveEnabled()

        /**
         * In sync mode this returns the backing ArrayList itself, so a later clear or submit
         * changes what the caller holds.
         */
        fun getCurrentList(): List<CommodityCardEntity> {
            return if (isAsyncEnabled()) asyncDiffer!!.currentList!! else commodities
        }

        fun submitCommodities(
            newCommodities: List<CommodityCardEntity>,
            lastKeyword: String?,
            streamId: String?
        ) {
            // Old and new lists and keys are set before submitList. For example, after addPrizes
            // with stream A and then stream B, the second submit has oldKey A and newKey B; the
            // first had oldKey null.
            if (isAsyncEnabled()) {
                // 更新callback
                observer?.oldList = getCurrentList()
                observer?.newList = newCommodities
                observer?.oldKey = lastKeyword
                observer?.newKey = streamId
                asyncDiffer?.submitList(newCommodities)
            } else {
                commodities.clear()
                commodities.addAll(newCommodities)
            }
        }

        fun setTempCommodities(tempCommodities: List<CommodityCardEntity>) {
            // Each call builds a fresh callback that starts from an empty old list, with "0" as
            // both keys.
            if (isAsyncEnabled()) {
                // 初始化callback
                observer = ECObserveViewModel.createCallback(
                    ArrayList(),
                    tempCommodities,
                    "0",
                    "0"
                )
                asyncDiffer?.setDiffCallback(observer)
                asyncDiffer?.submitList(tempCommodities)
            } else {
                // This appends rather than replaces, and setPrizes clears first so items are not
                // doubled.
                commodities.addAll(tempCommodities)
            }
        }

        fun clear() {
            // RecyclerView throws if notifyDataSetChanged is called while it computes a layout, so
            // the sync path skips the call then. A null RecyclerView counts as not computing, so
            // the notify still runs.
            if (isAsyncEnabled()) {
                asyncDiffer?.submitList(listOf())
            } else {
                commodities.clear()
                if (recyclerView?.isComputingLayout != true) {
                    adapter.notifyDataSetChanged()
                }
            }
        }

        /**
         * The index must be below the active store's size, or the list access throws.
         */
        fun getCommodity(index: Int): CommodityCardEntity {
            return if (isAsyncEnabled()) {
                asyncDiffer!!.currentList!![index]
            } else {
                commodities[index]
            }
        }

        fun getCommodityCount(): Int {
            return if (isAsyncEnabled()) {
                asyncDiffer!!.currentList!!.size
            } else {
                commodities.size
            }
        }
    }

    override fun getPrizeAt(index: Int): CommodityCardEntity {
        return commodityManager.getCommodity(index)
    }

    override fun clearPrizes() {
        commodityManager.clear()
    }

    override fun hasPrizes(): Boolean {
        return commodityManager.isAsyncEnabled()
    }

    override fun setEmptyText(text: String?) = PrizeList.PrizeListHelper.setEmptyTextDefault(this, text)

    /**
     * The count comes from the manager, the same as getItemCount.
     */
    override fun getPrizeCount(): Int {
        return itemCount
    }

    override fun getPrizes(): List<CommodityCardEntity> = commodityManager.getCurrentList()

    /**
     * In sync mode, clearPrizes already notifies once, and a second notifyDataSetChanged follows
     * after the reload. Both calls are skipped during layout.
     */
    override fun setPrizes(value: List<CommodityCardEntity>) {
            clearPrizes()
            commodityManager.setTempCommodities(value)
            val notifyDSC = recyclerView?.isComputingLayout != true
            if (notifyDSC) {
                notifyDataSetChanged()
            }
        }

    override fun addPrizes(newCommodities: List<CommodityCardEntity>) {
        // The stream id is read twice: once as the new key for this submit, then stored as the old
        // key for the next one.
        commodityManager.submitCommodities(newCommodities, lastKeyword, cardListener?.getStreamId())
        lastKeyword = cardListener?.getStreamId()
    }

    override fun setOnPrizeClickListener(listener: ListDiffer.CurrentListListener) {
        commodityManager.setNotifyListener(listener)
    }

    override fun getItemCount(): Int {
        return commodityManager.getCommodityCount()
    }

    // 以卡片的根视图作为条目视图
    class CommodityViewHolder(val cardView: ECardView) :
        RecyclerView.ViewHolder(cardView.getCardRootView() as View)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommodityViewHolder {
        return createCommodityViewHolder(parent, viewType)
    }

    /**
     * When the layout setting is on, every card is a fixed-size EcLiveItemCard with margins taken
     * from its constants. Otherwise a preloaded item view is requested and wrapped, with the
     * viewless constructor as the fallback; viewType plays no part in either case.
     */
    private fun createCommodityViewHolder(parent: ViewGroup, viewType: Int): CommodityViewHolder {
        if (layoutOptEnabled) {
            val layoutParams = ViewGroup.MarginLayoutParams(
                EcLiveItemCard.BIG_CARD_WIDTH,
                EcLiveItemCard.TINY_CARD_HEIGHT
            )
            layoutParams.leftMargin = EcLiveItemCard.CARD_MARGIN
            layoutParams.topMargin = EcLiveItemCard.LARGE_MARGIN
            val liveCard = EcLiveItemCard(context, cardListener, layoutParams, false)
            return CommodityViewHolder(liveCard)
        }
        val preLoadView = ViewPreLoadFacade.getView(
            R.layout.item_e_commerce_live_commodity_card,
            recyclerView,
            context,
            false
        )
        return if (preLoadView != null) {
            val liveCard =
                LiveCommodityCard(context, parent, cardListener, preLoadView as? ViewGroup)
            CommodityViewHolder(liveCard)
        } else {
            val liveCard =
                LiveCommodityCard(context, parent, cardListener)
            CommodityViewHolder(liveCard)
        }
    }

    override fun onBindViewHolder(holder: CommodityViewHolder, position: Int) {
        bindCommodityViewHolder(holder, position)
    }

    private fun bindCommodityViewHolder(holder: CommodityViewHolder, position: Int) {
        val cardView = holder.cardView
        // getOrNull leaves the holder unbound, instead of throwing, when the position is past the
        // end of the current list.
        val prize = prizes.getOrNull(position)
        if (prize != null) {
            cardView.bindECEntity(prize, position, true)
        }
    }

    override fun onViewRecycled(holder: CommodityViewHolder) {
        recycleCommodityViewHolder(holder)
    }

    /**
     * The card's dismiss runs after the base recycle, each time RecyclerView recycles this holder.
     */
    private fun recycleCommodityViewHolder(holder: CommodityViewHolder) {
        super.onViewRecycled(holder)
        holder.cardView.dismiss()
    }

}
