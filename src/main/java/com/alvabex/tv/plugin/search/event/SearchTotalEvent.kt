/*
 * Times one search and reports the result as the search_total_success event. Callers chain the
 * setters, each writing one key through put and returning this event, then call send. The
 * inherited send adds the shared device fields and this class's is_network_on flag before logging.
 */
package com.alvabex.tv.plugin.search.event

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper

/**
 * startTime is only read by recordCancelSearch: with startTime 1000 and the clock at 1500 it
 * records 500, and left at -1 it records the current time plus one.
 */
class SearchTotalEvent(private var startTime: Long = -1L) : EventBuilder<SearchTotalEvent>("search_total_success") {

    /**
     * 储存取消搜索时间
     */
    fun recordCancelSearch() : SearchTotalEvent =
        put("cancelSearch", System.currentTimeMillis() - startTime)

    /**
     *  点击到触发网络的耗时
     */
    fun setClickToNetworkDuration(value: Long) =
        put("click_to_network_duration", value)

    /**
     * 首屏精准耗时
     */
    fun setFirstScreenAccurateTime(value: Long) =
        put("search_first_screen_accurate", value)

    /**
     * 搜索总耗时
     */
    fun setTotalTime(value: Long) =
        put("total_time", value)

    /**
     * 是否为空白页
     */
    fun setNoResult(value: Int) =
        put("is_no_result", value)

    /**
     * 解析耗时
     */
    fun setParsedTime(value: Long) =
        put("parsed_time", value)

    fun setRenderTime(value: Long) =
        put("render_time", value)

    /**
     * Written as an Int under offset; like every setter here, a second call replaces the first
     * value.
     */
    fun setOffset(value: Int) =
        put("offset", value)

    /**
     * tab名称，上报为pd
     */
    fun setTabName(tabName: String) =
        put("pd", tabName)

    /**
     * 搜索词
     */
    fun setQuery(query: String) =
        put("query", query)

    /**
     * searchId
     */
    fun setSearchId(searchId: String) =
        put("search_id", searchId)

    /**
     * 从哪个入口进来
     */
    fun setSource(source: String) =
        put("source", source)

    /**
     * 搜索类型
     */
    fun setType(value: Int) =
        put("type", value)

    /**
     * 首屏渲染耗时
     */
    fun setFirstScreen(value: Int) =
        put("search_first_screen", value)

    /**
     * 服务器耗时
     */
    fun setServerTime(value: Long) =
        put("server_time", value)

    /**
     * 主网络请求接收数据耗时
     */
    fun setMainUrlReceiveTime(value: Long) =
        put("main_url_receive_data", value)

    /**
     * 主网络请求开始加载
     */
    fun setMainUrlStartLoad(value: Double) =
        put("main_url_start_load", value)

    /**
     * 网络请求耗时（由客户端上报给服务端）
     */
    fun setLatencyNetFmp(value: Double) =
        put("latency_net_fmp", value)

    /**
     * nativeErrorCode
     */
    fun setNativeSearchErrorCode(value: Int) =
        put("native_search_error_code", value)

    fun setNativeSearchTime(value: Long) =
        put("native_search_time", value)

    /**
     * Runs during send after the common fields; the network type name "none" gives is_network_on
     * 0, any other name gives 1, both stored as Long.
     */
    override fun addExtraParams() {
        super.addExtraParams()
        val networkAccess = DeviceScoreHelper
            .getNetworkTypeName(HostApplicationUtils.getApplication())
        if (networkAccess == "none") {
            put("is_network_on", 0L)
        } else {
            put("is_network_on", 1L)
        }
    }
}
