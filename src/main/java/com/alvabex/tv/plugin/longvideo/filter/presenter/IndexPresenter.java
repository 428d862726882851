/*
 * Drives a long-video index page. loadCells requests cells through FilterRepository, times the
 * request and reports the outcome to the IndexView, switching the loading indicator and hints. The
 * subscription is registered with BasePresenter through addSubscription, and results arrive on the
 * main-thread scheduler the repository observes on.
 */
package com.alvabex.tv.plugin.longvideo.filter.presenter;

import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.longvideo.filter.repository.FilterRepository;
import com.alvabex.tv.plugin.longvideo.filter.view.IndexScene;
import com.alvabex.tv.plugin.longvideo.filter.view.IndexView;
import com.alvabex.tv.plugin.longvideo.response.LongVideoIndexResponse;
import com.alvabex.tv.plugin.mvp.BasePresenter;

public class IndexPresenter extends BasePresenter {
    private long cacheTime;
    private FilterRepository repository;
    private String keyword;
    /**
     * Passed to the view with each loaded page and then set back to true.
     */
    public boolean loadingMore = true;
    IndexView view;

    public IndexPresenter(IndexView indexView) {
        this.view = indexView;
        this.repository = new FilterRepository();
    }

    public void loadCells(final int refreshType, int offset, String category, String keyword) {
        final long start = System.currentTimeMillis();
        // Only an ordinary refresh shows the loading indicator and clears an old hint; other
        // refresh types load without them.
        if (refreshType == RefreshType.refreshOrdinal) {
            view.showLoading();
            view.hideHint();
        }
        // The purchase channel is requested under a different category id, and the rewritten id is
        // also what the view receives as channelId.
        if ("purchase".equals(category)) {
            category = "subv_xg_lvideo_tv";
        }

        // Copied into a final local so the anonymous subscriber can capture it.
        final String channelId = category;
        Observable<LongVideoIndexResponse> indexResponseObservable = this.repository.fetchLongVideoIndex(offset, channelId, keyword);
        addSubscription(indexResponseObservable.subscribe(new Subscriber<LongVideoIndexResponse>() {

            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable t) {
                view.hideLoading();
                view.onLoadError(channelId, refreshType, System.currentTimeMillis() - start, t.toString());
            }

            @Override
            public void onNext(LongVideoIndexResponse param) {
                handleResponse(param);
            }

            public void handleResponse(LongVideoIndexResponse response) {
                // Milliseconds from the call to loadCells until this page arrived.
                final long cost = System.currentTimeMillis() - start;

                view.onCellsLoaded(response.getCell_list(), refreshType, cost, channelId, response.has_more, loadingMore);
                loadingMore = true;
                // A first page with only a few cells shows the "no content" hint
                if (refreshType == RefreshType.refreshOrdinal
                        && response.getCell_list().size() <= 6
                        && response.getCell_list().size() >= 1) {
                    view.showHint(IndexScene.HintType.NOCONTENT);
                } else if (!response.has_more) {
                    view.showHint(IndexScene.HintType.NOMORE);
                }
            }
        }));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
