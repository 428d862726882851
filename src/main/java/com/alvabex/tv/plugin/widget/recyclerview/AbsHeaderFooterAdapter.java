/*
 * A RecyclerView adapter base that places a subclass's items between header views and footer
 * views, with an optional load-more footer and paging driven by scrolling. Positions run headers,
 * then general items, then footers. Subclasses receive positions with the header count subtracted.
 * Header and footer views are stored in sparse arrays keyed by their view type, so
 * onCreateViewHolder can find a view from the type alone. The load-more footer always holds the
 * highest footer key, so it is the last item, and its status field is rendered each time it is
 * bound. Attaching to a RecyclerView installs full-width span sizing for grids and a scroll
 * listener that asks for more data when scrolling stops near either end.
 */
package com.alvabex.tv.plugin.widget.recyclerview;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.alvabex.tv.plugin.R;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.inflate.ViewPreLoadFacade;

import java.util.List;

public abstract class AbsHeaderFooterAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int STATE_FOOTER_NO_MORE = 0;
    public static final int STATE_FOOTER_ERROR = 1;
    public static final int STATE_FOOTER_LOADING = 2;
    public static final int STATE_FOOTER_HIDE = 3;
    public static final int STATE_FOOTER_HIDE_NO_MORE = 4;

    /**
     * Header types count up from 10000 and footer types from 20000. Subclass item types must avoid
     * these keys, because onCreateViewHolder checks both maps before delegating.
     */
    private static final int ITEM_TYPE_HEADER = 10000;
    private static final int ITEM_TYPE_FOOTER = 20000;
    private static final int DIRECTION_UP = 0;
    private static final int DIRECTION_DOWN = 1;
    private final SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    private LinearLayout mLoadMoreView = null;
    /**
     * Starts at 0, which no footer key uses. onCreateViewHolder also requires a non-null holder,
     * so the value has no effect until setLoadMoreView runs.
     */
    private int mLoadMoreViewKey = 0;
    /**
     * -1 means no status has been set. onBindViewHolder matches no branch for it, so the footer
     * keeps its current visibility.
     */
    private int mLoadMoreStatus = -1;
    private int mSlideDirection = -1;

    /**
     * A single holder instance, returned by onCreateViewHolder each time its type is requested.
     */
    public LoadMoreViewHolder mLoadMoreViewHolder;
    OnLoadMoreListener mLoadMoreListener;
    boolean mHasMore = true;
    boolean mFrontHasMore = false;
    /**
     * How close to either end, in items, scrolling must stop to trigger loading. It defaults to 0,
     * which means only the very first or last item.
     */
    int mLoadBeforeCount;
    /**
     * -1 disables the check. Otherwise, loading at the end waits until at least this many general
     * items exist.
     */
    int mInterceptLoadMoreCount = -1;
    public boolean usePageLoadmoreStratagy2 = false;
    protected Context mContext;
    protected RecyclerView mOwnerRecyclerView;
    private RecyclerView.OnScrollListener mScrollListener;

    public AbsHeaderFooterAdapter(Context context) {
        // Works together with getItemId, which returns the position.
        setHasStableIds(true);
        this.mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the one prebuilt load-more holder instead of creating a new one.
        if (viewType == mLoadMoreViewKey && mLoadMoreViewHolder != null) {
            return mLoadMoreViewHolder;
        } else if (mHeaderViews.get(viewType) != null) {
            return new HeaderViewHolder(mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return new FooterViewHolder(mFootViews.get(viewType));
        }
        return onCreateGeneralViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views are supplied ready-made, so there is nothing to bind.
        if (isHeader(position)) {
            return;
        }
        // Footers only re-render the load-more status, and only once setLoadMoreView has created
        // the holder.
        if (isFooter(position)) {
            if (mLoadMoreViewHolder != null) {
                if (mLoadMoreStatus == STATE_FOOTER_LOADING) {
                    mLoadMoreViewHolder.showLoading5();
                } else if (mLoadMoreStatus == STATE_FOOTER_ERROR) {
                    mLoadMoreViewHolder.showError2();
                } else if (mLoadMoreStatus == STATE_FOOTER_NO_MORE) {
                    mLoadMoreViewHolder.showNoMore2();
                } else if (mLoadMoreStatus == STATE_FOOTER_HIDE) {
                    mLoadMoreViewHolder.hideLoading();
                } else if (mLoadMoreStatus == STATE_FOOTER_HIDE_NO_MORE) {
                    mLoadMoreViewHolder.hideNoMore2();
                }
            }
            return;
        }
        //noinspection unchecked
        onBindGeneralViewHolder(((T) holder), position - getHeadersCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list falls back to a full bind; headers ignore payloads and footers
        // get a full bind.
        if (!CollectionUtils2.isEmpty(payloads)) {
            if (isHeader(position)) {
                return;
            }
            if (isFooter(position)) {
                // Footers get a full bind, so the status payload sent by showLoading and the
                // others re-applies mLoadMoreStatus.
                onBindViewHolder(holder, position);
                return;
            }
            //noinspection unchecked
            onBindGeneralViewHolderPayloads(((T) holder), position - getHeadersCount(), payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    protected abstract T onCreateGeneralViewHolder(ViewGroup parent, int viewType);
    protected abstract void onBindGeneralViewHolder(T holder, int position);
    protected void onBindGeneralViewHolderPayloads(T holder, int position, List<Object> payloads) {
        //do nothing
    }
    protected abstract int getGeneralItemCount();

    @Override
    public int getItemCount() {
        // With no headers or footers, this is just the subclass count.
        return getGeneralItemCount() + getHeadersCount() + getFootersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Keys are sorted ascending, so header position i maps to the i-th smallest key, which
            // is the order the headers were added in.
            return mHeaderViews.keyAt(position);
        }

        if (isFooter(position)) {
            // Example: with 2 headers and 10 items, position 12 gives footer index 0.
            return mFootViews.keyAt(position - getHeadersCount() - getGeneralItemCount());
        }
        return getGeneralItemType(position - getHeadersCount());
    }

    public boolean isHeader(int position) {
        return position < getHeadersCount();
    }

    public boolean isFooter(int position) {
        return position >= getHeadersCount() + getGeneralItemCount();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    public void addHeader(View view) {
        // The key follows the highest key in use, so a new header never replaces another.
        int key = mHeaderViews.size() == 0 ? ITEM_TYPE_HEADER : mHeaderViews.keyAt(mHeaderViews.size() - 1) + 1;
        mHeaderViews.put(key, view);
        notifyDataSetChanged();
    }

    public void removeHeader(View view) {
        int index = mHeaderViews.indexOfValue(view);
        // An unknown view gives a negative index and changes nothing.
        if (index < 0 || index >= mHeaderViews.size()) {
            return;
        }
        mHeaderViews.removeAt(index);
        notifyDataSetChanged();
    }

    public void addFootView(View v) {
        // When a load-more footer exists, it is taken out and re-added after the new view so that
        // it stays last. Example: load-more at 20000, then add v, so v takes 20000 and load-more
        // moves to 20001.
        if (mLoadMoreView != null) {
            View footView = mFootViews.get(mLoadMoreViewKey);
            mFootViews.remove(mLoadMoreViewKey);

            mFootViews.put(mFootViews.size() + ITEM_TYPE_FOOTER, v);
            mLoadMoreViewKey = mFootViews.size() + ITEM_TYPE_FOOTER;
            mFootViews.put(mLoadMoreViewKey, footView);
        } else {
            // Keys are based on the current size, which stays unique because footers are never
            // removed individually.
            mFootViews.put(mFootViews.size() + ITEM_TYPE_FOOTER, v);
        }

        notifyDataSetChanged();
    }

    public void setLoadMoreView(View loadingView, View errorView, View noMoreView, RecyclerView recyclerView) {
        // Only the first call has any effect. Later calls ignore the views passed to them.
        if (mLoadMoreView != null) {
            return;
        }
        // Must be a LinearLayout, because the holder stacks the state views into it.
        mLoadMoreView = ((LinearLayout) ViewPreLoadFacade.getView(R.layout.item_load_more, recyclerView,
                recyclerView.getContext(), false));
        mFootViews.remove(mLoadMoreViewKey);
        mLoadMoreViewHolder = new LoadMoreViewHolder(mLoadMoreView);
        // One past the existing footer keys, so it sorts after them and is the last adapter
        // position.
        mLoadMoreViewKey = mFootViews.size() + ITEM_TYPE_FOOTER;
        // The holder must exist before these calls. They add the loading, error and no-more views
        // to the container in that order.
        setLoadingView(loadingView);
        setErrorView(errorView);
        setNoMoreView(noMoreView);
        mFootViews.put(mLoadMoreViewKey, mLoadMoreView);
        notifyDataSetChanged();
    }

    public void showNoMore() {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreStatus = STATE_FOOTER_NO_MORE;
            // The last position is the load-more footer. The payload routes to the payload bind,
            // which calls the full bind for footers.
            notifyItemChanged(getItemCount() - 1, mLoadMoreStatus);
        }
    }

    public void hideNoMore() {
        if (mLoadMoreViewHolder != null) {
            // Changes the view directly without updating mLoadMoreStatus, so a later rebind shows
            // the stored status again.
            mLoadMoreViewHolder.hideNoMore2();
        }
    }

    public void showError() {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreStatus = STATE_FOOTER_ERROR;
            notifyItemChanged(getItemCount() - 1, mLoadMoreStatus);
        }
    }

    public void showLoading() {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreStatus = STATE_FOOTER_LOADING;
            notifyItemChanged(getItemCount() - 1, mLoadMoreStatus);
        }
    }

    public void hideLoadingStatus() {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreStatus = STATE_FOOTER_HIDE;
            notifyItemChanged(getItemCount() - 1, mLoadMoreStatus);
        }
    }

    /**
     * Returns -1 until one of the show or hide methods has run.
     */
    public int getFooterStatus() {
        return mLoadMoreStatus;
    }

    private void setLoadingView(View loadingView) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.setLoadingView2(loadingView);
        }
    }

    private void setErrorView(View errorView) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.setErrorView2(errorView);
        }
    }

    private void setNoMoreView(View noMoreView) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.setNoMoreView2(noMoreView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        mOwnerRecyclerView = recyclerView;
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers fill a whole row, while general items use the subclass's
                    // span size.
                    if (isHeader(position)) {
                        return gridManager.getSpanCount();
                    }

                    if (isFooter(position)) {
                        return gridManager.getSpanCount();
                    }

                    return getGeneralSpanSize(position - getHeadersCount());
                }
            });
        }

        // Kept in a field so that onDetachedFromRecyclerView can remove this same listener.
        recyclerView.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fresco image loading pauses during a fling and resumes when scrolling stops.
                // Dragging leaves it unchanged.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                    if (mLoadMoreListener != null) {
                        // Loading at the front takes precedence over loading at the end. Its
                        // position test includes headers, unlike the end test below.
                        if (mFrontHasMore && (getFirstVisiblePosition(recyclerView) <= mLoadBeforeCount)) {
                            mLoadMoreListener.onLoadMore(true);
                        } else if (mHasMore) {
                            // no load more while fewer items than the intercept count are present
                            if (mInterceptLoadMoreCount != -1 && getGeneralItemCount() < mInterceptLoadMoreCount) {
                                return;
                            }
                            int lastPosition = getLastVisiblePosition(recyclerView) - getHeadersCount();
                            // Fires when the last visible item is within mLoadBeforeCount of the
                            // end; e.g. 50 items and a count of 5 fires at position 44. Positions
                            // here exclude headers.
                            if (lastPosition >= (getGeneralItemCount() - 1 - mLoadBeforeCount) || (usePageLoadmoreStratagy2 && recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) - getHeadersCount() >= getGeneralItemCount() - 1 - mLoadBeforeCount)) {
                                // The second test, used only when usePageLoadmoreStratagy2 is set,
                                // uses the layout position of the last attached child instead of
                                // the last visible position.
                                mLoadMoreListener.onLoadMore(false);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.mOwnerRecyclerView = null;
        // Only the listener from the most recent attach is stored, so this removes that one.
        recyclerView.removeOnScrollListener(mScrollListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // For staggered grids, span sizes come from layout params, so headers and footers are
        // marked full-span here when they appear.
        if (isHeader(position) || isFooter(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * An empty list returns 0, which with front loading enabled counts as being at the top.
     */
    public int getFirstVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView.getChildCount() == 0) {
            return 0;
        }
        return recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    public int getLastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // This also covers GridLayoutManager, which extends LinearLayoutManager. Other
            // managers fall back to the last attached child.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else {
            int childCount = recyclerView.getChildCount();
            if (childCount == 0) {
                return 0;
            }

            return recyclerView.getChildAdapterPosition(recyclerView.getChildAt(childCount - 1));
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    public boolean getHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }

    public boolean getFrontHasMore() {
        return mFrontHasMore;
    }

    public void setFrontHasMore(boolean hasFrontMore) {
        this.mFrontHasMore = hasFrontMore;
    }

    public void setLoadBeforeCount(int count) {
        this.mLoadBeforeCount = count;
    }

    public void setInterceptLoadMoreCount(int count) {
        this.mInterceptLoadMoreCount = count;
    }

    public interface OnLoadMoreListener {
        /**
         * The argument is true for loading items before the first one and false for loading after
         * the last.
         */
        void onLoadMore(boolean head);
    }

    /**
     * Wraps the load-more container and switches visibility among the loading, error and no-more
     * views it holds. Most switches act only when all three views were supplied. showNoMore2
     * instead goes through UIUtils.setViewVisibility.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;

        private View loadingView;
        private View noMoreView;
        private View errorView;

        LoadMoreViewHolder(View v) {
            super(v);
            container = (LinearLayout) v;
        }

        void setLoadingView2(View loadingView) {
            if (loadingView != null) {
                this.loadingView = loadingView;
                // The loading view starts INVISIBLE, not GONE, so the footer keeps its height. The
                // other two start GONE.
                this.loadingView.setVisibility(View.INVISIBLE);
                container.addView(this.loadingView);
            }
        }

        void setErrorView2(View errorView) {
            if (errorView != null) {
                this.errorView = errorView;
                this.errorView.setVisibility(View.GONE);
                container.addView(this.errorView);
            }
        }

        void setNoMoreView2(View noMoreView) {
            if (noMoreView != null) {
                this.noMoreView = noMoreView;
                this.noMoreView.setVisibility(View.GONE);
                container.addView(this.noMoreView);
            }
        }

        void showError2() {
            if (hasAllViews()) {
                loadingView.setVisibility(View.GONE);
                noMoreView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }

        void hideLoading() {
            if (hasAllViews()) {
                // INVISIBLE keeps the space the loading view occupies, unlike the GONE used for
                // the other states.
                loadingView.setVisibility(View.INVISIBLE);
                noMoreView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
        }

        public void showLoading5() {
            if (hasAllViews()) {
                // A Lottie loading view restarts its animation each time loading is shown. Nothing
                // here stops it.
                if (loadingView instanceof LottieAnimationView) {
                    ((LottieAnimationView) loadingView).playAnimation();
                }
                loadingView.setVisibility(View.VISIBLE);
                noMoreView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
        }

        void showNoMore2() {
            UIUtils.setViewVisibility(loadingView, View.GONE);
            UIUtils.setViewVisibility(noMoreView, View.VISIBLE);
            UIUtils.setViewVisibility(errorView, View.GONE);
        }

        void hideNoMore2() {
            if (hasAllViews()) {
                noMoreView.setVisibility(View.GONE);
            }
        }

        /**
         * All three state views are required, because each switch sets all of them.
         */
        boolean hasAllViews() {
            return loadingView != null && noMoreView != null && errorView != null;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    protected abstract int getGeneralSpanSize(int position);

    protected abstract int getGeneralItemType(int position);
}
