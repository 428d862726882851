/*
 * Performs blocking GET requests for incentive-ad strategy, usage reporting and the radical-mode
 * heartbeat. Requests run off the main thread, either on Dispatchers.IO or on ThreadPlus. Every
 * exception is swallowed and turned into null, -1 or nothing. fetchStrategy and fetchRadicalHeart
 * both return RewardData. fetchRadicalHeart also pushes the heartbeat data into RadicalAdManager
 * and WatchLimitChecker before returning.
 */
package com.alvabex.tv.plugin.ad.incentive.presenter

import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse.RewardData
import com.alvabex.tv.plugin.ad.radical.RadicalAdManager
import com.alvabex.tv.plugin.common.business.ad.radical.model.AdUsageResponse
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.utility.JsonUtils2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdIncentiveRepository {

    suspend fun fetchStrategy(): RewardData? = withContext(Dispatchers.IO) {
        val builder = UrlBuilder(TvConstants.TV_INCENTIVE_AD_STRATEGY)
        try {
            val content = NetworkUtilsCompat.executeGet(
                10240000, builder.build()
            )

            // Gson returns null for a null or empty body, so the property read below throws and
            // the catch turns that into a null result.
            val adResponse = GsonParseUtil.gson.fromJson(content, IncentiveAdResponse::class.java)
            adResponse.rewardData
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Every failure path returns -1, so callers cannot tell a network error from a non-zero status
     * or a missing field.
     */
    suspend fun reportUsage(usageTime: Int): Int = withContext(Dispatchers.IO) {
        val builder = UrlBuilder(TvConstants.TV_INCENTIVE_AD_USAGE)
        builder.addParam("expend_time", usageTime)
        try {
            val content = NetworkUtilsCompat.executeGet(10240000, builder.build())
            if (content.isNullOrEmpty()) {
                return@withContext -1
            }

            val responseJson = JsonUtils2.toJsonObject(content)
            val code = responseJson.optInt("status_code", -1)
            // remain_time is read only when status_code is 0. A missing data object or missing
            // field also yields -1.
            if (code == 0) {
                val dataJson = responseJson.optJSONObject("data")
                dataJson?.optInt("remain_time", -1) ?: -1
            } else {
                -1
            }
        } catch (e: Exception) {
            -1
        }
    }

    companion object {
        /**
         * Fire-and-forget: the response is never read and errors are dropped, so no coroutine
         * scope is needed.
         */
        fun reportUsageAsync(usageTime: Int) {
            ThreadPlus.submitRunnable {
                val builder = UrlBuilder(TvConstants.TV_INCENTIVE_AD_USAGE)
                builder.addParam("expend_time", usageTime)
                try {
                    NetworkUtilsCompat.executeGet(10240000, builder.build())
                } catch (e: Exception) {
                }
            }
        }
    }

    suspend fun fetchRadicalHeart(): RewardData? = withContext(Dispatchers.IO) {
        val builder = UrlBuilder(TvConstants.TV_RADICAL_MODE_HEART)
        // The heartbeat sends an expend_time of zero.
        builder.addParam("expend_time", 0)
        builder.addParam("rit", 1008610010)
        return@withContext try {
            val content = NetworkUtilsCompat.executeGet(10240000, builder.build())
            val response = GsonParseUtil.gson.fromJson(content, AdUsageResponse::class.java)

            // A null response, non-zero status or missing usage data all give null, and no shared
            // state is updated.
            if (response == null || response.statusCode() != 0 || response.usageData() == null) {
                null
            } else {
                val adUsageData = response.usageData()!!
                // These side effects happen only on a successful response and run before the
                // RewardData is built.
                RadicalAdManager.updateHeartData(adUsageData)
                WatchLimitChecker.setSecondEndTime(adUsageData.endTime())
                return@withContext RewardData().apply {
                    // Integer division by 60 truncates, so 150 becomes 2; againDegree is copied
                    // undivided. A missing config makes each field 0.
                    this.awardTime = (adUsageData.config()?.awardTime() ?: 0) / 60
                    this.acquiredTime = (adUsageData.config()?.acquiredTime() ?: 0) / 60
                    this.againDegree = adUsageData.config()?.againDegree() ?: 0
                    this.totalAvailableTime = (adUsageData.config()?.totalAvailableTime() ?: 0) / 60
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
