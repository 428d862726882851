/*
 * Holds the single TransferPerformanceEvent that search screens update. Until startFromIntent
 * runs, it is a placeholder with start type default.
 */
package com.alvabex.tv.plugin.search.util

import android.content.Intent

object TransferTracker {
    private var current: TransferPerformanceEvent = TransferPerformanceEvent("default")

    fun getCurrent() = current

    fun startFromIntent(startType: String, intent: Intent) {
        // A missing extra gives createTime -1, so create_to_show becomes the show time plus 1.
        // When the extra is present, 1000 with a show time of 1800 gives 800.
        val enterSearchTimestamp = intent.getLongExtra("enter_search_timestamp", -1)
        val searchPosition = intent.getStringExtra("search_position") ?: ""
        val categoryName = intent.getStringExtra("category_name") ?: ""
        val searchTabTitle = intent.getStringExtra("search_tab") ?: ""
        // Each start replaces the event, so marks made on the previous instance are not carried
        // over.
        current = TransferPerformanceEvent(startType).apply {
            setReported(false)
            setCreateTime(enterSearchTimestamp)
            setShowTime(System.currentTimeMillis())
            setSearchPosition(searchPosition)
            setCategoryName(categoryName)
            setSearchTab(searchTabTitle)
        }
    }
}
