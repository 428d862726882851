/*
 * Prefetches cover images around a bean after a slide, only in main_stream; null input or any
 * other stream does nothing.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils

import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.stream.StreamManager
import com.alvabex.tv.plugin.library.common.model.StreamBean

object SlideImageHelper {

    @JvmStatic
    fun updateSlideImages(direction: String?, streamBean: StreamBean?) {
        if (direction == null || streamBean == null) {
            return
        }
        if ("main_stream" != StreamManager.getInstance().currentStreamName) {
            return
        }
        // With the slide-image setting on, the given bean's cover is prefetched plus the first
        // bean's for forward or the last bean's for any other direction; otherwise
        // prefetchAdjacent works from the current index and list.
        if (PluginSettings.inst().mOptimizeSlideImage.enable()) {
            VideoPreloader.prefetchCover(streamBean)
            val adjacentBean = if ("forward" == direction) {
                StreamManager.getInstance().firstStreamBean
            } else {
                StreamManager.getInstance().lastStreamBean
            }
            VideoPreloader.prefetchCover(adjacentBean)
        } else {
            val list = StreamManager.getInstance().currentStreamList
            VideoPreloader.prefetchAdjacent(
                StreamManager.getInstance().currentStreamIndex,
                list, false
            )
        }
    }
}
