/*
 * A LinearLayoutManager for TV lists that, with focus-center or focus-top mode on, scrolls so a
 * newly focused child lands at the list's middle or, vertically, at its top edge. Focus changes
 * through onRequestChildFocus and explicit scrollToCenter calls both end in scrollToView. That
 * method notifies the clip callback, skips touch-mode and repeat requests, records the position in
 * mPreFocusPosition, notifies the center callback, and scrolls by the gap between the child's
 * middle and the target line. resetFocusPosition and onItemsChanged restore mPreFocusPosition to
 * the value given to initPreFocusPos, -1 by default.
 */
package com.alvabex.tv.plugin.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;

public class TvLinearLayoutManager extends LinearLayoutManager implements FocusCenterable {

    private boolean isFocusCenter;

    private boolean isFocusTop;

    /**
     * Pixels added to the vertical target line when centering without padding; horizontal
     * centering and padding-aware centering ignore it.
     */
    private int mCenterOffset;

    /**
     * Layout position of the child last scrolled to; scrollToView skips a later unforced request
     * for the same position.
     */
    private int mPreFocusPosition = -1;

    /**
     * Value that resetFocusPosition restores mPreFocusPosition to; only initPreFocusPos changes
     * it.
     */
    private int mInitPreFocusPos = -1;

    private FocusCenterCallback mCenetrCallback;

    /**
     * When true, the target is the middle of the padded content area rather than the middle of the
     * whole RecyclerView.
     */
    private boolean isCenterIncludePadding;

    /**
     * When false, scrollToView does nothing in touch mode unless forced.
     */
    private boolean mIsKeepScrollCenterInTouchMode = false;

    /**
     * When false, every scroll is an immediate scrollBy even if the caller asked for a smooth one.
     */
    private boolean mEnableSmoothScroll = true;

    private ClipCallback mClipCallback;

    /**
     * A positive value replaces the extra layout space; zero or less keeps the superclass value.
     */
    private int mExtraSpace = 0;

    public TvLinearLayoutManager(Context context) {
        super(context);
        // Only this constructor turns off item prefetch; all three recycle children on detach.
        setItemPrefetchEnabled(false);
        setRecycleChildrenOnDetach(true);
    }

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setRecycleChildrenOnDetach(true);
    }

    public TvLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setRecycleChildrenOnDetach(true);
    }

    /**
     * Always scrolls smoothly and unforced. Returning true tells RecyclerView to skip its own
     * scroll-to-focused-child, even when neither mode is on.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child,
            View focused) {
        if (isFocusCenter || isFocusTop){
            scrollToView(parent, child, true, false);
        }
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // The exception is reported to ExceptionMonitor and not rethrown, so a failing layout
            // pass does not propagate out of this method.
            ExceptionMonitor.ensureNotReachHere(e, "TvLinearLayoutManager onLayoutChildren error");
        }
    }

    public void scrollToCenter(RecyclerView recyclerView, View child, boolean requestFocus) {
        // Smooth and unforced.
        scrollToCenter(recyclerView, child, requestFocus, true, false);
    }

    public void scrollToCenter(final RecyclerView recyclerView, final View child,
            final boolean requestFocus, final boolean smooth, final boolean force) {
        if (recyclerView == null || child == null){
            return;
        }

        // Posted to the view's queue, so the scroll and focus run after the current call returns,
        // using the child's bounds at that time.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToView(recyclerView, child, smooth, force);
                // Focus comes after the scroll. The resulting onRequestChildFocus reaches
                // scrollToView again and returns early, because the position now equals
                // mPreFocusPosition.
                if (requestFocus) {
                    child.requestFocus();
                }
            }
        });
    }

    /**
     * Needs a child whose RecyclerView.LayoutParams give an adapter position other than -1;
     * otherwise nothing happens at all, not even the clip callback.
     */
    void scrollToView(RecyclerView recyclerView, View child, boolean smooth, boolean force) {
        if (recyclerView == null || child == null
                || -1 == getAdapterPositionByView(child)) {
            return;
        }

        // Runs before the skip checks, so the callback hears about every bound child: false for
        // the first or last item, true for any other.
        if (mClipCallback != null) {
            if (getPosition(child) == 0 || getPosition(child) == getItemCount() - 1) {
                mClipCallback.onClipChanged(false);
            } else {
                mClipCallback.onClipChanged(true);
            }
        }

        // Unless forced, skips in touch mode when the keep flag is off, and skips a repeat of the
        // last position. mPreFocusPosition only changes once these checks pass.
        if (!force && ((recyclerView.isInTouchMode() && !mIsKeepScrollCenterInTouchMode)
                || getPosition(child) == mPreFocusPosition)) {
            return;
        }
        mPreFocusPosition = getPosition(child);

        if (mCenetrCallback != null) {
            mCenetrCallback.onFocusChildCentered(recyclerView, child);
        }

        // Vertically, centering wins when both flags are set, and with neither set nothing
        // scrolls. Horizontally, the code always centers, whatever the flags say.
        if (canScrollVertically()) {
            if (isFocusCenter) {
                // Example: the child spans top 300 to bottom 500, so its middle is 400. A height
                // of 1080 with offset 0 puts the target at 540, so the list scrolls by -140 and
                // the child's middle moves to 540.
                int startOffset = (child.getBottom() + child.getTop()) / 2;
                int endOffset;
                if (isCenterIncludePadding) {
                    // Example: paddingTop 100, paddingBottom 60 and height 1080 give 100 + 920 / 2
                    // = 560.
                    endOffset = getPaddingTop() +
                            (recyclerView.getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
                } else {
                    endOffset = (recyclerView.getHeight() / 2) + mCenterOffset;
                }
                if (smooth && mEnableSmoothScroll) {
                    recyclerView.smoothScrollBy(0, startOffset - endOffset);
                } else {
                    recyclerView.scrollBy(0, startOffset - endOffset);
                }
            } else if (isFocusTop) {
                // The last adapter item is never pulled to the top.
                if (recyclerView.getAdapter() != null && getPosition(child) ==
                        recyclerView.getAdapter().getItemCount() - 1) {
                    return;
                }
                // Moves the child's top edge to the RecyclerView's top padding line.
                int dy = child.getTop() - recyclerView.getPaddingTop();
                if (smooth && mEnableSmoothScroll) {
                    recyclerView.smoothScrollBy(0, dy);
                } else {
                    recyclerView.scrollBy(0, dy);
                }
            }
        } else {
            // Example: a child spanning 0 to 200 has its middle at 100. A width of 1920 puts the
            // target at 960, so the request is scrollBy(-860, 0).
            int startOffset = (child.getLeft() + child.getRight()) / 2;
            int endOffset = isCenterIncludePadding ?
                    (getPaddingLeft() + (recyclerView.getWidth() - getPaddingLeft() - getPaddingRight()) / 2) :
                    (recyclerView.getWidth() / 2);
            if (smooth && mEnableSmoothScroll) {
                recyclerView.smoothScrollBy(startOffset - endOffset, 0);
            } else {
                recyclerView.scrollBy(startOffset - endOffset, 0);
            }
        }
    }

    /**
     * Returns -1 without RecyclerView.LayoutParams. Otherwise it returns getViewAdapterPosition,
     * which is RecyclerView.NO_POSITION (-1) when the view has no current adapter position.
     */
    private int getAdapterPositionByView(View view) {
        if (view == null || view.getLayoutParams() == null
                || !(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            return -1;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return params.getViewAdapterPosition();
    }

    public void setCenterOffset(int centerOffset) {
        this.mCenterOffset = centerOffset;
    }

    public void setFocusCenter(boolean focusCenter) {
        this.isFocusCenter = focusCenter;
    }

    /**
     * Sets both flags in one call; the one-argument overload leaves isCenterIncludePadding
     * unchanged.
     */
    public void setFocusCenter(boolean focusCenter,boolean isCenterIncludePadding) {
        this.isFocusCenter = focusCenter;
        this.isCenterIncludePadding = isCenterIncludePadding;
    }

    public void setFocusTop(boolean focusTop) {
        isFocusTop = focusTop;
    }

    public void setInvalidateWhenFocus(boolean invalidate) {
    }

    @Override
    public boolean isFocusCenter() {
        return isFocusCenter;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
            int position) {
        // Uses SpeedSmoothScroller, so the scroll duration depends only on distance and screen
        // density.
        LinearSmoothScroller linearSmoothScroller =
                new SpeedSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void setFocusCenterCallback(FocusCenterCallback focusCenterCallback) {
        mCenetrCallback = focusCenterCallback;
    }

    public boolean isKeepScrollCenterInTouchMode() {
        return mIsKeepScrollCenterInTouchMode;
    }

    public void setKeepScrollCenterInTouchMode(boolean keepScrollCenterInTouchMode) {
        mIsKeepScrollCenterInTouchMode = keepScrollCenterInTouchMode;
    }

    public void setClipCallback(ClipCallback clipCallback) {
        mClipCallback = clipCallback;
    }

    /**
     * The argument is unused. Clearing the remembered position keeps the next focus scroll from
     * being skipped as a repeat.
     */
    public void onItemsChanged(RecyclerView recyclerView) {
        resetFocusPosition();
    }

    public void resetFocusPosition() {
        mPreFocusPosition = mInitPreFocusPos;
    }

    /**
     * Sets both the current and the reset value. An unforced request for this position is skipped
     * until a different position has been scrolled to.
     */
    public void initPreFocusPos(int position) {
        mPreFocusPosition = position;
        mInitPreFocusPos = position;
    }

    public void setEnableSmoothScroll(boolean enable) {
        mEnableSmoothScroll = enable;
    }

    /**
     * Called from scrollToView after the skip checks and before the scroll starts.
     */
    public interface FocusCenterCallback {

        void onFocusChildCentered(RecyclerView recyclerView, View childView);
    }


    public static class SpeedSmoothScroller extends LinearSmoothScroller {

        private final float speedPerPixel;

        public SpeedSmoothScroller(Context context) {
            super(context);
            speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Example: at densityDpi 320 the rate is 0.25 ms per pixel, so dx 1000 gives 250 ms.
            // Ceiling keeps any nonzero distance at 1 ms or more, so dx 1 gives 1 ms.
            return (int) Math.ceil((float) Math.abs(dx) * speedPerPixel);
        }

        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 80 ms per inch divided by pixels per inch, so one inch of travel takes 80 ms at any
            // density.
            return 80f / displayMetrics.densityDpi;
        }
    }

    public void setExtraSpace(int extra){
        mExtraSpace = extra;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if(mExtraSpace <= 0){
            return super.getExtraLayoutSpace(state);
        }
        return mExtraSpace;
    }

    /**
     * Told false when the focused child is the first or last item and true otherwise.
     */
    public interface ClipCallback {

        void onClipChanged(boolean clip);
    }
}
