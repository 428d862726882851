/*
 * Fetches live-room data over HTTP and turns the JSON replies into LiveBean and LiveRoomList
 * models. The three Observable factories each wrap a private OnSubscribe loader that checks
 * connectivity, builds a URL with UrlBuilder, runs a blocking GET, parses the body and ends with
 * onNext plus onCompleted or with onError. Those chains are built with
 * subscribeOn(Schedulers.asyncThread()) and observeOn(AndroidSchedulers.mainThread()), so callers
 * get results on the main thread. The suspend functions run on Dispatchers.IO and never throw:
 * every failure path returns false or null.
 */
package com.alvabex.tv.plugin.common.business.live

import android.text.TextUtils
import com.google.gson.JsonParser
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.LiveSDKManager
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor.RetryWithDelay
import com.alvabex.tv.plugin.common.business.live.model.LiveRoomList
import com.alvabex.tv.plugin.common.business.live.model.LiveStreamExtra
import com.alvabex.tv.plugin.common.business.live.support.reportRoomInfoResult
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LiveCloseService : LiveModel {
    /**
     * The values here are shared by the three Observable factories and are handed to
     * RetryWithDelay for retryWhen.
     */
    companion object {
        const val maxRetry = 1
        const val retryInterval = 500L
    }

    /**
     * Because the loader's call performs the whole request, any resubscription made by retryWhen
     * repeats the network check and the GET. The byRoomId flag picks whether id is sent as room_id
     * or as uid.
     */
    fun fetchLiveInfo(id: String, byRoomId: Boolean): Observable<LiveBean> {
        return Observable
                .create(LiveInfoLoader(byRoomId, id))
                .retryWhen(RetryWithDelay(
                        maxRetry,
                        retryInterval
                ))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    // The id is always a room id here; every fetch is fresh.
    override fun fetchLiveBean(roomId: String, refresh: Boolean): Observable<LiveBean> = fetchLiveInfo(roomId, true)

    /**
     * A null drawRoomId is sent as -1, and an empty or null owner open id leaves that parameter
     * out. maxTime is passed through unchanged as the max_time cursor.
     */
    fun fetchInnerStream(drawRoomId:Long? , drawRoomOwnerOpenId:String? , maxTime: Long,enterSource:String?): Observable<LiveRoomList> {
        return Observable
                .create(InnerStreamLoader(maxTime, drawRoomId, drawRoomOwnerOpenId,enterSource))
                .retryWhen(RetryWithDelay(
                        maxRetry,
                        retryInterval
                ))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * behotTime of 0 means no paging cursor is sent. Any other value becomes min_behot_time or
     * max_behot_time depending on refreshType.
     */
    fun fetchDrawStreams(refreshType:Int, behotTime : Long, tvMode:Boolean): Observable<LiveRoomList> {
        return Observable
                .create(DrawStreamLoader(tvMode,behotTime,refreshType))
                .retryWhen(RetryWithDelay(
                        maxRetry,
                        retryInterval
                ))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reports every outcome through reportRoomInfoResult with a reason string, except unknown
     * room_status values. The log id is read from the response headers via ProxyDetector, so it is
     * only available after the GET succeeds.
     */
    private class LiveInfoLoader(private val isRoomId: Boolean, private val id: String) : Observable.OnSubscribe<LiveBean> {
        override fun call(subscriber: Subscriber<in LiveBean>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }

            val builder = UrlBuilder(TvConstants.TV_OTT_LIVE_INFO_URL)
            if (isRoomId) {
                builder.addParam("room_id", id)
            } else {
                builder.addParam("uid", id)
            }

            try {
                // The body is expected to be a String. Any other type casts to null, and the parse
                // or the emptiness check that follows then leads to the error path.
                val response = NetworkUtilsCompat.executeGet2(10240000, builder.build(), true, null)
                val content = response.body() as? String
                val jsonParser = JsonParser()
                val element = jsonParser.parse(content)
                val jsonObject = element.asJsonObject
                val logId = ProxyDetector.getLogId(response)
                if (TextUtils.isEmpty(content)) {
                    reportRoomInfoResult(false, "result_error", id, isRoomId, logId)
                    subscriber.onError(NetworkResponseException())
                    return
                }
                // The reply is accepted only when message equals the literal "success". A missing
                // message yields null, which also fails this check.
                if (jsonObject.get("message")?.asString != "success") {
                    reportRoomInfoResult(false, "result_error", id, isRoomId, logId)
                    subscriber.onError(NetworkResponseException())
                    return
                }
                // The reason strings below are taken straight from these room_status values. For
                // example, status 4 reports "room_finish" and errors with a plain Exception
                // carrying that text, while status 0, 2 or 3 goes on to parse the room.
                when (jsonObject.get("data")?.asJsonObject?.get("room_status")?.asInt) {
                    4 -> {
                        reportRoomInfoResult(false, "room_finish", id, isRoomId, logId)
                        subscriber.onError(Exception("room_finish"))
                    }
                    1 -> {
                        reportRoomInfoResult(false, "room_prepare", id, isRoomId, logId)
                        subscriber.onError(Exception("room_prepare"))
                    }
                    0, 2, 3 -> {
                        // data.raw_data is itself a JSON string, so it is parsed a second time
                        // before LiveDataParser builds the bean.
                        if (jsonObject.get("data")?.asJsonObject?.get("raw_data") != null) {
                            val jsonParser = JsonParser()
                            val data = jsonObject.get("data")?.asJsonObject?.get("raw_data")?.asString
                            val rawData = jsonParser.parse(data)
                            val rawDataObject = rawData.asJsonObject
                            val liveBean = LiveDataParser.parseLiveBean(rawDataObject)
                            liveBean.logId = logId

                            // onNext is emitted before the success report and onCompleted, so
                            // subscribers receive the bean before the report is sent.
                            subscriber.onNext(liveBean)
                            reportRoomInfoResult(true, null, id, isRoomId, logId)
                            subscriber.onCompleted()
                        } else {
                            reportRoomInfoResult(false, "data_empty", id, isRoomId, logId)
                            subscriber.onError(NetworkResponseException())
                        }
                    }
                    else -> {
                        // A missing data object or room_status gives null here, so it falls into
                        // this branch as well.
                        subscriber.onError(NetworkResponseException())
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown by parsing or by the network layer are reported with their
                // message and no log id, then forwarded unchanged to the subscriber.
                reportRoomInfoResult(false, e.message, id, isRoomId, null)
                subscriber.onError(e)
            }
        }

    }

    /**
     * Requests a draw-style page of rooms and keeps only e-commerce rooms. A response missing the
     * extra object still succeeds.
     */
    private class InnerStreamLoader(private val maxTime: Long,
                                    private val drawRoomId:Long? = null ,
                                    private val drawRoomOwnerOpenId:String? = null,
                                    private val enterSource:String?) : Observable.OnSubscribe<LiveRoomList> {
        override fun call(subscriber: Subscriber<in LiveRoomList>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }
            val builder = UrlBuilder(TvConstants.TV_OTT_LIVE_INNER_STREAM)
            builder.addParam("max_time", maxTime)
            // These request-shape parameters are fixed for every call. Only max_time, the draw
            // room fields and enter_source vary.
            builder.addParam("req_from", "*_loadmore")
            builder.addParam("is_draw", 1)
            builder.addParam("draw_room_id", drawRoomId ?: -1)
            if (!drawRoomOwnerOpenId.isNullOrEmpty()){
                builder.addParam("draw_room_owner_open_id", drawRoomOwnerOpenId)
            }
            builder.addParam("channel_id", 94349584185)
            // A null enterSource still produces the suffix: null gives "-live_cell", and "home"
            // gives "home-live_cell".
            val source = "${enterSource?:""}-live_cell"
            builder.addParam("enter_source", source)
            builder.addParam("webcast_app_id",LiveSDKManager.WEBCAST_APP_ID.toString())

            try {
                val createResponse = NetworkUtilsCompat.executeGet2(10240000, builder.build(), true, null)
                val content = createResponse?.body() as? String
                val jsonParser = JsonParser()
                val element = jsonParser.parse(content)
                val jsonObject = element.asJsonObject
                // Anything other than a status_code of exactly 0 is treated as a failure, and so
                // is a missing status_code.
                if (TextUtils.isEmpty(content) || jsonObject == null || jsonObject.get("status_code")?.asInt != 0) {
                    subscriber.onError(NetworkResponseException())
                    return
                }
                val liveRoomList = LiveRoomList()
                val logId = ProxyDetector.getLogId(createResponse)
                val dataArray = jsonObject.get("data")?.asJsonArray
                // When data is missing or empty, rooms is never assigned and the list is still
                // emitted with its default rooms value.
                if (dataArray != null && dataArray.size() > 0) {
                    val list = ArrayList<LiveBean>()
                    // Each array entry wraps the actual room under its own inner "data" object.
                    // The first map unwraps it, and the second parses it and stamps the shared
                    // response log id.
                    dataArray.map {
                        val jsonElement = it.asJsonObject
                        val dataJson = jsonElement.get("data")?.asJsonObject
                        dataJson
                    }.mapTo(list) {
                        val item = LiveDataParser.parseLiveBean(it)
                        item.logId = logId
                        item
                    }
                    // The filter runs after parsing, so a page of ten non-e-commerce rooms comes
                    // back with an empty rooms list rather than an error.
                    list.removeAll { !it.isEcommerceLive }
                    liveRoomList.rooms = list
                }
                // The extra object is mapped with Gson onto LiveStreamExtra only when present.
                // Otherwise extra stays at its default.
                jsonObject.get("extra")?.asJsonObject?.let {
                    liveRoomList.extra = GsonProvider.getGson().fromJson(it, LiveStreamExtra::class.java)
                }
                subscriber.onNext(liveRoomList)
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * Loads a fixed-size page of ten items from the stream feed. The feed items are converted by
     * GsonParseUtil.parseFromObject, and only the entries that carry a LiveBean are kept.
     */
    private class DrawStreamLoader(private val tvMode:Boolean, private val behotTime: Long, private val refreshType:Int) : Observable.OnSubscribe<LiveRoomList> {
        override fun call(subscriber: Subscriber<in LiveRoomList>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }
            val builder = UrlBuilder(TvConstants.TV_OTT_STREAM_URL)
            builder.addParam("category", "xg_tv_live_draw")
            builder.addParam("refer",1)
            builder.addParam("count", 10)
            builder.addParam("tv_mode_type",if (tvMode) 1 else 0)
            builder.addParam("tv_disable_recommend", PersonalRecommendManager.getPersonalRecommendType())
            // For example, behotTime 1700 with refreshType equal to
            // RefreshType.loadMoreFrontOrdinal sends min_behot_time=1700. Any other refreshType
            // sends max_behot_time=1700 instead.
            if (behotTime != 0L) {
                if (refreshType == RefreshType.loadMoreFrontOrdinal) {
                    builder.addParam("min_behot_time", behotTime)
                } else {
                    builder.addParam("max_behot_time", behotTime)
                }
            }
            // Player-related query parameters are appended after the feed parameters, so they
            // apply to every page request.
            PlayerUrlParams.addPlayerParams(builder)

            try {
                val url = builder.build()
                val createResponse = NetworkUtilsCompat.executeGet2(10240000, url, true, null)
                val json = createResponse?.body() as? String
                val model = GsonParseUtil.gson.fromJson(json, StreamJson::class.java)
                val liveRoomList = ArrayList<LiveBean>()
                // The log id is set on the model before parsing, so parseFromObject can see it. A
                // null model or null data fails with NetworkResponseException.
                if (model != null && model.data != null) {
                    model.logId = ProxyDetector.getLogId(createResponse)
                    val result = GsonParseUtil.parseFromObject("xg_tv_live_draw", "", 0L, "", model, "", true)
                    result?.forEach {
                        val liveBean = it.liveBean
                        // Each item's behot_time is copied onto its bean, and the caller can use
                        // it as the next paging cursor.
                        liveBean?.beHotTime = it.behot_time
                        if (liveBean != null) {
                            liveRoomList.add(liveBean)
                        }
                    }
                } else {
                    subscriber.onError(NetworkResponseException())
                    return
                }
                val result = LiveRoomList()
                result.setRooms(liveRoomList)
                // The response's has_more flag becomes the list's enabled state.
                result.setEnabled(model?.isHas_more)
                subscriber.onNext(result)
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * Answers false both for open rooms and for every failure: no network, an empty roomId, an
     * empty body, a non-success message, a missing data.i, or any exception. So only an explicit
     * false in data.i yields true.
     */
    suspend fun isRoomClosed(roomId: String, xgIdcDegrade: Boolean): Boolean = withContext(Dispatchers.IO) {
        if (!NetworkStateChecker.isNetworkAvailable() || TextUtils.isEmpty(roomId)) {
            return@withContext false
        }

        val builder = UrlBuilder(TvConstants.TV_OTT_LIVE_STATUS_URL)
        builder.addParam("room_id", roomId)
        // The scene value is fixed at 1 for this check. The xgIdcDegrade argument is not used in
        // building the request.
        builder.addParam("scene", 1)

        try {
            val url = builder.build()
            val content = NetworkUtilsCompat.executeGet(10240000, url, true, null)
            val jsonParser = JsonParser()
            val element = jsonParser.parse(content)
            val jsonObject = element?.asJsonObject
            if (content == null || content.isEmpty()){
                return@withContext false
            }
            if (jsonObject?.get("message")?.asString != "success"){
                return@withContext false
            }
            if (jsonObject?.get("data")?.asJsonObject?.get("i") == null){
                return@withContext false
            }
            // the room counts as closed when data.i is false
            return@withContext !(jsonObject?.get("data")?.asJsonObject?.get("i")?.asBoolean ?: true)
        } catch (e: Exception) {
        }
        return@withContext false
    }

    /**
     * Returns true only when the reply's top-level "data" is the boolean false. A missing data key
     * defaults to true and gives false, and so does a cid of zero or below, no network, an empty
     * body or a JSON error.
     */
    suspend fun isAdAvailable(cid : Long):Boolean = withContext(Dispatchers.IO){
        if (cid <= 0 || !NetworkStateChecker.isNetworkAvailable()){
            return@withContext false
        }
        val builder = UrlBuilder(TvConstants.TV_OTT_LIVE_AD_STATUS)
        builder.addParam("tv_cid",cid)
        try {
            val content = NetworkUtilsCompat.executeGet(
                10240000,
                builder.build(),
                true,
                null
            )
            if (content.isNullOrEmpty()){
                return@withContext false
            }
            val json = JSONObject(content)
            return@withContext !json.optBoolean("data",true)
        } catch (e: Exception){}
        return@withContext false
    }

    /**
     * Sends an empty-bodied POST with fixed SDK query values and returns data.user_open_id. It
     * returns null when there is no network, the body is empty, either field is missing, or
     * parsing throws.
     */
    suspend fun fetchUserOpenId(): String? = withContext(Dispatchers.IO){
        if (!NetworkStateChecker.isNetworkAvailable()){
            return@withContext null
        }
        val builder = UrlBuilder(TvConstants.TV_OTT_LIVE_USER_OPEN_ID)
        // This passes WEBCAST_APP_ID as its own type, whereas InnerStreamLoader converts it with
        // toString first.
        builder.addParam("webcast_app_id",LiveSDKManager.WEBCAST_APP_ID)
        builder.addParam("webcast_sdk_version","1890")
        builder.addParam("app_name", HostApplicationUtils.getAppName())
        builder.addParam("webcast_gps_access","2")

        try {
            val url = builder.build()
            val content = NetworkUtilsCompat.executePost(
                10240000,
                url,
                emptyMap(),
            )
            if (content.isNullOrEmpty()){
                return@withContext null
            }
            val jsonParser = JsonParser()
            val element = jsonParser.parse(content)
            val jsonObject = element?.asJsonObject
            // getAsJsonObject throws if "data" is present but is not an object. The catch below
            // turns that into a null result.
            return@withContext jsonObject?.getAsJsonObject("data")?.get("user_open_id")?.asString

        } catch (e:Exception){

        }
        return@withContext null
    }
}
