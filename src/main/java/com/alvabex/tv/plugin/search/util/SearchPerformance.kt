/*
 * Collects timing marks and result attributes for one search, from the user's click through
 * network, parsing and rendering, and reports them as one tv_search_performance event. Callers
 * chain the mark and set methods as the search moves on; each call stamps wall-clock milliseconds
 * or stores a value and returns the same object. Every mutator does nothing on the instance equal
 * to SearchStateHolder.defaultPerformance, so that shared fallback records nothing. addExtraParams
 * turns the marks into durations at send time, and the getters expose the same figures to
 * SearchPerformanceManager for its callback.
 */
package com.alvabex.tv.plugin.search.util

import com.alvabex.tv.plugin.search.event.EventBuilder

/**
 * Keeps the SearchKey it was built from for its whole life; SearchPerformanceManager uses its
 * cache key to find and later remove this instance.
 */
class SearchPerformance constructor(
    private val searchParam: SearchKey
) : EventBuilder<SearchPerformance>(SEARCH_PERFORMANCE_EVENT_NAME) {
    /**
     * Each timestamp stays 0 until its mark runs, so a duration with an unmarked start comes out
     * as the whole end value; for example, renderEndTime 5000 minus an unset clickTime gives 5000
     * rather than a span.
     */
    private var clickTime: Long = 0
    private var renderEndTime: Long = 0
    private var networkStartTime: Long = 0
    private var searchEndTime: Long = 0
    private var parseStartTime: Long = 0
    private var parseEndTime: Long = 0
    private var renderStartTime: Long = 0
    /**
     * Nothing in this class assigns type, so every event carries native.
     */
    private var type: String = "native"
    private var searchSource: String = ""
    private var renderType: String = ""
    /**
     * The value -1 here and below means never set, and it is reported unchanged.
     */
    private var noResult: Int = -1
    private var searchId: String = ""
    private var searchIdInt: Int = -1
    private var firstScreenSuccess: Int = -1

    private var receiveResponseBytes: Long = -1
    private var mainUrlReceiveData: Long = -1
    private var mainUrlStartLoad: Double = -1.0
    private var latencyNetFmp: Double = -1.0

    private var serverTime: Long = -1
    private var nativeSearchErrorCode: Int = -1

    fun getSearchParam() = searchParam

    fun markClickStart() = apply {
        // The check uses equals against the shared fallback. Returning from apply still yields
        // this, so a chain started on the fallback goes on without recording anything.
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        clickTime = System.currentTimeMillis()
    }

    fun markRenderEnd() = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        renderEndTime = System.currentTimeMillis()
    }

    fun markNetworkStart() = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        networkStartTime = System.currentTimeMillis()
    }

    fun markSearchEnd() = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        searchEndTime = System.currentTimeMillis()
    }

    fun markParseStart() = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        parseStartTime = System.currentTimeMillis()
    }

    fun markParseEnd() = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        parseEndTime = System.currentTimeMillis()
    }

    fun markRenderStart() = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        renderStartTime = System.currentTimeMillis()
    }

    fun setNoResult(result: Int) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        noResult = result
    }

    /**
     * A null argument leaves the earlier value in place; every nullable setter in this class
     * follows the same rule.
     */
    fun setSearchId(result: String?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            searchId = it
        }
    }

    fun setSearchIdInt(result: Int?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            searchIdInt = it
        }
    }

    fun setFirstScreenSuccess(result: Int) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        firstScreenSuccess = result
    }

    fun setReceiveResponseBytes(result: Long?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            receiveResponseBytes = it
        }
    }

    fun setMainUrlReceiveData(result: Long?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            mainUrlReceiveData = it
        }
    }

    fun setMainUrlStartLoad(result: Double?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            mainUrlStartLoad = it
        }
    }

    fun setLatencyNetFmp(result: Double?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            latencyNetFmp = it
        }
    }

    fun setNativeSearchErrorCode(result: Int?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            nativeSearchErrorCode = it
        }
    }

    fun setServerTime(result: Long?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            serverTime = it
        }
    }

    fun setRenderType(result: String?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            renderType = it
        }
    }

    fun setSearchSource(result: String?) = apply {
        if (this == SearchStateHolder.defaultPerformance) {
            return@apply
        }
        result?.let {
            searchSource = it
        }
    }

    /**
     * The result is positive only when markNetworkStart ran after markClickStart; both marks read
     * the same wall clock.
     */
    fun getClickToNetworkDuration(): Long {
        return networkStartTime - clickTime
    }

    fun getClickTime() = clickTime

    fun getTotalTime(): Long {
        return renderEndTime - clickTime
    }

    fun getParseTime(): Long {
        return parseEndTime - parseStartTime
    }

    fun getFirstRenderCost(): Long {
        return renderEndTime - renderStartTime
    }

    fun getServerTime(): Long {
        return serverTime
    }

    /**
     * SearchPerformanceManager passes searchIdInt on as the callback's offset.
     */
    fun getSearchIdInt() = searchIdInt
    /**
     * Unlike addExtraParams, these two getters replace a null scene or query with an empty string.
     */
    fun getPd() = searchParam.scene ?: ""
    fun getQuery() = searchParam.query ?: ""
    fun getSearchId() = searchId
    fun getSearchSource() = searchSource
    fun getNoResult() = noResult
    fun getMainUrlReceiveData() = mainUrlReceiveData
    fun getMainUrlStartLoad() = mainUrlStartLoad
    fun getLatencyNetFmp() = latencyNetFmp

    fun getNativeSearchErrorCode() = nativeSearchErrorCode

    fun getNativeSearchTime(): Long {
        return searchEndTime - networkStartTime
    }

    /**
     * Each duration is worked out when this runs, from whatever marks exist at that moment.
     * search_time and native_search_time get the same value; for example, searchEndTime 1200 minus
     * networkStartTime 900 gives 300 for both.
     */
    override fun addExtraParams() {
        put(PARAMS_TYPE, type)
        put(PARAMS_SEARCH_SOURCE, searchSource)
        put(PARAMS_RENDER_TYPE, renderType)
        put(PARAMS_CLICK_TO_NETWORK_DURATION, networkStartTime - clickTime)
        put(PARAMS_SERVER_TIME, serverTime)
        put(PARAMS_NATIVE_SEARCH_TIME, searchEndTime - networkStartTime)
        put(PARAMS_SEARCH_TIME, searchEndTime - networkStartTime)
        put(PARAMS_PARSE_TIME, parseEndTime - parseStartTime)
        put(PARAMS_FIRST_SCREEN_COST, renderEndTime - renderStartTime)
        put(PARAMS_TOTAL_TIME, renderEndTime - clickTime)
        // Query and scene go in unchanged here, so a null value reaches put.
        put(PARAMS_QUERY, searchParam.query)
        put(PARAMS_PD, searchParam.scene)
        put(PARAMS_NATIVE_SEARCH_ERROR_CODE, nativeSearchErrorCode)
        put(PARAMS_IS_NO_RESULT, noResult)
        put(PARAMS_SEARCH_ID, searchId)
        put(PARAMS_RECEIVE_RESPONSE_BYTES, receiveResponseBytes)
        put(PARAMS_MAIN_URL_RECEIVE_TIME, mainUrlReceiveData)
        put(PARAMS_MAIN_URL_START_LOAD_TIME, mainUrlStartLoad)
        put(PARAMS_LATENCY_NET_FMP, latencyNetFmp)
    }

    override fun send() {
        // clickTime stays 0 until markClickStart runs, and that method never runs on the shared
        // fallback. So neither the fallback nor any instance that was never click-marked is sent.
        if (clickTime == 0L) {
            return
        }
        super.send()
    }

    companion object {
        private const val PARAMS_TYPE = "type"
        private const val PARAMS_SERVER_TIME = "server_time"
        private const val PARAMS_SEARCH_TIME = "search_time"
        private const val PARAMS_IS_NO_RESULT = "is_no_result"
        private const val PARAMS_PARSE_TIME = "parse_time"
        private const val PARAMS_TOTAL_TIME = "total_time"
        private const val PARAMS_PD = "pd"
        private const val PARAMS_QUERY = "query"
        private const val PARAMS_SEARCH_ID = "search_id"
        private const val PARAMS_SEARCH_SOURCE = "search_source"
        private const val PARAMS_RENDER_TYPE = "render_type"
        private const val PARAMS_CLICK_TO_NETWORK_DURATION = "click_to_network_duration"
        private const val PARAMS_NATIVE_SEARCH_ERROR_CODE = "native_search_error_code"
        private const val PARAMS_FIRST_SCREEN_COST = "first_render_cost"
        private const val PARAMS_RECEIVE_RESPONSE_BYTES = "receive_response_bytes"
        private const val PARAMS_MAIN_URL_RECEIVE_TIME = "main_url_receive_data"
        private const val PARAMS_MAIN_URL_START_LOAD_TIME = "main_url_start_load"
        private const val PARAMS_LATENCY_NET_FMP = "latencyNetFmp"
        private const val PARAMS_NATIVE_SEARCH_TIME = "native_search_time"
        private const val SEARCH_PERFORMANCE_EVENT_NAME = "tv_search_performance"
    }

}
