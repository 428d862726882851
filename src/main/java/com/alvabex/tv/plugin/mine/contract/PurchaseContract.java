/*
 * Groups the callback interfaces for purchase screens. These are a view with loading, error and
 * loaded states, a paged list view that receives stream beans, a feedback result listener, and a
 * presenter that loads, pages, refreshes and releases.
 */
package com.alvabex.tv.plugin.mine.contract;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mine.model.LVideoPurchaseResp;
import com.alvabex.tv.plugin.mvp.BaseView;

import java.util.List;

/**
 * 购买相关的合约类
 */
public interface PurchaseContract {

    /**
     * UI 回调
     */
    interface PurchaseView {
        void showLoading();

        void hideLoading();

        void showLoadError();

        void showNetworkError();

        void onPurchaseLoaded(LVideoPurchaseResp lVideoPurchaseResp);
    }

    /**
     * The mine video list view.
     */
    interface MineListView extends BaseView {
        void onLoadFailed(String msg, int refreshType);

        void setLastBeHotTime(long lastBeHotTime);

        void onDataLoaded(List<StreamBean> streamBeans, int refreshOrLoadMore, int hasMore);
    }

    /**
     * 交互相关的 Listener
     */
    interface PurchaseListener {
        void onFeedbackSubmitted();

        void onFeedbackFailed();
    }

    /**
     * 购买数据相关的回调
     */
    interface PurchasePresenter {
        void onPurchaseLoaded(LVideoPurchaseResp lVideoPurchaseResp);

        void loadData();

        void loadMore();

        void refresh();

        /**
         * Teardown hook on the presenter, kept separate from refresh and loadMore.
         */
        void release();
    }
}
