/*
 * Holds at most one page of a PagerAdapter at a time. Selection, adapter changes and data-set
 * changes all set mCurItem and then call populate, which destroys the held page object and builds
 * the one at mCurItem. Keys go to the pages first; a D-pad left or right press they leave
 * unhandled turns the page. Measuring and layout give every visible child the pager's full inner
 * size at the same padded corner, so children overlap.
 */
package com.alvabex.tv.plugin.library.common.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager that holds only the page it shows: its neighbours are not built ahead, and a page is
 * destroyed as soon as another one is selected. Left and right keys turn the page.
 */
public class NoPreloadViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private PagerAdapter mAdapter;
    /**
     * The selected index, kept within 0..count-1 whenever the adapter has pages.
     */
    private int mCurItem;
    /**
     * The object instantiateItem returned for the held page, and the position it was built for;
     * null and -1 when no page is held.
     */
    private Object mCurObject;
    private int mCurObjectPosition = -1;
    private OnPageChangeListener mOnPageChangeListener;

    /**
     * Change and invalidation both re-sync the held page with the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };

    public NoPreloadViewPager(Context context) {
        this(context, null);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With FOCUS_AFTER_DESCENDANTS the pages get focus first, and the pager takes it only when
        // no page does, so key events still reach its dispatchKeyEvent.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    /** Setting an adapter (even the same one again) rebuilds the current page. */
    public void setAdapter(PagerAdapter adapter) {
        // The old page is destroyed through the old adapter before mAdapter is replaced, since
        // destroyCurrent calls whatever mAdapter holds.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            destroyCurrent();
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            // An earlier index is kept in range for the new count: index 5 with 3 pages becomes 2.
            mCurItem = clamp(mCurItem);
            populate();
        } else {
            mCurItem = 0;
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** The page jumps without animation; smoothScroll is accepted for callers of a ViewPager. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item);
    }

    public void setCurrentPage(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    public void switchToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    private void setCurrentItemInternal(int item) {
        // With no adapter or no pages, only the index is stored (a negative one becomes 0);
        // nothing is built and the listener is not told.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            mCurItem = Math.max(item, 0);
            return;
        }
        int target = clamp(item);
        // A missing page counts as a change, so reselecting the same index after its page was
        // destroyed rebuilds it and reports it again.
        boolean changed = target != mCurItem || mCurObject == null;
        mCurItem = target;
        if (changed) {
            populate();
            if (mOnPageChangeListener != null) {
                // The listener runs after populate, so the selected page already exists.
                mOnPageChangeListener.onPageSelected(target);
            }
        }
    }

    private int clamp(int item) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // With a count of 4, index 7 becomes 3 and index -2 becomes 0.
        if (count <= 0 || item < 0) {
            return 0;
        }
        return Math.min(item, count - 1);
    }

    private void destroyCurrent() {
        if (mCurObject != null && mAdapter != null) {
            // The destroy call is wrapped in startUpdate and finishUpdate, as the adapter contract
            // requires.
            mAdapter.startUpdate(this);
            mAdapter.destroyItem(this, mCurObjectPosition, mCurObject);
            mAdapter.finishUpdate(this);
        }
        mCurObject = null;
        mCurObjectPosition = -1;
    }

    /** Makes the page at mCurItem the only page held. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        // The page already held at this index is kept, so repeated populate calls rebuild nothing.
        if (mCurObject != null && mCurObjectPosition == mCurItem) {
            return;
        }
        destroyCurrent();
        if (mAdapter.getCount() <= 0) {
            return;
        }
        mAdapter.startUpdate(this);
        mCurObject = mAdapter.instantiateItem(this, mCurItem);
        mCurObjectPosition = mCurItem;
        // The only page held is made primary right away.
        mAdapter.setPrimaryItem(this, mCurItem, mCurObject);
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    /**
     * Unlike a selection, a data-set change does not call the page-change listener.
     */
    private void dataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        int newItem = clamp(mCurItem);
        if (mCurObject != null) {
            // POSITION_NONE destroys the page so populate builds a new one at the clamped index. A
            // new index moves the selection with the page and updates mCurObjectPosition, so
            // populate keeps it: a page held at 2 and reported at 0 makes mCurItem 0, and nothing
            // is rebuilt.
            int position = mAdapter.getItemPosition(mCurObject);
            if (position == PagerAdapter.POSITION_NONE) {
                destroyCurrent();
            } else if (position != PagerAdapter.POSITION_UNCHANGED) {
                mCurObjectPosition = position;
                newItem = clamp(position);
            }
        }
        mCurItem = newItem;
        populate();
    }

    /** Turns one page to the left; returns whether the page changed. */
    protected boolean pageLeft() {
        // At page 0 nothing changes and the key stays unconsumed.
        if (mCurItem > 0) {
            setCurrentItem(mCurItem - 1, true);
            return true;
        }
        return false;
    }

    /** Turns one page to the right; returns whether the page changed. */
    protected boolean pageRight() {
        // At the last page, or with no adapter, the key stays unconsumed.
        if (mAdapter != null && mCurItem < mAdapter.getCount() - 1) {
            setCurrentItem(mCurItem + 1, true);
            return true;
        }
        return false;
    }

    /** Handles a key the pager's pages left unhandled; returns whether it was consumed. */
    public boolean executeKeyEvent(KeyEvent event) {
        // Only key-down presses turn a page; key-up events are never consumed here.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return pageLeft();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return pageRight();
            default:
                return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The short-circuit lets a focused page consume the key first; only an unhandled key turns
        // the page.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each size comes from its measure spec; an UNSPECIFIED spec gives 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children get exactly the pager's size less padding, clamped at 0 so large padding never
        // yields a negative size.
        int childWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every visible child is placed at the same padded top-left corner with its
                // measured size.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
