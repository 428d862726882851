// Replacement for the Android support library's StaggeredGridLayoutManager: a span grid (rows aligned) with full-span items.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final GridLayoutManager mGrid;
    private final SparseBooleanArray mFullSpan = new SparseBooleanArray();

    /**
     * This stub ignores defStyleAttr and defStyleRes and never reads the reverseLayout attribute.
     * The support library reads span count, orientation and reverseLayout through getProperties,
     * using the given style.
     */
    public StaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int spanCount = 1;
        int orientation = VERTICAL;
        if (attrs != null) {
            spanCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "spanCount", 1);
            String value = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation");
            if ("0".equals(value) || "horizontal".equals(value)) {
                orientation = HORIZONTAL;
            }
        }
        mGrid = createGrid(spanCount, orientation);
    }

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mGrid = createGrid(spanCount, orientation);
    }

    private GridLayoutManager createGrid(int spanCount, int orientation) {
        GridLayoutManager grid = new GridLayoutManager(null, spanCount, orientation, false);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mFullSpan.get(position) ? mGrid.getSpanCount() : 1;
            }
        });
        return grid;
    }

    @Override
    void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
        mGrid.setRecyclerView(recyclerView);
    }

    @Override
    void setMeasureSpecs(int wSpec, int hSpec) {
        super.setMeasureSpecs(wSpec, hSpec);
        mGrid.setMeasureSpecs(wSpec, hSpec);
    }

    public int getSpanCount() {
        return mGrid.getSpanCount();
    }

    public void setSpanCount(int spanCount) {
        mGrid.setSpanCount(spanCount);
    }

    public int getOrientation() {
        return mGrid.getOrientation();
    }

    public void setOrientation(int orientation) {
        mGrid.setOrientation(orientation);
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (getOrientation() == HORIZONTAL) {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mGrid.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mGrid.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The full-span flags are learned from the children only after a first grid layout, so any
        // change costs a second layout pass. The support library reads isFullSpan while it lays
        // out each item.
        mGrid.onLayoutChildren(recycler, state);
        boolean changed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            boolean full = ((LayoutParams) child.getLayoutParams()).isFullSpan();
            if (position >= 0 && mFullSpan.get(position) != full) {
                mFullSpan.put(position, full);
                changed = true;
            }
        }
        if (changed) {
            mGrid.getSpanSizeLookup().invalidateSpanIndexCache();
            mGrid.onLayoutChildren(recycler, state);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        mGrid.onLayoutCompleted(state);
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        mFullSpan.clear();
        mGrid.onItemsChanged(recyclerView);
    }

    @Override
    void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        mFullSpan.clear();
        mGrid.onItemsAdded(recyclerView, positionStart, itemCount);
    }

    @Override
    void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        mFullSpan.clear();
        mGrid.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    @Override
    void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        mFullSpan.clear();
        mGrid.onItemsMoved(recyclerView, from, to, itemCount);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mGrid.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mGrid.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        mGrid.mPendingScrollPosition = position;
        mGrid.mPendingScrollPositionOffset = LinearLayoutManager.INVALID_OFFSET;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mGrid.mPendingScrollPosition = position;
        mGrid.mPendingScrollPositionOffset = offset;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return mGrid.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mGrid.onFocusSearchFailed(focused, direction, recycler, state);
    }

    private int[] findPositions(int[] into, boolean last, boolean completely) {
        int spanCount = getSpanCount();
        if (into == null) {
            into = new int[spanCount];
        } else if (into.length < spanCount) {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
                    + spanCount + ", array size:" + into.length);
        }
        for (int span = 0; span < spanCount; span++) {
            View found = null;
            int from = last ? getChildCount() - 1 : 0;
            int to = last ? -1 : getChildCount();
            int step = last ? -1 : 1;
            for (int i = from; i != to && found == null; i += step) {
                View child = getChildAt(i);
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child.getLayoutParams();
                if (span >= lp.mSpanIndex && span < lp.mSpanIndex + Math.max(1, lp.mSpanSize)
                        && mGrid.findOneVisibleChild(i, i + 1, completely, false) != null) {
                    found = child;
                }
            }
            into[span] = found == null ? RecyclerView.NO_POSITION : getPosition(found);
        }
        return into;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return findPositions(into, false, false);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return findPositions(into, true, false);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mGrid.computeHorizontalScrollOffset(state);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mGrid.computeVerticalScrollOffset(state);
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return mGrid.computeHorizontalScrollExtent(state);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mGrid.computeVerticalScrollExtent(state);
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return mGrid.computeHorizontalScrollRange(state);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mGrid.computeVerticalScrollRange(state);
    }

    /**
     * In this stub LayoutParams extends GridLayoutManager.LayoutParams, whereas the support
     * library's class extends RecyclerView.LayoutParams directly.
     */
    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        boolean mFullSpan;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            mFullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return mFullSpan;
        }

    }
}
