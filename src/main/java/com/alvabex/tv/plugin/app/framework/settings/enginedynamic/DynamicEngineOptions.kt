/*
 * Holds eight option maps, keyed by engine option id, that a subclass fills from JSON string
 * settings. Four are applied when a new engine is set up and four before play. Each map is
 * computed by CachedValueDelegate from its setting through parseOptions. observeSetting assigns
 * null to a map when its setting changes. The apply methods push every entry onto a TTVideoEngine
 * through the setter that matches the map's value type.
 */
package com.alvabex.tv.plugin.app.framework.settings.enginedynamic

import com.alvabex.storage.sp.item.StringItem
import com.alvabex.storage.sp.observe.SettingsObserver
import com.ss.ttvideoengine.TTVideoEngine
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

abstract class DynamicEngineOptions {
    /**
     * The lambda is what the delegate runs to compute this map; the other seven fields follow the
     * same pattern.
     */
    protected var mNewEngineIntOptions: ConcurrentHashMap<Int, Int>? by CachedValueDelegate {
        parseOptions<Int>(getNewEngineIntSetting())
    }

    protected var mNewEngineLongOptions: ConcurrentHashMap<Int, Long>? by CachedValueDelegate {
        parseOptions<Long>(getNewEngineLongSetting())
    }

    protected var mNewEngineFloatOptions: ConcurrentHashMap<Int, Float>? by CachedValueDelegate {
        parseOptions<Float>(getNewEngineFloatSetting())
    }

    protected var mNewEngineStringOptions: ConcurrentHashMap<Int, String>? by CachedValueDelegate {
        parseOptions<String>(getNewEngineStringSetting())
    }

    protected var mPrePlayIntOptions: ConcurrentHashMap<Int, Int>? by CachedValueDelegate {
        parseOptions<Int>(getPrePlayIntSetting())
    }

    protected var mPrePlayLongOptions: ConcurrentHashMap<Int, Long>? by CachedValueDelegate {
        parseOptions<Long>(getPrePlayLongSetting())
    }

    protected var mPrePlayFloatOptions: ConcurrentHashMap<Int, Float>? by CachedValueDelegate {
        parseOptions<Float>(getPrePlayFloatSetting())
    }

    protected var mPrePlayStringOptions: ConcurrentHashMap<Int, String>? by CachedValueDelegate {
        parseOptions<String>(getPrePlayStringSetting())
    }

    fun applyNewEngineOptions(engine: TTVideoEngine) {
        try {
            // A null map is skipped. One try wraps all four loops, so a throwing setter silently
            // ends this call and skips every remaining entry and kind.
            mNewEngineIntOptions?.forEach { (t, u) -> engine.setIntOption(t, u) }
            mNewEngineLongOptions?.forEach { (t, u) -> engine.setLongOption(t, u) }
            mNewEngineFloatOptions?.forEach { (t, u) -> engine.setFloatOption(t, u) }
            mNewEngineStringOptions?.forEach { (t, u) -> engine.setStringOption(t, u) }
        } catch (e: Exception) {
        }
    }

    fun applyPrePlayOptions(engine: TTVideoEngine) {
        try {
            mPrePlayIntOptions?.forEach { (t, u) -> engine.setIntOption(t, u) }
            mPrePlayLongOptions?.forEach { (t, u) -> engine.setLongOption(t, u) }
            mPrePlayFloatOptions?.forEach { (t, u) -> engine.setFloatOption(t, u) }
            mPrePlayStringOptions?.forEach { (t, u) -> engine.setStringOption(t, u) }
        } catch (e: Exception) {
        }
    }

    protected abstract fun getNewEngineIntSetting(): StringItem?
    protected abstract fun getNewEngineLongSetting(): StringItem?
    protected abstract fun getNewEngineFloatSetting(): StringItem?
    protected abstract fun getNewEngineStringSetting(): StringItem?

    protected abstract fun getPrePlayIntSetting(): StringItem?
    protected abstract fun getPrePlayLongSetting(): StringItem?
    protected abstract fun getPrePlayFloatSetting(): StringItem?
    protected abstract fun getPrePlayStringSetting(): StringItem?

    // Reads the setting as a JSON object keyed by option id; parse errors leave the map as far as it got.
    private inline fun <reified T> parseOptions(item: StringItem?): ConcurrentHashMap<Int, T> {
        val ret = ConcurrentHashMap<Int, T>()
        try {
            // A malformed JSON string throws here and is caught below, so the map comes back
            // empty.
            JSONObject(item?.get()).forEachKey { key, value ->
                ret[key.toInt()] = when {
                    // With reified T, 0f is T holds for Float, and 0L is T holds for Long. For
                    // example, with T = Long a JSON value of 3.7 becomes 3L. For Int and String
                    // the value is cast directly: an Integer like 5 passes for Int, while 5.5 or a
                    // number given for a String type throws and ends parsing.
                    value is Number && 0f is T -> value.toFloat() as T
                    value is Number && 0L is T -> value.toLong() as T
                    else -> value as T
                }
            }
        } catch (e: Exception) {
        }
        return ret
    }

    private fun JSONObject.forEachKey(function: (String, Any?) -> Unit) {
        // Keys come from this object, so opt finds a value for each one.
        keys().forEach { key -> function.invoke(key, opt(key)) }
    }

    // On a setting change, drops the cached options of the given kind so they are parsed again:
    // 1..4 new engine int/long/float/string, 5..8 pre-play int/long/float/string.
    protected fun observeSetting(setting: StringItem, type: Int): StringItem = setting.apply {
        // Each call adds a new observer. The same item is returned, so a subclass can wrap its
        // setting in its getter.
        registerObserver(object : SettingsObserver<String>() {

            override fun onChanged(value: String?, newValue: String?) {
                // Any type outside 1..8 clears nothing.
                when (type) {
                    1 -> mNewEngineIntOptions = null
                    2 -> mNewEngineLongOptions = null
                    3 -> mNewEngineFloatOptions = null
                    4 -> mNewEngineStringOptions = null
                    5 -> mPrePlayIntOptions = null
                    6 -> mPrePlayLongOptions = null
                    7 -> mPrePlayFloatOptions = null
                    8 -> mPrePlayStringOptions = null
                }
            }

        })
    }

}
