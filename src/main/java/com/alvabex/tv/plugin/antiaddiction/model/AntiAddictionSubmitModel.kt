/*
 * Reports watch time to the server. watchedDuration is converted from milliseconds to whole
 * seconds by integer division and sent as pt, with appStartTimeStamp sent as bt, in a GET on the
 * IO dispatcher. The reply is parsed only to compare its message with "success". Exceptions are
 * caught, and the function returns 0 on every path.
 */
package com.alvabex.tv.plugin.antiaddiction.model

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper
import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AntiAddictionSubmitModel {

    suspend fun uploadWatchedDuration(watchedDuration: Long, appStartTimeStamp: Long): Int = withContext(Dispatchers.IO) {
        // debug log point: only the log tag is read
        AntiAddictionHelper.getLogTag()
        val message = "uploadWatchedDuration: 上报观看时长 = ${watchedDuration / 1000L}秒"
        // For example, 90500 ms becomes pt=90; anything under 1000 ms is sent as 0.
        val urlBuilder = UrlBuilder(TvConstants.TV_ANTI_ADDICTION_UPLOAD).addParam("bt", appStartTimeStamp).addParam("pt", (watchedDuration / 1000L))
        try {
            val get = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build())
            val result = GsonParseUtil.gson.fromJson(get, AntiAddictionBean.UploadResponse::class.java)
            if (result?.message == "success") {
                AntiAddictionHelper.getLogTag()
            } else {
                AntiAddictionHelper.getLogTag()
            }
        } catch (exp: Exception) {
            AntiAddictionHelper.getLogTag()
            val errorMessage = "uploadWatchedDuration: Exception = $exp"
        }
        0
    }
}
