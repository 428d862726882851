/*
 * Produces a StreamBean for a group id in one of two ways. fetchStream builds the query URL, runs
 * a GET on Dispatchers.IO, parses the JSON into DeepVideoInfoResponse with the shared Gson and
 * converts its data. fetchStreamFromService hands the work to the SmallVideoDetailProvider
 * service.
 */
package com.alvabex.tv.plugin.longvideo.feed.model

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.DeepVideoInfoResponse
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StreamRepository {

    /**
     * A thrown Exception from the request, parsing or conversion yields null, and so does a null
     * response or null data, so callers cannot tell these cases apart.
     */
    suspend fun fetchStream(groupId: Long): StreamBean? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_OTT_QUERY_STREAM_URL)
            .addParam("group_id", groupId)
        try {
            val responseText =
                NetworkUtilsCompat.executeGet(10240000, urlBuilder.build())
            val deepInfoResponse =
                GsonParseUtil.gson.fromJson(responseText, DeepVideoInfoResponse::class.java)
            deepInfoResponse?.data?.let { StreamBeanConverter.deepVideoToStreamBean(it) }
        } catch (ignored: Exception) {
            null
        }
    }

    suspend fun fetchStreamFromService(groupId: Long): StreamBean? {
        // The raw continuation goes to the provider, whose return value is passed through. It
        // either returns the result at once or returns the suspension marker and resumes c later,
        // with no dispatcher in between.
        return suspendCoroutineUninterceptedOrReturn { c -> PluginServiceLocator.obtainService(SmallVideoDetailProvider::class.java)
            .getSmallVideoDetailInfo(groupId, null, false, c) }
    }
}
