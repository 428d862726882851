// Replacement for the Android support library's LinearLayoutManager: lays adapter items out in rows along one axis.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    static final int INVALID_OFFSET = Integer.MIN_VALUE;
    private static final float MAX_SCROLL_FACTOR = 1 / 3f;

    int mOrientation = VERTICAL;
    OrientationHelper mOrientationHelper;
    private boolean mSmoothScrollbarEnabled = true;
    private boolean mRecycleChildrenOnDetach;
    private int mInitialPrefetchItemCount = 2;
    int mPendingScrollPosition = RecyclerView.NO_POSITION;
    int mPendingScrollPositionOffset = INVALID_OFFSET;
    /** Size along the orientation of the row laid out by the last {@link #layoutRow} call. */
    int mLastRowSize;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int orientation = VERTICAL;
        if (attrs != null) {
            String value = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation");
            if ("0".equals(value) || "horizontal".equals(value)) {
                orientation = HORIZONTAL;
            }
        }
        setOrientation(orientation);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation || mOrientationHelper == null) {
            mOrientation = orientation;
            mOrientationHelper = OrientationHelper.createOrientationHelper(this, orientation);
            requestLayout();
        }
    }

    public boolean getReverseLayout() {
        return false;
    }

    public boolean isSmoothScrollbarEnabled() {
        return mSmoothScrollbarEnabled;
    }

    public void setRecycleChildrenOnDetach(boolean recycleChildrenOnDetach) {
        mRecycleChildrenOnDetach = recycleChildrenOnDetach;
    }

    public void setInitialPrefetchItemCount(int itemCount) {
        mInitialPrefetchItemCount = itemCount;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (mRecycleChildrenOnDetach) {
            removeAndRecycleAllViews(recycler);
            recycler.clear();
        }
    }

    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (state.hasTargetScrollPosition()) {
            return mOrientationHelper.getTotalSpace();
        }
        return 0;
    }

    // ---- rows (GridLayoutManager puts several items in one row) ----

    int rowStart(int position, RecyclerView.State state) {
        return position;
    }

    /**
     * Lays out the row that starts at {@code position} (forward) or ends at it (backward), with its
     * leading edge (forward) or trailing edge (backward) at {@code offset}. Returns the next position to
     * lay out in the same direction and leaves the row's size in {@link #mLastRowSize}.
     */
    int layoutRow(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int offset, boolean forward) {
        View view = recycler.getViewForPosition(position);
        if (forward) {
            addView(view);
        } else {
            addView(view, 0);
        }
        measureChildWithMargins(view, 0, 0);
        int size = mOrientationHelper.getDecoratedMeasurement(view);
        int other = mOrientationHelper.getDecoratedMeasurementInOther(view);
        int start = forward ? offset : offset - size;
        if (mOrientation == VERTICAL) {
            int left = getPaddingLeft();
            layoutDecoratedWithMargins(view, left, start, left + other, start + size);
        } else {
            int top = getPaddingTop();
            layoutDecoratedWithMargins(view, start, top, start + size, top + other);
        }
        mLastRowSize = size;
        return forward ? position + 1 : position - 1;
    }

    // ---- layout ----

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        OrientationHelper helper = mOrientationHelper;
        int startBound = helper.getStartAfterPadding();
        int endBound = helper.getEndAfterPadding();
        if (helper.getMode() == View.MeasureSpec.UNSPECIFIED && helper.getEnd() == 0) {
            // Unbounded along the scroll axis (measured to fit its content): lay out every item.
            endBound = Integer.MAX_VALUE / 2;
        }
        int anchorPos;
        int anchorOffset;
        boolean anchorAtEnd = false;
        if (mPendingScrollPosition != RecyclerView.NO_POSITION) {
            anchorPos = Math.max(0, Math.min(mPendingScrollPosition, itemCount - 1));
            if (mPendingScrollPositionOffset != INVALID_OFFSET) {
                anchorOffset = startBound + mPendingScrollPositionOffset;
            } else {
                anchorOffset = startBound;
                View view = findViewByPosition(anchorPos);
                if (view != null) {
                    int start = helper.getDecoratedStart(view);
                    int end = helper.getDecoratedEnd(view);
                    if (end > endBound && start > startBound) {
                        anchorAtEnd = true;
                        anchorOffset = endBound;
                    } else if (start >= startBound) {
                        anchorOffset = start;
                    }
                } else if (getChildCount() > 0 && anchorPos > lastPosition()) {
                    anchorAtEnd = true;
                    anchorOffset = endBound;
                }
            }
        } else {
            View anchor = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getPosition(child) >= 0) {
                    anchor = child;
                    break;
                }
            }
            if (anchor != null) {
                anchorPos = Math.min(getPosition(anchor), itemCount - 1);
                anchorOffset = helper.getDecoratedStart(anchor);
            } else {
                anchorPos = 0;
                anchorOffset = startBound;
            }
        }
        int extra = getExtraLayoutSpace(state);
        detachAndScrapAttachedViews(recycler);
        if (anchorAtEnd) {
            int pos = anchorPos;
            int offset = anchorOffset;
            int first = layoutRow(recycler, state, pos, offset, false);
            int next = lastPosition() + 1;
            fillBackward(recycler, state, first, offset - mLastRowSize, startBound - extra);
            fillForward(recycler, state, next, offset, endBound + extra);
        } else {
            int pos = rowStart(anchorPos, state);
            fillForward(recycler, state, pos, anchorOffset, endBound + extra);
            fillBackward(recycler, state, pos - 1, anchorOffset, startBound - extra);
        }
        fixGaps(recycler, state);
    }

    private void fixGaps(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return;
        }
        OrientationHelper helper = mOrientationHelper;
        int endGap = helper.getEndAfterPadding() - childrenEnd();
        if (endGap > 0 && lastPosition() >= state.getItemCount() - 1) {
            scrollBy(-endGap, recycler, state);
        }
        int startGap = childrenStart() - helper.getStartAfterPadding();
        if (startGap > 0 && firstPosition() <= 0) {
            scrollBy(startGap, recycler, state);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        mPendingScrollPosition = RecyclerView.NO_POSITION;
        mPendingScrollPositionOffset = INVALID_OFFSET;
    }

    private void fillForward(RecyclerView.Recycler recycler, RecyclerView.State state, int pos, int offset, int limit) {
        int count = state.getItemCount();
        while (offset < limit && pos >= 0 && pos < count) {
            pos = layoutRow(recycler, state, pos, offset, true);
            offset += mLastRowSize;
        }
    }

    private void fillBackward(RecyclerView.Recycler recycler, RecyclerView.State state, int pos, int offset, int limit) {
        int count = state.getItemCount();
        while (offset > limit && pos >= 0 && pos < count) {
            pos = layoutRow(recycler, state, pos, offset, false);
            offset -= mLastRowSize;
        }
    }

    int firstPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    int lastPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(getChildCount() - 1));
    }

    int childrenStart() {
        int start = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            start = Math.min(start, mOrientationHelper.getDecoratedStart(getChildAt(i)));
        }
        return start;
    }

    int childrenEnd() {
        int end = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            end = Math.max(end, mOrientationHelper.getDecoratedEnd(getChildAt(i)));
        }
        return end;
    }

    // ---- scrolling ----

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? 0 : scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? 0 : scrollBy(dy, recycler, state);
    }

    int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        OrientationHelper helper = mOrientationHelper;
        int startBound = helper.getStartAfterPadding();
        int endBound = helper.getEndAfterPadding();
        int extra = getExtraLayoutSpace(state);
        int count = state.getItemCount();
        int consumed;
        // Rows are added one at a time; rows that the scroll moves out of view are recycled before the
        // next one is laid out, so their views can be reused for it.
        if (delta > 0) {
            while (true) {
                int available = Math.max(0, childrenEnd() - endBound);
                recycleFromStart(recycler, state, startBound - extra + Math.min(delta, available));
                int next = lastPosition() + 1;
                if (available >= delta || next >= count) {
                    break;
                }
                layoutRow(recycler, state, next, childrenEnd(), true);
            }
            consumed = Math.min(delta, Math.max(0, childrenEnd() - endBound));
        } else {
            while (true) {
                int available = Math.max(0, startBound - childrenStart());
                recycleFromEnd(recycler, state, endBound + extra - Math.min(-delta, available));
                int prev = rowStart(firstPosition(), state) - 1;
                if (available >= -delta || prev < 0) {
                    break;
                }
                layoutRow(recycler, state, prev, childrenStart(), false);
            }
            consumed = -Math.min(-delta, Math.max(0, startBound - childrenStart()));
        }
        if (consumed != 0) {
            helper.offsetChildren(-consumed);
        }
        return consumed;
    }

    /** Recycles whole rows at the start whose end is at or before {@code limit}. */
    private void recycleFromStart(RecyclerView.Recycler recycler, RecyclerView.State state, int limit) {
        OrientationHelper helper = mOrientationHelper;
        while (getChildCount() > 1) {
            int row = rowStart(getPosition(getChildAt(0)), state);
            int n = 0;
            int end = Integer.MIN_VALUE;
            while (n < getChildCount() - 1 && rowStart(getPosition(getChildAt(n)), state) == row) {
                end = Math.max(end, helper.getDecoratedEnd(getChildAt(n)));
                n++;
            }
            if (n == 0 || end > limit) {
                break;
            }
            for (int i = n - 1; i >= 0; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    /** Recycles whole rows at the end whose start is at or after {@code limit}. */
    private void recycleFromEnd(RecyclerView.Recycler recycler, RecyclerView.State state, int limit) {
        OrientationHelper helper = mOrientationHelper;
        while (getChildCount() > 1) {
            int last = getChildCount() - 1;
            int row = rowStart(getPosition(getChildAt(last)), state);
            int n = last;
            int start = Integer.MAX_VALUE;
            while (n > 0 && rowStart(getPosition(getChildAt(n)), state) == row) {
                start = Math.min(start, helper.getDecoratedStart(getChildAt(n)));
                n--;
            }
            if (n == last || start < limit) {
                break;
            }
            for (int i = last; i > n; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        mPendingScrollPositionOffset = INVALID_OFFSET;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollPositionOffset = offset;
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
        if (getChildCount() == 0) {
            return null;
        }
        int direction = targetPosition < firstPosition() ? -1 : 1;
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    // ---- focus ----

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return null;
        }
        int dir;
        switch (focusDirection) {
            case View.FOCUS_BACKWARD:
                dir = -1;
                break;
            case View.FOCUS_FORWARD:
                dir = 1;
                break;
            case View.FOCUS_UP:
                dir = mOrientation == VERTICAL ? -1 : 0;
                break;
            case View.FOCUS_DOWN:
                dir = mOrientation == VERTICAL ? 1 : 0;
                break;
            case View.FOCUS_LEFT:
                dir = mOrientation == HORIZONTAL ? -1 : 0;
                break;
            case View.FOCUS_RIGHT:
                dir = mOrientation == HORIZONTAL ? 1 : 0;
                break;
            default:
                dir = 0;
        }
        if (dir == 0) {
            return null;
        }
        int extra = (int) (MAX_SCROLL_FACTOR * mOrientationHelper.getTotalSpace());
        if (dir > 0) {
            int end = childrenEnd();
            fillForward(recycler, state, lastPosition() + 1, end, Math.max(end, mOrientationHelper.getEndAfterPadding()) + extra);
        } else {
            int start = childrenStart();
            fillBackward(recycler, state, rowStart(firstPosition(), state) - 1, start,
                    Math.min(start, mOrientationHelper.getStartAfterPadding()) - extra);
        }
        return null;
    }

    // ---- visible items ----

    View findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible, boolean acceptPartiallyVisible) {
        OrientationHelper helper = mOrientationHelper;
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            View child = getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            if (childStart < end && childEnd > start) {
                if (completelyVisible) {
                    if (childStart >= start && childEnd <= end) {
                        return child;
                    } else if (acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = child;
                    }
                } else {
                    return child;
                }
            }
        }
        return partiallyVisible;
    }

    public int findFirstVisibleItemPosition() {
        View child = findOneVisibleChild(0, getChildCount(), false, true);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        View child = findOneVisibleChild(0, getChildCount(), true, false);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    public int findLastVisibleItemPosition() {
        View child = findOneVisibleChild(getChildCount() - 1, -1, false, true);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    public int findLastCompletelyVisibleItemPosition() {
        View child = findOneVisibleChild(getChildCount() - 1, -1, true, false);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    @Override
    public View findViewByPosition(int position) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }
        int firstChild = getPosition(getChildAt(0));
        int viewPosition = position - firstChild;
        if (viewPosition >= 0 && viewPosition < childCount) {
            View child = getChildAt(viewPosition);
            if (getPosition(child) == position) {
                return child;
            }
        }
        return super.findViewByPosition(position);
    }

    // ---- scroll bars ----

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return computeScrollOffset(state);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return computeScrollOffset(state);
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return computeScrollExtent(state);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return computeScrollExtent(state);
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return computeScrollRange(state);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return computeScrollRange(state);
    }

    private int computeScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        int first = firstPosition();
        if (!mSmoothScrollbarEnabled) {
            return Math.max(0, first);
        }
        int span = Math.abs(lastPosition() - first) + 1;
        float perItem = (float) (childrenEnd() - childrenStart()) / span;
        return Math.round(Math.max(0, first) * perItem + (mOrientationHelper.getStartAfterPadding() - childrenStart()));
    }

    private int computeScrollExtent(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        if (!mSmoothScrollbarEnabled) {
            return Math.abs(lastPosition() - firstPosition()) + 1;
        }
        return Math.min(mOrientationHelper.getTotalSpace(), childrenEnd() - childrenStart());
    }

    private int computeScrollRange(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        if (!mSmoothScrollbarEnabled) {
            return state.getItemCount();
        }
        int span = Math.abs(lastPosition() - firstPosition()) + 1;
        return (int) ((float) (childrenEnd() - childrenStart()) / span * state.getItemCount());
    }
}
