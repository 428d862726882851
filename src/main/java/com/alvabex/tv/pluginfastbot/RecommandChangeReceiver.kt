/*
 * Receives broadcasts with an int "command" extra. A value of 0 turns content and ad personalized
 * recommendation off, and 1 turns them on. Any other value, including a missing extra (read as
 * -1), is ignored. When a switch differs from the target, both are set to the target and the old
 * values are reported. Fast bot state 2 is stored for off and 0 for on, and a background thread
 * then refetches the ad switch, refreshes the feed and updates the event header.
 */
package com.alvabex.tv.pluginfastbot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.service.playback.FeedView

class RecommandChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            val command = intent.getIntExtra("command", -1)
            when (command) {
                0 -> {
                    applyRecommandStatus(context, false)
                }
                1 -> {
                    applyRecommandStatus(context, true)
                }
            }
        }
    }

    // 内容与广告个性化推荐开关任一与目标状态不同时，统一设置为目标状态并记录 fast bot 状态
    fun applyRecommandStatus(context: Context, isRecomand: Boolean) {
        val oldContentRecommand = PersonalRecommendManager.isPersonalRecommend()
        val oldAdRecommand = PersonalRecommendManager.isAdPersonalRecommend()
        // Example: with a target of false, content true and ad false, the values differ, so both
        // are set to false. If both are already false, nothing runs and the stored state is
        // unchanged.
        if (isRecomand != oldContentRecommand ||
            isRecomand != oldAdRecommand
        ) {
            PersonalRecommendManager.setPersonalRecommend(isRecomand)
            PersonalRecommendManager.setAdPersonalRecommend(isRecomand)
            postAdStatus(oldContentRecommand)
            PersonalRecommendManager.reportRecommendShieldSwitch(
                oldContentRecommand,
                oldAdRecommand
            )
            if (!isRecomand) {
                // State 2 is neither 0 nor 1, so later fast bot checks take no action on it.
                FastBotStateStore.setFastBotState(context, 2)
            } else {
                FastBotStateStore.setFastBotState(context, 0)
            }
        }
    }

    // 个性化推荐状态变化后，在后台线程同步相关状态
    private fun postAdStatus(settingsChanged: Boolean) {
        // The steps run in order on one new thread. The event header is updated only after the ad
        // fetch and the feed cache eviction and refresh have returned.
        ThreadPlus(
            {
                // 拉取广告的个性化推荐开关
                PersonalRecommendManager.fetchAdRecommend()
                PluginServiceLocator.obtainService(FeedView::class.java).evictCaches()
                PluginServiceLocator.obtainService(FeedView::class.java).refreshFeedCategory()
                addStatusToEventHeader()
            },
            "PersonalRecommandUtil-postAdStatus",
            true
        ).start()
    }

    // 往事件通用参数里添加“个性化推荐状态参数”
    private fun addStatusToEventHeader() {
        // Each switch is recorded as 1 when on and 0 when off, read at the time this runs.
        val bundle = Bundle()
        // 个性化状态
        bundle.putInt(
            "recommendation_status",
            if (PersonalRecommendManager.isPersonalRecommend()) {
                1
            } else {
                0
            }
        )
        // 广告个性化开关状态
        bundle.putInt(
            "recommendation_ad_status",
            if (PersonalRecommendManager.isAdPersonalRecommend()) {
                1
            } else {
                0
            }
        )
        AppLogCompat.addParams2EventHeader(bundle)
    }
}
