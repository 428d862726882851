// Replacement for the Android support library's GridLayoutManager: rows of spanCount cells on LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    int mSpanCount = -1;
    SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int spanCount = 1;
        if (attrs != null) {
            spanCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "spanCount", 1);
        }
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanCount(int spanCount) {
        if (spanCount == mSpanCount) {
            return;
        }
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        mSpanSizeLookup.invalidateSpanIndexCache();
        requestLayout();
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        spanSizeLookup.invalidateSpanIndexCache();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (mOrientation == HORIZONTAL) {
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
    public void onItemsChanged(RecyclerView recyclerView) {
        mSpanSizeLookup.invalidateSpanIndexCache();
    }

    @Override
    void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSpanSizeLookup.invalidateSpanIndexCache();
    }

    @Override
    void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSpanSizeLookup.invalidateSpanIndexCache();
    }

    @Override
    void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        mSpanSizeLookup.invalidateSpanIndexCache();
    }

    private int spanSize(int position) {
        return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
    }

    @Override
    int rowStart(int position, RecyclerView.State state) {
        int pos = position;
        while (pos > 0 && mSpanSizeLookup.getCachedSpanIndex(pos, mSpanCount) != 0) {
            pos--;
        }
        return pos;
    }

    @Override
    int layoutRow(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int offset, boolean forward) {
        int first;
        int last;
        int count = state.getItemCount();
        if (forward) {
            first = rowStart(position, state);
            last = first;
            while (last + 1 < count && mSpanSizeLookup.getCachedSpanIndex(last + 1, mSpanCount) != 0) {
                last++;
            }
        } else {
            last = position;
            first = rowStart(position, state);
        }
        OrientationHelper helper = mOrientationHelper;
        int otherStart = mOrientation == VERTICAL ? getPaddingLeft() : getPaddingTop();
        int otherTotal = mOrientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        View[] views = new View[last - first + 1];
        int rowSize = 0;
        int span = 0;
        for (int p = first; p <= last; p++) {
            View view = recycler.getViewForPosition(p);
            views[p - first] = view;
            if (forward) {
                addView(view);
            } else {
                addView(view, p - first);
            }
            int size = spanSize(p);
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            if (vlp instanceof LayoutParams) {
                ((LayoutParams) vlp).mSpanIndex = span;
                ((LayoutParams) vlp).mSpanSize = size;
            }
            int cellStart = otherTotal * span / mSpanCount;
            int cellEnd = otherTotal * (span + size) / mSpanCount;
            measureCell(view, cellEnd - cellStart, -1);
            rowSize = Math.max(rowSize, helper.getDecoratedMeasurement(view));
            span += size;
        }
        int start = forward ? offset : offset - rowSize;
        span = 0;
        for (View view : views) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int size = spanSize(getPosition(view));
            int cellStart = otherTotal * span / mSpanCount;
            int cellEnd = otherTotal * (span + size) / mSpanCount;
            int mainLp = mOrientation == VERTICAL ? lp.height : lp.width;
            if (mainLp == ViewGroup.LayoutParams.MATCH_PARENT && helper.getDecoratedMeasurement(view) != rowSize) {
                measureCell(view, cellEnd - cellStart, rowSize);
            }
            int mainSize = helper.getDecoratedMeasurement(view);
            int otherSize = Math.min(helper.getDecoratedMeasurementInOther(view), cellEnd - cellStart);
            if (mOrientation == VERTICAL) {
                layoutDecoratedWithMargins(view, otherStart + cellStart, start, otherStart + cellStart + otherSize, start + mainSize);
            } else {
                layoutDecoratedWithMargins(view, start, otherStart + cellStart, start + mainSize, otherStart + cellStart + otherSize);
            }
            span += size;
        }
        mLastRowSize = rowSize;
        return forward ? last + 1 : first - 1;
    }

    private void measureCell(View view, int cellSize, int exactMain) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        android.graphics.Rect insets = mRecyclerView.getItemDecorInsetsForChild(view);
        int vertInsets = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
        int horizInsets = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
        int wSpec;
        int hSpec;
        if (mOrientation == VERTICAL) {
            wSpec = getChildMeasureSpec(cellSize, View.MeasureSpec.EXACTLY, horizInsets, lp.width, false);
            hSpec = exactMain >= 0
                    ? View.MeasureSpec.makeMeasureSpec(Math.max(0, exactMain - vertInsets), View.MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(mOrientationHelper.getTotalSpace(), getHeightMode(), vertInsets, lp.height, true);
        } else {
            hSpec = getChildMeasureSpec(cellSize, View.MeasureSpec.EXACTLY, vertInsets, lp.height, false);
            wSpec = exactMain >= 0
                    ? View.MeasureSpec.makeMeasureSpec(Math.max(0, exactMain - horizInsets), View.MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(mOrientationHelper.getTotalSpace(), getWidthMode(), horizInsets, lp.width, true);
        }
        view.measure(wSpec, hSpec);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int mSpanIndex = -1;
        int mSpanSize = 0;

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

    }

    public abstract static class SpanSizeLookup {
        final android.util.SparseIntArray mSpanIndexCache = new android.util.SparseIntArray();

        public abstract int getSpanSize(int position);

        public void invalidateSpanIndexCache() {
            mSpanIndexCache.clear();
        }

        int getCachedSpanIndex(int position, int spanCount) {
            int existing = mSpanIndexCache.get(position, -1);
            if (existing != -1) {
                return existing;
            }
            int value = getSpanIndex(position, spanCount);
            mSpanIndexCache.put(position, value);
            return value;
        }

        public int getSpanIndex(int position, int spanCount) {
            int positionSpanSize = getSpanSize(position);
            if (positionSpanSize >= spanCount) {
                return 0;
            }
            int span = 0;
            for (int i = 0; i < position; i++) {
                int size = getSpanSize(i);
                span += size;
                if (span == spanCount) {
                    span = 0;
                } else if (span > spanCount) {
                    span = size;
                }
            }
            if (span + positionSpanSize <= spanCount) {
                return span;
            }
            return 0;
        }

    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return position % spanCount;
        }
    }
}
