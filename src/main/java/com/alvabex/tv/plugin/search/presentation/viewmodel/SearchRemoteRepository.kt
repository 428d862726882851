/*
 * Sends search requests to the TV search backend and parses the replies: mixed "synthesis"
 * results, results for one tab, typed-prefix suggestions and hot suggestions. Each request reads
 * shared state from SearchRepository (rawQuery, sugSessionId, lastRequestType, searchIdMap,
 * history data, hasSearched) into its query string or JSON body. The synthesis and tab fetches
 * look up a SearchPerformance by query and scene, mark parse start and end around deserialization,
 * and pass the network timing through reportRequestTiming before they check the reply. A reply
 * whose message is not "success" gives null, and each fetch rethrows any exception it catches,
 * logging it first in every fetch except fetchSuggest.
 */
package com.alvabex.tv.plugin.search.presentation.viewmodel

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.common.utility.StringUtils
import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.search.SearchContentDeserializer
import com.alvabex.tv.plugin.search.data.HotSugResponse
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchAuthorBean
import com.alvabex.tv.plugin.search.data.SearchLiveBean
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSyntheticResponse
import com.alvabex.tv.plugin.search.data.SearchVerticalResponse
import com.alvabex.tv.plugin.search.data.SuggestWord
import com.alvabex.tv.plugin.search.data.SuggestWordGroup
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.search.util.SearchHistory
import com.alvabex.tv.plugin.search.util.SearchKey
import com.alvabex.tv.plugin.search.util.SearchPerformance
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import com.alvabex.tv.plugin.service.ad.AdService
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.nio.charset.Charset
import kotlin.math.ceil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no request state of its own; each call reads the shared SearchRepository values at the
 * moment it builds its URL or body.
 */
class SearchRemoteRepository {
    private val logTag = SearchRemoteRepository::class.java.simpleName

    /**
     * Returns the parsed synthesis response with its logId filled in, or null when the body is
     * missing, unparseable or its message is not "success"; any exception is logged and rethrown.
     */
    fun fetchSyntheticSearch(keyWord: String, tabOffset: Int, searchSource: String): SearchSyntheticResponse? {
        try {
            val start = System.currentTimeMillis()
            val builder = UrlBuilder(TvConstants.TV_OTT_SEARCH_URL).apply {
                addParam("keyword", keyWord)
                PlayerUrlParams.addPlayerParams(this)
                addParam("offset", tabOffset)
                addParam("search_source", searchSource)
                addParam("tv_disable_recommend", PersonalRecommendManager.getPersonalRecommendType())
                // -1 means no count was recorded, so the count parameter is left out and not sent
                // as -1.
                if (SearchRepository.lastRequestType != -1) {
                    addParam("count", SearchRepository.lastRequestType)
                }
                addParam("raw_query", SearchRepository.rawQuery)
                // The suggestion session id only goes with a raw query; an empty rawQuery is still
                // sent, but without the session id.
                if (!TextUtils.isEmpty(SearchRepository.rawQuery)) {
                    addParam("sug_session_id", SearchRepository.sugSessionId)
                }
                // Reuses the search id saved under the "search_synthesis" scene, so a follow-up
                // request can be tied to an earlier one.
                val searchId = SearchRepository.searchIdMap["search_synthesis"]
                if (!TextUtils.isEmpty(searchId)) {
                    addParam("search_id", searchId)
                }
                val adService = PluginServiceLocator.obtainService(AdService::class.java)
                if (adService.isIncentiveAdShowing()) {
                    addParam("need_incentive_ad_label", "1")
                }
            }
            // A null response is only logged here; the code goes on, Gson parses a null body to
            // null, and the null check below returns null.
            val ssResponse = NetworkUtilsCompat.executeGet2(-1, builder.build(), true, null)
            if (ssResponse == null) {
                Logger.e(logTag, "fetchSearchList: ssResponse info from network failed")
            }
            val searchKey = SearchKey().apply {
                setQuery(keyWord)
                setScene("search_synthesis")
            }
            val performance = SearchPerformanceManager.findPerformance(searchKey)
            performance.markParseStart()
            val result = SearchContentDeserializer.gson
                .fromJson(ssResponse?.body() as String?, SearchSyntheticResponse::class.java)
            // ssResponse can be null here. The safe call then leaves requestInfo null, and the
            // null result makes the fetch return null.
            val requestInfo = ssResponse?.raw()?.getExtraInfo() as? BaseHttpRequestInfo
            // Timing is reported before the success check, so failed or rejected replies still
            // record their network figures.
            val serverDetailTime = result?.extraInfo?.serverDetailTime
            reportRequestTiming(start, requestInfo, serverDetailTime, performance)
            performance.markParseEnd()
            if (result == null || "success" != result.message) {
                Logger.e(logTag, "fetchSearchList: fetch info from network failed")
                return null
            } else {
                // The log id is read from the raw response and attached only to a successful
                // result.
                result.logId = ProxyDetector.getLogId(ssResponse)
                return result
            }
        } catch (e: Throwable) {
            Logger.e(logTag, "fetchSearchList: fetch info from network failed : ${e.message}")
            throw e
        }
    }

    /**
     * Fills performance with byte count, receive time, start delay, network latency, native error
     * code and server time; with no requestInfo it records nothing, and a malformed log or
     * server-timing string is caught and only logged.
     */
    private fun reportRequestTiming(start:Long, requestInfo: BaseHttpRequestInfo?, serverDetailTime: String?, performance: SearchPerformance) {
        if (requestInfo == null) {
            return
        }
        try {
            // A null requestLog or serverDetailTime becomes "{}", so every lookup falls back to
            // its default instead of throwing.
            val requestLogJo = JSONObject(requestInfo.requestLog ?: "{}")
            val baseLogJo = requestLogJo.optJSONObject("base") ?: JSONObject()
            // timing group
            val timingLogJo = requestLogJo.optJSONObject("timing") ?: JSONObject()
            val timingRequestLogJo = timingLogJo.optJSONObject("request") ?: JSONObject()
            val requestSendTime = timingRequestLogJo.optDouble("request_sent_time", -1.0)
            val responseRecvTime = timingRequestLogJo.optDouble("response_recv_time", -1.0)
            val serverDetailJo = JSONObject(serverDetailTime ?: "{}")
            val serverEndTime = serverDetailJo.optLong("server_end_time", -1)
            val serverStartTime = serverDetailJo.optLong("server_start_time", -1)
            // request_sent_time is in seconds and start in milliseconds; e.g. start 1,000,000 and
            // a sent time of 1000.25 give ceil(1,000,250 − 1,000,000) = 250. A missing time gives
            // -1.0.
            val mainUrlStartLoad = if (requestSendTime > 0) {
                ceil(requestSendTime * 1000 - start)
            } else {
                -1.0
            }
            // Computed even when a server time is missing: both missing give -1 − (-1) = 0, and
            // only the start missing gives end + 1, and that value still goes to setServerTime.
            val serverLatency = serverEndTime - serverStartTime
            // Round trip minus server work, e.g. sent 1000.25 s, received 1000.75 s, server
            // 100→300 ms gives 500 − 200 = 300 ms; any missing or non-positive value gives -1.0.
            val latencyNetworkFmp = if (requestSendTime > 0 && responseRecvTime > 0 && serverEndTime > 0 && serverStartTime > 0) {
                ceil((responseRecvTime - requestSendTime) * 1000 - serverLatency)
            } else {
                -1.0
            }
            performance
                    .setReceiveResponseBytes(requestInfo.receivedByteCount)
                    .setMainUrlReceiveData(requestInfo.receiveTime.toLong())
                    .setMainUrlStartLoad(mainUrlStartLoad)
                    .setLatencyNetFmp(latencyNetworkFmp)
                    .setNativeSearchErrorCode(baseLogJo.optInt("new_error"))
                    .setServerTime(serverLatency)
        } catch (e: Exception) {
            Logger.e(logTag, "fetchSyntheticSearch: requestInfo parse failed: $e")
        }
    }

    /**
     * The tab picks both the endpoint and the Gson type; T is not checked against that type, so a
     * caller must choose T to match the tab. An unknown tab uses an empty URL with the ResultItem
     * type.
     */
    fun <T> fetchVerticalSearch(
            tab: String,
            keyWord: String,
            searchId: String,
            tabOffset: Int,
            fromSynthesis: Boolean,
            fromSearchId: String?,
            searchSource: String): SearchVerticalResponse<T>? {
        val type: Type
        val url: String
        val start = System.currentTimeMillis()
        when (tab) {
            "video_content" -> {
                url = TvConstants.TV_OTT_SEARCH_SHORT_URL
                type = ShortVideoResponseType().getType()
            }
            "people_content" -> {
                url = TvConstants.TV_OTT_SEARCH_AUTHOR_URL
                type = AuthorResponseType().getType()
            }
            "tv_live" -> {
                url = TvConstants.TV_OTT_SEARCH_LIVE_URL
                type = LiveResponseType().getType()
            }
            "long_video" -> {
                url = TvConstants.TV_OTT_SEARCH_LONG_URL
                type = LongVideoResponseType().getType()
            }
            else -> {
                url = ""
                type = ResultItemResponseType().getType()
            }
        }
        val searchKey = SearchKey().apply {
            setQuery(keyWord)
            setScene(tab)
        }
        val performance = SearchPerformanceManager.findPerformance(searchKey)
        try {
            val builder = UrlBuilder(url).apply {
                addParam("keyword", keyWord)
                // An empty searchId is left out and not sent as an empty parameter.
                if (searchId != "") {
                    addParam("search_id", searchId)
                }
                addParam("offset", tabOffset)
                // from_synthesis and from_search_id go only with the first page (offset 0), so
                // later pages of the same tab omit them.
                if (fromSynthesis && tabOffset == 0) {
                    addParam("from_synthesis", "true")
                    addParam("from_search_id", fromSearchId)
                }
                addParam("search_source", searchSource)
                addParam("tv_disable_recommend", PersonalRecommendManager.getPersonalRecommendType())
                if (SearchRepository.lastRequestType != -1) {
                    addParam("count", SearchRepository.lastRequestType)
                }
                addParam("raw_query", SearchRepository.rawQuery)
                if (!TextUtils.isEmpty(SearchRepository.rawQuery)) {
                    addParam("sug_session_id", SearchRepository.sugSessionId)
                }
                val adService = PluginServiceLocator.obtainService(AdService::class.java)
                // The incentive ad label is sent only for the long_video tab, unlike the synthesis
                // request, which sends it for every search.
                if (adService.isIncentiveAdShowing() && "long_video" == tab) {
                    addParam("need_incentive_ad_label", "1")
                }
                PlayerUrlParams.addPlayerParams(this)
            }
            val ssResponse = NetworkUtilsCompat.executeGet2(10240, builder.build(), true, null)
            if ((ssResponse?.body() as String?) == null) {
                Logger.e(logTag, "fetchSearchList: ssResponse info from network failed")
            }
            // Parse timing starts here, so the network call above stays outside the measured parse
            // span.
            performance.markParseStart()
            // Live results are read with SearchContentDeserializer's Gson and every other tab with
            // GsonParseUtil's; the unchecked type comes from the TypeToken picked above.
            var result: SearchVerticalResponse<T>? = if ("tv_live" == tab) {
                SearchContentDeserializer.gson.fromJson(ssResponse?.body() as String?, type)
            } else {
                GsonParseUtil.gson.fromJson(ssResponse?.body() as String?, type)
            }

            // Removes null entries from live data one at a time while remove(null) reports a
            // removal; e.g. [null, a, null] becomes [a], while [null] becomes empty, which sets
            // result to null, stops the loop and makes the fetch return null.
            if (result?.data != null && "tv_live" == tab) {
                while (result != null && result.data.remove(null)) {
                    if (result.data.size <= 0) {
                        result = null
                    }
                }
            }

            // Same timing report as the synthesis fetch, keyed by this tab's SearchPerformance.
            val requestInfo = ssResponse?.raw()?.getExtraInfo() as? BaseHttpRequestInfo
            val serverDetailTime = result?.extraInfo?.serverDetailTime
            reportRequestTiming(start, requestInfo, serverDetailTime, performance)
            performance.markParseEnd()
            if (result == null || "success" != result.message) {
                Logger.e(logTag, "fetchSearchList: fetch info from network failed")
                return null
            } else {
                result.logId = ProxyDetector.getLogId(ssResponse)
                return result
            }
        } catch (e: Throwable) {
            Logger.e(logTag, "fetchSearchList: fetch info from network failed : ${e.message}")
            throw e
        }
    }

    /**
     * Returns an empty SuggestWordGroup without any request when key is empty; otherwise POSTs the
     * JSON from buildSugBody and fills the group only when the reply's message is "success".
     */
    fun fetchSuggest(
        key: String,
        refreshType: Int,
        offset: Int,
        searchId: String,
        isSystemKeyboard: Boolean,
        fromGroupId: Long,
        addQueryAsFirst:Boolean
    ): SuggestWordGroup {
        val result = SuggestWordGroup()
        val items = mutableListOf<SuggestWord>()
        if (StringUtils.isEmpty(key)) {
            return result
        }
        try {
            // Uses the network library's own UrlBuilder, not the host proxy one used by the search
            // fetches.
            val builder = com.bytedance.frameworks.baselib.network.http.util.UrlBuilder(TvConstants.TV_OTT_SUGGEST_URL).apply {
                addParam("keyword", key)
                addParam("is_lynx", if (LynxSearchPreloader.lynxPreloaded) "true" else "false")
                addParam("from_group_id", fromGroupId)
                addParam("tv_disable_recommend", PersonalRecommendManager.getPersonalRecommendType())
                addParam("add_query_as_first",addQueryAsFirst.toString())

                // Load-more requests carry paging (offset only when positive, search_id only when
                // not empty); every other refresh type carries is_system_keyboard instead.
                if (refreshType == RefreshType.loadMoreOrdinal) {
                    if (offset > 0) {
                        addParam("offset", offset)
                    }
                    if (0 < searchId.length) {
                        addParam("search_id", searchId)
                    }
                } else {
                    addParam("is_system_keyboard", isSystemKeyboard.toString())
                }
            }
            val response = NetworkUtilsCompat.executePost(
                -1,
                builder.build(),
                buildSugBody().toString().toByteArray(Charset.forName("UTF-8")),
                NetworkUtils.CompressType.NONE,
                "application/json; charset=utf-8"
            )
            if (!StringUtils.isEmpty(response)) {
                val jo = JSONObject(response)
                // getString throws when "message" is absent; the exception is caught below and
                // rethrown unchanged.
                if ("success" == jo.getString("message")) {
                    // The reply's search_id is stored as result.query and is also given to each
                    // item as its text.
                    val query = jo.optString("search_id")
                    val hasMore = jo.optBoolean("has_more")
                    val ja = jo.optJSONArray("data")
                    result.query = query
                    result.visible = hasMore
                    // The sum of the reply's offset and count, e.g. offset 10 and count 10 give
                    // 20; either missing counts as 0.
                    result.count = (jo.optInt("offset") + jo.optInt("count"))
                    if (ja != null) {
                        for (i in 0 until ja.length()) {
                            val joSug = ja.optJSONObject(i)
                            val sugKey = joSug.optString("keyword")
                            val sugSource = joSug.optString("group_id")
                            val ss = SpannableString(sugKey)
                            // The typed key is matched without regard to case, and only its first
                            // occurrence in the suggestion is looked for.
                            val start = sugKey.indexOf(key, 0, true)
                            if (start > -1 && start + key.length <= sugKey.length) {
                                val color = Color.parseColor("#e6ff2056")
                                ss.setSpan(
                                    ForegroundColorSpan(color),
                                    start,
                                    start + key.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                            // Each item is built from its raw JSON object, then given type 107,
                            // the reply's search_id as text and the suggestion's group_id as
                            // source.
                            items.add(SuggestWord(joSug).apply {
                                type = 107
                                text = query
                                source = sugSource
                            })
                        }
                    }
                    // Items are set only on a success reply; otherwise the group keeps whatever
                    // defaults SuggestWordGroup has.
                    result.items = items
                }
            }
        } catch (e: Exception) {
            throw e
        }
        return result
    }

    /**
     * Returns the hot suggestions converted by SearchResultBuilder, or null when the reply is
     * unparseable or hotBaseInfo's message is not "success"; exceptions are logged and rethrown.
     */
    fun fetchHotSug(): ArrayList<SuggestWord>? {
        try {
            val builder = com.bytedance.frameworks.baselib.network.http.util.UrlBuilder(TvConstants.TV_OTT_SUGGEST_HOT_URL).apply {
                addParam("is_lynx", if (LynxSearchPreloader.lynxPreloaded) "true" else "false")
                addParam("tv_disable_recommend", PersonalRecommendManager.getPersonalRecommendType())
            }
            val response = NetworkUtilsCompat.executeGet(-1, builder.build())
            val result = GsonParseUtil.gson.fromJson(response, HotSugResponse::class.java)
            if (result == null || "success" != result.hotBaseInfo.message) {
                Logger.e(logTag, "fetchHotSug: fetch info from network failed")
                return null
            } else {
                return SearchResultBuilder.toSugItems(result)
            }
        } catch (e: Exception) {
            Logger.e(logTag, "fetchHotSug: fetch info from network failed : ${e.message}")
            throw e
        }
    }

    /**
     * Builds {"sug_param": {last_prefix, sug_after_search, last_search_query, sug_session_id}},
     * where last_search_query lists every history query with its time.
     */
    private fun buildSugBody(): JSONObject {
        val sugParam = JSONObject().apply {
            put("last_prefix", SearchRepository.historyJsonArray)
            // 1 once SearchRepository records that a search has happened, else 0.
            put("sug_after_search", if (SearchRepository.hasSearched) 1 else 0)
        }
        val hja = JSONArray()
        val historyQueryMap = SearchHistory.getHistoryTimeMap()
        val history = SearchHistory.getHistory()
        // A null or empty history sends an empty last_search_query array, not an absent key.
        if (history != null && !history.isEmpty()) {
            for (query in history) {
                val joh = JSONObject().apply {
                    put("query", query)

                    // A query missing from the time map, or a null map, is sent with time 0.
                    val time = historyQueryMap?.get(query)?.toLong() ?: 0L
                    put("time", time)
                }
                hja.put(joh)
            }
        }
        sugParam.put("last_search_query", hja)
        sugParam.put("sug_session_id", SearchRepository.sugSessionId)
        return JSONObject().apply {
            put("sug_param", sugParam)
        }
    }

    /**
     * These TypeToken subclasses keep the full generic type, which erasure would otherwise lose,
     * so Gson can build SearchVerticalResponse with the right item class for each tab.
     */
    class ResultItemResponseType : TypeToken<SearchVerticalResponse<ResultItem>>()

    class AuthorResponseType : TypeToken<SearchVerticalResponse<SearchAuthorBean>>()

    class ShortVideoResponseType : TypeToken<SearchVerticalResponse<SearchShortVideoBean>>()

    class LongVideoResponseType : TypeToken<SearchVerticalResponse<SearchLongVideoBean>>()

    class LiveResponseType : TypeToken<SearchVerticalResponse<SearchLiveBean>>()

}
