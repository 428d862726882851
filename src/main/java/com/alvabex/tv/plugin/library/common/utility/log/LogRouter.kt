/*
 * Decides whether a log call is recorded, and with which config, using plugin settings read once
 * on first use. createRecord checks the enable switch first, then an all-tags shortcut. It then
 * applies tag, exception-class and keyword rules parsed from one JSON setting, and falls back to
 * the global level last. The shared defaultConfig also serves as the no-match marker returned by
 * the find helpers.
 */
package com.alvabex.tv.plugin.library.common.utility.log

import android.util.Log
import com.alvabex.android.tv.log.ILoggerWriterWrapper
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.log.api.LogRecordFactory
import com.alvabex.tv.plugin.library.common.utility.log.api.LoggerBase
import com.alvabex.tv.plugin.library.common.utility.log.wrapper.LogWrapperMarker
import com.alvabex.tv.plugin.library.common.utility.log.sink.ALogSink
import com.alvabex.tv.plugin.library.common.utility.log.sink.AppLogSink
import com.alvabex.tv.plugin.library.common.utility.log.sink.ConsoleSink
import com.alvabex.tv.plugin.library.common.utility.log.sink.DisabledSink
import com.alvabex.tv.plugin.library.common.utility.log.sink.SilentSink
import org.json.JSONObject

object LogRouter : LogRecordFactory {
    @JvmField val instance = this

    /**
     * Each lazy value reads its setting once, so later setting changes have no effect here.
     */
    private val globalLevel by lazy { PluginSettings.inst().mXLogLevel.get() }
    private val isEnable by lazy { PluginSettings.inst().mXLogEnable.enable() }
    private val isAllTagEnable by lazy { PluginSettings.inst().mXLogAllTagEnable.enable() }
    private val globalImpl by lazy { resolveImpl(PluginSettings.inst().mXLogImpl.get()) }

    // 全局配置，同时作为“未匹配”的标记值（按引用比较）
    private val defaultConfig = LogConfig(Log.VERBOSE, globalImpl, null)

    /**
     * All three maps parse the same JSON list, each keeping the entries that have the given key,
     * so one entry can appear in several maps.
     */
    private val tagMap by lazy { parseConfigList("tag") }
    private val keywordMap by lazy { parseConfigList("keyword") }
    private val exceptionMap by lazy { parseConfigList("exception") }

    override fun createRecord(level: Int, tag: String?, msg: String?, t: Throwable?): LogConfig? {
        if (!isEnable) {
            return null
        }

        // 全体标签开启且 level 满足全局级别时，直接使用全局配置
        if (level >= globalLevel && isAllTagEnable) {
            // Rules are skipped here, so tag, exception and keyword levels only apply to calls
            // below the global level.
            return defaultConfig
        }

        // 标签匹配
        val tagConfig = findTagConfig(tag)
        // A matched tag decides the outcome even when its level rejects the call. For example, a
        // tag rule at level 5 given a level 3 call returns null without trying the exception or
        // keyword rules.
        if (tagConfig !== defaultConfig) {
            return if (level >= tagConfig.level) tagConfig else null
        }

        // 异常匹配
        val exceptionConfig = findExceptionConfig(t)
        if (exceptionConfig !== defaultConfig) {
            return if (level >= exceptionConfig.level) exceptionConfig else null
        }

        // 关键字匹配
        val keywordConfig = findKeywordConfig(msg)
        if (keywordConfig !== defaultConfig) {
            return if (level >= keywordConfig.level) keywordConfig else null
        }

        // 异常、关键字、Tag 都未匹配，仅使用全局日志配置
        return if (level >= globalLevel) defaultConfig else null
    }

    private fun findExceptionConfig(t: Throwable?): LogConfig {
        if (t == null) return defaultConfig

        for (key in exceptionMap.keys) {
            // Only an exact simple class name matches, so subclasses of a configured exception do
            // not.
            if (t.javaClass.simpleName == key) {
                return exceptionMap[key] ?: defaultConfig
            }
        }

        return defaultConfig
    }

    private fun findKeywordConfig(msg: String?): LogConfig {
        if (msg == null) {
            return defaultConfig
        }

        for (key in keywordMap.keys) {
            // This is a substring match, and the first key in JSON list order that occurs in the
            // message wins.
            if (msg.contains(key)) {
                return keywordMap[key] ?: defaultConfig
            }
        }

        return defaultConfig
    }

    private fun findTagConfig(tag: String?): LogConfig {
        // Null or blank tags never match, and lookup is exact and case-sensitive.
        if (!tag.isNullOrBlank()) {
            return tagMap[tag] ?: defaultConfig
        }
        return defaultConfig
    }

    /**
     * Unknown or null names fall back to SilentSink.
     */
    private fun resolveImpl(impl: String?): LoggerBase = when (impl) {
        "applog" -> AppLogSink.INSTANCE
        "logcat" -> SilentSink.INSTANCE
        "alog" -> ALogSink.INSTANCE
        "system_out" -> ConsoleSink.INSTANCE
        "ui" -> DisabledSink.INSTANCE
        else -> SilentSink.INSTANCE
    }

    private fun parseConfigList(key: String): Map<String, LogConfig> {
        val list = PluginSettings.inst().mXLogOptionalConfig.get()
        try {
            val config = JSONObject(list)
            // A missing or empty list gives no rules. Invalid JSON or a non-object element is
            // caught below and also gives an empty map.
            val jsonArray = config.optJSONArray("list") ?: return emptyMap()
            if (jsonArray.length() == 0) return emptyMap()

            val map = mutableMapOf<String, LogConfig>()
            for (i in 0 until jsonArray.length()) {
                val j = jsonArray[i] as JSONObject
                // Entries without this key are skipped, and a later entry with the same key
                // replaces an earlier one.
                val k = j.optString(key, null)
                if (k != null) {
                    val defaultLevel = globalLevel
                    // Example: an entry with tag Net and level 3 but no impl becomes LogConfig(3,
                    // SilentSink, null); without a level, it takes the global level.
                    map[k] = LogConfig(
                        j.optInt("level", defaultLevel),
                        resolveImpl(j.optString("impl", null)),
                        j.optString("event_name", null)
                    )
                }
            }

            return map
        } catch (t: Exception) {

        }

        return emptyMap()
    }

    @JvmStatic
    fun migrateLoggerToXLog() {
        // Both host support and the setting are required. The service is passed on only if it
        // implements ILoggerWriterWrapper, and any Throwable is swallowed.
        if (!isMigrationSupported()) {
            return
        }
        if (!PluginSettings.inst().mMigrateLoggerToXLog.enable()) {
            return
        }
        try {
            (PluginServiceLocator.obtainService(LogWrapperMarker::class.java) as? ILoggerWriterWrapper)?.let {
                HostApplicationUtils.migrateLoggerToXLog(it)
            }
        } catch (t: Throwable) {

        }
    }

    @JvmStatic
    fun isMigrationSupported(): Boolean {
        // Any Throwable from the host call is reported as unsupported.
        return try {
            HostApplicationUtils.isSupportMigrateXLog()
        } catch (t: Throwable) {
            false
        }
    }
}
