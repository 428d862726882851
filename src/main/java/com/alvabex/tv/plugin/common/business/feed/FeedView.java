package com.alvabex.tv.plugin.common.business.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface FeedView {

    /**
     * Reloads the feed for the given RefreshType ordinal.
     */
    public void refreshFeed(int refreshType);

    /**
     * 是否可以滚动
     */
    public boolean canScroll();

    /**
     * 刷新Feed
     */
    public void reload();

    /**
     * 返回列表
     */
    public RecyclerView getRecyclerView();

    /**
     * The view group that holds the list.
     */
    public ViewGroup getContainer();

    /**
     * 返回空态View
     */
    public View getEmptyView();
}
