/*
 * Caps how often listen mode may start, both per process launch and per calendar day.
 * isWatchAllowed checks the launch cap, then the daily cap, which saves an incremented count and
 * timestamp in shared preferences. It then checks the launch cap again, which increments the
 * in-memory launchCount.
 */
package com.alvabex.tv.plugin.feed.category.utils.watch

import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper

object WatchFrequencyLimiter {
    private var launchCount = 0
    fun isWatchAllowed(): Boolean {
        if (launchCount + 1 > PluginSettings.inst().invalidWatchMaxCountPerLaunch.get()) {
            return false
        }
        return checkDailyLimit() && checkLaunchLimit()
    }

    private fun checkDailyLimit(): Boolean {
        // Example: with a limit of 3 and a stored count of 2 from today, the count becomes 3,
        // which is allowed and saved; the next call gives 4 and fails without writing.
        val count: Int = getDailyCount() + 1
        if (count > PluginSettings.inst().invalidWatchMaxCountPerDay.get()) {
            return false
        }
        SharedPrefHelper.getInstance().setInt(WATCH_FREQUENCY_KEY, KEY_COUNT, count)
        SharedPrefHelper.getInstance().putLong(WATCH_FREQUENCY_KEY, KEY_LAST_TS, System.currentTimeMillis())
        return true
    }

    private fun getDailyCount(): Int {
        val count: Int = SharedPrefHelper.getInstance().getInt(WATCH_FREQUENCY_KEY, KEY_COUNT, 0)
        val lastTs: Long = SharedPrefHelper.getInstance().getLong(WATCH_FREQUENCY_KEY, KEY_LAST_TS, 0)
        // A timestamp from an earlier day, or the default 0, resets the daily count to zero.
        if (!DateUtils.isSameDayAsNow(lastTs)) {
            return 0
        }
        return count
    }

    private fun checkLaunchLimit(): Boolean {
        if (launchCount + 1 > PluginSettings.inst().invalidWatchMaxCountPerLaunch.get()) {
            return false
        }
        launchCount++
        return true
    }

    private const val KEY_LAST_TS = "key_last_ts"
    private const val KEY_COUNT = "key_count"
    private const val WATCH_FREQUENCY_KEY = "invalid_watch_frequency_controller"
}
