/*
 * Acts as a typed key-value store in front of SharedPrefHelper. put picks the typed write by the
 * runtime type of the value. get reads the whole preference map and casts the stored entry to the
 * default's type. Three properties wrap fixed keys with their defaults.
 */
package com.alvabex.tv.plugin.cast_sink.biz.storage

import com.alvabex.tv.plugin.cast_sink.biz.CastDebugLogger
import com.alvabex.tv.plugin.utils.SharedPrefHelper

/**
 * Keeps its values in the plug-in's shared preferences through prefs; while prefs is null, writes
 * are dropped with a log line and reads return the given default.
 */
object CastSinkPrefs : KeyValueStorage {

    private var prefs: KeyValueStorage? = object : KeyValueStorage {
        override fun put(key: String, value: Any) {
            val sp = SharedPrefHelper.getInstance()
            // Any value other than Int, Long, Boolean or Float is stored as its toString(), so it
            // reads back as a String.
            when (value) {
                is Int -> sp.putInt(null, key, value)
                is Long -> sp.putLong(null, key, value)
                is Boolean -> sp.putBoolean(null, key, value)
                is Float -> sp.putFloat(null, key, value)
                else -> sp.putString(null, key, value.toString())
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : Any> get(key: String, default: T): T {
            // Because T is erased, as? only turns a missing key into the default. A stored value
            // of another type is returned and fails where the caller uses it.
            return SharedPrefHelper.getInstance().getSp(null).all[key] as? T ?: default
        }
    }

    override fun put(key: String, value: Any) {
        if (prefs == null) {
            CastDebugLogger.d("ByteCastSinkSpOperation", "is not init")
        } else {
            prefs?.put(key, value)
        }
    }

    override fun <T : Any> get(
        key: String,
        default: T
    ): T {
        // This only logs. The read still falls through to the default below.
        if (prefs == null) {
            CastDebugLogger.d("ByteCastSinkSpOperation", "is not init")
        }
        prefs?.get(key, default)?.also {
            return it
        }
        return default
    }

    var castCount: Int
        get() = get("cast_count", 0)
        set(value) {
            put("cast_count", value)
        }

    var showListPlayGuide: Boolean
        get() = get("show_list_play_guide", true)
        set(value) {
            put("show_list_play_guide", value)
        }

    /**
     * 0L keeps T as Long, matching the putLong write made by the setter.
     */
    var lastListPlayShowTime: Long
        get() = get("last_list_play_show_time", 0L)
        set(value) {
            put("last_list_play_show_time", value)
        }
}
