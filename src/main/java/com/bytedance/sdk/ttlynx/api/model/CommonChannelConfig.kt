/*
 * Carries one channel's settings: its domain, default fetch way, default local template, a minimum
 * template version and an optional list of per-key fetch ways, which FetchWayConfig.defineFetchWay
 * reads.
 */
package com.bytedance.sdk.ttlynx.api.model

import com.google.gson.annotations.SerializedName

/**
 * @Description 通用Channel配置
 */
class CommonChannelConfig {
    var description: String = ""
    var channelName: String = ""
    var lynxGoofyDomain: String = ""
    var defaultTemplateFetchWay: String = ""
    var defaultLocalTemplateName: String = ""
    var minTemplateVersion: Long = -1L
    var templatesFetchWayList: MutableList<TemplatesFetchWayConfig>? = null
    var parseConfigWay = 0
    var lazyLoad = 0

    class TemplatesFetchWayConfig {
        /**
         * These JSON names apply when Gson maps list entries; the outer fields keep their property
         * names.
         */
        @SerializedName("template_key")
        var templateKey: String = ""

        @SerializedName("fetch_way")
        var fetchWay: String = ""

        @SerializedName("local_template")
        var localTemplateName: String = ""
    }
}
