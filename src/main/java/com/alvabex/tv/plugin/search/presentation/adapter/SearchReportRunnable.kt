/*
 * When run, finishes the performance record it holds. The adapter posts it to the list right after
 * marking render start.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import com.alvabex.tv.plugin.search.util.SearchPerformance
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager

/**
 * @Description: 搜索上报任务
 */
internal class SearchReportRunnable(private val performance: SearchPerformance) : Runnable {

    override fun run() {
        SearchPerformanceManager.finishPerformance(performance)
    }

}
