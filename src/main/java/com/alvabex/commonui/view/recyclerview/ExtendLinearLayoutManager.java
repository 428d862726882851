/*
 * Linear layout manager that, after each scroll step, reports to every registered ScrollListener
 * the part of the requested distance the layout could not use. It runs smooth scrolls through its
 * own LinearSmoothScroller subclass. A SmoothScrollListener passed to setSmoothScrollListener is
 * held weakly and is used only by the next smoothScrollToPosition call, which gives it start and
 * stop callbacks for that scroll. Smooth-scroll speed is derived from screen density, and
 * predictive item animations are turned off.
 */
package com.alvabex.commonui.view.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.commonui.view.ScrollListener;
import com.alvabex.commonui.view.ScrollListenerHost;
import com.alvabex.commonui.view.SmoothScrollListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p> Extend ScrollBarFixedLinearLayoutManager to report unconsumed scroll to {@link ScrollListener}s
 * and to notify a {@link SmoothScrollListener} when a smooth scroll starts and stops.
 */
public class ExtendLinearLayoutManager extends ScrollBarFixedLinearLayoutManager implements ScrollListenerHost {
    private WeakReference<SmoothScrollListener> smoothScrollListener;
    /**
     * Created on the first add; being copy-on-write, it lets a listener register another during
     * dispatch without breaking the loop.
     */
    private CopyOnWriteArrayList<ScrollListener> scrollListeners;
    private BaseRecyclerView attachedScrollListener;
    private boolean childFocusBlocked;

    public ExtendLinearLayoutManager(Context context) {
        super(context);
    }

    public ExtendLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ExtendLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // The pending listener is taken once and then cleared, so a listener must be set again
        // before each smooth scroll. If it has already been garbage-collected, the scroll runs
        // without callbacks.
        SmoothScrollListener scrollListener = smoothScrollListener != null ? smoothScrollListener.get() : null;
        startSmoothScrollTo(recyclerView, state, position, scrollListener);
        setSmoothScrollListener(null);
    }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        if (!CollectionUtils.isEmpty(scrollListeners)) {
            // Example: dy = 30 with 12 px consumed at the end of the list reports 18; a fully
            // consumed scroll reports nothing.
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
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        int consumed = super.scrollHorizontallyBy(dx, recycler, state);
        if (!CollectionUtils.isEmpty(scrollListeners)) {
            int unconsumed = dx - consumed;
            if (unconsumed != 0) {
                for (ScrollListener listener : scrollListeners) {
                    listener.onHorizontalScrolled(unconsumed);
                }
            }
        }
        return consumed;
    }


    @Override
    public void addScrollListener(ScrollListener listener) {
        // Null listeners are ignored, and so are listeners already registered (compared by
        // equals).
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

    public void setSmoothScrollListener(SmoothScrollListener listener) {
        // Passing null clears the old reference without replacing it, so the next smooth scroll
        // finds no listener.
        if (this.smoothScrollListener != null) {
            this.smoothScrollListener.clear();
        }
        if (listener != null) {
            this.smoothScrollListener = new WeakReference<>(listener);
        }
    }

    /**
     * Returning false stops RecyclerView from running predictive animations for items that move on
     * or off screen.
     */
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }


    public void startSmoothScrollTo(RecyclerView recyclerView, RecyclerView.State state,
                                    int position, SmoothScrollListener scrollListener) {
        // Clamps the target into [0, itemCount - 1]: 50 with 20 items becomes 19, -3 becomes 0,
        // and with no items the result is 0.
        position = Math.min(position, getItemCount() - 1);
        position = Math.max(position, 0);
        LinearSmoothScroller linearSmoothScroller =
                new ListenerSmoothScroller(recyclerView.getContext(), position, scrollListener);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child,
                                       View focused) {
        return childFocusBlocked || super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        if (attachedScrollListener == null && view instanceof BaseRecyclerView) {
            attachedScrollListener = (BaseRecyclerView) view;
        }
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        attachedScrollListener = null;
        super.onDetachedFromWindow(view, recycler);
    }

    /**
     * Extend LinearSmoothScroller and listen 'scroll start' event and 'scroll stop' event.
     */
    private class ListenerSmoothScroller extends LinearSmoothScroller {
        private SmoothScrollListener listener;
        private final float speedPerPixel;

        ListenerSmoothScroller(Context context, int position, SmoothScrollListener listener) {
            super(context);
            setTargetPosition(position);
            // Example: at 480 dpi this is 80 / 480, about 0.167 ms per pixel, so a 600 px scroll
            // takes about 100 ms.
            speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            this.listener = listener;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            // Example: dx = 300 and dy = 400 give a straight-line distance of 500, from which the
            // deceleration time is derived. A time of zero leaves the action unchanged.
            int dx =
                    calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            int dy =
                    calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = calculateTimeForDeceleration(distance);
            if (time > 0) {
                action.update(-dx, -dy, time, mDecelerateInterpolator);
            }
        }

        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 80f / (float) displayMetrics.densityDpi;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Uses this scroller's own per-pixel speed and rounds up, so any nonzero distance
            // takes at least 1 ms.
            return (int) Math.ceil(Math.abs(dx) * speedPerPixel);
        }

        @Override
        public PointF computeScrollVectorForPosition(int me) {
            // Delegates to the layout manager, so the direction toward an off-screen target
            // follows its orientation and layout direction.
            return ExtendLinearLayoutManager.this.computeScrollVectorForPosition(me);
        }


        @Override
        protected void onStart() {
            // The start is reported before the base class begins scrolling.
            if (listener != null) {
                listener.onSmoothScrollStart();
            }
            super.onStart();
        }

        @Override
        protected void onStop() {
            super.onStop();
            if (listener != null) {
                listener.onSmoothScrollStop();
                // Clearing the field makes the stop callback fire only once and drops the strong
                // reference taken from the weak one.
                listener = null;
            }
        }
    }

}
