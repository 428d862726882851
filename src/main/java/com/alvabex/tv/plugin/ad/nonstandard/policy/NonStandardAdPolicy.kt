/*
 * Decides whether a non-standard ad category may show and keeps the frequency state that decision
 * needs. Per-plan show counts and their timestamps live in shared preferences under keys ending in
 * the plan id. The time of the last show is held only in memory. isAllowedToShow chains
 * short-circuiting checks whose set depends on the category, reading plan data from
 * NonStandardAdManager, and callers record shows through incrementShowCount and
 * recordLastShowTime. Every time value is the device clock shifted by the manager's server offset.
 */
package com.alvabex.tv.plugin.ad.nonstandard.policy

import com.alvabex.tv.plugin.ad.control.AdControlManager
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.ad.nonstandard.playtime.PlayTimeTracker as AdOnBackGroundListener
import com.alvabex.tv.plugin.ad.topview.TopviewAdManager
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.SSDialog
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper

object NonStandardAdPolicy {
    /**
     * Zero until recordLastShowTime runs, and the interval check treats zero as no earlier show.
     * It is not persisted, so it starts at zero again in each process.
     */
    private var lastShowTime: Long = 0

    private fun getShowCount(adPlanId: Long?): Int {
        // A null plan id is appended as the text null, so all null-plan shows share one key.
        return SharedPrefHelper.getInstance().getInt(
            "non_standard_ad",
            "showed_non_standard_ad_count" + adPlanId,
            0
        )
    }


    /**
     * With no stored stamp the current time is returned, so a plan never shown counts as shown
     * today and its count is not reset.
     */
    fun getShowTimestamp(adPlanId: Long?): Long {
        return SharedPrefHelper.getInstance().getLong(
            "non_standard_ad",
            "showed_non_standard_ad_count_time_stamp" + adPlanId,
            currentTimeWithOffset()
        )
    }

    fun resetShowCount(adPlanId: Long?) {
        saveShowRecord(adPlanId, true)
    }

    fun incrementShowCount(adPlanId: Long?) {
        saveShowRecord(adPlanId, false)
    }

    fun recordLastShowTime() {
        lastShowTime = currentTimeWithOffset()
    }

    /**
     * Count and stamp are written together, so the stamp always marks the day of the last reset or
     * increment.
     */
    private fun saveShowRecord(adPlanId: Long?, reset: Boolean) {
        val currentTimestamp = currentTimeWithOffset()
        val newCount = if (reset) 0 else getShowCount(adPlanId) + 1
        SharedPrefHelper.getInstance().putInt(
            "non_standard_ad",
            "showed_non_standard_ad_count" + adPlanId,
            newCount
        )
        SharedPrefHelper.getInstance().putLong(
            "non_standard_ad",
            "showed_non_standard_ad_count_time_stamp" + adPlanId,
            currentTimestamp
        )
    }

    /**
     * Checks run in order and stop at the first false, so later checks, such as the day reset
     * inside isBelowDailyLimit, may not run. The float category skips the open-api, interval and
     * QR checks. The top layout and mine categories also skip the daily limit, dialog and live
     * stream checks, and only the top layout category ignores the blocked scene.
     */
    fun isAllowedToShow(category: String?): Boolean {
        return when (category) {
            "_fake_global_float" -> hasSubAd(category)
                    && isWithinValidity(category)
                    && isBelowDailyLimit(category) // 已经超出了当天展示次数
                    && isChannelEnabled(category)
                    && isDialogAbsent() // 存在弹窗
                    && !isInBlockedScene()
                    && !isLiveAdStream() // 直播广告出现时
            "fake_top_layout" -> hasSubAd(category)
                    && isWithinValidity(category)
                    && isChannelEnabled(category)
            "_fake_mine" -> hasSubAd(category)
                    && isWithinValidity(category)
                    && isChannelEnabled(category)
                    && !isInBlockedScene()
            else -> isOpenApiIdle
                    && hasSubAd(category)
                    && isWithinValidity(category)
                    && isBelowDailyLimit(category) // 已经超出了当天展示次数
                    && isIntervalElapsed() // 与上次的时间差在规定内
                    && isChannelEnabled(category)
                    && isQrCodeRequirementMet(category)
                    && isDialogAbsent() // 存在弹窗
                    && !isInBlockedScene()
                    && !isLiveAdStream() // 直播广告出现时
        }
    }

    private val isOpenApiIdle: Boolean
        get() = !OpenApiManager.getInstance().isFromOpenApi

    private fun isBelowDailyLimit(category: String?): Boolean {
        val manager = NonStandardAdManager.getInstance()
        val subAd = manager.getSubAd(category ?: "")
        val adPlanId = subAd?.parentPlanId
        // The limit comes from the parent plan's showCount2; a missing sub ad or plan gives -1,
        // and any negative limit means unlimited. For example, with a limit of 3 and a stored
        // count of 3 stamped yesterday, the count resets to 0 and the show is allowed, while the
        // same count stamped today blocks it.
        val limit = adPlanId?.let { manager.getAdByPlanId(it) }?.showCount2 ?: -1
        if (limit < 0) return true
        if (!DateUtils.isSameDayAsNowWithOffsetMillis(getShowTimestamp(adPlanId), manager.getServerTimeOffset())) {
            resetShowCount(adPlanId)
        }
        return getShowCount(adPlanId) < limit
    }

    private fun isIntervalElapsed(): Boolean {
        // Passes when no show has been recorded yet or when the interval setting is negative.
        if (lastShowTime <= 0) return true
        val interval = NonStandardAdManager.getInstance().getShowIntervalMs()
        if (interval < 0L) return true
        val currentTimestamp = currentTimeWithOffset()
        // Background time accumulated since the last resetBackgroundListener is subtracted, so
        // mainly foreground time counts. For example, with a last show at 1,000,000, now at
        // 1,400,000, 100,000 ms in background and a 250,000 interval, 300,000 remain and the show
        // is allowed. A clock not after the last show fails.
        return currentTimestamp > lastShowTime && currentTimestamp - lastShowTime - getBackgroundDuration() >= interval
    }

    private fun getBackgroundDuration() = AdOnBackGroundListener.getInstance().getTotalTime()

    fun resetBackgroundListener() {
        AdOnBackGroundListener.getInstance().resetTotalTime()
    }

    private fun hasSubAd(category: String?): Boolean {
        return NonStandardAdManager.getInstance().getSubAd(category ?: "") != null
    }

    private fun isChannelEnabled(category: String?): Boolean {
        // Each known type needs both its PluginSettings switch enabled and
        // AdControlManager.isAdForbidden to return true for its key, and any other type fails.
        return when (NonStandardAdManager.getInstance().getAdType(category ?: "")) {
            3 -> (PluginSettings.inst().mNonStandardAdPopUpImage.enable() && AdControlManager.isAdForbidden(
                "nad_pop_image"
            ))

            4 -> (PluginSettings.inst().mNonStandardAdPopUpVideo.enable() && AdControlManager.isAdForbidden(
                "nad_pop_video"
            ))

            2 -> (PluginSettings.inst().mNonStandardAdAtList.enable() && AdControlManager.isAdForbidden(
                "nad_in_list_video"
            ))

            1 -> (PluginSettings.inst().mNonStandardAdAtChannelTop.enable() && AdControlManager.isAdForbidden(
                "nad_channel_top"
            ))

            7 -> (PluginSettings.inst().mNonStandardAdFloat.enable() && AdControlManager.isAdForbidden(
                "nad_float_window"
            ))

            8 -> (PluginSettings.inst().mNonStandardMineBanner.enable() && AdControlManager.isAdForbidden(
                "nad_my_banner"
            ))

            9 -> (PluginSettings.inst().mNonStandardTopLayoutBanner.enable() && AdControlManager.isAdForbidden(
                "nad_top_layout_banner"
            ))

            5 -> (PluginSettings.inst().mNonStandardAdOccupyScreen.enable() && AdControlManager.isAdForbidden(
                "nad_float_full_screen"
            ))

            else -> false
        }
    }

    private fun isWithinValidity(category: String?): Boolean {
        // A missing parent plan fails. A negative begin or end time means no bounds; otherwise
        // both ends are inclusive.
        val planInfo = NonStandardAdManager.getInstance().getParentAd(category ?: "") ?: return false
        val currentTimestamp = currentTimeWithOffset()
        return if (planInfo.beginTime2 < 0 || planInfo.endTime2 < 0) true else (planInfo.beginTime2 <= currentTimestamp && currentTimestamp <= planInfo.endTime2)
    }

    private fun isQrCodeRequirementMet(category: String?): Boolean {

        // Only a sub ad whose detail says it has no QR code skips the channel block. A missing sub
        // ad passes, and a sub ad with a QR code or no detail fails on blocked TV channels.
        NonStandardAdManager.getInstance().getSubAd(category ?: "")?.let {
            val adDetail = it.adDetail
            if (adDetail != null && !adDetail.isHasQrCode) {
                return true
            }
            if (ChannelUtils.isTvChannelBlock()) {
                return false
            }
        }
        return true
    }

    private fun isInBlockedScene(): Boolean {
        return TopviewAdManager.isTopviewPlaying()
    }

    private fun isLiveAdStream(): Boolean {
        val info = PluginServiceLocator.obtainService(
            FeedView::class.java
        )?.getCurrentStreamBean()
        // A missing FeedView service or no current stream counts as not live.
        return info != null && info.isLiveAd
    }

    private fun isDialogAbsent(): Boolean {
        //是否存在弹窗
        val hasNeedPopAgreement = if (isAgreementAccepted()) { // 本地登记已同意
            true
        } else {
            val settings = ServerSettingManager.getInstance().getServerSetting()?.deviceSettings
            settings != null && !settings.isNeedPopAgreement // 无需弹框
        }

        val serveNoDialog = hasNeedPopAgreement

        // Also requires that no SSDialog is open, judged by its global count.
        val noDialogShowing = SSDialog.sDialogCount == 0
        return serveNoDialog
                && noDialogShowing
    }

    private fun isAgreementAccepted(): Boolean {
        return PrivacyConsentManager.INSTANCE.isPrivacyAccepted()
    }

    /**
     * Adds the manager's server offset, so comparisons with plan times and day boundaries share
     * one time base.
     */
    private fun currentTimeWithOffset() = System.currentTimeMillis() + NonStandardAdManager.getInstance().getServerTimeOffset()

}
