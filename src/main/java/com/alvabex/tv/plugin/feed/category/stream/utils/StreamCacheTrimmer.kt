/*
 * Trims the stream cache from its head when the settings switch is on, and returns the count that
 * remains.
 */
@file:JvmName("StreamCacheTrimmer")

package com.alvabex.tv.plugin.feed.category.stream.utils

import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean

// Removes entries from the head of the list while the counted size stays above 10.
fun trimStreamCache(streamCacheList: MutableList<StreamBean>, availableSize: Int): Int {
    var availableSizeTmp = availableSize
    val iterator: MutableIterator<StreamBean?>
    // Example: with the switch on and availableSize 13, three head entries are removed and 10 is
    // returned. With the switch off or a size of 10 or less, the list is untouched and
    // availableSize is returned.
    if (PluginSettings.inst().mEnableStreamCacheOpt.enable() &&
        availableSizeTmp > 10) {
        iterator = streamCacheList.listIterator()
        // The counter is separate from the list length. If the list empties first, the loop stops
        // and the returned count can still be above 10.
        while (availableSizeTmp > 10 && iterator.hasNext()) {
            iterator.next()
            iterator.remove()
            availableSizeTmp -= 1
        }
    }
    return availableSizeTmp
}
