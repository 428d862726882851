package com.alvabex.tv.plugin.cast_sink.biz.settings

import android.text.TextUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import org.json.JSONObject

/**
 * Switches of the cast sink read from the "cast config" JSON of the plugin settings; a missing or
 * unreadable config gives each switch its default.
 */
object CastSinkSettings {

    private fun castConfig(): JSONObject? {
        val raw = try {
            PluginSettings.inst().castConfig.get() ?: ""
        } catch (e: Throwable) {
            ""
        }
        if (TextUtils.isEmpty(raw)) {
            return null
        }
        return try {
            JSONObject(raw)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Whether the initial cast environment event is also sent, off the main thread, when an
     * activity resumes; on by default.
     */
    fun isAsyncEnvEventEnabled(): Boolean {
        return (castConfig()?.optInt("async_env_event_enable", 1) ?: 1) > 0
    }
}
