/*
 * Holds a commodity card as observable state, a separate stream of delete, update and clear
 * events, and the diff logic for card lists. Callers push state through setLiveState and events
 * through sendChangeEvent, and observers read liveState and changeEvents. DiffCallback decides
 * item identity by itemId, with extra checks at the first and last positions. It decides content
 * equality by item fields plus a per-list key. DiffHelper builds and runs that callback and
 * supplies the field comparisons.
 */
package com.alvabex.tv.plugin.live.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.v7.util.DiffUtil
import com.alvabex.tv.plugin.live.data.CommodityCardEntity

class ECObserveViewModel : ViewModel() {
    private val liveStateData = MutableLiveData<ChangeState>()
    val liveState: LiveData<ChangeState> = liveStateData

    private val changeEventData = MutableLiveData<ChangeEvent>()
    /**
     * Its type is inferred as MutableLiveData, so holders of the view model can write to it as
     * well as observe it.
     */
    val changeEvents = changeEventData


    val currentEntity: CommodityCardEntity?
        get() = liveStateData.value?.entity

    /**
     * Only Changed counts as loaded, so an entity set through Idle shows in currentEntity while
     * isLoaded stays false.
     */
    val isLoaded: Boolean
        get() = liveStateData.value is ChangeState.Changed

    /**
     * Uses setValue, so it must run on the main thread; each call replaces the state and notifies
     * active observers.
     */
    fun setLiveState(liveChangeState: ChangeState) {
        liveStateData.value = liveChangeState
    }

    /**
     * The event stays as the current value, so an observer that subscribes later still receives
     * the last event sent.
     */
    fun sendChangeEvent(changeEvent: ChangeEvent) {
        changeEventData.value = changeEvent
    }

    /**
     * Idle allows a null entity while Changed requires one, which is the difference isLoaded
     * relies on.
     */
    sealed class ChangeState(val entity: CommodityCardEntity?) {
        class Idle(entity: CommodityCardEntity?) : ChangeState(entity)
        class Changed(entity: CommodityCardEntity) : ChangeState(entity)
    }

    sealed class ChangeEvent {
        class Delete(val entity: CommodityCardEntity?) : ChangeEvent()
        class Update(val entity: CommodityCardEntity?) : ChangeEvent()
        object Clear : ChangeEvent()
    }

    //扩展DiffUtil.Callback，首尾位置的item额外按key比较
    class DiffCallback(private var oldList: List<CommodityCardEntity?>?,
                       private var newList: List<CommodityCardEntity?>?,
                       private var oldKey: String?,
                       private var newKey: String?) : DiffUtil.Callback() {

        /**
         * These setters let the same callback be pointed at new lists or keys before another diff.
         */
        fun setOldList(list: List<CommodityCardEntity?>?) {
            oldList = list
        }

        fun setNewList(list: List<CommodityCardEntity?>?) {
            newList = list
        }

        fun setOldKey(key: String?) {
            oldKey = key
        }

        fun setNewKey(key: String?) {
            newKey = key
        }


        /**
         * DiffUtil consults this only for pairs that areItemsTheSame accepted. A key change forces
         * a content change: with oldKey "A", newKey "B" and old item id "A", isKeyChanged is true
         * and the item is reported changed even if every field matches. The remaining checks are
         * the same as in isSameEntity.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldEntity = oldList?.get(oldItemPosition)
            val newEntity = newList?.get(newItemPosition)
            val keyChanged = DiffHelper.isKeyChanged(oldEntity, newEntity, oldKey, newKey)
            if (keyChanged) {
                return false
            }
            return oldEntity?.itemId() == newEntity?.itemId()
                    && oldEntity?.status() == newEntity?.status()
                    && oldEntity?.isActive() == newEntity?.isActive()
                    && DiffHelper.isSameCampaignPrice(oldEntity, newEntity)
                    && DiffHelper.isSameCampaignTime(oldEntity, newEntity)
                    && DiffHelper.isSameGroup(oldEntity, newEntity)
        }

        // 首位：两边都在首位时比较key，只有一边在首位则视为变化
        private fun isEdgeChanged(
                oldItemPosition: Int,
                newItemPosition: Int,
                oldEntity: CommodityCardEntity,
                newEntity: CommodityCardEntity
        ): Boolean {
            // With both items at 0 and equal ids the result is false. With old at 0 and new at 2,
            // the initial true is kept. With neither at 0 the result is false. An item moving into
            // or out of the first slot therefore counts as a different item, so DiffUtil reports a
            // removal plus an insertion instead of a move.
            var answer = true
            val oldAtEdge = oldItemPosition == 0
            val newAtEdge = newItemPosition == 0
            if (oldAtEdge) {
                if (newAtEdge) {
                    answer = oldEntity.itemId() != newEntity.itemId()
                }
            } else {
                answer = newAtEdge
            }
            return answer
        }

        // 末位同理；任一列表为null时视为变化
        private fun isBoundaryChanged(
                oldItemPosition: Int,
                newItemPosition: Int,
                oldEntity: CommodityCardEntity,
                newEntity: CommodityCardEntity
        ): Boolean {
            // In practice areItemsTheSame has already returned false for a null list before this
            // is reached.
            var answer = true
            val oldSize = oldList?.size
            if (oldSize != null) {
                val newSize = newList?.size
                if (newSize != null) {
                    // Here ">= size - 1" marks the last slot. For example, old size 5 at position
                    // 4 against new size 6 at position 4: old is at the end and new is not, so the
                    // result stays true.
                    val oldAtEnd = oldItemPosition >= oldSize - 1
                    val newAtEnd = newItemPosition >= newSize - 1
                    if (oldAtEnd) {
                        if (newAtEnd) {
                            answer = oldEntity.itemId() != newEntity.itemId()
                        }
                    } else {
                        answer = newAtEnd
                    }
                }
            }
            return answer
        }

        /**
         * A null list counts as empty, so a diff against a null old list reports every new item as
         * inserted.
         */
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A null entry never matches anything, not even another null, so null slots are always
            // removed and reinserted.
            val oldEntity = oldList?.get(oldItemPosition) ?: return false
            val newEntity = newList?.get(newItemPosition) ?: return false
            // Identity needs an equal itemId and no move into or out of the first or last slot.
            return oldEntity.itemId() == newEntity.itemId() &&
                    !isEdgeChanged(oldItemPosition, newItemPosition, oldEntity, newEntity) &&
                    !isBoundaryChanged(oldItemPosition, newItemPosition, oldEntity, newEntity)
        }
    }

    /**
     * Because the companion is named, its functions are reachable both as ECObserveViewModel
     * members and through DiffHelper.
     */
    companion object DiffHelper {
        fun createCallback(
                oldList: List<CommodityCardEntity?>?,
                newList: List<CommodityCardEntity?>?,
                oldKey: String?,
                newKey: String?
        ): DiffCallback {
            return DiffCallback(oldList, newList, oldKey, newKey)
        }

        fun calculateDiff(
                oldList: List<CommodityCardEntity?>?,
                newList: List<CommodityCardEntity?>?,
                oldKey: String?,
                newKey: String?
        ): DiffUtil.DiffResult {
            // DiffUtil computes on the calling thread, so large lists block that thread for the
            // whole calculation.
            return DiffUtil.calculateDiff(createCallback(oldList, newList, oldKey, newKey))
        }

        fun isKeyChanged(
                oldEntity: CommodityCardEntity?,
                newEntity: CommodityCardEntity?,
                oldKey: String?,
                newKey: String?
        ): Boolean {
            // This is true when one side's key equals its own entity's id and the keys differ. For
            // example, oldKey "A", newKey "B" and new entity id "B" satisfy the second clause.
            // Equal keys always give false.
            return (oldKey == oldEntity?.itemId() && oldKey != newKey)
                    || (newKey == newEntity?.itemId() && newKey != oldKey)
        }

        fun isSameCampaignPrice(
                oldEntity: CommodityCardEntity?,
                newEntity: CommodityCardEntity?
        ): Boolean {
            val oldPrice = oldEntity?.campaign()?.price
            val newPrice = newEntity?.campaign()?.price
            // When neither entity has a campaign, both prices are null and compare equal.
            return oldEntity?.priceType() == newEntity?.priceType()
                    && newPrice == oldPrice
        }

        fun isSameCampaignTime(
                oldEntity: CommodityCardEntity?,
                newEntity: CommodityCardEntity?
        ): Boolean {
            val oldCampaign = oldEntity?.campaign()
            val newCampaign = newEntity?.campaign()
            // A side with no campaign still matches a campaign whose start and end times are both
            // null.
            return oldCampaign?.startTime == newCampaign?.startTime
                    && oldCampaign?.endTime == newCampaign?.endTime
        }

        fun isSameGroup(oldEntity: CommodityCardEntity?, newEntity: CommodityCardEntity?): Boolean {
            return oldEntity?.groupId() == newEntity?.groupId()
        }

        /**
         * Makes the same field checks as areContentsTheSame but without the key check. Two null
         * entities compare equal because every field reads as null.
         */
        fun isSameEntity(
                oldEntity: CommodityCardEntity?,
                newEntity: CommodityCardEntity?
        ): Boolean {
            oldEntity?.itemId()
            newEntity?.itemId()
            return (oldEntity?.itemId() == newEntity?.itemId()
                    && oldEntity?.status() == newEntity?.status()
                    && oldEntity?.isActive() == newEntity?.isActive()
                    && isSameCampaignPrice(oldEntity, newEntity)
                    && isSameCampaignTime(oldEntity, newEntity)
                    && isSameGroup(oldEntity, newEntity))
        }
    }
}
