/*
 * Tracks the live SearchPerformance for each search. Valid keys are stored under their cache key,
 * and the latest invalid-key search is kept in one slot. finishPerformance sends the event, drops
 * the instance and hands its figures to the one-shot SearchCallbackHolder callback.
 */
package com.alvabex.tv.plugin.search.util

object SearchPerformanceManager {
    private val performanceMap: MutableMap<String, SearchPerformance> = mutableMapOf()
    private var lastPerformance: SearchPerformance? = null

    /**
     * The click is marked at once, so timing starts when this is called. A second start with the
     * same cache key replaces the earlier entry.
     */
    fun startPerformance(searchSource: String, searchParams: SearchKey): SearchPerformance {
        return SearchPerformance(searchParams)
            .markClickStart()
            .setSearchSource(searchSource)
            .also {
                if (searchParams.isValid()) {
                    performanceMap[searchParams.toCacheKey()] = it
                    // A valid-key start clears the invalid-key slot, so a later lookup by an
                    // invalid key finds nothing.
                    lastPerformance = null
                } else {
                    lastPerformance = it
                }
            }
    }

    /**
     * Never returns null. A valid key with no entry, or an empty slot, falls back to the default
     * instance, whose mutators do nothing and whose send is skipped.
     */
    fun findPerformance(searchParams: SearchKey): SearchPerformance =
        when {
            searchParams.isValid() && performanceMap[searchParams.toCacheKey()] != null -> {
                performanceMap[searchParams.toCacheKey()]
            }
            !searchParams.isValid() -> lastPerformance
            else -> null
        } ?: SearchStateHolder.defaultPerformance

    fun finishPerformance(performance: SearchPerformance?) {
        if (performance == null) return
        // Render end is marked before send so that total_time includes the final render.
        performance
            .markRenderEnd()
            .send()
        performanceMap.remove(performance.getSearchParam().toCacheKey())
        if (lastPerformance === performance) lastPerformance = null
        SearchCallbackHolder.callback
            ?.setClickToNetworkDuration(performance.getClickToNetworkDuration())
            ?.setFirstScreenAccurateTime(performance.getTotalTime())
            ?.setTotalTime(performance.getTotalTime())
            ?.setNoResult(performance.getNoResult())
            ?.setParsedTime(performance.getParseTime())
            ?.setRenderTime(performance.getFirstRenderCost())
            ?.setServerTime(performance.getServerTime())
            ?.setOffset(performance.getSearchIdInt())
            ?.setTabName(performance.getPd())
            ?.setQuery(performance.getQuery())
            ?.setSearchId(performance.getSearchId())
            ?.setSource(performance.getSearchSource())
            ?.setType(if (performance.getNoResult() == 2) 2 else 1)
            ?.setFirstScreen(if (performance.getNoResult() == 2) 0 else 1)
            ?.setMainUrlReceiveTime(performance.getMainUrlReceiveData())
            ?.setMainUrlStartLoad(performance.getMainUrlStartLoad())
            ?.setLatencyNetFmp(performance.getLatencyNetFmp())
            ?.setNativeSearchErrorCode(performance.getNativeSearchErrorCode())
            ?.setNativeSearchTime(performance.getNativeSearchTime())
            ?.send()

        // Clearing the callback makes it fire once; a later finish sends only the event.
        SearchCallbackHolder.callback = null
    }
}
