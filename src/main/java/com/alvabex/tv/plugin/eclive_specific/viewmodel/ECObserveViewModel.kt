/*
 * Holds the latest commodity card state and one-off change events for observers, and supplies the
 * DiffUtil rules for comparing two card lists. Callers push a LiveChangeState or ChangeEvent
 * through the setters; observers of changeState and changeEvent receive it, and getCurrentCard and
 * isLive read the latest state back. List diffs go through calculateDiff, which builds a
 * ListDiffCallback. That callback treats a card moving to or from either end as a different item,
 * and compares promotion id, index, campaign flag, prices, campaign times, status and the old and
 * new keys as contents.
 */
package com.alvabex.tv.plugin.eclive_specific.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.v7.util.DiffUtil
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.RankInfo

class ECObserveViewModel : ViewModel() {
	/**
	 * Its value is null until the first setLiveChangeState call, so before then getCurrentCard
	 * returns null and isLive returns false.
	 */
	private val mutableChangeState = MutableLiveData<LiveChangeState>()
	val changeState: LiveData<LiveChangeState> = mutableChangeState

	private val mutableChangeEvent = MutableLiveData<ChangeEvent>()
	val changeEvent: MutableLiveData<ChangeEvent> = mutableChangeEvent

	fun getCurrentCard(): CommodityCardEntity? = mutableChangeState.value?.card

	/**
	 * An EmptyState that still holds a card counts as not live; only CardUpdate does.
	 */
	fun isLive(): Boolean = mutableChangeState.value is LiveChangeState.CardUpdate

	fun setLiveChangeState(liveChangeState: LiveChangeState) {
		// Assigning value is the synchronous LiveData path, so it must run on the main thread;
		// every call notifies active observers, even when the same state is set again.
		mutableChangeState.value = liveChangeState
	}

	fun setChangeEvent(changeEvent: ChangeEvent) {
		mutableChangeEvent.value = changeEvent
	}

	sealed class ChangeEvent {

		object ClearEvent: ChangeEvent()

		class CardWithExtra(
			val card: CommodityCardEntity?,
			val extra: RankInfo? = null
		): ChangeEvent()

		class CardRemoved(val card: CommodityCardEntity?): ChangeEvent()
	}

	sealed class LiveChangeState(val card: CommodityCardEntity?) {
		class CardUpdate(commodiCardEntity: CommodityCardEntity): LiveChangeState(commodiCardEntity)
		class EmptyState(card: CommodityCardEntity?): LiveChangeState(card)
	}

	/**
	 * The setters let one callback be reused for another comparison; lists and keys must be in
	 * place before DiffUtil runs, because it reads them during the calculation.
	 */
	class ListDiffCallback(
		internal var oldList: List<CommodityCardEntity>?,
		internal var newList: List<CommodityCardEntity>?,
		internal var oldKey: String?,
		internal var newKey: String?
	): DiffUtil.Callback() {

		fun setOldList(list: List<CommodityCardEntity>?) {
			oldList = list
		}

		fun setNewList(list: List<CommodityCardEntity>?) {
			newList = list
		}

		fun setOldKey(key: String?) {
			oldKey = key
		}

		fun setNewKey(key: String?) {
			newKey = key
		}

		override fun getOldListSize(): Int  = oldList?.size ?: 0
		override fun getNewListSize(): Int  = newList?.size ?: 0
		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			// A null list gives false; its size is then 0, so DiffUtil has no positions to ask
			// about.
			val x1 = oldList?.get(oldItemPosition) ?: return false
			val x2 = newList?.get(newItemPosition) ?: return false
			// Treating a card that moves into or out of either end as a new item makes DiffUtil
			// report a removal and an insertion, not a move. For example, the last card of three,
			// at index 2, moving to index 1 of four is treated this way.
			return !isHeadChanged(oldItemPosition, newItemPosition, x1, x2)
					&& !isTailChanged(oldItemPosition, newItemPosition, x1, x2)
					&& x1.promotionId == x2.promotionId
		}

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			val x1 = oldList?.get(oldItemPosition)
			val x2 = newList?.get(newItemPosition)
			// A key switch marks the item matching either key as changed, so it is rebound even
			// when all its fields are equal.
			if (isKeyChanged(x1, x2, oldKey, newKey)) return false
			return x1?.promotionId == x2?.promotionId
					&& x1?.index == x2?.index
					&& x1?.isCampaign == x2?.isCampaign
					&& isPriceSame(x1, x2)
					&& isTimeSame(x1, x2)
					&& isSameKind(x1, x2)
		}

		// Moving into or out of the first position counts as a change; at the head of both lists only a new promotion id does.
		private fun isHeadChanged(
			oldPosition: Int,
			newPosition: Int,
			x1: CommodityCardEntity,
			x2: CommodityCardEntity
		): Boolean {
			val oldHead = oldPosition == 0
			val newHead = newPosition == 0
			return if (oldHead) {
				if (newHead) x1.promotionId != x2.promotionId else true
			} else {
				newHead
			}
		}

		// Same rule as for the head, applied to the last position; a missing list always counts as a change.
		private fun isTailChanged(
			oldPosition: Int,
			newPosition: Int,
			x1: CommodityCardEntity,
			x2: CommodityCardEntity
		): Boolean {
			val oldListSize = oldList?.size ?: return true
			val newListSize = newList?.size ?: return true
			// With size 3 the tail is position 2; for an empty list size minus one is −1, so any
			// position would count as the tail.
			val oldTail = oldPosition >= oldListSize - 1
			val newTail = newPosition >= newListSize - 1
			return if (oldTail) {
				if (newTail) x1.promotionId != x2.promotionId else true
			} else {
				newTail
			}
		}

	}

	companion object {

		fun calculateDiff(
			oldList: List<CommodityCardEntity>?,
			newList: List<CommodityCardEntity>?,
			oldKey: String?,
			newKey: String?
		): DiffUtil.DiffResult {
			// DiffUtil runs the callback synchronously on the calling thread, with move detection
			// on by default.
			return DiffUtil.calculateDiff(createCallback(oldList, newList, oldKey, newKey))
		}

		fun createCallback(
			oldList: List<CommodityCardEntity>?,
			newList: List<CommodityCardEntity>?,
			oldKey: String?,
			newKey: String?
		): ListDiffCallback {
			return ListDiffCallback(oldList, newList, oldKey, newKey)
		}

		// True when an item carries a key that has been replaced by a different one.
		fun isKeyChanged(
			x1: CommodityCardEntity?,
			x2: CommodityCardEntity?,
			oldKey: String?,
			newKey: String?
		): Boolean {
			// With oldKey A, newKey B and an old item whose id is A, the result is true; with
			// equal keys it is always false.
			if (oldKey == x1?.promotionId && oldKey != newKey) return true
			return newKey == x2?.promotionId && newKey != oldKey
		}

		fun isPriceSame(
			x1: CommodityCardEntity?,
			x2: CommodityCardEntity?
		): Boolean {
			// Null only equals null here, so a card without a campaign matches one with a campaign
			// only when that campaign's price is null.
			return x1?.minPrice == x2?.minPrice
					&& x2?.campaign?.price == x1?.campaign?.price
		}

		fun isTimeSame(
			x1: CommodityCardEntity?,
			x2: CommodityCardEntity?
		): Boolean {
			val campaign1 = x1?.campaign
			val campaign2 = x2?.campaign
			return campaign1?.startTime == campaign2?.startTime
			 		&& campaign1?.endTime == campaign2?.endTime
		}

		fun isSameKind(
			x1: CommodityCardEntity?,
			x2: CommodityCardEntity?
		): Boolean {
			return x1?.status == x2?.status
		}

		/**
		 * Applies the same field checks as areContentsTheSame but leaves out the key check; two
		 * null cards count as the same.
		 */
		fun areItemsSame(
			x1: CommodityCardEntity?,
			x2: CommodityCardEntity?
		): Boolean {
			x1?.promotionId
			x2?.promotionId
			if (x1?.promotionId != x2?.promotionId) return false
			if (x1?.index != x2?.index) return false
			if (x1?.isCampaign != x2?.isCampaign) return false
			if (!isPriceSame(x1, x2)) return false
			if (!isTimeSame(x1, x2)) return false
			if (!isSameKind(x1, x2)) return false
			return true
		}
	}
}
