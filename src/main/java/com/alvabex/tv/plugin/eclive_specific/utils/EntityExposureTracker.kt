package com.alvabex.tv.plugin.eclive_specific.utils

import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.model.LiveBean

/**
 * EC 直播间商品卡片曝光追踪器
 * 负责收集屏幕上可见的商品卡片 entity，diff 去重后上报曝光事件
 */
object EntityExposureTracker {

    /**
     * The set is never cleared here; an entity is reported once until clearExposedEntities runs.
     * Set membership depends on CommodityCardEntity equality.
     */
    private val exposedEntities: MutableSet<CommodityCardEntity> = LinkedHashSet()

    /** 收集 parentLayout 中处于可见范围内的 CommodityCardEntity */
    fun collectVisibleEntities(parentLayout: ViewGroup): Set<CommodityCardEntity> {
        val currentEntities = LinkedHashSet<CommodityCardEntity>()
        val childCount = parentLayout.childCount
        if (childCount < 0) return currentEntities
        // The range includes childCount. getChildAt returns null for that last index, and the null
        // check skips it.
        for (i in 0..childCount) {
            val child: View? = parentLayout.getChildAt(i)
            if (child != null) {
                val parent = child.parent as? View
                // A card counts as visible when its left edge is at or past 0 and it overflows the
                // parent's width by less than a third of its own width. For example, with a parent
                // 900 wide and a card 300 wide, right must be below 1000.
                if (parent != null && child.left >= 0 &&
                    child.right < parent.right - parent.left + (child.right - child.left) / 3
                ) {
                    val bindedEntity = child.getTag(R.id.rv_view_bind_entity) as? CommodityCardEntity
                    if (bindedEntity != null) {
                        currentEntities.add(bindedEntity)
                    }
                }
            }
        }
        return currentEntities
    }

    /** diff 去重：newEntities 中不在 exposedEntities 则上报曝光，然后合并集合 */
    fun reportNewEntities(
        newEntities: Set<CommodityCardEntity>,
        selectedPromotionId: String?,
        isRealSend: Boolean,
        liveBean: LiveBean?,
        enterFrom: String?,
        showLocation: String?,
        isSlide: Boolean,
        eventPage: String? = null
    ) {
        // Only entities not seen before are reported. Both events fire for each one.
        val diff = newEntities.subtract(exposedEntities)
        for (entity in diff) {
            val isSelected = selectedPromotionId == entity.promotionId
            EcomLiveEventUtils.reportShowProduct(
                isRealSend, liveBean, enterFrom, entity, showLocation,
                isSelected, isSlide, eventPage
            )
            EcomLiveEventUtils.reportGoodsListItemShow(
                isRealSend, liveBean, enterFrom, entity, showLocation, isSelected
            )
        }
        // All current entities are merged, so a card that scrolls out and back in is not reported
        // again.
        exposedEntities.addAll(newEntities)
    }

    /** 清空已曝光集合 */
    fun clearExposedEntities() {
        exposedEntities.clear()
    }
}
