/*
 * Callbacks a presenter uses to drive the feed player screen: it pushes the item list with the
 * current index and whether the list was pulled for more, sets title, subtitle and countdown text,
 * updates commodity details with a poll interval and update type, and shows toast, error and
 * loading states.
 */
package com.alvabex.tv.plugin.smallvideo.view;

import com.bytedance.android.purelive.api.model.ShoppingUpdateType;
import com.alvabex.tv.plugin.mvp.BaseView;
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean;
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean;

import java.util.List;

/**
 * Feed流播放器的View界面
 */
public interface FeedPlayView extends BaseView {
    /**
     * show List
     */
    void showFeedItems(List<? extends BaseFeedItemBean> itemDataList, int currentIndex, boolean isPullMore);

    void showSubtitle(String subtitle, String key, String value);

    void showTitle(String title, String avatarUrl);

    void showCountDown(String text, final int duration);

    void updateCommodity(CommodityDetailInfoBean commodityDetail, final long pollInterval, ShoppingUpdateType type);

    void showToast(String text);

    void showError(String msg);

    void showLoading4();
}
