/*
 * Requests a search tab result from the repository with every argument forwarded unchanged. It
 * subscribes on the async scheduler and delivers results on the Android main thread, so
 * subscribers can update views directly.
 */
package com.alvabex.tv.plugin.search.presentation.presenter

import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.scene.SearchResultScene

internal class SearchResultLoader {

  fun loadSearchResults(tab: String, keyword: String,
    searchId: String, cursor: Int, broadcast: Boolean,
    activityUrl: String?, searchSource: String, logPB: String?,
    clipboardKeyword: String?): Observable<SearchResultScene.SearchTabResult> {
    return SearchRepository.requestSearchResult(tab, keyword, searchId,
      cursor, broadcast, activityUrl, searchSource, logPB, clipboardKeyword)
      .subscribeOn(Schedulers.asyncThread())
      .observeOn(AndroidSchedulers.mainThread())
  }
}
