package com.alvabex.tv.plugin.search.report

import android.os.SystemClock
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat

/**
 * Reports how long the search result page was stayed on, measured from the previous report (or
 * from first use), each time the page is left.
 */
object SearchStayReporter {
    private var startTime = SystemClock.elapsedRealtime()

    fun reportStay(searchSource: String) {
        val now = SystemClock.elapsedRealtime()
        AppLogCompat.onEventV3("stay_search_page", "search_source", searchSource, "stay_time", (now - startTime).toString())
        startTime = now
    }
}
