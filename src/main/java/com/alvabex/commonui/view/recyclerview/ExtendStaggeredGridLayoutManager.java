/*
 * Staggered grid layout manager that, like the linear one in this package, passes the unconsumed
 * part of each scroll step to its registered ScrollListeners and turns off predictive item
 * animations.
 */
package com.alvabex.commonui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.commonui.view.ScrollListener;
import com.alvabex.commonui.view.ScrollListenerHost;

import java.util.concurrent.CopyOnWriteArrayList;

public class ExtendStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements ScrollListenerHost {
    /**
     * Created lazily; being copy-on-write, iteration during dispatch works on a fixed snapshot.
     */
    private CopyOnWriteArrayList<ScrollListener> scrollListeners;

    public ExtendStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ExtendStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        if (!CollectionUtils.isEmpty(scrollListeners)) {
            // Example: dy = -40 at the top with -15 consumed reports -25, the overscroll toward
            // the start.
            int unconsumed = dy - consumed;
            if (unconsumed != 0) {
                for (ScrollListener listener : scrollListeners) {
                    listener.onVerticalScrolled(unconsumed);
                }
            }
        }
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollHorizontallyBy(dx, recycler, state);
        if (!CollectionUtils.isEmpty(scrollListeners)) {
            int unconsumed = dx - consumed;
            if (unconsumed != 0) {
                // Each listener receives the same leftover amount, in registration order.
                for (ScrollListener listener : scrollListeners) {
                    listener.onHorizontalScrolled(unconsumed);
                }
            }
        }
        return consumed;
    }

    @Override
    public void addScrollListener(ScrollListener listener) {
        // Null is ignored, and a listener already present by equals is not added twice, so
        // dispatch reaches each listener at most once.
        if (listener == null) {
            return;
        }
        if (scrollListeners == null) {
            scrollListeners = new CopyOnWriteArrayList<>();
        } else {
            if (scrollListeners.contains(listener)) {
                return;
            }
        }
        scrollListeners.add(listener);
    }

    /**
     * Returning false keeps RecyclerView from running predictive item animations with this
     * manager.
     */
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
