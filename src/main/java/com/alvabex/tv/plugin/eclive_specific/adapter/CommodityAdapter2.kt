/*
 * Feeds a RecyclerView of commodity cards from a nested store that keeps the list in one of two
 * ways. When ECommerceRecyclerView.isEcLiveEnabled() is true, updates go through ListDiffer with a
 * callback built by ECObserveViewModel. Otherwise a plain ArrayList is used and refreshes rely on
 * notifyDataSetChanged. The PrizeList methods all route through the store: setPrizes clears and
 * replaces the whole list, while addPrizes submits a new list tagged with the previous and current
 * stream id. A highlight message set through setEmptyText is pushed to cards already on screen and
 * reapplied at every bind.
 */
package com.alvabex.tv.plugin.eclive_specific.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.utils.ListDiffer
import com.alvabex.tv.plugin.eclive_specific.view.ECardView
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceRecyclerView
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceBigCard
import com.alvabex.tv.plugin.eclive_specific.view.new_.CommodityCardView
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECObserveViewModel
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

class CommodityAdapter2(
    private val recyclerView: RecyclerView?,
    private val context: Context,
    tempCommoditys: MutableList<CommodityCardEntity>,
    private var cardInfo: EcommerceBigCard.CardDataSource?
) : RecyclerView.Adapter<CommodityAdapter2.CommodityViewHolder>(),
    PrizeList {

    /**
     * The store holds the adapter so that both the differ and the plain-list path can send change
     * notifications to it.
     */
    private val store = CommodityStore(this)
    /**
     * Stream id seen at the previous addPrizes call, passed as the old key on the next one; it
     * stays null until the first call.
     */
    private var lastCardKey :String? = null
    init {
        // In diff mode this seeding also installs the diff callback; until it runs, observer is
        // null and submitList skips its key writes.
        store.setCommodities(tempCommoditys)
    }

    override fun setPrizes(data: MutableList<CommodityCardEntity>) {
        // Clearing first matters in plain mode, where setCommodities appends: with 3 items held,
        // setPrizes with 2 would otherwise leave 5.
        clearPrizes()
        store.setCommodities(data)
        notifyDataSetChanged()
    }

    override fun getPrizeCount(): Int {
       return itemCount
    }

    private class CommodityStore(private val adapter: RecyclerView.Adapter<CommodityViewHolder>) {
        private var differ = ListDiffer<CommodityCardEntity>(adapter)
        private var observer: ECObserveViewModel.ListDiffCallback?= null
        private val commodities = ArrayList<CommodityCardEntity>()
        /**
         * The flag is read on every access, so the store switches backing list whenever it
         * changes, and data written in one mode is not seen in the other.
         */
        val isDiffEnabled: Boolean
            get() = ECommerceRecyclerView.isEcLiveEnabled()

        fun addListener(notifyListener: ListDiffer.CurrentListListener) {
            differ.setListener(notifyListener)
        }

        val currentList: MutableList<CommodityCardEntity>
            get() = if (isDiffEnabled) differ.currentList else commodities

        fun submitList(newCommoditys: List<CommodityCardEntity>, oldKey: String?, newKey: String?) {
            if (isDiffEnabled) {
                // The observer fields are filled before differ.submitList so the callback compares
                // the current list with the new one under the old and new keys.
                observer?.oldList = currentList
                observer?.newList = newCommoditys
                observer?.oldKey = oldKey
                observer?.newKey = newKey
                differ.submitList(newCommoditys)
            } else {
                // Plain mode swaps the contents in place rather than replacing the list object.
                commodities.clear()
                commodities.addAll(newCommoditys)
            }

        }

        fun setCommodities(tempCommoditys: List<CommodityCardEntity>) {
            if (isDiffEnabled) {
                // A fresh callback is built on every call, diffing from an empty old list with
                // both keys set to "0".
                observer = ECObserveViewModel.createCallback(ArrayList(), tempCommoditys, "0", "0")
                differ.setDiffCallback(observer)
                differ.submitList(tempCommoditys)
            } else {
                // In plain mode this appends and does not replace, which is why setPrizes clears
                // first.
                commodities.addAll(tempCommoditys)
            }
        }

        val size: Int
            get() = if (isDiffEnabled) differ.currentList.size else commodities.size

        fun clearList() {
            if (isDiffEnabled) {
                // In diff mode, notification is left to ListDiffer; the plain branch notifies the
                // adapter itself.
                differ.submitList(emptyList())
            } else {
                commodities.clear()
                adapter.notifyDataSetChanged()
            }
        }

        fun getCommodityAt(i: Int): CommodityCardEntity {
            return if (isDiffEnabled) differ.currentList[i] else commodities[i]
        }
    }

    override fun getItemCount(): Int {
       return store.size
    }

    override fun hasPrizes(): Boolean {
        return store.isDiffEnabled
    }

    override fun clearPrizes() {
      store.clearList()
    }

    override fun getPrizeAt(i: Int): CommodityCardEntity {
        return store.getCommodityAt(i)
    }

    private var highlightTag: String? = null

    override fun setEmptyText(text: String?) {
        if (text.isNullOrEmpty()) return
        // Repeating the same text is ignored. The shown code never resets highlightTag to null, so
        // once set it is reapplied at every bind.
        if (highlightTag == text ) return
        highlightTag = text;

        // Only attached children are updated here; cards bound later pick up the tag in
        // bindCardViewHolder.
        val childCount = recyclerView?.childCount ?: 0;
        for (i in 0 until childCount) {
            // A null child is skipped with continue.
            val childViewHolder = recyclerView?.getChildViewHolder(recyclerView?.getChildAt(i) ?: continue)
            if (childViewHolder is CommodityViewHolder) {
                childViewHolder.cardView.showMessage(text    )
            }
        }

    }

    override fun getPrizes(): MutableList<CommodityCardEntity> {
        return store.currentList
    }

    override fun onBindViewHolder(holder: CommodityViewHolder, position: Int) {
        bindCardViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommodityViewHolder {
       return  createCardViewHolder(parent,viewType)
    }

    override fun onViewRecycled(holder: CommodityViewHolder) {
        recycleCardViewHolder(holder)
    }

    fun createCardViewHolder(parent: ViewGroup, viewType: Int) : CommodityViewHolder{
        val card =
            CommodityCardView(context, parent, cardInfo)
        // Adjusts the list's fading edges to the focused card's position
        card.setCardEventListener(object : CommodityCardView.CardEventListener  {
            override fun onPositionChanged(position: Int) {
                // Worked example with 5 items: position 0 gives (false,false,true,false), 4 gives
                // (true,false,false,false), 3 gives (true,false,true,false), and 1 or 2 give
                // (false,false,true,false). With a single item, position 0 changes nothing. Each
                // branch requires the host list to be a CommonRecyclerView.
                if (position == 0 && store.size  > 1 ) {
                     (recyclerView as CommonRecyclerView).setFadingDirectionEnable(false,false,true,false)
                } else if(position == store.size - 1 && store.size > 1) {
                    (recyclerView as CommonRecyclerView).setFadingDirectionEnable(true,false,false,false)
                } else if(position == 0) {  } else if(position >= 3){
                    (recyclerView as CommonRecyclerView).setFadingDirectionEnable(true,false,true,false)
                }else {
                    (recyclerView as CommonRecyclerView).setFadingDirectionEnable(false,false,true,false)
                }
            }
        })

        return  CommodityViewHolder(card)
    }

    fun bindCardViewHolder(commodityViewHolder: CommodityViewHolder,position: Int) {
        val itemView = commodityViewHolder.cardView
        // Positions outside the current list leave the card unbound.
        getPrizes().getOrNull(position)?.let {
            itemView.bindECEntity(
                it,
                position, true
            )
            highlightTag?.let { tag -> itemView.showMessage(tag) }
        }
    }

    override fun addPrizes(commodities: MutableList<CommodityCardEntity>) {
        // The current streamId becomes the new key and the previous one the old key, so the first
        // call passes null as the old key.
        store.submitList(commodities, lastCardKey, this.cardInfo?.streamId)
        lastCardKey = this.cardInfo?.streamId;
    }

    fun recycleCardViewHolder(holder: CommodityViewHolder) {
        // The card is dismissed after the base recycle handling so that no message carries over to
        // its next binding.
        super.onViewRecycled(holder)
        val itemView = holder.cardView
        itemView.dismiss()
    }

    /**
     * The holder's itemView is the card's root view, not the ECardView object, which is kept
     * separately for binding.
     */
    class CommodityViewHolder(val cardView: ECardView)
        : RecyclerView.ViewHolder(cardView.cardRootView)


    /**
     * The listener is registered on the differ, which exists in both modes.
     */
    override fun setOnPrizeClickListener(notifyListener: ListDiffer.CurrentListListener) {
        store.addListener(notifyListener)
    }
}
