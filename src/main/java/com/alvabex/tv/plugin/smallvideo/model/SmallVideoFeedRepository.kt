/*
 * Builds and runs the network calls behind a small-video feed and its commodity panels, wrapping
 * each call in a lightrx Observable that does its work on the async scheduler and delivers on the
 * Android main thread, with RequestExecutor.RetryWithDelay(1, 500L) applied to errors. fetchFeed
 * assembles the stream URL from settings, teenager state, the paging cursor and an OpenAPI
 * request, then parses the stream JSON into feed beans and filters ad cells. It keeps
 * frontItemType and serverExtra as instance state: each successful response overwrites them, and
 * later fetchFeed calls on the same instance send them back, so call order matters. Commodity
 * detail and QR code lookups are separate POST calls, and toShortLink delegates to
 * ShortLinkService.
 */
package com.alvabex.tv.plugin.smallvideo.model

import android.text.TextUtils
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.business.feed.utils.FeedDeduplicator
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.FeedAdParser as AdLogParamsUtils
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector as LogIdUtils
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.utility.JsonUtils2
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

/**
 * Holds per-instance paging state between feed requests, so one instance should serve one feed
 * sequence; a new instance starts with no front item types and no server extra.
 */
class SmallVideoFeedRepository {
    /**
     * ldKey is the quality sdkKey forced by selectQuality when soft decoding is enabled.
     */
    private val ldKey = "ld"
    private val sdKey = "sd"
    private val hdKey = "hd"
    private val uhdKey = "uhd"
    /**
     * JSON array text such as "[1,0,0]", with one flag per kept item of the last successful
     * response (1 for kept ad cells, 0 for the rest); it stays empty until a response is parsed
     * with the setting on.
     */
    private var frontItemType = ""
    /**
     * Value taken from the last successful response; it is sent back only on cursor requests,
     * where behotTime is non-zero.
     */
    private var serverExtra: String? = null
    /**
     * The setting is read once, when the repository is built, so a later change does not affect
     * this instance.
     */
    private val frontItemTypeEnabled = PluginSettings.inst().mAddFrontItemTypeInStream.enable()

    /**
     * Returns a cold Observable: nothing is requested until subscription. behotTime 0 means a
     * fresh load with no cursor; reorder allows OpenAPI content ids to be moved forward; a
     * non-empty flag replaces the stored front item types.
     */
    fun fetchFeed(
        refreshType: Int,
        behotTime: Long,
        reorder: Boolean,
        flag: String
    ): Observable<List<BaseFeedItemBean>> {
        // clientExtra is built at call time rather than at subscription, so the report fields and
        // the frontItemType snapshot are fixed for this Observable, including any retry.
        val clientExtra = JSONObject()
        val eventHandler = PluginServiceLocator.obtainService(PlayerComponentFactory::class.java).eventHandler
        eventHandler.buildReport(clientExtra)
        AdLogParamsUtils.addAdLogParams(
            clientExtra,
            TvConstants.CATEGORY_SMALL_VIDEO,
            DyTokenManager.isAccountAvailable()
        )
        // Precedence: an explicit flag always wins; otherwise the stored frontItemType is sent
        // only when the setting is on and a previous response has filled it.
        if (!TextUtils.isEmpty(flag)) {
            JsonUtils2.put(clientExtra, "front_item_type", flag)
        } else if (frontItemTypeEnabled) {
            if (frontItemType.isNotEmpty()) {
                JsonUtils2.put(clientExtra, "front_item_type", frontItemType)
            }
        }
        // Serialized once, so every retry of the subscribe block sends the same text.
        val extra = clientExtra.toString()
        // This block is rerun whenever retryWhen resubscribes, so the network check, URL building
        // and parsing all repeat on a retry.
        return Observable.create(object: Observable.OnSubscribe<List<BaseFeedItemBean>> {
            override fun call(subscriber: Subscriber<in List<BaseFeedItemBean>>) {
                // Fails fast without building a request; the error still goes through the retry
                // policy.
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(NetworkDisconnectException())
                    return
                }

                val urlBuilder = UrlBuilder(TvConstants.TV_OTT_STREAM_URL)
                urlBuilder.addParam("category", TvConstants.CATEGORY_SMALL_VIDEO)
                urlBuilder.addParam("refer", 1)
                urlBuilder.addParam("count", 10)
                // Carries only the disable_aweme_live setting; the event and ad fields travel in
                // the second client_extra added below.
                urlBuilder.addParam("client_extra", buildClientExtra())
                // 青少年模式下传 1，否则传 0
                urlBuilder.addParam(
                    "tv_mode_type",
                    if (PluginServiceLocator.obtainService(TeenagerService::class.java).getDialogController()
                            .isShowing()
                    ) "1" else "0"
                )
                urlBuilder.addParam("tv_disable_recommend", PersonalRecommendManager.getPersonalRecommendType())
                PlayerUrlParams.addPlayerParams(urlBuilder)
                // JSONObject.toString gives at least "{}", so this second client_extra parameter
                // is added on every call.
                if (extra.isNotEmpty()) {
                    urlBuilder.addParam("client_extra", extra)
                }
                // Example: refreshType equal to RefreshType.loadMoreFrontOrdinal with behotTime
                // 1700 adds min_behot_time=1700; any other refresh type adds max_behot_time=1700.
                // With behotTime 0, neither the cursor nor server_extra is sent.
                if (behotTime != 0L) {
                    if (refreshType == RefreshType.loadMoreFrontOrdinal) {
                        urlBuilder.addParam("min_behot_time", behotTime)
                    } else {
                        urlBuilder.addParam("max_behot_time", behotTime)
                    }
                    if (serverExtra?.isNotEmpty() == true) {
                        urlBuilder.addParam("server_extra", serverExtra)
                    }
                }

                // apiRequest stays null unless OpenApiManager has a pending request; it is later
                // passed to deduplication and used for reordering.
                var apiRequest: OpenApiRequest? = null
                val currentRequest = OpenApiManager.getInstance().currentRequest
                if (currentRequest != null) {
                    apiRequest = OpenApiManager.getInstance()
                        .buildRequest(
                            TvConstants.CATEGORY_SMALL_VIDEO,
                            urlBuilder,
                            3,
                            PluginServiceLocator.obtainService(FeedView::class.java).resolveCategory(
                                currentRequest.category
                            )
                        )
                }

                try {
                    // The monitor is reported only on the success path that delivers items, not on
                    // any error.
                    val monitor = RequestMonitor("/video/app/stream/v51/")
                    monitor.putExtra("category_name", TvConstants.CATEGORY_SMALL_VIDEO)
                    monitor.putExtra("refresh_method", RefreshType.typeToString(refreshType))
                    val response = NetworkUtilsCompat.executeGet2(10240000, urlBuilder.build(), true, null)
                    val rawRespJson = response?.body() as String?

                    val savedJson = GsonProvider.getGson().fromJson(rawRespJson, StreamJson::class.java)
                    // A response counts as failed when it cannot be parsed, has no data, has empty
                    // data, or has a message other than "success".
                    if (savedJson == null || savedJson.data == null || savedJson.data.isEmpty() || "success" != savedJson.message) {
                        subscriber.onError(NetworkResponseException())
                    } else {
                        if ("success" == savedJson.message) {
                            // serverExtra is updated before the items are parsed, so an exception
                            // in the loop below still leaves the new value in place.
                            serverExtra = savedJson.serverExtra
                            val entityList = mutableListOf<BaseFeedItemBean>()
                            // When the setting is off, frontItemJson is null and frontItemType is
                            // reset to an empty string after the loop.
                            val frontItemJson = if (frontItemTypeEnabled) JSONArray() else null
                            for (feedDataBean in savedJson.data) {
                                val gson = SmallVideoFeedDeserializer.feedGson
                                // Each item's content string is parsed with the feed-specific
                                // Gson, which decides the concrete bean subclass that the type
                                // checks below rely on.
                                val feedEntity = gson.fromJson(feedDataBean.content, BaseFeedItemBean::class.java)
                                if (feedEntity is EcommerceLiveBean) {
                                    feedEntity.useQuality = selectQuality(feedEntity.streamUrl)
                                } else if (feedEntity is SmallVideoBean) {
                                    feedEntity.liveAdBean?.useQuality =
                                        selectQuality(feedEntity.liveAdBean?.streamUrl)
                                    // The stream bean is tagged with the response's log id and the
                                    // small-video category, and the ad bean's source page is set,
                                    // only when streamBean is present.
                                    if (feedEntity.streamBean != null) {
                                        feedEntity.streamBean?.businessModel?.logId = LogIdUtils.getLogId(response)
                                        feedEntity.streamBean?.businessModel?.category_name =
                                            TvConstants.CATEGORY_SMALL_VIDEO
                                        feedEntity.adBean?.sourcePage =
                                            TvConstants.CATEGORY_SMALL_VIDEO
                                    }
                                }
                                val adService = PluginServiceLocator.obtainService(AdService::class.java)
                                // Cells of type 5 and 0 are kept only if their setting is on and
                                // the ad service reports ad type 2 or 1 as shown; other cell types
                                // are always kept. Example: cell types [0, 3, 5] with both ad
                                // settings off give one kept item and frontItemType "[0]".
                                when (feedEntity.cellType) {
                                    5 -> {
                                        if (PluginSettings.inst().mQianchuanSmallVideoLiveAd.enable()
                                            && adService != null
                                            && adService.isAdTypeShown(2)
                                        ) {
                                            entityList.add(feedEntity)
                                            frontItemJson?.put(1)
                                        }
                                        continue
                                    }
                                    0 -> {
                                        if (PluginSettings.inst().mQianchuanSmallVideoAd.enable()
                                            && adService != null
                                            && adService.isAdTypeShown(1)
                                        ) {
                                            entityList.add(feedEntity)
                                            frontItemJson?.put(1)
                                        }
                                        continue
                                    }
                                    else -> {
                                        entityList.add(feedEntity)
                                        frontItemJson?.put(0)
                                        continue
                                    }
                                }
                            }
                            // Stored before deduplication, so the flags describe the filtered list
                            // as it was before duplicates were removed.
                            frontItemType = frontItemJson?.toString() ?: ""
                            // Deduplication can empty the list, which is then reported below as a
                            // NetworkResponseException.
                            FeedDeduplicator.removeDuplicates(entityList, apiRequest, refreshType)
                            if (entityList.isNotEmpty()) {
                                val gidIndexes = mutableListOf<Int>()
                                // Index 2 is the third position, the first slot that matching
                                // items are moved into.
                                var gidIndex = 2
                                // 将 OpenAPI 指定 groupId 的条目依次移到第 3 位起
                                if (reorder && apiRequest != null && apiRequest.contentIds != null && entityList.size >= 3) {
                                    for (i in 0 until entityList.size) {
                                        if (gidIndexes.contains(i)) continue
                                        val bean = entityList[i] as? SmallVideoBean
                                        for (gid in apiRequest.contentIds.indices) {
                                            if (bean?.groupId?.toString() == apiRequest.contentIds[gid]) {
                                                if (gidIndex < entityList.size) {
                                                    Collections.swap(entityList, i, gidIndex)
                                                    gidIndexes.add(gidIndex)
                                                    gidIndex++
                                                }
                                            }
                                        }
                                    }
                                }
                                monitor.report()
                                subscriber.onNext(entityList)
                                subscriber.onCompleted()
                            } else {
                                subscriber.onError(NetworkResponseException())
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including Gson parse errors and the body cast, is passed to
                    // onError and so goes through the retry policy.
                    subscriber.onError(e)
                }
            }
        }).retryWhen(RequestExecutor.RetryWithDelay(1, 500L))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Produces a single-key object, for example {"disable_aweme_live":true}.
     */
    private fun buildClientExtra(): String {
        val json = JSONObject()
        json.put("disable_aweme_live", PluginSettings.inst().mDisableAwemeLive.enable())
        return json.toString()
    }

    /**
     * Returns null when any link of the chain is null or the quality list is empty. Otherwise it
     * prefers the configured default key, or ldKey when soft decoding is on, and falls back to the
     * first entry. Example: list [sd, hd] with default "uhd" gives sd.
     */
    private fun selectQuality(streamUrl: StreamUrl?): LiveCoreSDKData.Quality? = streamUrl?.liveCoreSDKData
        ?.pullData?.options?.qualityList?.run {
            if (isNotEmpty()) {
                var defaultQuality = PluginSettings.inst().mPortNormalLiveDefaultQuality.get()
                if (PluginSettings.inst().mLivePlayerSoftDecode.enable()) {
                    defaultQuality = ldKey
                }
                firstOrNull { it.sdkKey == defaultQuality } ?: first()
            } else {
                null
            }
        }

    /**
     * Posts room_id and author_open_id and emits the parsed CommodityDetailInfoBean once; it runs
     * again on each resubscription made by the retry policy.
     */
    private class CommodityDetailCall(
        private val roomId: String,
        private val authorOpenId: String
    ) : Observable.OnSubscribe<CommodityDetailInfoBean> {

        override fun call(subscriber: Subscriber<in CommodityDetailInfoBean>) {
            requestDetail(subscriber)
        }

        private fun requestDetail(subscriber: Subscriber<in CommodityDetailInfoBean>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }

            // The endpoint is chosen from AppStateUtils.isNewVersion each time the call runs.
            val builder = UrlBuilder(
                if (AppStateUtils.isNewVersion()) TvConstants.TV_COMMODITY_DETAIL_INFO_URL_NEW
                else TvConstants.TV_COMMODITY_DETAIL_INFO_URL
            )
            try {
                val params = mutableMapOf<String, String>().apply {
                    put("room_id", roomId)
                    put("author_open_id", authorOpenId)
                }
                val responseJson = NetworkUtilsCompat.executePost(
                    10240000,
                    builder.url,
                    params
                )
                // A null or empty body becomes a NetworkResponseException instead of an empty
                // bean.
                if (responseJson == null || responseJson.isEmpty()) {
                    subscriber.onError(NetworkResponseException())
                } else {
                    subscriber.onNext(
                        GsonProvider.getGson().fromJson(
                            responseJson, CommodityDetailInfoBean::class.java
                        )
                    )
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * Posts detail_url and emits only the qr_code string from the JSON response.
     */
    private class QrCodeCall(
        private val detailUrl: String
    ) : Observable.OnSubscribe<String> {

        override fun call(subscriber: Subscriber<in String>) {
            requestQrCode(subscriber)
        }

        private fun requestQrCode(subscriber: Subscriber<in String>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }

            val builder = UrlBuilder(TvConstants.TV_COMMODITY_QR_CODE)
            try {
                val params = mutableMapOf<String, String>().apply {
                    put("detail_url", detailUrl)
                }
                val responseJson = NetworkUtilsCompat.executePost(
                    10240000,
                    builder.url,
                    params
                )
                if (responseJson == null || responseJson.isEmpty()) {
                    subscriber.onError(NetworkResponseException())
                } else {
                    // Any exception thrown while parsing the body or reading qr_code is caught
                    // below and passed to onError.
                    subscriber.onNext(JsonUtils2.parseJsonObject(responseJson).getString("qr_code"))
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * The same retry and thread policy as fetchFeed; the request is sent only once the Observable
     * is subscribed.
     */
    fun fetchCommodityDetail(roomId: String, authorOpenId: String) =
        Observable.create(CommodityDetailCall(roomId, authorOpenId))
            .retryWhen(RequestExecutor.RetryWithDelay(1, 500L))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Cold Observable: each subscription posts detail_url again.
     */
    fun fetchCommodityQrCode(detailUrl: String) =
        Observable.create(QrCodeCall(detailUrl))
            .retryWhen(RequestExecutor.RetryWithDelay(1, 500L))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Direct delegation, without the scheduler and retry wrapping used by the other calls here.
     */
    fun toShortLink(longUrl: String) = ShortLinkService.shortenUrl(longUrl)
}
