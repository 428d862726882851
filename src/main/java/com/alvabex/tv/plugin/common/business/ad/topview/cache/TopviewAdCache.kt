/*
 * Persists top-view ad state in one shared-preferences file named by KEY_TOPVIEW_CONFIG. That
 * state is a set of cached preload keys, a JSON object of preloaded ad beans keyed by ad id, a
 * preview flag, and the time and daily count of the last show. recordShow writes the show stamps,
 * and isFrequencyAllowed later reads the wall-clock stamp to gate the next show. Every method
 * reads and rewrites storage anew, so nothing is held in memory between calls.
 */
package com.alvabex.tv.plugin.common.business.ad.topview.cache

import android.os.SystemClock
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

object TopviewAdCache {
    @JvmField val instance = this
    /**
     * This is the file name passed to every SharedPrefHelper call; the other constants are keys
     * inside it.
     */
    private const val KEY_TOPVIEW_CONFIG = "sp_topview_config"
    private const val KEY_TOPVIEW_CACHED_KEYS = "key_topview_cached_keys"
    private const val KEY_TOPVIEW_SHOW_SYSTEM_TIME = "key_topview_show_system_time"
    private const val KEY_TOPVIEW_SHOW_TIMES_THIS_DAY = "key_topview_show_times_this_day"
    private const val KEY_TOPVIEW_SHOW_CLOCK_TIME = "key_topview_show_clock_time"
    private const val KEY_TOPVIEW_PRELOAD_DATA = "key_topview_preload_data"
    private const val KEY_TOPVIEW_PREVIEW_FLAG = "key_topview_preview_flag"

    fun addCachedKey(preloadKey: String) {
        var set = SharedPrefHelper.getInstance()
            .getStringSet(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_CACHED_KEYS,
                null
            )
        // A missing set starts out empty so that the first key can still be added.
        set ?: run {
            set = mutableSetOf()
        }
        // A duplicate key returns early, without a write.
        if (set!!.contains(preloadKey)) return
        set!!.add(preloadKey)
        SharedPrefHelper.getInstance()
            .putStringSet(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_CACHED_KEYS,
                set
            )
    }

    fun removeCachedKey(preloadKey: String) {
        val set = SharedPrefHelper.getInstance()
            .getStringSet(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_CACHED_KEYS,
                null
            )
        // The set is written back only when the key was present; a missing set or key leaves
        // storage untouched.
        if (set?.contains(preloadKey) == true) {
            set.remove(preloadKey)
            SharedPrefHelper.getInstance()
                .putStringSet(
                    KEY_TOPVIEW_CONFIG,
                    KEY_TOPVIEW_CACHED_KEYS,
                    set
                )
        }
    }

    fun getCachedKeys(): MutableSet<String>? {
        return SharedPrefHelper.getInstance()
            .getStringSet(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_CACHED_KEYS,
                null
            )
    }

    fun clearCachedKeys() {
        SharedPrefHelper.getInstance()
            .putStringSet(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_CACHED_KEYS,
                null
            )
    }

    /**
     * Bumps the daily show counter and stamps both the elapsed-realtime value and the wall-clock
     * time of this show.
     */
    fun recordShow() {
        val showClockTime = SystemClock.elapsedRealtime()
        val showSystemTime = System.currentTimeMillis()
        val lastShowTime = SharedPrefHelper.getInstance()
            .getLong(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_SHOW_SYSTEM_TIME,
                0
            )
        val showTimes =
            SharedPrefHelper.getInstance()
                .getInt(
                    KEY_TOPVIEW_CONFIG,
                    KEY_TOPVIEW_SHOW_TIMES_THIS_DAY,
                    0
                )
        // When nothing has been shown yet, lastShowTime reads as 0, which formats as a date near
        // 1970, so the first show writes a count of 1. A second show on the same day, with a
        // stored count of 2, writes 3.
        if (isSameDay(Date(), Date(lastShowTime))) {
            SharedPrefHelper.getInstance()
                .putInt(
                    KEY_TOPVIEW_CONFIG,
                    KEY_TOPVIEW_SHOW_TIMES_THIS_DAY,
                    showTimes + 1
                )
        } else {
            SharedPrefHelper.getInstance()
                .putInt(
                    KEY_TOPVIEW_CONFIG,
                    KEY_TOPVIEW_SHOW_TIMES_THIS_DAY,
                    1
                )
        }
        SharedPrefHelper.getInstance()
            .putLong(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_SHOW_CLOCK_TIME,
                showClockTime
            )
        // This wall-clock stamp is the value that isFrequencyAllowed and the next recordShow
        // compare against.
        SharedPrefHelper.getInstance()
            .putLong(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_SHOW_SYSTEM_TIME,
                showSystemTime
            )
    }

    /**
     * Returns true when no show has been recorded, or when the last show is older than the
     * configured window in minutes.
     */
    fun isFrequencyAllowed(): Boolean {
        val showSystemTime = SharedPrefHelper.getInstance()
            .getLong(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_SHOW_SYSTEM_TIME,
                0
            )
        if (showSystemTime == 0L) { // 都没显示过哪来的频控
            return true
        } else {
            // If the clock was set backwards, diffTime is negative, which falls inside the window
            // and so blocks the show.
            val diffTime = System.currentTimeMillis() - showSystemTime
            // 检查频率控制时间
            val freqControlTime = PluginSettings.inst().mTopviewFreqControlTime.get() * 60 * 1000L
            // With a setting of 5, the window is 5 * 60 * 1000 = 300000 ms. At 200000 ms after a
            // show this returns false, at exactly 300000 ms it still returns false, and at 300001
            // ms it returns true.
            if (diffTime <= freqControlTime) { // 这一段发现不够加载新的
                return false
            }
        }
        return true
    }

    /**
     * Puts the bean under its adId and writes the object back, replacing any entry with the same
     * adId. Stored text that is not valid JSON makes JSONObject throw, and this method does not
     * catch it.
     */
    fun addPreloadAd(adBean: TopviewAdBean) {
        val json = SharedPrefHelper.getInstance()
            .getString(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_PRELOAD_DATA,
                "{}"
            )
        val objects = JSONObject(json)
        // The value is a string holding JSON, not a nested object, so readers must parse each
        // entry a second time.
        objects.put(adBean.adId, GsonProvider.getGson().toJson(adBean))
        SharedPrefHelper.getInstance()
            .putString(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_PRELOAD_DATA,
                objects.toString()
            )
    }

    fun clearPreloadData() {
        SharedPrefHelper.getInstance()
            .putString(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_PRELOAD_DATA,
                "{}"
            )
    }

    fun removePreloadAd(adId: String) {
        val json = SharedPrefHelper.getInstance()
            .getString(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_PRELOAD_DATA,
                "{}"
            )
        val objects = JSONObject(json)
        objects.remove(adId)
        SharedPrefHelper.getInstance()
            .putString(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_PRELOAD_DATA,
                objects.toString()
            )
    }

    /**
     * This is a substring search over the whole stored JSON text, so target can match an ad id or
     * any text inside a serialized bean.
     */
    fun containsPreloadAd(target: String): Boolean {
        return SharedPrefHelper.getInstance()
            .getString(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_PRELOAD_DATA,
                "{}"
            ).contains(target)
    }

    fun isPreviewEnabled(): Boolean {
        return SharedPrefHelper.getInstance()
            .getBoolean(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_PREVIEW_FLAG,
                false
            )
    }

    fun setPreviewEnabled(enabled: Boolean) {
        SharedPrefHelper.getInstance()
            .putBoolean(
                KEY_TOPVIEW_CONFIG,
                KEY_TOPVIEW_PREVIEW_FLAG,
                enabled
            )
    }

    /**
     * Unlike addPreloadAd and removePreloadAd, this method catches parse failures and returns
     * null.
     */
    fun getPreloadData(): JSONObject? {
        return try {
            val json = SharedPrefHelper.getInstance()
                .getString(
                    KEY_TOPVIEW_CONFIG,
                    KEY_TOPVIEW_PRELOAD_DATA,
                    "{}"
                )
            JSONObject(json)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Compares the two dates as text formatted in the default locale and time zone. Any exception
     * yields false, which makes recordShow restart the daily count at 1.
     */
    fun isSameDay(date1: Date, date2: Date): Boolean {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-DD")
            sdf.format(date1) == sdf.format(date2)
        } catch (e: Throwable) {
            false
        }
    }
}
