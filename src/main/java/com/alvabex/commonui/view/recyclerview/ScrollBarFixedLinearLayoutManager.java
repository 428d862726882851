/*
 * Overrides the six scroll-bar measures so that, with the fix flag on, they come from
 * ScrollOffsetHelper, fed with this manager's first and last visible children and the orientation
 * helper read from the base class. All six overrides share the flags and the cached helper. The
 * first call that finds no helper returns the base value and tries to fetch it, and a failed read
 * turns the own path off for good. Visible-child lookup honors reverse layout and the
 * smooth-scrollbar setting.
 */
package com.alvabex.commonui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.reflect.Reflect;

/**
 * <p> {@link LinearLayoutManager} that, when enabled, computes the scroll bar offset, extent and
 * range itself, using the super class's mOrientationHelper obtained by reflection. Until that
 * helper is available, or if reflection fails, the super class's results are used.</p>
 */
public class ScrollBarFixedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Gates all six overrides; while it is false, every measure comes from the base class.
     */
    private boolean scrollBarFixEnabled = false;
    /**
     * Set once reflection throws and never reset, so the base path is used from then on.
     */
    private boolean reflectionFailed = false;
    /**
     * Stays null until reflection returns a value; a null read is retried on the next call.
     */
    private OrientationHelper orientationHelper;

    public ScrollBarFixedLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollBarFixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollBarFixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        if (scrollBarFixEnabled && !reflectionFailed) {
            if (orientationHelper == null) {
                int result;
                // The base result is taken before the helper is fetched, so this call matches the
                // base class and only later calls use the own computation.
                result = super.computeHorizontalScrollOffset(state);
                ensureOrientationHelper();
                return result;
            } else {
                return computeScrollOffset(state);
            }
        } else {
            return super.computeHorizontalScrollOffset(state);
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (scrollBarFixEnabled && !reflectionFailed) {
            if (orientationHelper == null) {
                int result;
                result = super.computeVerticalScrollOffset(state);
                ensureOrientationHelper();
                return result;
            } else {
                return computeScrollOffset(state);
            }
        } else {
            return super.computeVerticalScrollOffset(state);
        }
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        if (scrollBarFixEnabled && !reflectionFailed) {
            if (orientationHelper == null) {
                int result;
                result = super.computeHorizontalScrollExtent(state);
                ensureOrientationHelper();
                return result;
            } else {
                return computeScrollExtent(state);
            }
        } else {
            return super.computeHorizontalScrollExtent(state);
        }
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        if (scrollBarFixEnabled && !reflectionFailed) {
            if (orientationHelper == null) {
                int result;
                result = super.computeVerticalScrollExtent(state);
                ensureOrientationHelper();
                return result;
            } else {
                return computeScrollExtent(state);
            }
        } else {
            return super.computeVerticalScrollExtent(state);
        }
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        if (scrollBarFixEnabled && !reflectionFailed) {
            if (orientationHelper == null) {
                int result;
                result = super.computeHorizontalScrollRange(state);
                ensureOrientationHelper();
                return result;
            } else {
                return computeScrollRange(state);
            }
        } else {
            return super.computeHorizontalScrollRange(state);
        }
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        if (scrollBarFixEnabled && !reflectionFailed) {
            if (orientationHelper == null) {
                int result;
                result = super.computeVerticalScrollRange(state);
                ensureOrientationHelper();
                return result;
            } else {
                return computeScrollRange(state);
            }
        } else {
            return super.computeVerticalScrollRange(state);
        }
    }


    private void ensureOrientationHelper() {
        if (orientationHelper != null) {
            return;
        }

        try {
            // obtain mOrientationHelper from the super class by reflection
            orientationHelper = (OrientationHelper) Reflect.on(this).get("mOrientationHelper");
        } catch (Throwable t) {
            // Any Throwable, including a missing field or a failed cast, marks reflection as
            // failed.
            reflectionFailed = true;
        }
    }

    private int computeScrollOffset(RecyclerView.State state) {
        // With no children there is nothing to measure, so offset, extent and range are all 0.
        if (this.getChildCount() == 0) {
            return 0;
        }
        ensureOrientationHelper();
        // With smooth scrollbars on, partially visible children count as the ends. With them off,
        // fully visible children are sought first, with partially visible ones as a fallback.
        return ScrollOffsetHelper.computeScrollOffset(
                state,
                orientationHelper,
                this.findFirstVisibleChild(!isSmoothScrollbarEnabled(), true),
                this.findLastVisibleChild(!isSmoothScrollbarEnabled(), true),
                this,
                isSmoothScrollbarEnabled(),
                getReverseLayout()
        );
    }

    private int computeScrollExtent(RecyclerView.State state) {
        if (this.getChildCount() == 0) {
            return 0;
        }
        ensureOrientationHelper();
        // Extent and range use the same visible children but, unlike the offset, receive no
        // reverse-layout flag.
        return ScrollOffsetHelper.computeScrollExtent(
                state,
                orientationHelper,
                this.findFirstVisibleChild(!isSmoothScrollbarEnabled(), true),
                this.findLastVisibleChild(!isSmoothScrollbarEnabled(), true),
                this,
                isSmoothScrollbarEnabled()
        );
    }

    private int computeScrollRange(RecyclerView.State state) {
        if (this.getChildCount() == 0) {
            return 0;
        }
        ensureOrientationHelper();
        return ScrollOffsetHelper.computeScrollRange(
                state,
                orientationHelper,
                this.findFirstVisibleChild(!isSmoothScrollbarEnabled(), true),
                this.findLastVisibleChild(!isSmoothScrollbarEnabled(), true),
                this,
                isSmoothScrollbarEnabled()
        );
    }

    private View findFirstVisibleChild(boolean completelyVisible, boolean acceptPartiallyVisible) {
        // In reverse layout the first item is the last child, so the scan runs from index
        // childCount - 1 down to 0; otherwise it runs from 0 upward.
        return getReverseLayout()
                ? findVisibleChildInRange(
                                getChildCount() - 1,
                                -1,
                                completelyVisible,
                                acceptPartiallyVisible
                        )
                : findVisibleChildInRange(
                                0,
                                getChildCount(),
                                completelyVisible,
                                acceptPartiallyVisible
                        );
    }

    private View findLastVisibleChild(boolean completelyVisible, boolean acceptPartiallyVisible) {
        // Mirror of findFirstVisibleChild: the scan starts from the opposite end of the child
        // list.
        return getReverseLayout()
                ? findVisibleChildInRange(
                                0,
                                getChildCount(),
                                completelyVisible,
                                acceptPartiallyVisible
                        )
                : findVisibleChildInRange(
                                getChildCount() - 1,
                                -1,
                                completelyVisible,
                                acceptPartiallyVisible
                        );
    }

    /**
     * Scans child indices from fromIndex toward toIndex (exclusive), stepping by +1 or -1, and
     * returns the first child inside the padded area; an empty range returns null.
     */
    private View findVisibleChildInRange(int fromIndex, int toIndex, boolean completelyVisible, boolean acceptPartiallyVisible) {
        ensureOrientationHelper();
        int start = orientationHelper.getStartAfterPadding();
        int end = orientationHelper.getEndAfterPadding();
        // Example: fromIndex 4 and toIndex -1 step down through 4, 3, 2, 1, 0.
        int next = toIndex > fromIndex ? 1 : -1;

        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            View child = getChildAt(i);
            int childStart = orientationHelper.getDecoratedStart(child);
            int childEnd = orientationHelper.getDecoratedEnd(child);

            // Overlap test with inclusive bounds: with start 0 and end 1000, a child spanning
            // 950..1100 counts as visible but not as completely visible.
            if (childStart <= end && childEnd >= start) { //child is visible
                if (!completelyVisible) {
                    return child;
                } else if (childStart >= start && childEnd <= end) {
                    return child;
                } else if (acceptPartiallyVisible && null == partiallyVisible) {
                    partiallyVisible = child;
                }
            }
        }
        // Null when no child overlaps the area, or when only partial ones do and
        // acceptPartiallyVisible is false.
        return partiallyVisible;
    }
}
