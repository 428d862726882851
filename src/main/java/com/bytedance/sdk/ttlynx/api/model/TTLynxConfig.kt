/*
 * Holds channel settings read from JSON by Gson, with one ChannelConfig per business line giving
 * its minimum template version, fetch ways and default local template. The companion convert is
 * the way in: it returns null for null or empty text and for any exception thrown while parsing,
 * so callers must handle a null result.
 */
package com.bytedance.sdk.ttlynx.api.model

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class TTLynxConfig {
    /**
     * Stays null when the JSON has no "channels" key.
     */
    @SerializedName("channels")
    var channelList: List<ChannelConfig>? = null

    class ChannelConfig {
        // 业务线名称
        @SerializedName("channel_name")
        var channelName: String = ""

        // 所需模板版本最小值
        @SerializedName("min_support_template_version")
        var minTemplateVersion = -1L

        @SerializedName("description")
        var description: String = ""

        @SerializedName("lazy_load")
        var lazyLoad = 0

        @SerializedName("parse_config_way")
        var parseConfigWay = 0

        @SerializedName("lynx_goofy_domain")
        var lynxGoofyDomain: String = ""

        @SerializedName("default_templates_fetch_way")
        var defaultTemplateFetchWay: String = ""

        @SerializedName("default_local_template")
        var defaultLocalTemplateName: String = ""

        /**
         * Left null when "templates_fetch_way" is absent, so readers must null-check before
         * iterating.
         */
        @SerializedName("templates_fetch_way")
        var templatesFetchWayList: List<CommonChannelConfig.TemplatesFetchWayConfig>? = null
        override fun toString(): String {
            return "ChannelConfig(channelName='$channelName', minTemplateVersion=$minTemplateVersion, description='$description', lazyLoad=$lazyLoad, parseConfigWay=$parseConfigWay, lynxGoofyDomain='$lynxGoofyDomain', defaultTemplateFetchWay='$defaultTemplateFetchWay', defaultLocalTemplateName='$defaultLocalTemplateName', templatesFetchWayList=$templatesFetchWayList)"
        }
    }

    companion object {
        fun convert(config: String?): TTLynxConfig? {
            return if (TextUtils.isEmpty(config)) null else try {
                Gson().fromJson(config, TTLynxConfig::class.java)
            } catch (e: Exception) {
                // Malformed JSON ends here, so a parse failure gives the same null as empty input
                // and the two cannot be told apart.
                null
            }
        }
    }
}
