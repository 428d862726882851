/*
 * Defines the listener through which a layer reports events for CommodityCardEntity items: state
 * changes, timer ticks, selection, visibility, countdown end and dismissal. Only
 * onItemStateChanged and modeController must be implemented; every other callback defaults to
 * doing nothing.
 */
package com.alvabex.tv.plugin.eclive_specific.layer

import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity

class LayerCallbacks {
    interface LayerListener {
        fun onItemStateChanged(entity: CommodityCardEntity,
                               isOn: Boolean,
                               isUserFlag: Boolean)

        val modeController: SwitchModeController?

        fun onItemTimerTick(entity: CommodityCardEntity, count: Long) {}

        fun onItemSelected(entity: CommodityCardEntity) {}

        fun onItemHidden(entity: CommodityCardEntity) {}

        fun onItemShown(entity: CommodityCardEntity) {}

        fun onItemCountdownEnd(entity: CommodityCardEntity, postId: Long) {}

        fun onDismiss() {}
    }
}
