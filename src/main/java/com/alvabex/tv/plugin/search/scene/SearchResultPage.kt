package com.alvabex.tv.plugin.search.scene

import android.view.ViewGroup
import com.alvabex.tv.plugin.search.util.SearchTrackParams

/**
 * A page of search results shown in the search scene: it keeps the search type, source and the
 * search id of each tab, and shows the outcome of a search.
 */
interface SearchResultPage {
    fun getSearchType(): String

    fun setSearchType(type: String)

    fun currentSearchType(): String

    fun setSearchSource(source: String)

    fun getSearchSource(): String

    fun getRootContainer(): ViewGroup

    fun clearSearchInfo()

    fun getCurrentSearchInfo(): SearchResultScene.SearchInfo?

    fun showLoading()

    fun hideLoading()

    fun showEmptyView()

    fun showErrorView()

    fun onSearchFailed(keyword: String, errorCode: Int, costTime: Long, trackParams: SearchTrackParams?)

    fun onSearchSuccess(keyword: String, searchInfo: SearchResultScene.SearchInfo, costTime: Long, type: Int, trackParams: SearchTrackParams?)
}
