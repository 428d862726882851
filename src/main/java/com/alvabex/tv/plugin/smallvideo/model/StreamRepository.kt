/*
 * Loads one page of small-video stream items and delivers them on the main thread as a list of
 * StreamBean. fetchStreams packs report and ad log parameters into a JSON string, then wraps a
 * StreamOnSubscribe whose call() runs the request on an async scheduler behind a retry wrapper.
 * The URL carries the category, a count of 10, teenager and recommendation flags, player params
 * and an optional behot-time bound. The response is parsed, filtered by cell type against two ad
 * settings, and may be reordered for an open-API item. The subscriber then gets onNext and
 * onCompleted, or onError.
 */
package com.alvabex.tv.plugin.smallvideo.model

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest as OpenApiResult
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.application.common.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.FeedAdParser
import com.alvabex.tv.plugin.library.block.StreamJsonParser
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory as PlayerLayerService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject
import java.util.Collections

class StreamRepository {

    /**
     * The report and ad params are built on the calling thread before subscription, so every
     * attempt sends the same client_extra string.
     */
    fun fetchStreams(refreshType: Int, behotTime: Long, needExitPopup: Boolean): Observable<List<StreamBean>> {
        val params = JSONObject()
        ServiceManager.getService(PlayerLayerService::class.java).eventHandler.buildReport(params)
        FeedAdParser.addAdLogParams(params, TvConstants.CATEGORY_SMALL_VIDEO, DyTokenManager.isAccountAvailable())
        val clientParams = params.toString()

        // RequestExecutor.RetryWithDelay decides whether a failed attempt runs again; a new
        // attempt reuses the same captured arguments.
        return Observable.create(StreamOnSubscribe(clientParams, behotTime, refreshType, needExitPopup))
                .retryWhen(RequestExecutor.RetryWithDelay(1, 500))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Holds the values captured by fetchStreams; each subscription builds and sends the whole
     * request again from them.
     */
    private class StreamOnSubscribe constructor(
            private val clientExtra: String,
            private val behotTime: Long,
            private val refreshType: Int,
            private val needExitPopup: Boolean): Observable.OnSubscribe<List<StreamBean>> {

        override fun call(subscriber: Subscriber<in List<StreamBean>>?) {
            subscribeStreams(subscriber)
        }


        fun subscribeStreams(subscriber: Subscriber<in List<StreamBean>>?) {
            // Fails at once, before any URL is built, when there is no network.
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber?.onError(NetworkDisconnectException())
                return
            }

            val urlBuilder = UrlBuilder(TvConstants.TV_OTT_STREAM_URL)
            urlBuilder.addParam("category", TvConstants.CATEGORY_SMALL_VIDEO)
            urlBuilder.addParam("refer", 1)
            urlBuilder.addParam("count", 10)
            // tv_mode_type is "1" while the teenager dialog is showing and "0" otherwise.
            val tm = if (ServiceManager.getService(TeenagerService::class.java).dialogController.isShowing()) "1"  else "0"
            urlBuilder.addParam("tv_mode_type", tm)
            val tvDisableRecommend = PersonalRecommendManager.getPersonalRecommendType()
            urlBuilder.addParam("tv_disable_recommend", tvDisableRecommend)
            // Skipped when the JSON string is empty; the fixed flags below are added under the
            // same parameter name in every case.
            if (clientExtra.isNotEmpty()) {
                urlBuilder.addParam("client_extra", clientExtra)
            }

            val freeJsonObject = JSONObject()
            freeJsonObject.put("disable_aweme_live", true)
            freeJsonObject.put("disable_smallvideo_ad", true)

            urlBuilder.addParam("client_extra", freeJsonObject.toString())

            PlayerUrlParams.addPlayerParams(urlBuilder)

            // Example: behotTime 1700 with refreshType equal to loadMoreFrontOrdinal sends
            // min_behot_time=1700, and any other refresh type sends max_behot_time=1700. A
            // behotTime of 0 sends neither.
            if (behotTime != 0L) {
                if (refreshType == RefreshType.loadMoreFrontOrdinal) {
                    urlBuilder.addParam("min_behot_time", behotTime)
                } else {
                    urlBuilder.addParam("max_behot_time", behotTime)
                }
            }

            var openApiResult: OpenApiResult? = null
            // openApiResult is built only when OpenApiManager has a current request, using that
            // request's resolved category. Otherwise it stays null and the reorder step below is
            // skipped.
            val pendingResult = OpenApiManager.getInstance().getCurrentRequest()
            if (pendingResult != null) {
                openApiResult = OpenApiManager.getInstance().buildRequest(TvConstants.CATEGORY_SMALL_VIDEO, urlBuilder, 3, ServiceManager.getService(
                    FeedView::class.java).resolveCategory(pendingResult.getCategory()))
            }

            try {
                // The monitor is reported only after a non-empty list is built, so failed attempts
                // mark an end but are never reported.
                val requestMonitor = RequestMonitor("/video/app/stream/v51/")
                requestMonitor.putExtra("category_name", TvConstants.CATEGORY_SMALL_VIDEO)
                requestMonitor.putExtra("refresh_method", RefreshType.typeToString(refreshType))
                val response = NetworkUtilsCompat.executeGet2(1024 * 10000, urlBuilder.build(), true, null)
                requestMonitor.markRequestEnd()
                // A null response fails this attempt with NetworkResponseException.
                if (null == response) {
                    subscriber?.onError(NetworkResponseException())
                    return
                }

                val body = response.body() as String
                val json = GsonProvider.getGson().fromJson(body, StreamJson::class.java)
                // Missing or empty data, or any message other than "success", is treated as a
                // failed response.
                if (json == null || json.data == null || json.data.isEmpty() || "success" != json.message) {
                    subscriber?.onError(NetworkResponseException())
                    return
                }

                if ("success" == json.message) {
                    val streamList = ArrayList<StreamBean>()
                    val size = json.data.size
                    for (i in 0 until size) {
                        val stream = json.data[i]
                        // Items whose content does not parse into a StreamBean are dropped. Every
                        // kept item gets the log id taken from this response.
                        val jsonObject = JsonUtils2.toJsonObject(stream.content)
                        val streamBean = StreamJsonParser.parseStreamBean(jsonObject)
                        if (streamBean == null) {
                            continue
                        }

                        streamBean.businessModel.logId = ProxyDetector.getLogId(response)
                        // Cell types 0 and 5 are kept only when their own settings are enabled;
                        // every other type is always kept.
                        when (streamBean.cell_type) {
                            0 -> { //检测到自定义广告
                                if (PluginSettings.inst().mQianchuanSmallVideoAdOnRotateScreenScene.enable()) {
                                    streamList.add(streamBean)
                                }
                            }
                            5 -> {
                                if (PluginSettings.inst().mQianchuanSmallVideoLiveAdOnRotateScreenScene.enable()) {
                                    streamList.add(streamBean)
                                }
                            }
                            else -> {streamList.add(streamBean)}
                        }

                    }

                    // If filtering removed every item, the page counts as a failed response, not
                    // an empty success.
                    if (streamList.isEmpty()) {
                        subscriber?.onError(NetworkResponseException())
                        return
                    }

                    // the open api video at the top is moved to index 2
                    if (needExitPopup && openApiResult != null && streamList[0].group_id.toString() == openApiResult.getContentId() && streamList.size >= 3) {
                        // The relabel happens before the swap, so it marks the open-API item,
                        // which then ends up at index 2.
                        if ("exit_popup" == openApiResult.getCategory()) {
                            streamList[0].businessModel.category_name = "exit_popup"
                            streamList[0].log_pb.setCategory_name("exit_popup")
                        }
                        Collections.swap(streamList, 0, 2)
                    }

                    requestMonitor.report()
                    subscriber?.onNext(streamList)
                    subscriber?.onCompleted()
                }
            } catch (e: Exception) {
                // Any exception, such as a failed cast or parse of the body, is passed to onError.
                subscriber?.onError(e)
            }

        }

    }

}
