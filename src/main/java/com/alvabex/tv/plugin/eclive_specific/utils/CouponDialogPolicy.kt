/*
 * Decides whether the live coupon dialog may appear and keeps the counters that limit it. A
 * UI-style and feature-flag gate runs first, then the per-coupon total, daily and interval caps
 * stored in the "coupon_pop_up_config" preferences. Call recordCouponDialogShown after each
 * display, or the caps never advance. The counters belong to the last coupon id recorded, so a new
 * id starts them again. The repeat check uses a time and count passed in by the caller, and the
 * bottom tip is a one-time flag.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import android.os.SystemClock
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper

object CouponDialogPolicy {

    fun shouldShowCouponDialog(
        couponMeta: CouponMeta,
        config: CouponConfig
    ): Boolean {
        // The new UI only shows style 2; the old UI shows every other style
        if (!PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
            if (config.uiStyle() == 2) {
                return false
            }
        } else if (config.uiStyle() != 2) {
            return false
        }
        val couponId = couponMeta.couponMetaId
        if (couponId.isEmpty()) {
            return false
        }
        if (!config.isDialogEnabled()) {
            return false
        }
        if (!PluginSettings.inst().mEnableLiveCouponDialog.enable()) {
            return false
        }
        val prefs = SharedPrefHelper.getInstance().getSp("coupon_pop_up_config")
        val lastShowId = prefs.getString("live_coupon_dialog_show_last_id", "")
        // The stored counters belong to a different coupon, so a new id is only checked for
        // non-zero limits.
        if (couponId != lastShowId) {
            return config.totalShowLimit() > 0 && config.dailyShowLimit() > 0
        }
        val allCount = prefs.getInt("live_coupon_dialog_all_show_count", 0)
        val lastShowTime = prefs.getLong("live_coupon_dialog_last_show_time", 0L)
        // Today's count is used only if the last display was on the current day; otherwise it
        // counts as 0.
        val todayCount = if (DateUtils.isSameDayAsNow(lastShowTime)) {
            prefs.getInt("live_coupon_dialog_today_show_count", 0)
        } else {
            0
        }
        val intervalSinceLast = System.currentTimeMillis() - lastShowTime
        return allCount < config.totalShowLimit() &&
            todayCount < config.dailyShowLimit() &&
            intervalSinceLast >= config.showIntervalMinutes() * 60 * 1000
    }

    fun recordCouponDialogShown(couponMeta: CouponMeta) {
        val couponId = couponMeta.couponMetaId
        if (couponId.isEmpty()) {
            return
        }
        val prefs = SharedPrefHelper.getInstance().getSp("coupon_pop_up_config")
        val lastId = prefs.getString("live_coupon_dialog_show_last_id", "")
        val allCount = prefs.getInt("live_coupon_dialog_all_show_count", 0)
        val lastShowTime = prefs.getLong("live_coupon_dialog_last_show_time", 0L)
        val todayCount = prefs.getInt("live_coupon_dialog_today_show_count", 0)
        val now = System.currentTimeMillis()
        val editor = prefs.edit()
        // With the stored id "A" and a count of 3, showing "A" stores 4, while showing "B" stores
        // 1.
        editor.putInt("live_coupon_dialog_all_show_count", if (couponId == lastId) allCount + 1 else 1)
        // The daily count goes up only when the day and the coupon are both unchanged; either
        // change restarts it at 1.
        if (DateUtils.isSameDayAsNow(lastShowTime) && couponId == lastId) {
            editor.putInt("live_coupon_dialog_today_show_count", todayCount + 1)
        } else {
            editor.putInt("live_coupon_dialog_today_show_count", 1)
        }
        editor.putLong("live_coupon_dialog_last_show_time", now)
        editor.putString("live_coupon_dialog_show_last_id", couponId)
        editor.apply()
    }

    fun shouldRepeatShow(
        couponMeta: CouponMeta?,
        couponConfig: CouponConfig?,
        lastShowTime: Long,
        showCount: Int
    ): Boolean {
        // The time comes from elapsedRealtime, so lastShowTime must be taken from the same clock.
        val now = SystemClock.elapsedRealtime()
        if (couponMeta == null || couponConfig == null) {
            return false
        }
        if (!couponConfig.isRepeatEnabled()) {
            return false
        }
        // Reaching the count threshold returns true whatever the interval.
        if (showCount >= couponConfig.repeatCountThreshold()) {
            return true
        }
        // Integer division truncates, so 119,999 ms counts as 1 minute.
        val intervalMinutes = (now - lastShowTime) / (60 * 1000)
        return intervalMinutes >= couponConfig.repeatIntervalMinutes()
    }

    /**
     * Returns true until markBottomCouponTipShown stores the flag.
     */
    fun shouldShowBottomCouponTip(): Boolean {
        return !SharedPrefHelper.getInstance()
            .getBoolean("default_settings", "key_bottom_coupon_tip", false)
    }

    fun markBottomCouponTipShown() {
        SharedPrefHelper.getInstance()
            .putBoolean("default_settings", "key_bottom_coupon_tip", true)
    }
}
