/*
 * Backs integer guide counters kept in the sp_screen_guide preferences, used as property delegates
 * on ScreenGuideManager.Companion. Each instance caches one key's count and loads it on first
 * read. When syncTime is set, it also keeps a timestamp under the key's *_time entry, so the count
 * resets once the stored day has passed. Migrator copies old values from default_settings into
 * sp_screen_guide once. Running it after a counter's first read leaves that counter's cached value
 * stale.
 */
package com.alvabex.tv.plugin.feed.guide

import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import kotlin.jvm.JvmStatic
import kotlin.reflect.KProperty

class ScreenGuideCounter(private val key: String, private val syncTime: Boolean = false) {
    /**
     * -1 marks the value as not yet loaded from preferences.
     */
    private var count: Int = -1
    private var lastTimestamp: Long = 0L

    operator fun getValue(thisRef: ScreenGuideManager.Companion, property: KProperty<*>): Int {
        // Loads the count once per instance, and the timestamp only for daily counters; later
        // reads use the cached fields.
        if (count == -1) {
            count =
                SharedPrefHelper.getInstance().getInt("sp_screen_guide", key, 0)
            if (syncTime) {
                lastTimestamp = SharedPrefHelper.getInstance()
                    .getLong("sp_screen_guide", timeKeyMap[key], 0L)
            }
        }
        // 计数不是今天记录的，重置
        if (syncTime && count > 0 && lastTimestamp > 0L && !DateUtils.isSameDayAsNow(lastTimestamp)) {
            // Example: a count of 3 stamped yesterday reads as 0, and both the count and the
            // timestamp are written back as 0. Later reads then skip this check until setValue
            // stamps a new time.
            count = 0
            lastTimestamp = 0L
            SharedPrefHelper.getInstance()
                .putInt("sp_screen_guide", key, count)
            SharedPrefHelper.getInstance()
                .putLong("sp_screen_guide", timeKeyMap[key], lastTimestamp)
        }
        return count
    }

    operator fun setValue(
        thisRef: ScreenGuideManager.Companion,
        property: KProperty<*>,
        value: Int
    ) {
        // An unchanged value returns early, so it neither refreshes the timestamp nor touches
        // preferences.
        if (count == value) return
        count = value
        // The timestamp is updated in memory for every counter but saved only when syncTime is
        // set.
        lastTimestamp = System.currentTimeMillis()
        SharedPrefHelper.getInstance().putInt("sp_screen_guide", key, count)
        if (syncTime) {
            SharedPrefHelper.getInstance()
                .putLong("sp_screen_guide", timeKeyMap[key], lastTimestamp)
        }
    }

    companion object Migrator {

        /**
         * Maps each daily counter key to the key that holds the time of its last change; both the
         * reset check and migrate use it.
         */
        private val timeKeyMap: HashMap<String, String> = hashMapOf(
            "up_down_count_today" to "up_down_count_today_time",
            "menu_count_today" to "menu_count_today_time",
            "return_count_today" to "return_count_today_time",
            "double_click_ok_count_today" to "double_click_ok_count_today_time",
            "long_press_ok_count_today" to "long_press_ok_count_today_time"
        )

        @JvmStatic
        fun migrate() {
            // The flag makes migration one-shot, and it is set only after every copy below has
            // run.
            if (SharedPrefHelper.getInstance()
                    .getBoolean(
                        "sp_screen_guide",
                        "is_already_copy_screen_guide_value",
                        false
                    )
            ) {
                return
            }
            copyIntSetting("up_down_count_new_user")
            copyIntSetting("up_down_count_today")

            copyIntSetting("menu_count_new_user")
            copyIntSetting("menu_count_today")

            copyIntSetting("return_count_new_user")
            copyIntSetting("return_count_today")

            copyIntSetting("double_click_ok_count_new_user")
            copyIntSetting("double_click_ok_count_normal")
            copyIntSetting("double_click_ok_count_today")

            copyIntSetting("long_press_ok_count_new_user")
            copyIntSetting("long_press_ok_count_normal")
            copyIntSetting("long_press_ok_count_today")

            for (time in timeKeyMap.values) {
                copyLongSetting(time)
            }
            SharedPrefHelper.getInstance().putBoolean(
                "sp_screen_guide",
                "is_already_copy_screen_guide_value",
                true
            )
        }

        /**
         * Only positive values are copied, so an absent or zero old value leaves any existing
         * sp_screen_guide value untouched.
         */
        private fun copyIntSetting(key: String) {
            val value =
                SharedPrefHelper.getInstance().getInt("default_settings", key, 0)
            if (value > 0) {
                SharedPrefHelper.getInstance()
                    .putInt("sp_screen_guide", key, value)
            }
        }

        /**
         * Same positive-only copy, applied to the timestamp keys listed in timeKeyMap.
         */
        private fun copyLongSetting(key: String) {
            val value =
                SharedPrefHelper.getInstance().getLong("default_settings", key, 0L)
            if (value > 0) {
                SharedPrefHelper.getInstance()
                    .putLong("sp_screen_guide", key, value)
            }
        }
    }
}
