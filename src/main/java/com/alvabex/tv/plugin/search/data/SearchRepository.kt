/*
 * Runs the search screen's network requests and keeps the paging state they share across tabs. The
 * requests cover suggestions, synthetic search, vertical tab search, hot words, billboard, history
 * and guess words, history upload and clear, and long-video info. Most request methods store a
 * Subscription and build an Observable from a private OnSubscribe. That OnSubscribe makes a
 * blocking fetch on Schedulers.asyncThread(), and a Subscriber on the Android main thread writes
 * results and SearchStatus values into caller-supplied MutableLiveData. Subscribers and
 * OnSubscribes write the maps keyed by tab name ("search_synthesis" or a vertical tab), and
 * fillSearchParams reads them back when building result events. requestLongVideoInfo and
 * requestSearchResult instead return the Observable for the caller to subscribe.
 */
package com.alvabex.tv.plugin.search.data

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.NetworkUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi
import com.alvabex.tv.plugin.search.status.SearchStatus
import com.alvabex.tv.plugin.search.event.ReportRealSugEvent
import com.alvabex.tv.plugin.search.event.SearchSuccessEvent
import com.alvabex.tv.plugin.search.event.SearchTotalEvent
import com.alvabex.tv.plugin.search.presentation.viewmodel.SearchRemoteRepository as SearchFetcher
import com.alvabex.tv.plugin.search.scene.SearchResultScene
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.search.util.SearchCallbackHolder
import com.alvabex.tv.plugin.search.util.SearchHistory
import com.alvabex.tv.plugin.search.util.SearchKey
import com.alvabex.tv.plugin.search.util.SearchPerformance
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager
import com.alvabex.tv.plugin.search.util.SearchPerformanceTracker
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import com.alvabex.tv.plugin.search.util.SearchSceneSettings
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.JsonUtils2
import com.jupiter.builddependencies.util.ImportantLog
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap

object SearchRepository {

    /**
     * Log tag used by every subscriber's error log in this object.
     */
    val TAG = SearchRepository::class.java.simpleName

    /**
     * Each field holds the latest request of one kind so that its cancel method can unsubscribe
     * it. Starting a new request of that kind overwrites the reference.
     */
    private var sugSubscription: Subscription? = null
    private var synthesisSubscription: Subscription? = null
    private var uploadHistorySubscription: Subscription? = null
    private var guessWordSubscription: Subscription? = null
    private var clearHistorySubscription: Subscription? = null
    private var historyGetSubscription: Subscription? = null
    private var billboardSubscription: Subscription? = null
    private var hotWordsSubscription: Subscription? = null

    /**
     * Kotlin's default lazy is synchronized, so the first access creates one fetcher even if two
     * OnSubscribe calls reach it at once on async threads.
     */
    private val mSearchFetcher: SearchFetcher by lazy {
        SearchFetcher()
    }

    /**
     * These maps are keyed by tab: "search_synthesis" for the synthetic search and the tab string
     * for vertical searches. searchRequestCountMap also holds "search_synthesis" + tab keys for
     * load-more counts. SyntheticSearchSubscriber writes them on the main thread.
     * SearchResultOnSubscribe writes them on whatever thread the caller subscribes on.
     */
    val hasMoreMap = HashMap<String, Boolean>()
    val offsetMap = HashMap<String, Int>()
    val searchIdMap = HashMap<String, String>()
    val requestIdMap = HashMap<String, String>()
    val searchRequestCountMap = HashMap<String, Int>()
    /**
     * Set to the typed keywords only when requestSugWords is a refresh. fillSearchParams sends it
     * as raw_query, and the search events check whether it is empty before adding sug_session_id.
     */
    var rawQuery = ""
    /**
     * Not assigned in this object. It is only read when a ReportRealSugEvent is sent while
     * rawQuery is non-empty.
     */
    var sugSessionId = ""
    var hasSearched: Boolean = false
    var historyJsonArray = JSONArray()

    var lastRequestType = -1

    /**
     * Keyed by Int, unlike the Lynx map keyed by String. Within this object, both maps are only
     * emptied, by clearPlayLists.
     */
    val searchPlayListMap = HashMap<Int, MutableList<StreamBean>>()
    /**
     * Lynx play lists may be touched from several threads, hence the concurrent map, unlike
     * searchPlayListMap.
     */
    val mSearchLynxPlayListMap = ConcurrentHashMap<String, MutableList<StreamBean>>()

    /**
     * Null until SugWordsSubscriber first succeeds. After that it is replaced wholesale by each
     * fetchHotSug result, and resetAll empties its contents but keeps the reference.
     */
    var sugWordList: ArrayList<SuggestWord>? = null

    /**
     * Set true by requestSugWords on the caller's thread and cleared in SugOnSubscribe's finally
     * block on an async thread. That is why it is volatile.
     */
    @Volatile
    var sugLoading: Boolean = false

    /**
     * Bumped once per requestSugWords before the SugOnSubscribe is built, so each request captures
     * its own number. Example: request A captures 1, then request B makes it 2. When A's call
     * ends, 1 != 2, so sugLoading stays true until B ends.
     */
    @Volatile
    private var sugRequestSeq = 0

    /**
     * Within this object it is only cleared, in clearSearchCaches.
     */
    val pendingIds = ArrayList<Int>()
    /**
     * Paging cursor for suggestions. A refresh resets both fields, fetchSuggest reads them when
     * the call runs, and SugSubscriber replaces them with each result's count and query.
     */
    var searchOffset = 0
    var lastSearchText = ""
    /**
     * The setter stores any value, but the getter returns it only while
     * SearchSceneSettings.isShowTab() is true and "0" otherwise. A stored value therefore
     * reappears if the setting turns on later. SyntheticSearchSubscriber writes it on refresh from
     * bit flag 1.
     */
    var pgcTagShow = "0"
        get() {
            if (SearchSceneSettings.isShowTab()) {
                return field
            } else {
                return "0"
            }
        }
    /**
     * Same gating as pgcTagShow; written on refresh from bit flag 2.
     */
    var sVideoTabShow = "0"
        get() {
            if (SearchSceneSettings.isShowTab()) {
                return field
            } else {
                return "0"
            }
        }
    /**
     * Same gating as pgcTagShow; written on refresh from bit flag 3.
     */
    var lVideoTabShow = "0"
        get() {
            if (SearchSceneSettings.isShowTab()) {
                return field
            } else {
                return "0"
            }
        }

    /**
     * 清空搜索结果缓存及 sug 词列表
     */
    fun resetAll() {
        // rawQuery, sugSessionId, searchOffset, lastSearchText and the three tab-show flags are
        // left as they are.
        clearSearchCaches()
        sugWordList?.clear()
    }

    /**
     * 清空播放列表及各 tab 的搜索状态缓存
     */
    fun clearSearchCaches() {
        // In-flight subscriptions are not cancelled here, so a synthetic or vertical response that
        // arrives afterwards writes into these maps again.
        clearPlayLists()
        pendingIds.clear()
        hasMoreMap.clear()
        offsetMap.clear()
        searchIdMap.clear()
        requestIdMap.clear()
        searchRequestCountMap.clear()
    }

    /**
     * A refresh sets resultStatus to LOADING and may log the request, while a load-more leaves the
     * status alone until the subscriber writes it. On success onNext runs before onCompleted. This
     * means a load-more with no more results sets NO_MORE and then SUCCESS, so the status ends as
     * SUCCESS.
     */
    fun requestSearchSynthesis(
            keyWords: String, offset: Int, searchSource: String, requestType: Int,
            data: MutableLiveData<SearchSyntheticResponse.SearchContentBean>, resultStatus: MutableLiveData<Int>,
            searchType: String, wordsPosition: Int, resultType: String, searchTabName: String) {
        cancelSearchSynthesis()
        val currentTimeMillis = System.currentTimeMillis()
        val tracker = SearchPerformanceTracker()
        tracker.setStartTime(currentTimeMillis)
        tracker.setQuery(keyWords)
        tracker.setTab("search_synthesis")
        val key = SearchKey()
        key.query = keyWords
        key.scene = "search_synthesis"
        // The lookup uses the query plus the scene "search_synthesis". The subscriber later ends
        // this same performance record through markSearchEnd.
        val searchPerformance = SearchPerformanceManager.findPerformance(key)
        val enableLog = PluginSettings.inst().mLynxSearchOperationLog.enable()
        // The snapshot goes into the OnSubscribe, so the response log's key_word matches the
        // request log even if requestSugWords changes rawQuery meanwhile.
        val currentRawQuery = rawQuery
        if (requestType == RefreshType.refreshOrdinal) {
            resultStatus.value = SearchStatus.LOADING
            if (enableLog) {
                AppLogCompat.onEventV3(
                    "search_result_request",
                    "search_type", searchType, "is_lynx", "false", "key_word", currentRawQuery,
                    "suggest_word", keyWords, "search_source", searchSource
                )
            }
        }
        searchPerformance.markNetworkStart()
        // The callback is installed before subscribing, so a later cancelSearchSynthesis can
        // report this search as cancelled.
        SearchCallbackHolder.callback = SearchTotalEvent(searchPerformance.getClickTime()).setTabName("search_synthesis")
            .setQuery(keyWords).setSource(searchSource)
        // The fetch runs on asyncThread. Delivery on the main thread lets the subscriber assign
        // LiveData.value, which must happen on the main thread.
        synthesisSubscription = Observable.create(
            SyntheticSearchOnSubscribe(
                keyWords, offset, searchSource, enableLog, requestType, searchType, currentRawQuery,
                searchPerformance, tracker, wordsPosition
            )
        )
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SyntheticSearchSubscriber(
                    resultStatus, searchPerformance, data, requestType, tracker, wordsPosition, resultType,
                    keyWords, searchType, searchSource, offset, searchTabName
                )
            )
    }

    /**
     * Writes the result-event fields into params and returns that same object. search_id is "0"
     * unless useSearchId is true. request_id always comes from requestIdMap["search_synthesis"],
     * whatever tabName is. For example, the error path passes sNoResult "2" with the defaults, so
     * the event carries search_id "0" and all three tab-show values "0".
     */
    fun fillSearchParams(
            params: JSONObject, wordsPosition: Int, resultType: String,
            keyWords: String, searchType: String, tabName: String,
            sNoResult: String, searchSource: String, offset: Int, searchTabName: String,
            pgcTagShow: String = "0", sVideoTabShow: String = "0",
            lVideoTabShow: String = "0", useSearchId: Boolean = false,
            includeRequestOrder: Boolean = false, requestOrder: Int = 0): JSONObject {
        // search_tab_name is added only when non-empty, so an empty tab name leaves the key out.
        if(!TextUtils.isEmpty(searchTabName)){
            JsonUtils2.put(params, "search_tab_name", searchTabName)
        }
        // Read from the shared field when this is called, so it reflects the most recent
        // suggestion refresh rather than the value at request time.
        JsonUtils2.put(params, "raw_query", rawQuery)
        JsonUtils2.put(params, "words_position", wordsPosition.toString())
        JsonUtils2.put(params, "pgc_tag_show", pgcTagShow)
        JsonUtils2.put(params, "svideo_tab_show", sVideoTabShow)
        JsonUtils2.put(params, "lvideo_tab_show", lVideoTabShow)
        JsonUtils2.put(params, "result_type", resultType)
        JsonUtils2.put(params, "query", keyWords)
        JsonUtils2.put(
            params,
            "search_id",
            if (useSearchId) searchIdMap["search_synthesis"] else "0"
        )
        JsonUtils2.put(params, "request_id", requestIdMap["search_synthesis"])
        JsonUtils2.put(params, "search_type", searchType)
        JsonUtils2.put(params, "tab_name", tabName)
        JsonUtils2.put(params, "s_no_result", sNoResult)
        JsonUtils2.put(params, "source", searchSource)
        JsonUtils2.put(params, "offset", offset.toString())
        // Only the success path asks for request_order, passing the count kept in
        // searchRequestCountMap.
        if (includeRequestOrder) {
            JsonUtils2.put(params, "request_order", requestOrder.toString())
        }
        return params
    }

    fun clearPlayLists() {
        // Each inner list is cleared before its map is cleared, so any other holder of the same
        // list objects also sees them empty.
        searchPlayListMap.values.forEach(MutableList<StreamBean>::clear)
        searchPlayListMap.clear()
        mSearchLynxPlayListMap.values.forEach { it?.clear() }
        mSearchLynxPlayListMap.clear()
    }

    /**
     * Unsubscribes only a request that is still running, then drops the reference. Calling it with
     * nothing pending does nothing. The other cancel methods follow the same pattern.
     */
    fun cancelSugRequest() {
        sugSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        sugSubscription = null
    }

    /**
     * When a running synthesis search is stopped, the pending SearchTotalEvent is sent with
     * recordCancelSearch, no-result -1 and type 5, and the holder is cleared. If the search has
     * already finished, nothing is sent and the callback stays.
     */
    fun cancelSearchSynthesis() {
        synthesisSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
                SearchCallbackHolder.callback?.recordCancelSearch()?.setNoResult(-1)?.setType(5)?.send()
                SearchCallbackHolder.callback = null
            }
        }
        synthesisSubscription = null
    }

    fun cancelHotWords() {
        hotWordsSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        hotWordsSubscription = null
    }

    fun cancelBillboard() {
        billboardSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        billboardSubscription = null
    }

    fun cancelHistoryGet() {
        historyGetSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        historyGetSubscription = null
    }

    /**
     * Stops the guess-word request and the clear-history request together. requestGuessWord and
     * clearHistory do not cancel before they start, so this is the only way to stop them.
     */
    fun cancelGuessWordAndClear() {
        guessWordSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        clearHistorySubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        guessWordSubscription = null
        clearHistorySubscription = null
    }

    /**
     * Fetches fetchHotSug's list through SugWordsOnSubscribe and stores it in sugWordList. No
     * LiveData or status is written. Failures pass through retryWhen with RetryWithDelay(2, 1000L)
     * before reaching the subscriber, which only logs them.
     */
    fun requestHistoryAndGuess() {
        cancelHistoryGet()
        historyGetSubscription = Observable.create(SugWordsOnSubscribe)
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .retryWhen(RequestExecutor.RetryWithDelay(2, 1000L))
            .subscribe(SugWordsSubscriber())
    }

    /**
     * Posts the delete request and records the outcome in SharedPrefHelper under
     * "clear_history_status": 0 when onNext runs and 1 on error. No LiveData is updated.
     */
    fun clearHistory() {
        clearHistorySubscription = Observable
            .create(DeleteHistoryOnSubscribe())
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClearHistorySubscriber())
    }

    /**
     * A refresh resets the cursor and rawQuery and sets LOADING. A load-more keeps the
     * searchOffset and lastSearchText left by the previous result, so the next page continues from
     * there.
     */
    fun requestSugWords(
        keyWords: String, requestType: Int, sugs: MutableLiveData<List<SuggestWord>>, status: MutableLiveData<Int>,
        isFromInput: Boolean, timestamp: Long, isRefresh: Boolean) {
        if (requestType == RefreshType.refreshOrdinal) {
            searchOffset = 0
            lastSearchText = ""
            rawQuery = keyWords
            status.value = SearchStatus.LOADING
        }
        sugLoading = true
        // The increment must come before SugOnSubscribe is constructed, because the constructor
        // captures the sequence number.
        sugRequestSeq++
        cancelSugRequest()
        // The old request is cancelled after the increment, so its finally block can no longer
        // match the sequence and clear sugLoading.
        sugSubscription = Observable.create(SugOnSubscribe(keyWords, requestType, isFromInput, timestamp, isRefresh))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .retryWhen(RequestExecutor.RetryWithDelay(2, 1000L))
            .subscribe(SugSubscriber(status, requestType, sugs))
    }

    /**
     * On success only hots is written; status changes again only if onError runs.
     */
    fun requestHotWords(hots: MutableLiveData<List<SearchHotBean>>, status: MutableLiveData<Int>) {
        status.value = SearchStatus.LOADING
        cancelHotWords()
        hotWordsSubscription = Observable.create(HotWordsOnSubscribe)
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HotWordsSubscriber(status, hots))
    }

    /**
     * A billboardId or hotId of 0 is left out of the URL. As with hot words, status moves off
     * LOADING only on error.
     */
    fun requestBillboard(
        hotTopicList: MutableLiveData<List<SearchHotBean>>, status: MutableLiveData<Int>,
            billboardId: Long, hotId: Long, notNeedVideoData: Int) {
        status.value = SearchStatus.LOADING
        cancelBillboard()
        billboardSubscription = Observable.create(BillboardOnSubscribe(billboardId, hotId, notNeedVideoData))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BillboardSubscriber(status, hotTopicList))
    }

    /**
     * The previous guess request is not cancelled here; cancelGuessWordAndClear stops the one
     * stored last.
     */
    fun requestGuessWord(guessWord: MutableLiveData<List<SearchHotBean>>, status: MutableLiveData<Int>, fromGroupId: Long) {
        status.value = SearchStatus.LOADING
        guessWordSubscription = Observable.create(HistoryGuessOnSubscribe(fromGroupId))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GuessWordSubscriber(status, guessWord))
    }

    /**
     * An empty list returns before any request is made. The server's reply is ignored, and
     * failures are only logged.
     */
    fun uploadHistory(data: List<String>) {
        if (data.isEmpty()) {
            return
        }
        uploadHistorySubscription = Observable.create(UploadHistoryOnSubscribe(data))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UploadHistorySubscriber())
    }

    /**
     * Nothing is sent until the caller subscribes, and each subscription issues its own request.
     * Schedulers are already applied, so results arrive on the main thread.
     */
    fun requestLongVideoInfo(
        albumId: String?,
        episodeId: String?,
        queryScene: String?,
        authInfo: JSONObject?,
        fromOpenApi: String?
    ): Observable<LongVideoInfoResponse> {
        return Observable.create(LongVideoInfoOnSubscribe(albumId, episodeId, queryScene, fromOpenApi, authInfo))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * No subscribeOn or observeOn is applied, so the network call runs on the thread that
     * subscribes unless the caller adds schedulers.
     */
    fun requestSearchResult(
            tab: String, keyWord: String, searchId: String,
            requestType: Int, isLoadMore: Boolean, sessionId: String?,
            searchSource: String, wordsPosition: String? = "",
            searchType: String? = "guess_you_want"): Observable<SearchResultScene.SearchTabResult> {
        return Observable.create(
            SearchResultOnSubscribe(keyWord, tab, searchSource, searchId, requestType, isLoadMore, sessionId, searchType, wordsPosition)
        )
    }

    // region OnSubscribe and Subscriber Classes

    private class DeleteHistoryOnSubscribe : Observable.OnSubscribe<HistoryAndGuessBean> {
        /**
         * Posts a gzip JSON body whose search_text_list is an empty string. Any failure, including
         * a parse failure, reaches the subscriber as a plain Exception, so it never shows up as
         * NetworkDisconnectException.
         */
        override fun call(subscriber: Subscriber<in HistoryAndGuessBean>) {
            val builder = UrlBuilder(TvConstants.TV_OTT_SEARCH_HISTORY_DEL_URL)
            val json = JSONObject()
            json.put("search_text_list", "")
            val jsonStr = json.toString().toByteArray(Charset.forName("UTF-8"))
            try {
                val resp = NetworkUtilsCompat.executePost(
                    1024000, builder.build(), jsonStr,
                    NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8")
                if (resp != null) {
                    val bean = GsonProvider.getGson().fromJson(resp, HistoryAndGuessBean::class.java)
                    subscriber.onNext(bean)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(Exception("网络请求出错, 无返回值"))
                }
            } catch (e: Exception) {
                subscriber.onError(Exception("网络请求出错"))
            }
        }
    }

    private class ClearHistorySubscriber : Subscriber<HistoryAndGuessBean>() {
        override fun onNext(response: HistoryAndGuessBean?) {
            handleClearResult(response)
        }

        override fun onError(e: Throwable?) {
            // Stores 1 under "key_clear_hist_status"; handleClearResult stores 0 for a reply.
            SharedPrefHelper.getInstance().setInt("clear_history_status", "key_clear_hist_status", 1)
            Logger.d(TAG, "history数据清空出错，错误信息 : ${e?.message}")
        }

        private fun handleClearResult(response: HistoryAndGuessBean?) {
            SharedPrefHelper.getInstance().setInt("clear_history_status", "key_clear_hist_status", 0)
        }

        override fun onCompleted() {}
    }

    private class HistoryGuessOnSubscribe(val fromGroupId: Long) : Observable.OnSubscribe<HistoryAndGuessBean> {
        /**
         * The request carries is_lynx, tv_disable_recommend and from_group_id. Only a parsed
         * message of "success" emits. A null body parses to null, and reading message then throws
         * inside the try, so that case ends as the generic Exception too.
         */
        override fun call(subscriber: Subscriber<in HistoryAndGuessBean>) {
            val builder = UrlBuilder(TvConstants.TV_OTT_SEARCH_HISTORY_GET_URL)
            builder.addParam("is_lynx", if (LynxSearchPreloader.lynxPreloaded) "true" else "false")
            builder.addParam("tv_disable_recommend", PersonalRecommendManager.getPersonalRecommendType())
            try {
                builder.addParam("from_group_id", fromGroupId)
                val resp = NetworkUtilsCompat.executeGet(1024000, builder.build())
                val response = GsonProvider.getGson().fromJson(resp, HistoryAndGuessBean::class.java)
                if (response.message != "success") {
                    subscriber.onError(Exception("网络请求出错, 无返回值"))
                    return
                }
                subscriber.onNext(response)
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(Exception("网络请求出错"))
            }
        }
    }

    private class GuessWordSubscriber(
        private val status: MutableLiveData<Int>,
        private val guessWord: MutableLiveData<List<SearchHotBean>>
    ) : Subscriber<HistoryAndGuessBean>() {
        override fun onNext(response: HistoryAndGuessBean?) {
            handleGuessWords(response)
        }

        /**
         * HistoryGuessOnSubscribe sends every failure as a plain Exception, so from that source
         * this branch always sets ERROR.
         */
        override fun onError(e: Throwable?) {
            if (e is NetworkDisconnectException) {
                status.value = SearchStatus.NETWORK_ERROR
            } else {
                status.value = SearchStatus.ERROR
            }
            Logger.d(TAG, "history和猜搜数据上传出错，错误信息 : ${e?.message}")
        }

        override fun onCompleted() {
            status.value = SearchStatus.SUCCESS
        }

        /**
         * Server history seeds local history only when local history is null or empty, and each
         * entry is added with 0L. With the guess setting on, a non-empty server list is shown and
         * cached, an empty or missing one falls back to the cached words, and with the setting off
         * guessWord is set to null.
         */
        fun handleGuessWords(response: HistoryAndGuessBean?) {
            val hl = SearchHistory.getHistory()
            if (hl == null || hl.isEmpty()) {
                val ha = response?.searchTextList
                if (ha != null && ha.isNotEmpty()) {
                    response.searchTextList?.let {
                        for (str in it) {
                            SearchHistory.addHistory(str, 0L)
                        }
                    }
                }
            }
            val showGuess = PluginSettings.inst()?.mShowSearchGuessNum?.enable()
            if (showGuess == true) {
                val gwl = response?.guessWordLists
                if (gwl == null || gwl.isEmpty()) {
                    guessWord.value = SearchResultBuilder.toGuessHotList(SearchHistory.getGuessWords())
                } else {
                    guessWord.value = SearchResultBuilder.toGuessHotList(gwl)
                    SearchHistory.saveGuessWords(gwl)
                }
            } else {
                guessWord.value = null
            }
        }
    }

    private object HotWordsOnSubscribe : Observable.OnSubscribe<List<SearchHotBean>> {
        override fun call(subscriber: Subscriber<in List<SearchHotBean>>) {
            val builder = UrlBuilder(TvConstants.TV_OTT_SEARCH_HOT_URL)
            builder.addParam("is_lynx", if (LynxSearchPreloader.lynxPreloaded) "true" else "false")
            // The URL is built before the network check, but nothing is sent while the network is
            // down.
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
            } else {
                try {
                    val resp = NetworkUtilsCompat.executeGet(102400, builder.build())
                    val response = GsonParseUtil.gson.fromJson(resp, HotWordsResponse::class.java)
                    // A null parse result is not treated as an error here; it goes on to
                    // toHotWordList as it is.
                    if (response != null && response.message != "success") {
                        subscriber.onError(NetworkResponseException())
                    } else {
                        subscriber.onNext(SearchResultBuilder.toHotWordList(response))
                        subscriber.onCompleted()
                    }
                } catch (e: Exception) {
                    // Only an IOException whose message equals this exact text becomes
                    // NetworkDisconnectException. Any other failure keeps its own type, and
                    // subscribers turn it into ERROR. The other OnSubscribe classes repeat this
                    // mapping.
                    if (e is IOException && e.message == "java.io.IOException: Exception in connect") {
                        subscriber.onError(NetworkDisconnectException())
                    } else {
                        subscriber.onError(e)
                    }
                }
            }
        }
    }

    private class HotWordsSubscriber(
        private val status: MutableLiveData<Int>,
        private val hots: MutableLiveData<List<SearchHotBean>>
    ) : Subscriber<List<SearchHotBean>>() {
        override fun onNext(dataList: List<SearchHotBean>) {
            handleHotWords(dataList)
        }

        /**
         * On a disconnect hots is left unchanged, so a list already shown stays. Other errors also
         * set hots to null.
         */
        override fun onError(throwable: Throwable) {
            if (throwable is NetworkDisconnectException) {
                status.value = SearchStatus.NETWORK_ERROR
            } else {
                status.value = SearchStatus.ERROR
                hots.value = null
            }
            Logger.d(TAG, "hot词数据加载出错，错误信息 : ${throwable.message}")
        }

        private fun handleHotWords(dataList: List<SearchHotBean>?) {
            hots.value = dataList
        }

        override fun onCompleted() {}
    }

    private object SugWordsOnSubscribe : Observable.OnSubscribe<ArrayList<SuggestWord>> {
        /**
         * A stateless object, so every requestHistoryAndGuess subscription, including retries,
         * reuses it. A null result from fetchHotSug is reported as NetworkResponseException.
         */
        override fun call(subscriber: Subscriber<in ArrayList<SuggestWord>>) {
            try {
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(NetworkDisconnectException())
                    return
                }
                val data = mSearchFetcher.fetchHotSug()
                if (data == null) {
                    subscriber.onError(NetworkResponseException())
                    return
                } else {
                    subscriber.onNext(data)
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                if (e is IOException && e.message == "java.io.IOException: Exception in connect") {
                    subscriber.onError(NetworkDisconnectException())
                } else {
                    subscriber.onError(e)
                }
            }
        }
    }

    private class SugWordsSubscriber : Subscriber<ArrayList<SuggestWord>>() {
        override fun onNext(data: ArrayList<SuggestWord>) {
            handleSugWords(data)
        }

        /**
         * Only logs; sugWordList keeps whatever it held before.
         */
        override fun onError(throwable: Throwable) {
            Logger.d(TAG, "热搜sug词数据加载出错，错误信息 : ${throwable.message}")
        }

        override fun onCompleted() {
        }

        private fun handleSugWords(data: ArrayList<SuggestWord>) {
            sugWordList = data
        }
    }

    private class BillboardOnSubscribe(
        val billboardId: Long, val hotId: Long,
        val notNeedVideoData: Int) : Observable.OnSubscribe<List<SearchHotBean>> {
        /**
         * The network check runs before the URL is built. The first argument to executeGet here is
         * -1, unlike the other GET calls.
         */
        override fun call(subscriber: Subscriber<in List<SearchHotBean>>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }
            val builder = UrlBuilder(TvConstants.TV_OTT_BILLBOARD_LIST_URL)
            if (billboardId != 0L) {
                builder.addParam("billboard_id", billboardId)
            }
            if (hotId != 0L) {
                builder.addParam("hot_id", hotId)
            }
            builder.addParam("not_need_video_data", notNeedVideoData)
            PlayerUrlParams.addPlayerParams(builder)
            try {
                val requestMonitor = RequestMonitor(TvConstants.TV_OTT_BILLBOARD_LIST_URL)
                requestMonitor.putExtra("category_name", "tv_search_hot_layout")
                requestMonitor.putExtra("refresh_method", RefreshType.typeToString(RefreshType.refreshOrdinal))
                val resp = NetworkUtilsCompat.executeGet(-1, builder.build())
                requestMonitor.markRequestEnd()
                // A null body becomes NetworkResponseException, while parse failures from
                // parseBillboardList reach the subscriber with their own type.
                if (resp == null) {
                    subscriber.onError(NetworkResponseException())
                    return
                }
                subscriber.onNext(SearchResultBuilder.parseBillboardList(resp))
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    private class BillboardSubscriber(
        private val status: MutableLiveData<Int>,
        private val billboard: MutableLiveData<List<SearchHotBean>>
    ) : Subscriber<List<SearchHotBean>>() {
        override fun onNext(list: List<SearchHotBean>?) {
            handleBillboard(list)
        }

        /**
         * As with hot words, a disconnect keeps the current billboard list and other errors set it
         * to null.
         */
        override fun onError(throwable: Throwable) {
            if (throwable is NetworkDisconnectException) {
                status.value = SearchStatus.NETWORK_ERROR
            } else {
                status.value = SearchStatus.ERROR
                billboard.value = null
            }
            Logger.d(TAG, "热榜数据加载出错，错误信息 : ${throwable.message}")
        }

        override fun onCompleted() {}

        private fun handleBillboard(list: List<SearchHotBean>?) {
            billboard.value = list
        }
    }

    private class SugOnSubscribe(
        val keyWord: String, val requestType: Int, val isFromInput: Boolean, val timestamp: Long, val isRefresh: Boolean) :
            Observable.OnSubscribe<SuggestWordGroup> {
        /**
         * Captured when the object is built, on the thread that called requestSugWords. A retry
         * reruns call on this same instance, so the retry keeps the same number.
         */
        private val requestSeq = sugRequestSeq

        override fun call(subscriber: Subscriber<in SuggestWordGroup>) {
            try {
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(NetworkDisconnectException())
                    return
                }
                // searchOffset and lastSearchText are read when the call runs, not when
                // requestSugWords ran.
                val data = mSearchFetcher.fetchSuggest(
                    keyWord, requestType, searchOffset, lastSearchText, isFromInput, timestamp, isRefresh
                )
                // A group whose items are null counts as a bad response; an empty but non-null
                // list is still emitted.
                if (data.items == null) {
                    subscriber.onError(NetworkResponseException())
                } else {
                    subscriber.onNext(data)
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                if (e is IOException && e.message == "java.io.IOException: Exception in connect") {
                    subscriber.onError(NetworkDisconnectException())
                } else {
                    subscriber.onError(e)
                }
            } finally {
                // This runs on every exit, including the early return when there is no network; only
                // the most recent request clears the flag, so an older call cannot clear it early.
                if (requestSeq == sugRequestSeq) {
                    sugLoading = false
                }
            }
        }
    }

    /**
     * The status field is written only for refresh requests. A failed load-more changes no
     * LiveData, and its error is not logged.
     */
    private class SugSubscriber(
        val status: MutableLiveData<Int>, val requestType: Int, val sugs: MutableLiveData<List<SuggestWord>>) : Subscriber<SuggestWordGroup>() {
        override fun onNext(data: SuggestWordGroup) {
            handleSugResult(data)
        }

        override fun onError(throwable: Throwable) {
            if (requestType == RefreshType.refreshOrdinal) {
                if (throwable is NetworkDisconnectException) {
                    status.value = SearchStatus.NETWORK_ERROR
                } else {
                    status.value = SearchStatus.ERROR
                }
                Logger.d(TAG, "sug词数据加载出错，错误信息 : ${throwable.message}")
            }
        }

        /**
         * Per-subscriber flag, set in onNext before onCompleted reads it.
         */
        private var notVisible = false

        override fun onCompleted() {
            if (!notVisible) {
                status.value = SearchStatus.SUCCESS
            }
        }

        private fun handleSugResult(data: SuggestWordGroup) {
            // A result that should not be shown sets EMPTY, and onCompleted then keeps it.
            if (!data.visible) {
                notVisible = true
                status.value = SearchStatus.EMPTY
            }
            // Example: a result with count 20 and query "abc" makes the next load-more send offset
            // 20 and lastSearchText "abc".
            searchOffset = data.count
            lastSearchText = data.query
            sugs.value = data.items
        }
    }

    private class SyntheticSearchOnSubscribe(
        val keyWord: String,
        val offset: Int,
        val searchSource: String,
        val enableLog: Boolean,
        val requestType: Int,
        val searchType: String,
        val rawQuery: String,
        val searchPerformance: SearchPerformance,
        val tracker: SearchPerformanceTracker,
        val wordsPosition: Int
    ) : Observable.OnSubscribe<SearchSyntheticResponse> {
        /**
         * Runs on asyncThread. Its constructor property rawQuery is the snapshot taken in
         * requestSearchSynthesis.
         */
        override fun call(subscriber: Subscriber<in SearchSyntheticResponse>) {
            try {
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(NetworkDisconnectException())
                } else {
                    val response = mSearchFetcher.fetchSyntheticSearch(keyWord, offset, searchSource)
                    if (response != null) {
                        if (enableLog && requestType == RefreshType.refreshOrdinal) {
                            AppLogCompat.onEventV3(
                                "search_result_response",
                                "search_type", searchType, "is_lynx", "false", "key_word", rawQuery,
                                "suggest_word", keyWord, "search_source", searchSource,
                                "search_id", response.searchId
                            )
                        }
                        // The performance record is updated with the response's searchId and
                        // offset before onNext, so it already holds them when the subscriber calls
                        // markSearchEnd.
                        searchPerformance.setSearchId(response.searchId).setSearchIdInt(response.offset)
                        tracker.setTemplate(response.searchId)
                        val searchCardLogArray = arrayOf(
                            "search_history", "search_hot", "recom_search", "bokong", "ok_panel",
                            "search_hotlist"
                        )
                        // Example: searchType "search_hot" sends the event on a refresh but not on
                        // a load-more. "default_search" sends it on any request type while
                        // mRecommendSearchWordDefaultPosition is enabled.
                        if ((requestType == RefreshType.refreshOrdinal && searchCardLogArray.contains(searchType))
                            || (PluginSettings.inst().mRecommendSearchWordDefaultPosition.enable() && searchType == "default_search")
                        ) {
                            // raw_query here is keyWord itself, whereas SearchResultOnSubscribe
                            // uses the shared rawQuery when it is non-empty.
                            val sEvent = ReportRealSugEvent().put("search_id", response.searchId)
                                .put("content", keyWord)
                                .put("words_position", wordsPosition.toString())
                                .put("raw_query", keyWord)
                                .put("raw_query_length", keyWord.length.toString())
                                .put("search_type", searchType)
                                .put("is_lynx", LynxSearchPreloader.lynxPreloaded.toString())
                            // The qualified name reads the object's current rawQuery, which may
                            // have changed since the request began, not the snapshot passed in the
                            // constructor.
                            if (!TextUtils.isEmpty(SearchRepository.rawQuery)) {
                                sEvent.put("sug_session_id", sugSessionId)
                            }
                            sEvent.send()
                        }
                        subscriber.onNext(response)
                        subscriber.onCompleted()
                    } else {
                        // A null response becomes NetworkResponseException, which
                        // SyntheticSearchSubscriber reports as ERROR and clears searchContent.
                        subscriber.onError(NetworkResponseException())
                    }
                }
            } catch (e: Exception) {
                if (e is IOException && e.message == "java.io.IOException: Exception in connect") {
                    subscriber.onError(NetworkDisconnectException())
                } else {
                    subscriber.onError(e)
                }
            }
        }
    }

    private class SyntheticSearchSubscriber(
        private val resultStatus: MutableLiveData<Int>,
        private val searchPerformance: SearchPerformance,
        private val searchContent: MutableLiveData<SearchSyntheticResponse.SearchContentBean>,
        private val requestType: Int,
        private val tracker: SearchPerformanceTracker,
        private val wordsPosition: Int,
        private val resultType: String,
        private val keyWords: String,
        private val searchType: String,
        private val searchSource: String,
        private val offset: Int,
        private val searchTabName: String
    ) : Subscriber<SearchSyntheticResponse>() {

        override fun onNext(response: SearchSyntheticResponse?) {
            handleSyntheticResponse(response)
        }

        override fun onCompleted() {
            resultStatus.value = SearchStatus.SUCCESS
        }

        /**
         * Ends the performance record with no-result 2. searchContent is cleared only for errors
         * other than a disconnect. The tracker reports only for a refresh, and then with fallback
         * type 2.
         */
        override fun onError(throwable: Throwable) {
            Logger.d(TAG, "搜索数据加载出错，错误信息 : ${throwable.message}")
            searchPerformance.markSearchEnd().setNoResult(2)
            if (throwable is NetworkDisconnectException) {
                resultStatus.value = SearchStatus.NETWORK_ERROR
            } else {
                resultStatus.value = SearchStatus.ERROR
                searchContent.value = null
            }
            if (requestType == RefreshType.refreshOrdinal) {
                tracker.setEndTime(System.currentTimeMillis())
                tracker.setFirstRenderTime(System.currentTimeMillis())
                tracker.setFallbackType(2)
                tracker.report()
            }
            // The failure event passes tab "synthesis" and s_no_result "2" and leaves useSearchId
            // false, so search_id is "0" and no request_order is sent.
            val searchParamsJSONObject = JSONObject()
            val resultEvent = SearchSuccessEvent()
                .putAll(fillSearchParams(searchParamsJSONObject, wordsPosition, resultType, keyWords, searchType, "synthesis", "2",
                searchSource, offset, searchTabName))
            resultEvent.send()
            ImportantLog.e("XG_SEARCH", "search result:${throwable}")
        }

        private fun handleSyntheticResponse(response: SearchSyntheticResponse?) {
            searchPerformance.markSearchEnd()
            tracker.setEndTime(System.currentTimeMillis())
            // A null response stores empty ids, offset 0 and hasMore false.
            searchIdMap["search_synthesis"] = (response?.searchId) ?: ""
            requestIdMap["search_synthesis"] = (response?.requestId) ?: ""
            // Example: a response with offset 0 and count 10 stores 10 as the next offset.
            offsetMap["search_synthesis"] = (response?.offset ?: 0) + (response?.count ?: 0)
            // The data bean carries the request type, returnCount, tracker and keyword into
            // applySearchContent and to whoever observes searchContent.
            response?.data?.synthesisRequestType = requestType
            response?.data?.loadMoreCount = response?.returnCount ?: 0
            response?.data?.recorder = tracker
            response?.data?.searchKeyword = keyWords
            val hasMore = response?.hasMore ?: false
            hasMoreMap["search_synthesis"] = hasMore
            val data = response?.data
            val searchId = searchIdMap["search_synthesis"]
            val requestId = requestIdMap["search_synthesis"]
            val logId = response?.logId ?: ""
            val isEmpty = SearchResultBuilder.applySearchContent(searchContent, data, searchId, requestId, logId)
            var currentRequestCount = searchRequestCountMap["search_synthesis"] ?: 0
            // A refresh resets the count to 1 and recomputes the three tab-show flags from
            // isEmpty. A load-more adds one to the stored count and reuses the earlier flags
            // through their gated getters. For example, refresh gives 1 and two load-mores give 2
            // and 3.
            if (requestType == RefreshType.refreshOrdinal) {
                currentRequestCount = 1
                pgcTagShow = SearchResultBuilder.setBitFlag(isEmpty, false, 1).toString()
                sVideoTabShow = SearchResultBuilder.setBitFlag(isEmpty, false, 2).toString()
                lVideoTabShow = SearchResultBuilder.setBitFlag(isEmpty, false, 3).toString()
            } else {
                currentRequestCount += 1
                if (!hasMore) {
                    resultStatus.value = SearchStatus.NO_MORE
                }
            }
            searchRequestCountMap["search_synthesis"] = currentRequestCount
            // noResult starts from bit flag 0 of isEmpty but becomes "5" when the first synthesis
            // item is a MultiShortVideoCardBean.
            var noResult = SearchResultBuilder.setBitFlag(isEmpty, false, 0).toString()
            if ((response?.data?.synthesisContent?.size ?: 0) > 0) {
                if (response?.data?.synthesisContent?.get(0) is MultiShortVideoCardBean) {
                    noResult = "5"
                }
            }
            val searchParams = JSONObject()
            // The success event sends the ids just stored, the current tab-show values and
            // request_order equal to the updated count.
            val resultEvent = SearchSuccessEvent()
                .putAll(
                    fillSearchParams(
                        searchParams, wordsPosition, resultType, keyWords, searchType,
                        "synthesis", noResult, searchSource, offset, searchTabName, pgcTagShow,
                        sVideoTabShow, lVideoTabShow, useSearchId = true,
                        includeRequestOrder = true, requestOrder = currentRequestCount
                    )
                )
            resultEvent.send()
        }
    }

    private class SearchResultOnSubscribe(
        val keyWord: String,
        val tab: String,
        val searchSource: String,
        val searchId: String,
        val requestType: Int,
        val isLoadMore: Boolean,
        val sessionId: String?,
        val searchType: String?,
        val wordsPosition: String?
    ) : Observable.OnSubscribe<SearchResultScene.SearchTabResult> {
        /**
         * The SearchTotalEvent callback is replaced directly, without the cancel report that
         * cancelSearchSynthesis sends for the one it replaces.
         */
        override fun call(subscriber: Subscriber<in SearchResultScene.SearchTabResult>) {
            try {
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(NetworkDisconnectException())
                } else {
                    val key = SearchKey()
                    key.query = keyWord
                    key.scene = tab
                    val searchPerformance = SearchPerformanceManager.findPerformance(key)
                    searchPerformance.markNetworkStart()
                    val clickTime = searchPerformance.getClickTime()
                    SearchCallbackHolder.callback = SearchTotalEvent(clickTime).setTabName(tab).setQuery(keyWord)
                        .setSource(searchSource)
                    // Only these four tab names are fetched; any other tab yields null and ends in
                    // NetworkResponseException.
                    val result = when (tab) {
                        "video_content", "people_content", "tv_live", "long_video" -> mSearchFetcher.fetchVerticalSearch<ResultItem>(
                            tab,
                            keyWord,
                            searchId,
                            requestType, isLoadMore, sessionId, searchSource
                        )
                        else -> null
                    }
                    // Only a response whose message is "success" emits a result; a null result (an
                    // unknown tab) or any other message ends the call with onError.
                    if (result?.message == "success") {
                        // offsetMap, hasMoreMap and the id maps are written only for load-more.
                        // For the first page these values travel only in the emitted
                        // SearchTabResult.
                        var currentRequestCount = searchRequestCountMap[tab] ?: 0
                        if (isLoadMore) {
                            offsetMap[tab] = result.offset + result.count
                            hasMoreMap[tab] = result.hasMore
                            searchIdMap[tab] = result.searchId
                            requestIdMap[tab] = result.requestId
                            // 加载更多的请求次数以 "search_synthesis" + tab 为 key 单独计数
                            currentRequestCount = searchRequestCountMap["search_synthesis" + tab] ?: 1
                            // Example: for tab "long_video" the first load-more reads no
                            // "search_synthesislong_video" entry, starts at 1 and stores 2.
                            currentRequestCount++
                            searchRequestCountMap["search_synthesis" + tab] = currentRequestCount
                        } else {
                            // A requestType of 0 resets the tab's count to 1; any other value adds
                            // one to it.
                            if (requestType != 0) {
                                currentRequestCount++
                            } else {
                                currentRequestCount = 1
                            }
                            searchRequestCountMap[tab] = currentRequestCount
                        }
                        // The list stays null when data is null or empty. Otherwise each item is
                        // stamped with the response ids, request order and logId before emitting.
                        var list: MutableList<ResultItem>? = null
                        if (result.data != null && result.data.size > 0) {
                            list = result.data
                            list?.forEach {
                                it.sId = result.searchId
                                it.rId = result.requestId
                                it.requestOrder = currentRequestCount
                                it.logId = result.logId
                            }
                        }
                        // Skipped when searchType is null or empty; requestSearchResult's default
                        // is "guess_you_want".
                        if (!searchType.isNullOrEmpty()) {
                            val sEvent = ReportRealSugEvent().put("search_id", result.searchId)
                                .put("content", keyWord)
                                .put("words_position", wordsPosition)
                                .put("raw_query", if (rawQuery.isEmpty()) keyWord else rawQuery)
                                .put("raw_query_length", keyWord.length.toString())
                                .put("search_type", searchType)
                                .put("is_lynx", LynxSearchPreloader.lynxPreloaded.toString())
                            if (!TextUtils.isEmpty(rawQuery)) {
                                sEvent.put("sug_session_id", sugSessionId)
                            }
                            sEvent.send()
                        }
                        // toMutableList hands the caller a new list, and nextOffset is offset +
                        // count, for example 20 + 10 = 30.
                        subscriber.onNext(
                            SearchResultScene.SearchTabResult(
                            list?.toMutableList(),
                            result.searchId,
                            result.requestId,
                            result.offset + result.count,
                            result.hasMore))
                        subscriber.onCompleted()
                    } else {
                        subscriber.onError(NetworkResponseException())
                    }
                    // Runs after onNext or onError, including when result is null; an exception
                    // thrown earlier skips it.
                    searchPerformance.setSearchId(result?.searchId).setSearchIdInt(result?.offset)
                }
            } catch (e: Exception) {
                if (e is IOException && e.message == "java.io.IOException: Exception in connect") {
                    subscriber.onError(NetworkDisconnectException())
                } else {
                    subscriber.onError(e)
                }
            }
        }
    }

    private class LongVideoInfoOnSubscribe(
        private val albumId: String?,
        private val episodeId: String?,
        private val queryScene: String?,
        private val fromOpenApi: String?,
        private val authInfo: JSONObject?
    ) : Observable.OnSubscribe<LongVideoInfoResponse> {
        /**
         * The URL is built only after the network check passes.
         */
        override fun call(subscriber: Subscriber<in LongVideoInfoResponse>) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                subscriber.onError(NetworkDisconnectException())
                return
            }
            val builder = UrlBuilder(TvConstants.TV_OTT_LV_INFO_URL)
            builder.addParam("album_id", albumId)
            // query_type is 0 unless a non-empty episodeId is given, in which case it is 2 and
            // episode_id is added.
            var queryType = 0
            if (!episodeId.isNullOrEmpty()) {
                builder.addParam("episode_id", episodeId)
                queryType = 2
            }
            builder.addParam("query_type", queryType)
            builder.addParam("format", "json")
            builder.addParam("query_scene", queryScene)
            if (!fromOpenApi.isNullOrEmpty()) {
                builder.addParam("from_open_api", fromOpenApi)
            }
            val adService = PluginServiceLocator.obtainService(AdService::class.java)
            val isIncentiveAdShowing = adService.isIncentiveAdShowing()
            // need_incentive_ad_label is added only while AdService reports an incentive ad
            // showing.
            if (isIncentiveAdShowing) {
                builder.addParam("need_incentive_ad_label", "1")
            }
            PlayerUrlParams.addPlayerParams(builder)
            // The caller's authInfo object is changed in place: app_pay is set to true when the
            // purchase service reports app pay for this album. The whole object is then sent as
            // the joyu_auth_info query parameter.
            if (authInfo != null) {
                val purchaseApi = PluginServiceLocator.obtainService(IPluginPurchaseApi::class.java)
                if (purchaseApi != null && purchaseApi.isAppPay(albumId)) {
                    purchaseApi.cleanCachedAlbumId()
                    JsonUtils2.put(authInfo, "app_pay", true)
                }
                builder.addParam("joyu_auth_info", authInfo.toString())
            }
            try {
                val requestMonitor = RequestMonitor("/vapp/lvideo/api/info/")
                requestMonitor.putExtra("query_type", queryType)
                val response = NetworkUtilsCompat.executeGet2(10240000, builder.build(), true, null)
                requestMonitor.markRequestEnd()
                // A null response gives a null body, which parses to null, so that case and a
                // missing base_resp both end as NetworkDisconnectException.
                val resp = response?.body() as String?
                val longVideoInfoResponse = GsonParseUtil.gson.fromJson(resp, LongVideoInfoResponse::class.java)
                if (longVideoInfoResponse?.base_resp == null) {
                    subscriber.onError(NetworkDisconnectException())
                } else {
                    if (longVideoInfoResponse.base_resp != null) {
                        // The log id taken from the raw response is attached to the episode's
                        // businessModel. requestMonitor reports only on this success path.
                        val logId = ProxyDetector.getLogId(response)
                        if (longVideoInfoResponse.episode != null) {
                            longVideoInfoResponse.episode.businessModel.logId = logId
                        }
                        requestMonitor.report()
                        subscriber.onNext(longVideoInfoResponse)
                        subscriber.onCompleted()
                    }
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    private class UploadHistoryOnSubscribe(val historyList: List<String>) : Observable.OnSubscribe<HistoryAndGuessBean> {
        override fun call(subscriber: Subscriber<in HistoryAndGuessBean>) {
            val builder = UrlBuilder(TvConstants.TV_OTT_SEARCH_HISTORY_UPLOAD_URL)
            val json = JSONObject()
            val array = JSONArray()
            // Entries keep their list order in the JSON array, and failures reach the subscriber
            // as a plain Exception.
            for (s in historyList) {
                array.put(s)
            }
            json.put("search_text_list", array)
            val jsonStr = json.toString().toByteArray(Charset.forName("UTF-8"))
            try {
                val resp = NetworkUtilsCompat.executePost(
                    1024000, builder.build(), jsonStr,
                    NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8")
                if (resp != null) {
                    val uploadResultBean = GsonProvider.getGson().fromJson(resp, HistoryAndGuessBean::class.java)
                    subscriber.onNext(uploadResultBean)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(Exception("网络请求出错, 无返回值"))
                }
            } catch (e: Exception) {
                subscriber.onError(Exception("网络请求出错"))
            }
        }
    }

    private class UploadHistorySubscriber : Subscriber<HistoryAndGuessBean>() {
        /**
         * The reply is passed to handleUploadResult, which does nothing with it; errors are only
         * logged.
         */
        override fun onNext(response: HistoryAndGuessBean?) {
            handleUploadResult(response)
        }

        override fun onError(e: Throwable?) {
            Logger.d(TAG, "history数据上传出错，错误信息 : ${e?.message}")
        }

        override fun onCompleted() {
        }

        private fun handleUploadResult(bean: HistoryAndGuessBean?) {
        }
    }

    // endregion
}
