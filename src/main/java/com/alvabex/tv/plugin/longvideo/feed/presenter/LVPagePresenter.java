/*
 * Presenter that loads feed pages for LVFeedView and keeps the paging cursor between requests.
 * index and tvServerExtra go out with each request and are updated from each success and from each
 * LVFeedException, so the next loadPage continues from where the server left off. A failure with a
 * positive index is retried up to three times before the view hears of it, and a negative index
 * means there are no more pages. resetOffset and setOffset let a caller move the cursor before the
 * next load.
 */
package com.alvabex.tv.plugin.longvideo.feed.presenter;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.longvideo.feed.FeedData;
import com.alvabex.tv.plugin.longvideo.feed.LVFeedException;
import com.alvabex.tv.plugin.longvideo.feed.model.FeedModel;
import com.alvabex.tv.plugin.longvideo.feed.view.LVFeedView;
import com.alvabex.tv.plugin.mvp.BasePresenter;

public class LVPagePresenter extends BasePresenter {

    /**
     * Used as the cap on automatic retries after one loadPage, not as a click count.
     */
    private static final int MAX_CLICK_COUNT = 3;

    private FeedModel feedModel;

    LVFeedView view;
    long index; // 最近一次返回的有效 index, 用于 加载更多数据
    String tvServerExtra; // 最近一次返回的有效 tv_server_extra, 用于 加载更多数据
    int retryCount; // 最近有效的重试次数

    public LVPagePresenter(LVFeedView view) {
        feedModel = new FeedModel();
        this.view = view;
    }

    public void loadPage(final String category, final int refreshType) {
        requestFeed(category, refreshType, false);
    }

    /**
     * isRetry keeps retryCount through a retry chain, while a fresh loadPage sets it back to 0; a
     * load-more request does not call showLoading.
     */
    private void requestFeed(final String category, final int refreshType, boolean isRetry) {
        if (!isRetry) {
            retryCount = 0;
        }
        if (refreshType != RefreshType.loadMoreOrdinal)
            view.showLoading();
        final long startQueryTime = System.currentTimeMillis();
        // index and tvServerExtra are read when the request is made, so a retry sends the cursor
        // just taken from the failure.
        addSubscription(feedModel.loadFeed(category, refreshType, index, tvServerExtra).subscribe(new Subscriber<FeedData>() {
            private boolean received;

            @Override
            public void onNext(FeedData feedData) {
                received = true;
                handleFeed(feedData);
            }

            @Override
            public void onCompleted() {
                // Fires after a successful onNext as well, so showError is only sent when the
                // request completed without delivering any feed data.
                if (!received) {
                    view.showError();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A plain Exception (offline, network, parse) leaves index and tvServerExtra as
                // they were; an LVFeedException overwrites index, even with -1, but keeps the old
                // server extra when the new one is empty.
                if (e instanceof LVFeedException) {
                    index = ((LVFeedException) e).getOffset();
                    String ttTvServerExtra = ((LVFeedException) e).getTvServerExtra();
                    if (!TextUtils.isEmpty(ttTvServerExtra))
                        tvServerExtra = ttTvServerExtra;
                }
                //没有更多数据
                if (index < 0) {
                    view.showNoMoreData();
                }

                // Example: index 20 and a server_error with offset 20 give retries with retryCount
                // 1, 2 and 3, and the fourth failure shows the error. With index 0 there is no
                // retry; with index -1 both showNoMoreData and showError are called.
                if (index > 0 && retryCount < MAX_CLICK_COUNT) {
                    retryLoad(category, refreshType);
                } else {
                    view.showError();
                    view.showLoadError(e.toString(), refreshType, System.currentTimeMillis() - startQueryTime, category);
                    AppLogCompat.onEventV3("long_request_fail", "category", category, "msg", e.toString());
                }
            }

            public void handleFeed(FeedData feedData) {
                // A success always replaces index, so a returned -1 marks the last page, and
                // showNoMoreData is sent before the page itself is shown.
                index = feedData.getIndex();
                if (!TextUtils.isEmpty(feedData.getTitle())) {
                    tvServerExtra = feedData.getTitle();
                }

                if (index < 0) {
                    view.showNoMoreData();
                }
                view.showFeedPage(feedData.getItems(), feedData.getBlock(), refreshType, System.currentTimeMillis() - startQueryTime, category);
            }
        }));
    }

    public long getOffset() {
        return index;
    }

    public void setOffset(long offset) {
        this.index = offset;
    }

    public void resetOffset() {
        index = 0;
    }

    public String getTvServerExtra() {
        return tvServerExtra;
    }

    public void setTvServerExtra(String serverExtra) {
        tvServerExtra = serverExtra;
    }

    /**
     * The increment comes before the request, so retryCount already counts the attempt in flight.
     */
    void retryLoad(String category, int refreshType) {
        if (index >= 0 && retryCount < MAX_CLICK_COUNT) {
            retryCount++;
            requestFeed(category, refreshType, true);
        }
    }
}
