/*
 * Requests a short link for an incentive-ad QR code and polls reward progress until its level
 * drops. fetchShortUrl runs on the IO dispatcher, picks its query parameters from its own adSource
 * argument, which shadows the property, and returns an empty string on any failure. startPolling
 * launches a single coroutine in appScope that fetches progress each second and compares it with
 * the snapshot kept in adProgress. stopPolling cancels that coroutine and clears the snapshot.
 */
package com.alvabex.tv.plugin.ad.incentive.presenter

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.ad.incentive.IncentiveAdController.AdStatsRecorder
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.scope.appScope
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.service.ad.layer.ScanListener as GuideReporter
import com.alvabex.utility.JsonUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IncentiveQrcodePresenter {

    private val TAG = "IncentiveQrcodePresente"

    /**
     * Created on first use without synchronization.
     */
    private val mIadPresenter: AdIncentiveRepository by lazy(LazyThreadSafetyMode.NONE) {
        AdIncentiveRepository()
    }

    /**
     * Last progress snapshot; null means no baseline yet, so the next fetched value is only
     * stored, never reported.
     */
    private var adProgress: IncentiveAdResponse.RewardData? = null
    var adSource: IncentiveAdSource? = null
    private var pollJob: Job? = null
    var parentSource: String? = null

    suspend fun fetchShortUrl(
        adSource: IncentiveAdSource, enterFrom: IncentiveAdQrcodeSource, status: IncentiveAdStatus,
    ): String = withContext(Dispatchers.IO) {
        val url = UrlBuilder(TvConstants.TV_AD_GET_SHORT_URL)
        // Task-page requests also send parent_source and the reporter's event params; other
        // sources send only scene and ad_type before the shared parameters.
        if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
            url.addParam("ad_type", "incentive_app_ad")
            url.addParam("scene", "incentive")
            url.addParam("parent_source", parentSource)
            url.addParam(
                "incentive_video_params",
                IncentiveAdReporter.instance.buildEventParams(true).toString()
            )
        } else {
            url.addParam("scene", "incentive")
            url.addParam("ad_type", "incentive_ad")
        }
        url.addParam("ad_source", adSource.source)
        url.addParam("enter_from", enterFrom.source)
        // Sent as the enum ordinal, so reordering IncentiveAdStatus changes the value the server
        // receives.
        url.addParam("incentive_ad_status", status.ordinal)
        var shortUrl: String? = null
        // Any exception, including parse errors, collapses to an empty string, so callers must
        // treat an empty result as failure.
        try {
            val resp = NetworkUtilsCompat.executeGet(10 * 1024 * 1000, url.build())
            if (!resp.isNullOrEmpty()) {
                val result = JsonUtils2.toJsonObject(resp)
                val data = result.getJSONObject("data")

                shortUrl = data?.getString("short_url") ?: ""
            }
        } catch (e: Exception) {
            shortUrl = ""
        }
        return@withContext shortUrl ?: ""
    }

    // Polls the reward progress once a second and reports the gained time when it changes level.
    fun startPolling(listener: GuideReporter) {
        // Keeps at most one poll running; a finished or cancelled job lets a new one start.
        if (pollJob?.isActive == true) {
            return
        }
        pollJob = appScope.launch dispatcherJobBlock@{
            if (!isActive) return@dispatcherJobBlock
            var newProgress = if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
                mIadPresenter.fetchRadicalHeart()
            } else {
                mIadPresenter.fetchStrategy()
            }
            while (true) {
                // A null newProgress leaves the stored snapshot unchanged.
                adProgress.let {
                    if (it == null) {
                        adProgress = newProgress
                    } else {
                        newProgress?.let { v ->
                            if (v.againDegree < it.againDegree) {
                                AdStatsRecorder.record(v)
                                val playTime = v.acquiredTime - it.acquiredTime
                                // The inner v is the recorder's current entry, not the progress
                                // value.
                                AdStatsRecorder.current()?.let { v -> v.cachedState = playTime }
                                val totalPlayTime = v.totalAvailableTime - v.acquiredTime
                                listener.onPreviewSizeChanged(
                                    playTime,
                                    totalPlayTime,
                                )
                                adProgress = newProgress
                                // Cancelling its own job makes the next delay end the coroutine,
                                // so each poll reports at most once.
                                pollJob?.cancel()
                            } else {
                                adProgress = newProgress
                            }
                        }
                    }
                }
                delay(1000)
                if (!isActive) {
                    return@dispatcherJobBlock
                }
                newProgress = if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
                    mIadPresenter.fetchRadicalHeart()
                } else {
                    mIadPresenter.fetchStrategy()
                }
            }
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
        // Clearing the snapshot makes a later startPolling take a fresh baseline instead of
        // comparing with stale progress.
        adProgress = null
    }
}
