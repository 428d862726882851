/*
 * Returns the cast configuration JSON through the ISettings binder interface and rewrites
 * bddlna_enable to 0 when the installed lelink plugin's version code is below 4360001.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl

import com.bytedance.mira.Mira
import com.alvabex.tv.aidl.cast.ISettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import org.json.JSONObject

class SettingsImpl : ISettings.Stub() {

    /**
     * Computed once, on the first castSettings call; a missing plugin gives 0, which falls below
     * the threshold, so the rewrite applies.
     */
    private val lelinkVersion: Int by lazy {
        val plugin = Mira.getPlugin("com.alvabex.tv.lelink")
        plugin?.mVersionCode ?: 0
    }

    override fun castSettings(): String {
        return try {
            var settings = PluginSettings.inst().castConfig.get()
            // Older lelink plugin versions get bddlna disabled in the cast config
            if (lelinkVersion < 4360001) {
                ThreadHelper.runSafely {
                    // settings is reassigned only after the JSON has been parsed and rebuilt.
                    settings = JSONObject(settings).apply {
                        put("bddlna_enable", 0)
                    }.toString()
                }
            }
            settings
        } catch (e: Throwable) {
            ""
        }
    }
}
