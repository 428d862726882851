/*
 * Grid layout manager that brings focused items into view by smooth scrolling: horizontally it
 * centers the item, and vertically it centers it except for low positions, whose distance comes
 * from their top edge. While scrolling vertically it can notify a PageScrollListener of backward
 * or forward page moves, judged from position, span count, an offset and a pixel threshold. Its
 * focus-search hook keeps focus on an edge-row item whose position lies outside the fully visible
 * range.
 */
package com.alvabex.tv.plugin.library.common.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alvabex.tv.plugin.widget.recyclerview.FocusCenterable;

public class TvGridCenterLayoutManager extends GridLayoutManager implements FocusCenterable {
    /**
     * Starts at 1, so a first request for item 1 goes to the default behavior instead of the
     * custom scroll.
     */
    private int focusedPosition = 1;
    private int lastScrollPosition = 1;
    private boolean focusCenter;
    private boolean centerAligned;
    private boolean postInvalidateEnabled = true;
    // added to the span count when deciding whether to notify the scroll listener
    private int pageOffset = 0;

    /**
     * A forward page callback needs the scroll distance to exceed this many pixels.
     */
    private int scrollThreshold = 0;

    private int topOffset = 0;
    private TvGridCenterLayoutManager.PageScrollListener scrollListener;

    public TvGridCenterLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TvGridCenterLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public TvGridCenterLayoutManager(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        if (postInvalidateEnabled) {
            parent.postInvalidate();
        }
        // Repeat requests for the recorded position fall through to the default behavior.
        if (focusCenter && getPosition(child) != focusedPosition) {
            focusedPosition = getPosition(child);
            if (canScrollVertically()) {
                int distance = (child.getBottom() + child.getTop()) / 2 - (centerAligned ? getPaddingTop() + (parent.getHeight() - getPaddingTop() - getPaddingBottom()) / 2 : parent.getHeight() / 2);
                // in the first page, align top
                if (this.focusedPosition < 7) {
                    // For positions below 7 the distance is taken from the child top instead of
                    // its middle, except when the centered distance is 0 or more and the previous
                    // vertical scroll was at a position above 6, which gives 0 and no scroll.
                    // Example: position 3 after 2, top 200, topOffset 0 gives 200 − 0 − 71 = 129.
                    if (!(distance >= 0 && lastScrollPosition > 6)) {
                        distance = child.getTop() - topOffset - 71;
                    } else {
                        distance = 0;
                    }

                }
                // Page callbacks need a nonzero distance and room to scroll that way. Example with
                // 6 spans and pageOffset 0: position 4 with a negative distance calls
                // onPageBackward; position 8 with a distance above scrollThreshold calls
                // onPageForward, since 8 < 12; position 14 triggers nothing.
                if (distance != 0 && scrollListener != null && parent.canScrollVertically(distance)) {
                    if (distance < 0 && focusedPosition < getSpanCount() + pageOffset) {
                        scrollListener.onPageBackward();
                    } else if (distance > scrollThreshold && focusedPosition < getSpanCount() * 2 + pageOffset) {
                        scrollListener.onPageForward();
                    }
                }
                parent.smoothScrollBy(0, distance);
                // Recorded only for vertical scrolls, and read by the low-position rule above on
                // the next request.
                lastScrollPosition = focusedPosition;
            } else {
                // Horizontal grids center the child's middle on the parent's middle, with no page
                // callbacks.
                parent.smoothScrollBy(
                        (child.getLeft() + child.getRight()) / 2 - (centerAligned ? getPaddingLeft() + (parent.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 : parent.getWidth() / 2),
                        0);
            }
            return true;
        } else {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
    }


    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    public void setFocusCenter(boolean focusCenter) {
        this.focusCenter = focusCenter;
    }

    public void setFocusCenterAndAligned(boolean focusCenter, boolean centerAligned) {
        this.focusCenter = focusCenter;
        this.centerAligned = centerAligned;
    }

    @Override
    public boolean isFocusCenter() {
        return focusCenter;
    }

    /**
     * Returning the focused view keeps focus where it is; returning null lets RecyclerView run its
     * normal search. The LayoutParams check guards getPosition, which needs a direct RecyclerView
     * child.
     */
    @Override
    public View onInterceptFocusSearch(View view, int direction) {
        if (view != null && view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            int focusPosition = getPosition(view);
            int count = getChildCount();
            // With no attached children, focus stays put.
            if (count <= 0) return view;
            if (direction == View.FOCUS_DOWN) {
                //last row
                int start = (count >= getSpanCount()) ? count - getSpanCount() : 0;
                for (int i = start; i < count; i++) {
                    if (getChildAt(i) == view) {
                        if (focusPosition > findLastCompletelyVisibleItemPosition()) {
                            return view;
                        } else {
                            return null;
                        }
                    }
                }
            } else if (direction == View.FOCUS_UP) {
                // Same rule upward, over the first spanCount attached children against the first
                // fully visible item.
                for (int i = 0; i < getSpanCount(); i++) {
                    if (getChildAt(i) == view) {
                        if (focusPosition < findFirstCompletelyVisibleItemPosition()) {
                            return view;
                        } else {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lets callers fire the page callbacks directly, outside a scroll.
     */
    public void notifyPageForward() {
        if (scrollListener != null) {
            scrollListener.onPageForward();
        }
    }

    public void notifyPageBackward() {
        if (scrollListener != null) {
            scrollListener.onPageBackward();
        }
    }

    /**
     * pageOffset shifts both position limits used by the page callbacks in
     * requestChildRectangleOnScreen.
     */
    public void setScrollListener(TvGridCenterLayoutManager.PageScrollListener listener, int pageOffset) {
        this.scrollListener = listener;
        this.pageOffset = pageOffset;
    }

    public void setScrollThreshold(int scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
    }

    /**
     * Event callback
     */
    public interface PageScrollListener {
        void onPageBackward();

        void onPageForward();
    }
}
