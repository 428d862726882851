/*
 * Abstract adapter base that ties itself to the RecyclerView it is attached to through one scroll
 * listener. Fresco's image pipeline is paused while the list settles after a fling and resumed
 * when it goes idle. At idle the load-more callback fires if the last visible position lies within
 * preloadCount items of the end. The listener is created on first attach, kept for later attaches
 * and removed on detach, and it expects setLoadMoreCallback to have been called before the list
 * first comes to rest near the end.
 */
package com.alvabex.tv.plugin.library.common.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

public abstract class ScrollLoadAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int preloadCount;
    LoadMoreCallback loadMoreCallback;
    private RecyclerView.OnScrollListener scrollListener;
    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                        Fresco.getImagePipeline().pause();
                    } else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        Fresco.getImagePipeline().resume();
                        // Example: 20 items and preloadCount 3 give a threshold of 16, so a last
                        // visible position of 16 or more triggers loading.
                        if(getLastVisiblePosition(rv) >= getItemCount() -1 - preloadCount){
                            loadMoreCallback.onLoadMore();
                        }
                    }
                }
            };
        } else {
            // Removing before adding keeps the same listener from being registered twice on one
            // RecyclerView.
            rv.removeOnScrollListener(scrollListener);
        }
        rv.addOnScrollListener(scrollListener);
    }

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        this.loadMoreCallback = callback;
    }

    public int getLastVisiblePosition(RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // GridLayoutManager also passes this check, being a LinearLayoutManager subclass.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        int childCount = rv.getChildCount();
        // An empty view yields 0, the same value as a real first item.
        if (childCount == 0) return 0;
        return rv.getChildAdapterPosition(rv.getChildAt(childCount - 1));
    }
    @Override public void onDetachedFromRecyclerView(RecyclerView rv) {
        if(scrollListener != null){
            rv.removeOnScrollListener(scrollListener);
        }
    }

    public interface LoadMoreCallback {
        void onLoadMore();
    }
}
