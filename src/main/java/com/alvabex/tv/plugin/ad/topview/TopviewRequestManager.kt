/*
 * Fetches a topview ad from the banner endpoint on a background thread, turns the chosen JSON item
 * into a TopviewAdBean, and hands it to the preload manager on the main thread. requestTopviewAd
 * wraps RequestOnSubscribe in an Observable, and RequestOnSubscribe calls getBannerUrl,
 * parseTopviewAd and, for live ads, requestShortLink in turn. Results go to SuccessConsumer and
 * failures go to ErrorConsumer. Both consumers first clear expired entries from
 * TopviewPreloadManager, which parseTopviewAd also reads to skip ads already preloaded.
 */
package com.alvabex.tv.plugin.ad.topview

import android.net.Uri
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.utility.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

object TopviewRequestManager {

    /**
     * Runs synchronously on whatever thread subscribes, so the blocking GET and the short-link
     * call both run off the main thread only because requestTopviewAd subscribes on the async
     * scheduler.
     */
    private val RequestOnSubscribe = Observable.OnSubscribe<TopviewAdBean?> {
        val response = NetworkUtilsCompat.executeGet(-1, getBannerUrl())
        Logger.e("TopviewRequestManager", response)
        // A null body becomes an error, so ErrorConsumer handles it instead of SuccessConsumer
        // receiving a null bean.
        if (response == null) {
            it.onError(IllegalStateException("response return null"))
            return@OnSubscribe
        }
        val json = JsonUtil.buildJsonObject(response)
        // optInt returns 0 when "code" is missing, so a body without a code field is treated as
        // success.
        val code = json.optInt("code")
        if (code == 0) {
            // May be null when no item qualifies, and it is still passed to onNext below.
            val adBean = parseTopviewAd(response)

            var qrcodeUrl: String? = null

            // Shortening only happens for live ads, meaning a non-empty open_id, that also have a
            // web_url. The original URL is kept unless the shortener returns a non-empty
            // short_url.
            if (!adBean?.userOpenId.isNullOrEmpty() && !adBean?.qrCodeUrl.isNullOrEmpty()) {
                qrcodeUrl = requestShortLink(adBean!!.qrCodeUrl)
                    .optJSONObject("data")
                    ?.optString("short_url")
                    ?.takeIf { it.isNotEmpty() }

                if (qrcodeUrl != null) {
                    adBean?.qrCodeUrl = qrcodeUrl
                }
            }

            // Logs "null" as ad_id when parsing yielded no bean, so successful requests without an
            // ad are still counted.
            AppLogCompat.onEventV3(
                "topview_request_success",
                JSONObject().put(
                    "ad_id",
                    adBean?.adId ?: "null"
                )
            )

            it.onNext(adBean)
        } else {
            // Non-zero codes surface the server's message as the error text.
            it.onError(IllegalStateException(json.optString("message")))
        }
    }

    /**
     * Fire-and-forget: nothing is returned, and the outcome is only visible through the preload
     * manager's side effects.
     */
    fun requestTopviewAd() {
        Observable.create(RequestOnSubscribe)
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer, ErrorConsumer)
    }

    /**
     * Scans every ad_item entry and overwrites resultBean for each qualifying one, so the last
     * qualifying item wins. An item qualifies when its id is non-empty, it has not already been
     * preloaded, and it passes the live-ad gate.
     */
    fun parseTopviewAd(response: String): TopviewAdBean? {
        val json = JSONObject(response)
        var resultBean: TopviewAdBean? = null
        val adItemJsonArray = json.optJSONArray("ad_item") ?: JSONArray()
        for (index in 0 until adItemJsonArray.length()) {
            // Entries that are not JSON objects are skipped rather than failing the whole parse.
            val itemJson = (adItemJsonArray.opt(index) as? JSONObject) ?: continue
            val adId = itemJson.optString("id")
            val userOpenId = itemJson.optString("open_id")

            // Gated by a setting: with mEnableLiveAd off, any item carrying an open_id is dropped
            // before the id check.
            if (!userOpenId.isNullOrEmpty() && !PluginSettings.inst().mEnableLiveAd.enable()) {
                // 直播广告仅在开关打开时接入
                continue
            }

            if (!adId.isNullOrEmpty() && !TopviewPreloadManager.isPreloaded(adId)) {
                resultBean = TopviewAdBean().apply {
                    this.adId = adId
                    qrCodeUrl = itemJson.optString("web_url")
                    title = itemJson.optString("title")
                    isPreview = itemJson.optBoolean("is_preview")
                    logExtra = itemJson.optString("log_extra")
                    sourceName = itemJson.optString("avatar_name")
                    // The server sends offsets in seconds, and these become absolute epoch millis.
                    // For example, audio_display_time 5 gives now + 5000. A missing field gives 0,
                    // so the time is simply now.
                    displayTime = itemJson.optLong("audio_display_time") * 1000 +
                        System.currentTimeMillis()
                    expiredTime = itemJson.optLong("audio_expire_time") * 1000 +
                        System.currentTimeMillis()
                    adLabelText =
                        itemJson.optJSONObject("label")?.optString("text")
                            ?: ""
                    sourceAvatar = itemJson.optString("avatar_url")
                    canSkip = itemJson.optBoolean("topview_skip_enable")

                    this.userOpenId = itemJson.optString("open_id")

                    // topview_enable 为 0，有 open_id 为 2，其余为 1
                    adType = when {
                        // Order matters: topview_enable wins even when open_id is set, so such an
                        // item gets type 0, not 2.
                        itemJson.optBoolean("topview_enable") -> 0
                        this.userOpenId.isNotEmpty() -> 2
                        else -> 1
                    }

                    videoModelJson = itemJson.optJSONObject("video_info")
                        ?.optString("video_model_json") ?: ""

                    pauseFloatImageUrl =
                        itemJson.optJSONObject("float_layer")
                            ?.optJSONObject("image_info")
                            ?.optString("url") ?: ""
                    // Only the first entry of image_bk_list is used. A missing array or a
                    // non-object first element yields an empty string.
                    fallbackImage =
                        itemJson.optJSONArray("image_bk_list")
                            ?.opt(0)?.let { it as? JSONObject }
                            ?.optString("url")
                            ?: ""

                    qrCodeHint = itemJson.optJSONObject("qr_code_info")
                        ?.optString("prompt_text") ?: ""

                    // JsonUtil.getStringList may return null, so every track list falls back to
                    // empty and callers never see null.
                    trackUrlList = JsonUtil.getStringList(itemJson, "track_url_list") ?: emptyList()

                    // qr_code_info中的display_list字段，表示二维码展示位置
                    qrCodeShowPos = itemJson.optJSONObject("qr_code_info")
                        ?.optJSONArray("display_list")?.toList() ?: arrayListOf()
                    liveImagePos = itemJson.optJSONArray("live_background_image_type")
                        ?.toList() ?: arrayListOf()

                    qrCodeTrackList =
                        JsonUtil.getStringList(itemJson, "advanced_image_show_track_url_list") ?: emptyList()

                    // The three play-related track lists are assigned only when video_info exists.
                    // Otherwise they keep the bean's defaults.
                    itemJson.optJSONObject("video_info")?.let {
                        playOverTrackList =
                            JsonUtil.getStringList(it, "playover_track_url_list") ?: emptyList()
                        playTrackList = JsonUtil.getStringList(it, "play_track_url_list") ?: emptyList()
                        effectPlayTrackList =
                            JsonUtil.getStringList(it, "effective_play_track_url_list") ?: emptyList()
                    }

                    liveImageList = mutableListOf<String>().apply {
                        val imageJsonArray = itemJson.optJSONArray("live_background_image") ?: JSONArray()
                        for (position in 0 until imageJsonArray.length()) {
                            // This itemJson shadows the outer ad item inside the loop and refers
                            // to one background-image object.
                            val itemJson = imageJsonArray.optJSONObject(position) ?: continue
                            val imageUrl =
                                itemJson.optString("url")
                            // Entries without a URL are dropped, so liveImageList holds only
                            // non-empty strings.
                            if (!imageUrl.isNullOrEmpty()) {
                                add(imageUrl)
                            }
                        }
                    }
                }
            }
        }

        return resultBean
    }

    /**
     * Skips null elements and casts the rest to T without checking, so a wrong element type only
     * fails where the list is later read.
     */
    private fun <T> JSONArray.toList(): ArrayList<T> {
        val result = arrayListOf<T>()
        for (position in 0 until length()) {
            val convertedItem = opt(position) as? Any
            if (convertedItem != null) {
                result.add(convertedItem as T)
            }
        }
        return result
    }

    private object SuccessConsumer : Consumer<TopviewAdBean?> {
        override fun accept(t: TopviewAdBean?) {
            onAdLoaded(t)
        }

        /**
         * Expired cache is cleared even when no ad was parsed. Fallback images are preloaded
         * before the ad itself.
         */
        private fun onAdLoaded(adBean: TopviewAdBean?) {
            TopviewPreloadManager.removeExpiredCache()
            adBean ?: return
            TopviewPreloadManager.preloadFallbackImages(adBean)
            TopviewPreloadManager.preloadAd(adBean)
        }
    }

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            onError(t)
        }

        private fun onError(it: Throwable?) {
            // Mirrors the success path so that expired entries are pruned whether or not the
            // request succeeded.
            TopviewPreloadManager.removeExpiredCache()
            Logger.e("TopviewRequestManager", "error in request topview", it)
        }
    }

    fun getBannerUrl(): String {
        // The query always carries ad_from=first_pos, which selects the first-position banner
        // request.
        val url = Uri.Builder()
            .scheme("https")
            .authority("ads.example")
            .path("api/ad/v1/banner/")
            .appendQueryParameter("ad_from", "first_pos")
        return url.toString()
    }

    // 生成短链
    private fun requestShortLink(target: String): JSONObject {
        // PlayerUrlParams adds the player's common parameters to the same builder after target.
        val urlBuilder = UrlBuilder(TvConstants.TV_TRANSFER_SHORT_LINK)
        urlBuilder.addParam("target", target)
        PlayerUrlParams.addPlayerParams(urlBuilder)

        // Any failure, including a network error or unparsable JSON, yields an empty object.
        // optJSONObject("data") then returns null, and the caller keeps the original QR URL.
        return try {
            JsonUtil.buildJsonObject(
                NetworkUtilsCompat.executeGet(
                    10240 * 1000,
                    urlBuilder.build()
                )
            )
        } catch (e: Throwable) {
            JSONObject()
        }
    }
}
