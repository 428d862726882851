/*
 * View contract for search results; the presenter passes showResult the milliseconds elapsed since
 * the search began, and getSearchType must return non-null text, possibly empty.
 */
package com.alvabex.tv.plugin.search.presentation.presenter;

import com.alvabex.tv.plugin.mvp.BaseView;
import com.alvabex.tv.plugin.search.scene.SearchResultScene;
import com.alvabex.tv.plugin.search.util.SearchPerformanceTracker;

public interface SearchResultView extends BaseView
{
    void showResult(String scene, SearchResultScene.SearchTabResult result, long start, int refreshType, SearchPerformanceTracker tracker);

    void showError(String error,
                   int refreshType,
                   long duration,
                   SearchPerformanceTracker tracker);

    String getSearchType();

}
