package com.alvabex.tv.plugin.ad.radical

import com.alvabex.tv.plugin.ad.radical.presenter.RadicalHeartBeatRepository

/**
 * Sends the radical-mode heart beat with the trial seconds used since the last beat and stores
 * the server's countdown end.
 */
class IncentiveTimeReporter private constructor() {

    private val repository = RadicalHeartBeatRepository()

    suspend fun reportHeartBeat() {
        val expendTime = RadicalIncentiveManager.playStartTime - RadicalIncentiveManager.savedTime
        val data = repository.fetchHeartBeat(expendTime)?.usageData() ?: return
        RadicalIncentiveManager.savedTime += expendTime
        RadicalAdManager.updateHeartData(data)
    }

    companion object {
        private val sInstance by lazy { IncentiveTimeReporter() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
