/*
 * Fetches the radical-mode heartbeat on the IO dispatcher, sending the elapsed expend time and a
 * fixed rit value, and parses the reply into an AdUsageResponse. The caller gets a response only
 * when the network is available, the GET returns a body and statusCode is 0. In every other case
 * it gets null.
 */
package com.alvabex.tv.plugin.ad.radical.presenter

import com.bytedance.services.apm.api.EnsureManager
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.business.ad.radical.model.AdUsageResponse
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RadicalHeartBeatRepository {

    companion object;

    suspend fun fetchHeartBeat(expendTime: Long): AdUsageResponse? {
        return withContext(Dispatchers.IO) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                return@withContext null
            }
            val arg = UrlBuilder(TvConstants.TV_RADICAL_MODE_HEART)
            var resp: AdUsageResponse? = null
            arg.addParam("expend_time", expendTime)
            arg.addParam("rit", 1008610010)
            try {
                val response = NetworkUtilsCompat.executeGet(1024000, arg.build())
                    ?: return@withContext null
                resp = GsonParseUtil.gson.fromJson(response, AdUsageResponse::class.java)
                // A parsed reply with any nonzero status is dropped, so callers see the same null
                // as for a network failure.
                if (resp?.statusCode() == 0) {
                    return@withContext resp
                }
                return@withContext null
            } catch (ex: Exception) {
                // Network and parse exceptions are reported here rather than thrown to the
                // coroutine caller.
                EnsureManager.ensureNotReachHere("radical heart beat net or parse error")
            }
            resp
        }
    }

}
