/*
 * Decides whether a long-video episode may get a pre-roll ad, builds the request URL for it, and
 * fetches the response and parses it into an AdQueue. canShowPrePatch is the gate.
 * buildPrePatchUrl takes the same StreamBean and produces the URL, which fetchAdItems then
 * downloads. fetchAdItems returns null on a thrown network or JSON parse error, or when no ad
 * items come back.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.util

import android.net.Uri
import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.ad.control.AdControlManager
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.AdQueue
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.FrontPatchAd2
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

object PrePatchHelper {

    @JvmStatic
    fun canShowPrePatch(streamBean: StreamBean): Boolean {
        // Each check can refuse on its own: the global switch being off, an episodeType other than
        // 1, or trial watching.
        if (!AdControlManager.isLongVideoFrontPatchAdEnabled()) {
            return false
        }
        if (1 != streamBean.businessModel.episodeType) {
            return false
        }
        if (streamBean.businessModel.isTrailWatch) {
            return false
        }
        // Refuses only when lv_attribute has a known bit and hasByLvVideo is true at the same
        // time. If either condition is false, the ad is allowed.
        return !AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute) ||
                !streamBean.businessModel.hasByLvVideo
    }

    @JvmStatic
    fun buildPrePatchUrl(streamBean: StreamBean): String {
        // Both group_id and item_id carry the episode id. client_extra_params holds the JSON
        // string built by buildClientExtraParams.
        val builder =
                Uri.Builder().scheme("https").authority("ib.snssdk.com").path("api/ad/v1/pre_patch/")
                        .appendQueryParameter("ad_from", "lv_pre_patch")
                        .appendQueryParameter("group_id", streamBean.businessModel.episode_id.toString())
                        .appendQueryParameter("item_id", streamBean.businessModel.episode_id.toString())
                        .appendQueryParameter("pread_params", streamBean.preadParams)
                        .appendQueryParameter("client_extra_params", buildClientExtraParams(streamBean))
        // The uuid parameter is added only when getImei() returns a non-empty value.
        if (!TextUtils.isEmpty(HostApplicationUtils.getImei())) {
            builder.appendQueryParameter("uuid", Uri.encode(HostApplicationUtils.getImei()))
        }
        return builder.build().toString()
    }

    private fun buildClientExtraParams(bean: StreamBean): String {
        val json = JSONObject()
        val logPb = bean.log_pb
        val imprType = logPb?.impr_type
        // source_page follows the same rule as in AdEventReporter. Category "movie" with impr_type
        // "feed" gives "movie_feed"; a missing log_pb or an empty impr_type gives "movie".
        JsonUtils2.put(
                json,
                "source_page",
                if (imprType.isNullOrEmpty()) {
                    bean.businessModel.category_name
                } else {
                    "${bean.businessModel.category_name}_${imprType}"
                }
        )
        JsonUtils2.put(json, "channel", HostApplicationUtils.getChannel())
        return json.toString()
    }

    @JvmStatic
    fun fetchAdItems(url: String): AdQueue? {
        // runCatching covers both the request and the JSONObject parsing. A thrown network error
        // or a body that is not a JSON object therefore yields null rather than an exception.
        val rootObj = runCatching { NetworkUtilsCompat.executeGet(-1, url) }
                .mapCatching {
                    JSONObject(it)
                }.getOrNull()

        val dataObj = rootObj?.optJSONObject("data")
        val jsonAd = dataObj?.optJSONArray("ad_item") ?: return null
        if (jsonAd.length() == 0) {
            return null
        }

        val adQueue = AdQueue()
        val length = jsonAd.length()
        for (i in 0 until length) {
            // Entries that are not JSON objects are skipped. Each remaining entry is turned back
            // into a string, parsed by Gson into a FrontPatchAd2, and added to the queue in array
            // order.
            val item = jsonAd.optJSONObject(i) ?: continue
            val itemStr = item.toString()
            if (TextUtils.isEmpty(itemStr)) {
                continue
            }

            val ad: FrontPatchAd2 = GsonProvider.getGson().fromJson(itemStr, FrontPatchAd2::class.java)
            adQueue.addItem(ad)
        }

        return adQueue
    }
}
