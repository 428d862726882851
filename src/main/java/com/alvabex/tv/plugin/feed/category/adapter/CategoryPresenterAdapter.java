/*
 * Feeds a paged TV recycler view with StreamBean rows whose item templates come from one or more
 * FeedListView presenters. The constructor merges the templates of every presenter into the base
 * adapter, then hands each presenter a FeedParams carrying the adapter's item list, context and
 * channel, along with the recycler view. Data arrives through the DataListener methods. Selection
 * is redrawn through payload binds that only toggle a holder's selected state. Page lifecycle
 * calls are forwarded to every presenter in list order.
 */
package com.alvabex.tv.plugin.feed.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.impression.ImpressionItemUtils;
import com.alvabex.tv.plugin.app.framework.data.listener.DataListener;
import com.alvabex.tv.plugin.common.business.feed.adapter.ImpressionAdapter;
import com.alvabex.tv.plugin.feed.base.ChannelContext;
import com.alvabex.tv.plugin.feed.base.FeedParams;
import com.alvabex.tv.plugin.feed.base.SelectionListener;
import com.alvabex.tv.plugin.feed.base.video.VideoFeedViewHolder;
import com.alvabex.tv.plugin.feed.category.presenter.CategoryPresenter;
import com.alvabex.tv.plugin.feed.category.presenter.FeedListView;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.widget.PageExtendRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CategoryPresenterAdapter extends ImpressionAdapter<PageExtendRecyclerView>
        implements DataListener<StreamBean> {

    private final List<FeedListView> presenters;
    private String channelId;
    private int selectedPosition = -1;

    private CategoryPresenterAdapter(Context context,
                                     PageExtendRecyclerView view,
                                     List<FeedListView> presenters,
                                     String channelId,
                                     ChannelContext channelContext) {
        // The templates must exist before super runs, so a static helper gathers them from the
        // presenter list.
        super(collectPresenterItems(presenters), channelContext);
        // Stable ids are on and getItemId returns the position, so an item's id is its current
        // index.
        setHasStableIds(true);
        this.presenters = presenters;
        this.channelId = channelId;

        FeedParams args = new FeedParams();
        args.streams = getItems();
        args.channelContext = channelContext;
        args.context = context;
        args.categoryName = channelId;

        // The view is set before bindPresenters because each presenter's bindHost receives
        // getRecyclerView().
        setView(view);
        bindPresenters(args);
    }

    public CategoryPresenterAdapter(Context context,
                                    PageExtendRecyclerView view,
                                    String channelId,
                                    ChannelContext channelContext) {
        // The public path always builds the adapter with a single CategoryPresenter.
        this(context, view, createDefaultPresenters(), channelId, channelContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A position whose item is not a StreamBean gets only the base bind and no impression
        // setup.
        Object o = getItems().get(position);
        if (o instanceof StreamBean) {
            bindStreamItem(holder, (StreamBean) o);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A null or empty payload list means a full rebind. Any payload, such as the Object.class
        // one sent by setSelectedPosition, only updates the selected state.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            // Header and footer positions of a BaseRecyclerView are skipped, since they hold no
            // selectable feed row.
            if (getRecyclerView() instanceof com.alvabex.commonui.view.recyclerview.BaseRecyclerView) {
                if (((com.alvabex.commonui.view.recyclerview.BaseRecyclerView) getRecyclerView()).isHeaderPosition(position) ||
                        ((com.alvabex.commonui.view.recyclerview.BaseRecyclerView) getRecyclerView()).isFooterPosition(position)) {
                    return;
                }
            }

            // Example: with selectedPosition 4, the holder at 4 is set selected and every other
            // redrawn holder is cleared.
            if (holder instanceof SelectionListener) {
                ((SelectionListener) holder).setSelected(position == selectedPosition);
            }
        }

    }

    protected void bindStreamItem(RecyclerView.ViewHolder holder, StreamBean item) {
        // A zero group id and a null title both become empty strings, so initImpression never
        // receives null for them.
        String groupId = item.getGroup_id() != 0 ? String.valueOf(item.getGroup_id()) : "";
        String logPb = item.getTitle() != null ? item.getTitle() : "";

        ImpressionItemHolder impressionHolder = ImpressionItemUtils.castImpressionHolder(holder);
        // Impressions are initialised only for holders that cast to ImpressionItemHolder while the
        // list is visible. resumeImpression is still called with whatever the cast returned.
        if (impressionHolder != null && isImpressionListVisible()) {
            impressionHolder.initImpression(1, groupId, logPb, "");
        }
        resumeImpression(impressionHolder);
    }

    private static List<FeedListView> createDefaultPresenters() {
        List<FeedListView> list = new ArrayList<>();
        list.add(new CategoryPresenter());
        return list;
    }

    /**
     * Concatenates the templates of each presenter in list order and skips presenters whose
     * template list is null or empty. A null or empty presenter list yields an empty result.
     */
    private static List<ItemTemplate<?, RecyclerView.ViewHolder>> collectPresenterItems(List<FeedListView> presenters) {
        List<ItemTemplate<?, RecyclerView.ViewHolder>> combined = new ArrayList<>();
        if (!CollectionUtils.isEmpty(presenters)) {
            for (FeedListView presenter : presenters) {
                List items = presenter.getItems();
                if (!CollectionUtils.isEmpty(items)) {
                    combined.addAll(items);
                }
            }
        }
        return combined;
    }

    private void bindPresenters(FeedParams args) {
        for (FeedListView presenter : presenters) {
            presenter.bindHost(args, getRecyclerView());
        }
    }

    /**
     * Sets the selected position and redraws visible rows with a selection payload, without the
     * idle check used elsewhere.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;

        // The instanceof check is false while no recycler view is set. In that case the field
        // still changes, but nothing is redrawn.
        if (getRecyclerView() instanceof PageExtendRecyclerView) {
            PageExtendRecyclerView recyclerView = getRecyclerView();
            int first = recyclerView.getFirstVisiblePosition();
            int last = recyclerView.getLastVisiblePosition();
            // Each visible index from first to last inclusive is notified once, e.g. first 3 and
            // last 6 notify 3, 4, 5 and 6. If first exceeds last, nothing is notified.
            while (first <= last) {
                notifyItemChanged(first++, Object.class);
            }
        }
    }

    public void clearSelectedPosition() {
        // Only resets the field. Rows keep their drawn selection until they are bound again.
        selectedPosition = -1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the selection before reuse so a recycled holder does not appear selected for
        // another item. Every presenter then gets to release its own state for the holder.
        if (holder instanceof VideoFeedViewHolder) {
            VideoFeedViewHolder viewHolder = (VideoFeedViewHolder) holder;
            viewHolder.setSelected(false);
        }

        for (FeedListView presenter : presenters) {
            presenter.onViewRecycled(holder);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void clearItems() {
        // Installs a new empty list rather than clearing the current one in place.
        setItems(new ArrayList<>());
    }

    @Override
    public void replaceItems(List<StreamBean> list) {
        // replaceItems swaps in the given list, while updateItems appends to the existing one.
        setItems(list);
    }

    @Override
    public void updateItems(List<StreamBean> list) {
        appendItems(list);
    }

    public void prependStreams(List<StreamBean> streams) {
        // Nothing happens for an empty batch or when no item list exists yet.
        if (CollectionUtils.isEmpty(streams) || getItems() == null) {
            return;
        }
        getItems().addAll(0, streams);
        // Example: with 5 items, prepending 3 puts the new ones at 0 to 2 and moves the old first
        // item to 3. The range notification covers just those 3 inserted rows.
        notifyItemsInserted(0, streams.size());
    }

    @Override
    public int getStreamCount() {
        return getItemCount();
    }

    @Override
    public void ensureRecorder() {
        for (FeedListView presenter : presenters) {
            presenter.onPageShow();
        }
        // visible is set before resumeAll, and resumeAll runs only when there are items.
        visible = true;
        if (!CollectionUtils.isEmpty(getItems())) {
            resumeAll();
        }
    }

    @Override
    public void onResume() {
        for (FeedListView presenter : presenters) {
            presenter.onPageHide();
        }
        // Impressions are paused before visible is cleared.
        pauseAll();
        visible = false;
    }

    @Override
    public void onStart() {
        for (FeedListView presenter : presenters) {
            presenter.onRefresh();
        }
    }

    @Override
    public void onStop() {
        for (FeedListView presenter : presenters) {
            presenter.onLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        for (FeedListView presenter : presenters) {
            presenter.onDestroyView();
        }
    }
}
