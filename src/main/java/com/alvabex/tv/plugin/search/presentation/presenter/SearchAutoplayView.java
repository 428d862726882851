/*
 * Contract for a view that shows autoplay and long-video search results and supplies the current
 * keyword, search id and page index to its presenter.
 */
package com.alvabex.tv.plugin.search.presentation.presenter;

import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean;
import com.alvabex.tv.plugin.search.scene.SearchAutoplayResultScene;

public interface SearchAutoplayView
{
    boolean isLoading();
    void showAutoplayResult(SearchAutoplayResultScene.AutoplayCallback result);
    void showLongVideo(SearchLongVideoBean firstLongVideo, LongVideoInfoResponse response);

    String getKeyword();
    String getSearchId();
    int getPageIndex();

    void selectIndex(int index);
}
