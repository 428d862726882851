/*
 * Defines the contract for a feed list view: it supplies item templates, is bound to feed
 * parameters and a RecyclerView, and receives page visibility, refresh, load-more, recycling and
 * teardown calls.
 */
package com.alvabex.tv.plugin.feed.category.presenter;

import android.support.v7.widget.RecyclerView;

import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate;
import com.alvabex.tv.plugin.feed.base.FeedParams;

import java.util.List;

public interface FeedListView {

    List<? extends ItemTemplate> getItems();

    void onViewRecycled(RecyclerView.ViewHolder holder);


    void bindHost(FeedParams params, RecyclerView recyclerView);


    void onPageShow();


    void onPageHide();


    void onRefresh();


    void onLoadMore();


    void onDestroyView();

}
