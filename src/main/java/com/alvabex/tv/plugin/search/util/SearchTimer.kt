/*
 * Measures how long the user stays on a search or on one result item, using monotonic
 * elapsedRealtime so wall-clock changes do not skew it. Each start slot keeps the first mark until
 * a report or reset clears it.
 */
package com.alvabex.tv.plugin.search.util

import android.os.SystemClock
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback

object SearchTimer {
    private var searchStartTime = -1L
    private var itemStartTime = -1L

    fun reset() {
        searchStartTime = -1L
        itemStartTime = -1L
    }

    @JvmStatic
    fun markSearchStart() {
        // Only the first mark counts; repeated calls before a report keep the earlier start.
        if (searchStartTime == -1L) {
            searchStartTime = SystemClock.elapsedRealtime()
        }
    }

    fun markItemStart() {
        if (itemStartTime == -1L) {
            itemStartTime = SystemClock.elapsedRealtime()
        }
    }

    fun reportItemStayResult(
        callback: SearchCardCallback?,
        pos: Int,
        ep: ResultItem?,
        parentPos: Int
    ) {
        if (itemStartTime == -1L) {
            return
        }
        // A null item skips the log, but the start is still cleared below, so the next mark begins
        // a fresh span.
        if (ep != null) {
            val currentTime = SystemClock.elapsedRealtime()
            callback?.reportStayResultLog(
                currentTime - itemStartTime,
                pos,
                ep,
                parentPos,
                0,
                "",
                0L
            )
        }
        itemStartTime = -1L
    }

    /**
     * Default arguments together with JvmStatic let callers omit the parent fields. The item
     * variant always sends 0, an empty string and 0L for these fields.
     */
    @JvmStatic
    fun reportSearchStayResult(
        callback: SearchCardCallback?,
        pos: Int,
        ep: ResultItem?,
        parentPos: Int,
        parentType: Int = 0,
        parentResultType: String = "",
        subTabPos: Long = 0L
    ) {
        if (searchStartTime == -1L) {
            return
        }
        if (ep != null) {
            val currentTime = SystemClock.elapsedRealtime()
            callback?.reportStayResultLog(
                currentTime - searchStartTime,
                pos,
                ep,
                parentPos,
                parentType,
                parentResultType,
                subTabPos
            )
        }
        searchStartTime = -1L
    }
}
