/*
 * Holds the playable pre-roll items in order and tracks how much display time remains as a cursor
 * walks through them. moveNext advances or peeks, and totalDuration shrinks by the display time of
 * each item that is left behind.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.model

import android.text.TextUtils

class AdQueue {
    private val items: MutableList<FrontPatchAd2> = ArrayList()
    var totalDuration: Int = 0
        private set
    /**
     * -1 means nothing has been consumed yet, and items.size means the queue is exhausted.
     */
    private var currentIndex: Int = -1

    fun hasItems(): Boolean {
        return items.isNotEmpty()
    }

    fun addItem(item: FrontPatchAd2) {
        // Items with no display time or no video id are dropped and do not count toward
        // totalDuration.
        if (item.displayTime <= 0) {
            return
        }
        if (TextUtils.isEmpty(item.videoInfo?.videoId)) {
            return
        }
        totalDuration += item.displayTime
        items.add(item)
    }

    /**
     * Example with display times 5 and 10 (total 15): the first call returns item 0 and leaves the
     * total at 15. The second call subtracts 5 and returns item 1. The third subtracts 10, parks
     * the cursor at 2 and returns null. With moveCursor false the next item is only peeked at and
     * nothing changes.
     */
    fun moveNext(moveCursor: Boolean = true): FrontPatchAd2? {
        var next: FrontPatchAd2? = null
        if (moveCursor) {
            removeCurrentDuration()
            if (currentIndex + 1 < items.size) {
                next = items[++currentIndex]
            } else {
                currentIndex = items.size
            }
        } else {
            if (currentIndex + 1 < items.size) {
                next = items[currentIndex + 1]
            }
        }
        return next
    }

    // Takes the item being left off the remaining total duration
    private fun removeCurrentDuration() {
        if (currentIndex == -1) {
            return
        }
        if (currentIndex >= 0 && currentIndex < items.size) {
            totalDuration -= items[currentIndex].displayTime
        } else {
            totalDuration = 0
        }
    }
}
