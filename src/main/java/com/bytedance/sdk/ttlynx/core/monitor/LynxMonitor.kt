/*
 * Builds analytics payloads for Lynx template fetches, renders, load performance, display metrics,
 * errors, JS render results and init messages, and sends each event to two sinks reached through
 * TTLynxDepend. Each method first builds one flat JSONObject for appLogImpl.onAppLogEvent. It then
 * calls monitorImpl.monitorEvent under the same event name with descriptive fields in one object,
 * costs and sizes in a second, and null or an empty object as the last argument. The app-log call
 * always runs first, so an exception thrown there skips the monitor call.
 */
package com.bytedance.sdk.ttlynx.core.monitor

import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import org.json.JSONObject

object LynxMonitor {
    /**
     * Reports one template fetch; the app-log payload carries all twelve values, while the monitor
     * call splits them so that error code, cost time and cache size go in the second object.
     */
    @JvmStatic
    fun monitorFetchTemplate(
        key: String,
        way: String,
        subWay: String,
        fallbackReason: String,
        status: Int,
        tempVersion: Long,
        errorCode: Int,
        costTime: Long,
        //具体是否是模板更新了
        justUpdate: Boolean,
        geckoCacheSize: Int,
        isLocal: Boolean,
        bizTag: String
    ) {
        TTLynxDepend.appLogImpl.onAppLogEvent(
            "lynx_template_fetch_result",
            JSONObject().apply {
                // putOpt stores a pair only when both key and value are non-null; every argument
                // here is non-nullable, so each key is always present.
                putOpt("lynx_url", key)
                putOpt("lynx_fetch_way", way)
                putOpt("lynx_status", status)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("lynx_error_code", errorCode)
                putOpt("lynx_cost_time", costTime)
                putOpt("lynx_just_update", justUpdate)
                putOpt("lynx_sub_way", subWay)
                putOpt("fallback_reason", fallbackReason)
                putOpt("is_local", isLocal)
                putOpt("gecko_cache_size", geckoCacheSize)
                putOpt("biz_tag", bizTag)
            })

        // The same event name is reused so that both sinks can be matched up, but the field order
        // and grouping differ from the app-log payload.
        TTLynxDepend.monitorImpl.monitorEvent(
            "lynx_template_fetch_result",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_status", status)
                putOpt("lynx_fetch_way", way)
                putOpt("lynx_just_update", justUpdate)
                putOpt("is_local", isLocal)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("lynx_sub_way", subWay)
                putOpt("fallback_reason", fallbackReason)
                putOpt("biz_tag", bizTag)
            },
            JSONObject().apply {
                putOpt("lynx_error_code", errorCode)
                putOpt("lynx_cost_time", costTime)
                putOpt("gecko_cache_size", geckoCacheSize)
            },
            null
        )
    }

    @JvmStatic
    fun monitorRenderResult(
        key: String,
        way: String,
        status: Int,
        tempVersion: Long,
        scmCardVersion: String,
        renderResultCost: Long,
        errorCode: Int,
        errMsg: String? = null,
        isPageUpdate: Boolean = false,
        bizTag: String
    ) {

        TTLynxDepend.appLogImpl.onAppLogEvent(
            "lynx_render_result",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_fetch_way", way)
                putOpt("lynx_status", status)
                putOpt("lynx_error_code", errorCode)
                // When errMsg is left at its default null, putOpt skips it, so the key is absent
                // rather than set to JSON null.
                putOpt("lynx_err_msg", errMsg)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)
                putOpt("is_page_update", isPageUpdate)
                putOpt("biz_tag", bizTag)
                //只有状态为 1 或错误码为 11 时才埋
                if (status == 1 || errorCode == 11) {
                    // For example, status 0 with errorCode 11 records the cost, while status 2
                    // with errorCode 3 leaves the key out of the app-log payload.
                    putOpt("lynx_render_result_cost", renderResultCost)
                }
            })

        TTLynxDepend.monitorImpl.monitorEvent(
            "lynx_render_result",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_status", status)
                putOpt("lynx_fetch_way", way)
                putOpt("lynx_error_code", errorCode)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)
                // The monitor payload names this flag is_update, while the app-log payload above
                // names the same value is_page_update, so queries against each sink need their own
                // key.
                putOpt("is_update", isPageUpdate)
                putOpt("lynx_err_msg", errMsg)
                putOpt("biz_tag", bizTag)
            },
            JSONObject().apply {
                // Unlike the app-log branch, the monitor call records the render cost whatever the
                // status or error code is.
                putOpt("lynx_render_result_cost", renderResultCost)
            },
            null
        )
    }

    @JvmStatic
    fun monitorLoadPerf(
        templateName: String,
        way: String,
        loadType: Int,
        tempVersion: Long,
        scmCardVersion: String,
        bizTag: String,
        metrics: JSONObject
    ) {
        // Only loadType 1 selects the first-load event; any other value, such as 0, 2 or -1, is
        // reported as an update.
        val eventName =
            if (loadType != 1) "lynx_update_perf" else "lynx_first_load_perf"
        TTLynxDepend.appLogImpl.onAppLogEvent(
            eventName,
            JSONObject().apply {
                putOpt("lynx_url", templateName)
                putOpt("lynx_fetch_way", way)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)
                putOpt("biz_tag", bizTag)
                // The metrics are copied after the fixed fields, so a metrics key such as lynx_url
                // replaces the value written above; keys() only yields existing keys, so get does
                // not miss.
                metrics.keys().forEach {
                    putOpt(it, metrics.get(it))
                }
            }
        )
        TTLynxDepend.monitorImpl.monitorEvent(
            eventName,
            JSONObject().apply {
                // Only the URL and fetch way go into the monitor's first object; scmCardVersion
                // and bizTag are sent to the app log only.
                putOpt("lynx_url", templateName)
                putOpt("lynx_fetch_way", way)
            },
            JSONObject().apply {
                putOpt("lynx_tempVersion", tempVersion)
                // Here too the metrics follow lynx_tempVersion, so a metrics entry with that key
                // would override the version.
                metrics.keys().forEach {
                    putOpt(it, metrics.get(it))
                }
            },
            null
        )
    }

    /**
     * Reports display timings for a view before it is left; height and the six cost and time
     * values go into the monitor's second object, and the rest describe the view.
     */
    @JvmStatic
    fun monitorShowBeforeLeaveResult(
        key: String,
        way: String,
        subWay: String,
        fallbackReason: String,
        isPageUpdate: Boolean,
        height: Int,
        costTime: Long,
        renderCost: Long,
        updateCost: Long,
        loadTempCost: Long,
        getTempCost: Long,
        viewShowTime: Long,
        tempVersion: Long,
        scmCardVersion: String,
        geckoCacheSize: Int,
        errMsg: String? = null,
        bizTag: String
    ) {

        TTLynxDepend.appLogImpl.onAppLogEvent(
            "lynx_show_before_leave",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_fetch_way", way)
                putOpt("lynx_height", height)
                putOpt("lynx_cost_time", costTime)
                putOpt("lynx_render_cost", renderCost)
                putOpt("lynx_update_cost", updateCost)
                putOpt("lynx_load_temp_cost", loadTempCost)
                putOpt("lynx_get_temp_cost", getTempCost)
                putOpt("lynx_err_msg", errMsg)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)
                putOpt("lynx_view_show_time", viewShowTime)
                putOpt("is_page_update", isPageUpdate)
                putOpt("lynx_sub_way", subWay)
                putOpt("fallback_reason", fallbackReason)
                putOpt("gecko_cache_size", geckoCacheSize)
                putOpt("biz_tag", bizTag)

            })

        // is_page_update keeps the same key in both sinks here, unlike monitorRenderResult.
        TTLynxDepend.monitorImpl.monitorEvent(
            "lynx_show_before_leave",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_fetch_way", way)
                putOpt("is_page_update", isPageUpdate)
                putOpt("lynx_err_msg", errMsg)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)
                putOpt("lynx_sub_way", subWay)
                putOpt("fallback_reason", fallbackReason)
                putOpt("biz_tag", bizTag)
            },
            JSONObject().apply {
                putOpt("lynx_height", height)
                putOpt("lynx_cost_time", costTime)
                putOpt("lynx_render_cost", renderCost)
                putOpt("lynx_update_cost", updateCost)
                putOpt("lynx_load_temp_cost", loadTempCost)
                putOpt("lynx_get_temp_cost", getTempCost)
                putOpt("lynx_view_show_time", viewShowTime)
                putOpt("gecko_cache_size", geckoCacheSize)
            },
            null
        )
    }

    @JvmStatic
    fun monitorJsException(
        key: String,
        way: String,
        tempVersion: Long,
        scmCardVersion: String,
        msg: String,
        bizTag: String
    ) {

        // putOpt returns the same object it was called on, so the calls chained after apply add to
        // the one payload, giving six fields in total.
        TTLynxDepend.appLogImpl.onAppLogEvent(
            "tt_lynx_js_exception",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("biz_tag", bizTag)
            }.putOpt("scm_card_version", scmCardVersion)
                .putOpt("lynx_fetch_way", way)
                .putOpt("lynx_err_msg", msg)
        )

        // Both trailing arguments are fresh empty objects rather than null, because this event
        // carries no numeric values.
        TTLynxDepend.monitorImpl
            .monitorEvent(
                "tt_lynx_js_exception",
                JSONObject().putOpt("lynx_url", key)
                    .putOpt("lynx_fetch_way", way)
                    .putOpt("lynx_err_msg", msg)
                    .putOpt("lynx_tempVersion", tempVersion)
                    .putOpt("scm_card_version", scmCardVersion)
                    .putOpt("biz_tag", bizTag),
                JSONObject(),
                JSONObject()
            )
    }

    @JvmStatic
    fun monitorReceivedError(
        key: String,
        way: String,
        tempVersion: Long,
        scmCardVersion: String,
        errorCode: Int,
        errMsg: String? = null,
        bizTag: String
    ) {

        TTLynxDepend.appLogImpl.onAppLogEvent(
            "lynx_received_error",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_fetch_way", way)
                putOpt("lynx_error_code", errorCode)
                putOpt("lynx_err_msg", errMsg)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)
                putOpt("biz_tag", bizTag)
            }
        )

        // The error code is sent among the descriptive fields, so the second object is left empty.
        TTLynxDepend.monitorImpl.monitorEvent(
            "lynx_received_error",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_fetch_way", way)
                putOpt("lynx_error_code", errorCode)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)
                putOpt("lynx_err_msg", errMsg)
                putOpt("biz_tag", bizTag)
            },
            JSONObject(),
            null
        )
    }

    /**
     * Reports a JS-driven render with its prefetch outcome; the seven cost values are grouped
     * together in both payloads and go into the monitor's second object.
     */
    @JvmStatic
    fun monitorLynxJsRenderResult(
        key: String,
        way: String,
        subWay: String,
        tempVersion: Long,
        scmCardVersion: String,
        msg: String,

        isPrefetch: Boolean,
        prefetchSuccess: Boolean,
        prefetchErrCode: Int,

        costTime: Long,
        prefetchCost: Long,
        getTempCost: Long,
        loadTempCost: Long,
        renderCost: Long,

        updateCost: Long,
        delayCost: Long,
        fastThanGetTemplate: Boolean,
        jsUpdated: Boolean,
        bizTag: String
    ) {
        TTLynxDepend.appLogImpl.onAppLogEvent(
            "lynx_activity_js_render_result",
            JSONObject().apply {
                putOpt("lynx_url", key)
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)

                putOpt("lynx_fetch_way", way)
                putOpt("lynx_sub_way", subWay)
                putOpt("lynx_err_msg", msg)
                putOpt("is_prefetch", isPrefetch)
                putOpt("prefetch_success", prefetchSuccess)
                putOpt("prefetch_err_code", prefetchErrCode)

                //耗时
                putOpt("lynx_cost_time", costTime)
                putOpt("prefetch_cost", prefetchCost)
                putOpt("lynx_get_temp_cost", getTempCost)
                putOpt("lynx_load_temp_cost", loadTempCost)
                putOpt("lynx_render_cost", renderCost)
                putOpt("lynx_update_cost", updateCost)
                putOpt("lynx_delay_cost", delayCost)

                putOpt("fast_than_get_template", fastThanGetTemplate)
                putOpt("js_updated", jsUpdated)
                putOpt("biz_tag", bizTag)
            })

        // The monitor's first object carries no lynx_url, so on that sink the event is identified
        // by version, fetch way and biz tag.
        TTLynxDepend.monitorImpl.monitorEvent(
            "lynx_activity_js_render_result",
            JSONObject().apply {
                putOpt("lynx_tempVersion", tempVersion)
                putOpt("scm_card_version", scmCardVersion)

                putOpt("lynx_fetch_way", way)
                putOpt("lynx_sub_way", subWay)
                putOpt("lynx_err_msg", msg)
                putOpt("is_prefetch", isPrefetch)
                putOpt("prefetch_success", prefetchSuccess)
                putOpt("prefetch_err_code", prefetchErrCode)
                putOpt("fast_than_get_template", fastThanGetTemplate)
                putOpt("js_updated", jsUpdated)
                putOpt("biz_tag", bizTag)
            },
            JSONObject().apply {
                putOpt("lynx_cost_time", costTime)
                putOpt("prefetch_cost", prefetchCost)
                putOpt("lynx_get_temp_cost", getTempCost)
                putOpt("lynx_load_temp_cost", loadTempCost)
                putOpt("lynx_render_cost", renderCost)
                putOpt("lynx_update_cost", updateCost)
                putOpt("lynx_delay_cost", delayCost)
            },
            JSONObject()
        )
    }

    @JvmStatic
    fun monitorLynxInitMessage(
        msg: String
    ) {
        TTLynxDepend.appLogImpl.onAppLogEvent(
            "lynx_init_message",
            JSONObject().apply {
                putOpt("lynx_init_msg", msg)
            })

        // msg is non-nullable, so lynx_init_msg is always present, and the two other objects stay
        // empty.
        TTLynxDepend.monitorImpl.monitorEvent(
            "lynx_init_message",
            JSONObject().apply {
                putOpt("lynx_init_msg", msg)
            },
            JSONObject(),
            JSONObject()
        )
    }
}
