/*
 * A horizontal LinearLayoutManager that lays its items out as an endless loop. After the last
 * adapter position it places position 0, and before position 0 it places the last position. After
 * the normal layout pass, fillPastEdge adds views on both sides until each edge of the width is
 * covered. On scroll, views are added on the side being scrolled toward, the children are shifted
 * by hand, and views that left the screen on the trailing side are recycled. A focus request
 * scrolls the focused child toward the center of the RecyclerView.
 */
package com.alvabex.tv.plugin.longvideo.base.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalLooperLayoutManager extends LinearLayoutManager {

    public HorizontalLooperLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public HorizontalLooperLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HorizontalLooperLayoutManager(Context context, boolean reverseLayout) {
        super(context, HORIZONTAL, reverseLayout);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Returning true stops RecyclerView from running its own scroll-to-focus; the smooth
        // centering done here replaces it.
        centerChild(parent, child, true, false);
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Both dimensions are wrap_content, so each item keeps its own measured size.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Views are added until the edge stays covered after the shift; an empty layout returns 0
        // and nothing scrolls.
        int delta = fillAndScroll(dx, recycler, false);
        if (delta == 0) {
            return 0;
        }
        // With shift equal to dx, the edges are checked where they will be after the move. For
        // example, with width 1000, last right edge 1100 and dx 200, the edge becomes 900, which
        // is not past 1000, so another view is added.
        fillPastEdge(dx, dx, recycler);

        // A positive dx moves the content left by delta pixels.
        offsetChildrenHorizontal(-delta);
        // Recycling runs after the shift, so the off-screen test uses the new positions.
        recycleOffscreenViews(dx, recycler);
        // delta is always either 0 or the full dx, so the scroll is never clamped at an end; the
        // loop has none.
        return delta;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // Skipped during measure-only passes; dx values of 1 and -1 only pick the right and left
        // sides, and a shift of 0 uses the current positions.
        if (!state.isMeasuring()) {
            fillPastEdge(1, 0, recycler);
            fillPastEdge(-1, 0, recycler);
        }
    }

    private void fillPastEdge(int dx, int shift, RecyclerView.Recycler recycler) {
        // Counts fills in a row that did not move the edge, such as zero-width views, so the loop
        // ends after getItemCount of them; with no items it never runs.
        int stalled = 0;
        while (stalled < getItemCount()) {
            View edgeView = getChildAt(dx > 0 ? getChildCount() - 1 : 0);
            if (edgeView == null) {
                return;
            }
            int edge = (dx > 0 ? edgeView.getRight() : edgeView.getLeft()) - shift;
            // Filling stops once the edge is strictly beyond the visible bound.
            if (dx > 0 ? edge > getWidth() : edge < 0) {
                return;
            }
            // forceFill skips the canFill checks, because the edge test above has already decided
            // a view is needed.
            fillAndScroll(dx, recycler, true);
            View newView = getChildAt(dx > 0 ? getChildCount() - 1 : 0);
            int newEdge = (dx > 0 ? newView.getRight() : newView.getLeft()) - shift;
            stalled = newEdge == edge ? stalled + 1 : 0;
        }
    }

    private int fillAndScroll(int dx, RecyclerView.Recycler recycler, boolean forceFill) {

        if (dx > 0) {
            View rightView = getChildAt(getChildCount() - 1);
            if (rightView == null) {
                return 0;
            }
            int position = getPosition(rightView);
            if (forceFill || canFillRight(true)) {
                // after the last item, wrap around to the first one
                View newView = position == getItemCount() - 1 ? recycler.getViewForPosition(0) : recycler.getViewForPosition(position + 1);
                if (newView == null) {
                    return dx;
                }
                addView(newView);

                measureChildWithMargins(newView, 0, 0);

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rightView.getLayoutParams();
                int dw = getDecoratedMeasuredWidth(newView);
                int dh = getDecoratedMeasuredHeight(newView);
                // The new view starts after the previous view's right margin;
                // layoutDecoratedWithMargins then adds the new view's left margin inside the
                // bounds. Every child is aligned to top 0.
                int left = rightView.getRight() + lp.rightMargin;
                int top = 0;
                RecyclerView.LayoutParams newLp = (RecyclerView.LayoutParams) newView.getLayoutParams();
                int right = left + dw + newLp.leftMargin + newLp.rightMargin;
                int bottom = top + dh;

                layoutDecoratedWithMargins(newView, left, top, right, bottom);
                return dx;
            }
        } else {
            View leftView = getChildAt(0);
            if (leftView == null) {
                return 0;
            }
            int position = getPosition(leftView);
            if (forceFill || canFillLeft(true)) {

                // before the first item, wrap around to the last one
                View newView = position == 0 ? recycler.getViewForPosition(getItemCount() - 1) : recycler.getViewForPosition(position - 1);
                if (newView == null) {
                    return 0;
                }
                addView(newView, 0);

                measureChildWithMargins(newView, 0, 0);

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) leftView.getLayoutParams();
                int dw = getDecoratedMeasuredWidth(newView);
                int dh = getDecoratedMeasuredHeight(newView);
                // This mirrors the right side: the new view ends at the previous view's left edge
                // minus its left margin.
                int right = leftView.getLeft() - lp.leftMargin;
                int top = 0;
                RecyclerView.LayoutParams newLP = (RecyclerView.LayoutParams) newView.getLayoutParams();
                int left = right - dw - newLP.leftMargin - newLP.rightMargin;
                int bottom = top + dh;

                layoutDecoratedWithMargins(newView, left, top, right, bottom);
            }
        }

        return dx;
    }

    private boolean canFillRight(boolean consumePadding) {
        int count = getChildCount();
        View rightView = getChildAt(count - 1);
        if (rightView == null) {
            return false;
        }
        // true tests the far edge of the last child; this class only ever passes true.
        int boundary = consumePadding ? rightView.getRight() : rightView.getLeft();

        return boundary <= getWidth();
    }

    private boolean canFillLeft(boolean consumePadding) {
        View leftView = getChildAt(0);
        if (leftView == null) {
            return false;
        }
        int boundary = consumePadding ? leftView.getLeft() : leftView.getRight();
        return boundary >= 0;
    }

    /**
     * -1 until the first focus; it stops a repeated focus on the same adapter position from
     * scrolling again.
     */
    private int lastFocusedPosition = -1;

    void centerChild(RecyclerView parent, View child, boolean smooth, final boolean force) {
        if (parent == null || child == null) {
            return;
        }
        if (getViewPosition(child) == RecyclerView.NO_POSITION) {
            return;
        }
        if (!force) {
            // canScrollHorizontally always returns true here, so only the position check can stop
            // the scroll.
            if (getPosition(child) == lastFocusedPosition || !canScrollHorizontally()) {
                return;
            }
        }

        lastFocusedPosition = getPosition(child);

        // distance between the child's center and the parent's center
        int delta = (child.getLeft() + child.getRight()) / 2 - parent.getWidth() / 2;
        if (smooth) {
            parent.smoothScrollBy(delta, 0);
        } else {
            parent.scrollBy(delta, 0);
        }
    }

    private int getViewPosition(View view) {
        if (view != null && view.getLayoutParams() != null
                && view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            // Gives NO_POSITION for a view whose adapter position is not currently known, and
            // centerChild then skips that view.
            return ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        }
        return RecyclerView.NO_POSITION;
    }

    private void recycleOffscreenViews(int delta, RecyclerView.Recycler recycler) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                // Scrolling with a positive delta removes only views entirely past the left edge;
                // otherwise only views entirely past the right edge are removed.
                if (delta > 0) {
                    if (view.getRight() < 0) {
                        removeAndRecycleView(view, recycler);
                    }
                } else {
                    if (view.getLeft() > getWidth()) {
                        removeAndRecycleView(view, recycler);
                    }
                }
            }
        }
    }

}
