/*
 * Exposes search screen data as LiveData holders that SearchRepository is handed and fills. Each
 * load method passes its own holder, plus a shared totalCount, to one repository call and returns
 * that same holder so the caller can observe it. searchSynthesis also starts a performance record
 * and sets the current keywords before any request goes out. A first-page refresh clears the
 * repository's search caches before the request.
 */
package com.alvabex.tv.plugin.search.presentation.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.search.data.SearchHotBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchSyntheticResponse
import com.alvabex.tv.plugin.search.data.SuggestWord
import com.alvabex.tv.plugin.search.util.SearchKey
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager

class SearchViewModel : ViewModel() {

    /**
     * Passed only to requestSearchSynthesis, alongside synthesisContent.
     */
    val pageNumber: MutableLiveData<Int> = MutableLiveData()

    /**
     * Shared by all five word-loading methods, so it is not tied to any single list.
     */
    val totalCount: MutableLiveData<Int> = MutableLiveData()

    val synthesisContent: MutableLiveData<SearchSyntheticResponse.SearchContentBean> =
        MutableLiveData<SearchSyntheticResponse.SearchContentBean>()

    val suggestions: MutableLiveData<List<SuggestWord>> = MutableLiveData<List<SuggestWord>>()

    val relatedWords: MutableLiveData<List<SuggestWord>> = MutableLiveData<List<SuggestWord>>()

    val hotWords: MutableLiveData<List<SearchHotBean>> = MutableLiveData<List<SearchHotBean>>()

    val trendingWords: MutableLiveData<List<SearchHotBean>> = MutableLiveData<List<SearchHotBean>>()

    val hotWordsList: MutableLiveData<List<SearchHotBean>> = MutableLiveData<List<SearchHotBean>>()

    val tabs: MutableLiveData<List<SearchSyntheticResponse.SearchContentBean.TabBean>> = MutableLiveData<List<SearchSyntheticResponse.SearchContentBean.TabBean>>()

    /**
     * Updated on every searchSynthesis call, including calls where skipRequest is true.
     */
    var currentKeyWords: MutableLiveData<String> = MutableLiveData<String>()

    var searchTabName = MutableLiveData<String>()

    // When skipRequest is set, only the current keywords are updated and no request is sent.
    fun searchSynthesis(keyWords: String, pageNum: Int, searchSource: String, refreshType: Int,
                        searchType: String = "guess_you_want", offset: Int = 0,
                        resultType: String, skipRequest: Boolean, searchTabName: String = ""): MutableLiveData<SearchSyntheticResponse.SearchContentBean> {
        // The SearchKey carries the raw keywords with the scene fixed to "search_synthesis".
        val performance =
            SearchPerformanceManager.startPerformance(searchSource, SearchKey().apply {
                query = keyWords
                scene = "search_synthesis"
            })
        // A refreshOrdinal call is a first render, so cached results are dropped and the record is
        // marked "first". Any other refresh type appends a page and is marked "more".
        if (refreshType == RefreshType.refreshOrdinal) {
            SearchRepository.clearSearchCaches()
            performance.setRenderType("first")
        } else {
            performance.setRenderType("more")
        }
        currentKeyWords.value = keyWords
        if (!skipRequest) {
            SearchRepository.requestSearchSynthesis(keyWords, pageNum, searchSource, refreshType,
                                             synthesisContent, pageNumber, searchType, offset,
                                             resultType, searchTabName)
        }
        // The same holder instance is returned on every call, so one observer covers all pages.
        return synthesisContent
    }

    fun searchSuggestions(keywords: String, requestType: Int, doSave: Boolean, requestTime: Long, needCategory: Boolean = false): MutableLiveData<List<SuggestWord>> {
        SearchRepository.requestSugWords(keywords, requestType, suggestions, totalCount, doSave, requestTime, needCategory)
        return suggestions
    }

    fun loadRelatedWords(count: Int, requestTime: Long): MutableLiveData<List<SuggestWord>> {
        // The query comes from SearchRepository.rawQuery, not a parameter, and count fills the
        // requestType slot. Saving and categories are both off.
        SearchRepository.requestSugWords(SearchRepository.rawQuery, count, relatedWords, totalCount, false, requestTime, false)
        return relatedWords
    }

    fun loadHotWords(requestTime: Long): MutableLiveData<List<SearchHotBean>> {
        SearchRepository.requestGuessWord(hotWords, totalCount, requestTime)
        return hotWords
    }

    fun loadHotWordsList(): MutableLiveData<List<SearchHotBean>> {
        SearchRepository.requestHotWords(hotWordsList, totalCount)
        return hotWordsList
    }

    fun loadTrendingWords(startTime: Long, endTime: Long, count: Int): MutableLiveData<List<SearchHotBean>> {
        SearchRepository.requestBillboard(trendingWords, totalCount, startTime, endTime, count)
        return trendingWords
    }

    /**
     * Triggers a history and guess request without clearing any holder here.
     */
    fun release() {
        SearchRepository.requestHistoryAndGuess()
    }
}
