/*
 * Fetches one small video by group id on the IO dispatcher and turns the parsed response into a
 * StreamBean. It returns null when the request, parsing or conversion throws, or when the response
 * has no data.
 */
package com.alvabex.tv.plugin.smallvideo.utils

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.smallvideo.bean.SingleSmallVideoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object StreamRepository {

    suspend fun fetchStream(
        groupId: Long,
        openId: String?,
        canGetSoldOutProduct: Boolean
    ): StreamBean? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_OTT_QUERY_SMALL_VIDEO_STREAM_URL)
            .addParam("group_id", groupId)
        if (canGetSoldOutProduct) {
            urlBuilder.addParam("tv_ecom_view", 1)
        }
        val headers = linkedMapOf<String, String>().apply {
            // The open-id header is sent only when openId is non-null; otherwise the header map is
            // empty.
            openId?.let { put("open-id", it) }
        }

        try {
            val response = NetworkUtilsCompat.executeGet2(
                10240000,
                urlBuilder.build(),
                true,
                headers
            )
            // The body is cast to String; if it is not one, the cast throws and the catch below
            // turns that into null.
            val singleResponse = GsonParseUtil.gson.fromJson(
                response.body() as String,
                SingleSmallVideoResponse::class.java
            )
            singleResponse?.data?.let(StreamBeanConverter::singleVideoToStreamBean)
        } catch (exception: Exception) {
            null
        }
    }
}
