/*
 * Registers the eagerly loaded lynx_common_resource channel config, requiring template version
 * 74700 or above, and reads only its version number from the delivered JSON.
 */
package com.bytedance.sdk.ttlynx.core.config

import com.bytedance.sdk.ttlynx.api.template.config.AbsLynxConfig
import com.bytedance.sdk.ttlynx.api.template.config.LynxConfig
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import org.json.JSONObject

@LynxConfig(
    channelName = "lynx_common_resource",
    lazyLoad = false,
    minTemplateVersion = 74700,
    description = "lynx通用资源下发"
)
class CommonResourceConfig : AbsLynxConfig() {


    override fun parseLynxConfig(config: JSONObject?, channel: String): Boolean {
        try {
            if (config != null) {
                // getLong throws when "version" is missing or not numeric, so such a config is
                // logged below and reported as false.
                version = config.getLong("version")
                return true
            }
            return false
        } catch (e: Throwable) {
            TTLynxDepend.logger.w("CommonResourceConfig", "parse config error.", e)
        }
        return false
    }
}
