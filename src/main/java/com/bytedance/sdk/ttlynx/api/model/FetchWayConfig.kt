/*
 * Turns a CommonChannelConfig into fetch way lookups: a channel-wide default plus a concurrent map
 * from template key to that key's fetch way and local template name.
 */
package com.bytedance.sdk.ttlynx.api.model

import com.bytedance.common.utility.StringUtils
import java.util.concurrent.ConcurrentHashMap

class FetchWayConfig {
    var lynxGoofyDomain: String = ""

    var channelFetchWay: TemplatesFetchWay = TemplatesFetchWay()

    var singleKeyFetchWay: ConcurrentHashMap<String, TemplatesFetchWay> = ConcurrentHashMap()

    fun defineFetchWay(channelConfig: CommonChannelConfig) {
        this.lynxGoofyDomain = channelConfig.lynxGoofyDomain
        // Mutates the existing channelFetchWay instead of replacing it, so holders of that object
        // see the new values.
        this.channelFetchWay.fetchWay = channelConfig.defaultTemplateFetchWay
        this.channelFetchWay.localTemplateName = channelConfig.defaultLocalTemplateName
        // A null list leaves the map as it is; entries whose key StringUtils.isEmpty reports empty
        // are skipped, and a repeated key keeps the last entry. The map is never cleared, so
        // calling again merges into it.
        channelConfig.templatesFetchWayList?.apply {
            for (item in this) {
                if (!StringUtils.isEmpty(item.templateKey)) {
                    var templatesFetchWay = TemplatesFetchWay().apply {
                        this.fetchWay = item.fetchWay
                        this.localTemplateName = item.localTemplateName
                    }
                    this@FetchWayConfig.singleKeyFetchWay[item.templateKey] = templatesFetchWay
                }
            }
        }
    }

    class TemplatesFetchWay {
        var fetchWay: String = ""
        var localTemplateName: String = ""
    }
}
