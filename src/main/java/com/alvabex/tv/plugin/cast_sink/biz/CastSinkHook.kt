/*
 * Answers setting lookups by key. "migrate_bdlink" returns "true" or "false" from the plugin
 * setting; every other key returns an empty string.
 */
package com.alvabex.tv.plugin.cast_sink.biz

import com.alvabex.tv.plugin.common.settings.PluginSettings

object CastSinkHook {

    @JvmStatic
    fun getSettingsByKey(key: String): String {
        return if (key == "migrate_bdlink") {
            if (PluginSettings.inst().mMigrateBdLink.enable()) "true" else "false"
        } else {
            ""
        }
    }


}
