/*
 * Relays page and list lifecycle events to the feed item views currently attached to a
 * RecyclerView. bindHost keeps the RecyclerView and copies the context, category name, channel
 * context and streams out of FeedParams, then hands this presenter to each adapter from getItems.
 * Each page callback maps to an integer code, and dispatchEvent turns that code into one
 * BaseFeedViewHolder call on every attached holder. Events have no effect until bindHost has
 * stored a RecyclerView.
 */
package com.alvabex.tv.plugin.feed.category.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvabex.tv.plugin.feed.base.BaseFeedAdapter;
import com.alvabex.tv.plugin.feed.base.BaseFeedViewHolder;
import com.alvabex.tv.plugin.feed.base.ChannelContext;
import com.alvabex.tv.plugin.feed.base.FeedParams;
import com.alvabex.tv.plugin.feed.base.VisibilityListener;
import com.alvabex.tv.plugin.feed.base.video.VideoFeedAdapter;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryPresenter implements FeedListView {

    private ChannelContext host;

    private Context context;
    private String category;

    private List<StreamBean> streams;

    /**
     * Stays null until the first getItems call, then always holds the same single-adapter list.
     */
    private List<BaseFeedAdapter> helpers;

    private RecyclerView recyclerView;

    /**
     * These are compile-time constants, which lets dispatchEvent use them as switch case labels.
     */
    private final int showEvent = 0;
    private final int resumeEvent = 1;
    private final int destroyEvent = 2;
    private final int pauseEvent = 3;
    private final int stopEvent = 4;
    private final int hideEvent = 5;

    @Override
    public void bindHost(FeedParams params, RecyclerView rv) {
        recyclerView = rv;
        context = params.context;
        category = params.categoryName;
        host = params.channelContext;
        streams = params.streams;
        // getItems builds the list on first use, so the adapters bound here are the same instances
        // later callers get back.
        for (BaseFeedAdapter helper : getItems()) {
            helper.bindPresenter(this);
        }
    }

    @Override
    public List<BaseFeedAdapter> getItems() {
        if (helpers == null) {
            helpers = new ArrayList<>();
            helpers.add(new VideoFeedAdapter());
        }
        return helpers;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Holders that do not implement VisibilityListener are skipped without a callback.
        if (viewHolder instanceof VisibilityListener) {
            ((VisibilityListener) viewHolder).onImpressionVisible();
        }
    }

    @Override
    public void onPageShow() {
        dispatchEvent(showEvent);
    }

    @Override
    public void onPageHide() {
        dispatchEvent(hideEvent);
    }

    /**
     * A refresh is sent as pauseEvent, which dispatchEvent turns into onRecycle on each holder.
     */
    @Override
    public void onRefresh() {
        dispatchEvent(pauseEvent);
    }

    /**
     * Loading more is sent as stopEvent, which reaches each holder as onStop.
     */
    @Override
    public void onLoadMore() {
        dispatchEvent(stopEvent);
    }

    @Override
    public void onDestroyView() {
        dispatchEvent(destroyEvent);
    }

    /**
     * Only views currently attached to the RecyclerView are visited; holders for items scrolled
     * out of view get no call.
     */
    private void dispatchEvent(final int eventType) {
        if (recyclerView == null) {
            return;
        }

        int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            final View view = recyclerView.getChildAt(index);
            if (view == null) {
                continue;
            }
            // Holders of any other type, including a null lookup result, fall through without a
            // call.
            RecyclerView.ViewHolder viewHolder = RecyclerViewUtils.getViewHolder(recyclerView, view);
            if (viewHolder instanceof BaseFeedViewHolder) {
                BaseFeedViewHolder innerViewHolder = (BaseFeedViewHolder) viewHolder;
                switch (eventType) {
                    case pauseEvent: {
                        innerViewHolder.onRecycle();
                        break;
                    }
                    case resumeEvent: {
                        innerViewHolder.onResume();
                        break;
                    }
                    case stopEvent: {
                        innerViewHolder.onStop();
                        break;
                    }
                    // showEvent and resumeEvent both end in onResume.
                    case showEvent: {
                        innerViewHolder.onResume();
                        break;
                    }
                    // Hiding the page pauses each holder, while refresh recycles it.
                    case hideEvent: {
                        innerViewHolder.onPause();
                        break;
                    }
                    case destroyEvent: {
                        innerViewHolder.onDestroy();
                        break;
                    }
                    default: {
                        // nothing to do
                    }
                }
            }
        }

    }

    public Context getContext() {
        return context;
    }

    public ChannelContext getHost() {
        return host;
    }
}
