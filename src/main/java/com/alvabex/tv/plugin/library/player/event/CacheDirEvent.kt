/*
 * Layer event, code 10055, carrying a cache directory and optional size bounds.
 */
package com.alvabex.tv.plugin.library.player.event

import com.ss.android.videoshop.event.CommonLayerEvent

/**
 * 携带缓存目录的图层事件
 */
class CacheDirEvent(val directory: String, val minSize: Long?, val maxSize: Long?) :
    CommonLayerEvent(10055) {

    companion object
}
