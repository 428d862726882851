/*
 * Builds one shared instance on first access through a lazy delegate. Its list holds the ordinals
 * of a fixed set of player layer types rather than the types themselves, so readers compare
 * integers against it.
 */
package com.alvabex.tv.plugin.antiaddiction

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType

/**
 * The player layers that cover the video; while one of them shows, the anti-addiction toast
 * waits.
 */
class LayerTypes private constructor() {

    /**
     * Ordinals follow the enum's declaration order, so reordering the enum's constants changes
     * these numbers; the list keeps the listOf order.
     */
    val layerTypes: List<Int> = listOf(
        IVideoLayerType.LAYER_TYPE_PLAY_CONTROL,
        IVideoLayerType.LAYER_TYPE_PLAY_ERROR,
        IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER,
        IVideoLayerType.LAYER_TYPE_TOPVIEW,
        IVideoLayerType.LAYER_TYPE_HALF_SCREEN_ECOMMERCE_AD,
        IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP,
        IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_STICKER,
        IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE,
        IVideoLayerType.LAYER_TYPE_LONG_VIDEO_FORBIDDEN,
        IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE,
        IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER,
        IVideoLayerType.LAYER_TYPE_FULLSCREEN_PURCHASE_SUCCESS,
        IVideoLayerType.LAYER_TYPE_LOGIN_STICKER,
        IVideoLayerType.LAYER_TYPE_REPORT_CONTENT,
        IVideoLayerType.LAYER_TYPE_EXIT_LONG_STREAM
    ).map { it.ordinal }

    companion object {
        /**
         * Makes a static getInstance() available to Java callers.
         */
        @JvmStatic
        val instance: LayerTypes by lazy { LayerTypes() }
    }
}
