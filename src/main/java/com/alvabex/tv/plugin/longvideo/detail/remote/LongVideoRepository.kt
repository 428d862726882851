/*
 * Runs three HTTP GET lookups, each exposed as an Observable: long-video play info, a video stream
 * by group id, and an album's product list. Each public method wraps a private OnSubscribe fetcher
 * that captures the arguments. On every subscription the fetcher runs on the async scheduler,
 * checks connectivity, builds the URL with UrlBuilder, makes a blocking request and parses the
 * body with Gson. It then emits one item and completes, or emits an error, and results are
 * observed on the Android main thread. The fetchers share no state.
 */
package com.alvabex.tv.plugin.longvideo.detail.remote

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.resp.DeepVideoInfoResponse
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.longvideo.response.LongVideoProductListBean
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

class LongVideoRepository {

    /**
     * 获取长视频播放信息
     * @param queryType 接口请求类型
     * @param albumId 长视频albumId
     * @param episodeId 长视频剧集 episodeId
     * @param queryScene 请求页面场景
     */
    fun fetchLongVideoInfo(albumId: String?, episodeId: String?, queryType: Int, queryScene: String?, authInfo: JSONObject? = null, fromOpenApi: String? = "", needIncentiveAd: Int = 0): Observable<LongVideoInfoResponse> {
        // Nothing runs until subscription, and each subscription repeats the request with the same
        // captured arguments.
        return Observable.create(LongVideoInfoFetcher(queryType, albumId, episodeId, queryScene, fromOpenApi, authInfo, needIncentiveAd))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private class LongVideoInfoFetcher(var queryType: Int,
                                       val albumId: String?,
                                       val episodeId: String?,
                                       val queryScene: String?,
                                       val fromOpenApi: String?,
                                       val authInfo: JSONObject?,
                                       val needIncentiveAd: Int) : Observable.OnSubscribe<LongVideoInfoResponse> {

        override fun call(subscriber: Subscriber<in LongVideoInfoResponse>) {
            fetch(subscriber)
        }

        fun fetch(subscriber: Subscriber<in LongVideoInfoResponse>) {
            // Fails fast without building the URL or touching the network, so callers see a
            // NetworkDisconnectException rather than a request timeout.
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }

            val builder = UrlBuilder(TvConstants.TV_OTT_LV_INFO_URL)
            // Any negative queryType leaves query_type out of the URL; for example, -1 sends no
            // query_type parameter at all.
            if (queryType > -1) {
                builder.addParam("query_type", queryType)
            }
            builder.addParam("album_id", albumId)
            if (!episodeId.isNullOrEmpty()) {
                builder.addParam("episode_id", episodeId)
            }
            builder.addParam("format", "json")
            builder.addParam("query_scene", queryScene)

            builder.addParam("tv_disable_recommend", PersonalRecommendManager.getPersonalRecommendType())

            if (!fromOpenApi.isNullOrEmpty()) {
                builder.addParam("from_open_api", fromOpenApi)
            }
            PlayerUrlParams.addPlayerParams(builder)
            // When authInfo is present, the caller's JSONObject is changed in place: app_pay is
            // added to it before it is serialized into joyu_auth_info.
            if (authInfo != null) {
                val pluginPurchaseApi = PluginServiceLocator.obtainService(IPluginPurchaseApi::class.java)
                if (pluginPurchaseApi != null && pluginPurchaseApi.isAppPay(albumId)) {
                    // The purchase service's cached album id is cleared before the request is
                    // sent, whether or not the request later succeeds.
                    pluginPurchaseApi.cleanCachedAlbumId()
                    JsonUtils2.put(authInfo, "app_pay", true)
                }
                builder.addParam("joyu_auth_info", authInfo.toString())
            }

            val adService = PluginServiceLocator.obtainService(AdService::class.java)
            // need_tv_incentive_ad is sent only when an ad service exists and reports its ad
            // finished; with the default argument its value is 0.
            if (adService != null && adService.isAdFinished()) {
                builder.addParam("need_tv_incentive_ad", needIncentiveAd)
            }
            // Like the check above, this null-checks the ad service before calling it.
            if (needIncentiveAd == 1 && adService?.isIncentiveAdShowing() == true) {
                // This label depends only on needIncentiveAd being 1 and an incentive ad showing.
                // It can therefore be sent even when need_tv_incentive_ad was left out above.
                builder.addParam("need_incentive_ad_label", "1")
            }

            try {
                // The monitor starts before the GET and marks its end once the response returns.
                // It is reported only on the success branch, so failed requests are never
                // reported.
                val monitor = RequestMonitor("/vapp/lvideo/api/info/")
                monitor.putExtra("query_type", queryType)

                val response = NetworkUtilsCompat.executeGet2(10240000, builder.build(), true, null)
                monitor.markRequestEnd()
                val longVideoInfoResponse: LongVideoInfoResponse? =
                        GsonParseUtil.gson.fromJson(response?.body() as String?, LongVideoInfoResponse::class.java)
                // A null body, an unparseable body, or a response without base_resp is reported as
                // a NetworkDisconnectException.
                if (longVideoInfoResponse?.base_resp == null) {
                    subscriber.onError(NetworkDisconnectException())
                } else if (longVideoInfoResponse.base_resp != null) {
                    // The log id is read from the raw response and copied onto the episode's
                    // business model, if both are present, before the response is emitted.
                    val logId: String? = ProxyDetector.getLogId(response)
                    longVideoInfoResponse.episode?.businessModel?.logId = logId
                    monitor.report()
                    subscriber.onNext(longVideoInfoResponse)
                    subscriber.onCompleted()
                }
            } catch (exception: Exception) {
                // Network and Gson parse exceptions thrown inside the try reach the subscriber as
                // errors instead of escaping the scheduler thread.
                subscriber.onError(exception)
            }
        }
    }

    /**
     * Holds the group id for a stream lookup; the lookup itself runs in fetch when a subscriber
     * attaches.
     */
    private class DeepVideoInfoFetcher(var gid: Long?) : Observable.OnSubscribe<DeepVideoInfoResponse> {

        override fun call(subscriber: Subscriber<in DeepVideoInfoResponse>) {
            fetch(subscriber)
        }

        fun fetch(subscriber: Subscriber<in DeepVideoInfoResponse>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }

            val builder = UrlBuilder(TvConstants.TV_OTT_QUERY_STREAM_URL)
            // The group id must be non-null here. This line is outside the try block, so its
            // failure does not pass through the catch below.
            builder.addParam("group_id", gid!!)

            try {
                val requestResult: String = NetworkUtilsCompat.executeGet(10240000, builder.build())
                val deepVideoInfoResponse: DeepVideoInfoResponse? =
                        GsonParseUtil.gson.fromJson(requestResult, DeepVideoInfoResponse::class.java)
                // A response without data fails with a message-less NetworkResponseException
                // before the message is checked.
                if (deepVideoInfoResponse?.data == null) {
                    subscriber.onError(NetworkResponseException())
                } else if ("success".equals(deepVideoInfoResponse.message)) {
                    subscriber.onNext(deepVideoInfoResponse)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(NetworkResponseException(deepVideoInfoResponse.message))
                }
            } catch (exception: Exception) {
                subscriber.onError(exception)
            }
        }
    }

    /**
     * 获取视频播放流信息
     * @param groupId 视频 groupId
     */
    fun fetchDeepVideoInfo(groupId: Long?): Observable<DeepVideoInfoResponse> {
        // Same threading as fetchLongVideoInfo: the request runs on the async scheduler and the
        // result is delivered on the main thread.
        return Observable.create(DeepVideoInfoFetcher(groupId))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取长视频商品信息
     * @param albumId 长视频albumId
     */
    fun fetchProductList(albumId: String?): Observable<LongVideoProductListBean> {
        // Wraps a ProductListFetcher for albumId, with the same async-request and
        // main-thread-delivery pattern as the other lookups.
        return Observable.create(ProductListFetcher(albumId))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private class ProductListFetcher(private var albumId: String?) : Observable.OnSubscribe<LongVideoProductListBean> {

        override fun call(subscriber: Subscriber<in LongVideoProductListBean>) {
            fetch(subscriber)
        }

        fun fetch(subscriber: Subscriber<in LongVideoProductListBean>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }

            val builder = UrlBuilder(TvConstants.TV_IPTV_LV_PRODUCT_LIST_URL)
            builder.addParam("album_id", albumId)

            try {
                // Unlike the info request, this uses the string-returning GET, so no response
                // headers or log id are available.
                val requestResult = NetworkUtilsCompat.executeGet(10240000, builder.build())
                val responseBean: LongVideoProductListBean? =
                        GsonParseUtil.gson.fromJson(requestResult, LongVideoProductListBean::class.java)
                // Only the message decides the outcome; for example, "success" emits the bean even
                // if its other fields are empty.
                when (responseBean?.message) {
                    "success" -> {
                        subscriber.onNext(responseBean)
                        subscriber.onCompleted()
                    }

                    else -> {
                        // A null parse result also lands here, and the !! throws. The catch below
                        // then forwards that exception to the subscriber.
                        subscriber.onError(NetworkResponseException(responseBean!!.message))
                    }
                }
            } catch (exception: Exception) {
                // Request, parse and null-dereference exceptions from this block all end the
                // stream through onError.
                subscriber.onError(exception)
            }
        }
    }
}
