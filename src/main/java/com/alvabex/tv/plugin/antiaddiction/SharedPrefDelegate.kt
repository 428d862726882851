/*
 * Backs an Int counter property with the "default_settings" preference store, keeping beside each
 * count a timestamp stored under the paired key from timeKeyMap. The first read loads both values.
 * Every read then clears a positive count whose timestamp is on an earlier day, and writes the
 * cleared values back. Every write stores the new count with the current time. The cached count
 * and time belong to the delegate instance, so each delegated property keeps its own pair.
 */
package com.alvabex.tv.plugin.antiaddiction

import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import kotlin.reflect.KProperty

class SharedPrefDelegate(private val key: String) {


    companion object {
        // Maps each counter key to the key that stores its last update time
        private val timeKeyMap = hashMapOf<String, String>().apply {
            put(
                "key_video_show_count",
                "key_video_show_count_time"
            )
            put(
                "key_toast_show_count_single_time",
                "key_toast_show_count_single_time_time"
            )
            put(
                "key_toast_show_count_daily_accumulation",
                "key_toast_show_count_daily_accumulation_time"
            )
        }
    }

    /**
     * -1 marks "not loaded yet", so storing or setting -1 makes the next read load from storage
     * again.
     */
    private var value = -1
    private var lastUpdateTime = 0L

    // A count last written on an earlier day is reset to 0
    operator fun getValue(antiAddictionHelper: AntiAddictionHelper, property: KProperty<*>): Int {
        if (value == -1) {
            // Lazy load: a missing count reads as 0 and a missing time as 0. A loaded count from
            // an earlier day goes through the reset below.
            value = SharedPrefHelper.getInstance().getInt(
                "default_settings", key, 0
            )
            lastUpdateTime = SharedPrefHelper.getInstance().getLong(
                "default_settings", timeKeyMap[key], 0
            )
            AntiAddictionHelper.getStatusText()
            val message = "getValue: $key 初始化"
        }
        // A count of 0 or a time of 0 skips the reset, so an already cleared counter is not
        // rewritten on every read. Example: a count of 2 written yesterday reads as 0, and 0 is
        // stored under both keys.
        if (value > 0 && lastUpdateTime > 0 && !DateUtils.isSameDayAsNow(lastUpdateTime)) {
            value = 0
            lastUpdateTime = 0
            SharedPrefHelper.getInstance().putInt(
                "default_settings", key, value
            )
            SharedPrefHelper.getInstance().putLong(
                "default_settings", timeKeyMap[key], lastUpdateTime
            )
            AntiAddictionHelper.getStatusText()
            val message = "getValue: $key 跨天清0"
        }
        return this.value
    }

    operator fun setValue(antiAddictionHelper: AntiAddictionHelper, property: KProperty<*>, value: Int) {
        // The cache is updated before storage, and the time is now, so the new count is treated as
        // today's and the next read neither reloads nor clears it.
        this.value = value
        this.lastUpdateTime = System.currentTimeMillis()
        SharedPrefHelper.getInstance().putInt(
            "default_settings", key, this.value
        )
        SharedPrefHelper.getInstance().putLong(
            "default_settings",
            timeKeyMap[key],
            lastUpdateTime
        )
        AntiAddictionHelper.getStatusText()
        val message = "setValue: $key = $value"
    }

}
