/*
 * Estimates scrollbar offset, extent and range for a layout manager from the first and last
 * laid-out children passed in. With smooth scrollbars off, the three values are counted in items.
 * With them on, an average item size is taken from the pixels between the two children and the
 * number of items they span, and positions are scaled by that size. Each method returns 0 when
 * there are no children, no items or a missing child.
 */
package com.alvabex.commonui.view.recyclerview;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollOffsetHelper {

    /**
     * Pixels scrolled equal the items before the laid-out window times the average item size, plus
     * how far the start child sits above the start padding. With children at positions 10 to 14
     * covering 500 px, each item is 100 px; if the start child begins 30 px above the padding, the
     * result is 10 × 100 + 30 = 1030.
     */
    static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientation,
                                   View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                   boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 ||
                startChild == null || endChild == null) {
            return 0;
        }

        final int minPosition = Math.min(layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        final int maxPosition = Math.max(layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        // In a reversed layout the items hidden at the start are those after the highest position:
        // 100 items with a highest position of 14 give 85.
        int scrolledPx = reverseLayout ? Math.max(0, state.getItemCount() - maxPosition - 1)
                : Math.max(0, minPosition);
        if (!smoothScrollbarEnabled) {
            return scrolledPx;
        }

        final float extentItems = Math.abs(layoutManager.getPosition(startChild)
                - layoutManager.getPosition(endChild)) + 1;
        final float extentPx = Math.abs(orientation.getDecoratedEnd(endChild) -
                orientation.getDecoratedStart(startChild));

        final float itemSize = extentPx / extentItems;
        return Math.round(scrolledPx * itemSize + (orientation.getStartAfterPadding() -
                orientation.getDecoratedStart(startChild)));
    }

    static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientation, View
            startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean
                                           smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0
                || startChild == null || endChild == null) {
            return 0;
        }

        // Without smooth scrolling the extent is the number of items the two children span, e.g.
        // positions 10 to 14 give 5.
        if (!smoothScrollbarEnabled) {
            return Math.abs(layoutManager.getPosition(startChild) -
                    layoutManager.getPosition(endChild)) + 1;
        }

        // The extent cannot exceed the space between the paddings, so children running past the
        // edges are clamped.
        final int extend = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart
                (startChild);
        return Math.min(orientation.getTotalSpace(), extend);
    }

    static int computeScrollRange(RecyclerView.State state, OrientationHelper orientation,
                                  View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                  boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0
                || startChild == null || endChild == null) {
            return 0;
        }

        if (!smoothScrollbarEnabled) {
            return state.getItemCount();
        }
        // smooth scrollbar enabled. try to estimate better.
        final int laidOutArea =
                orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
        final int laidOutRange =
                Math.abs(layoutManager.getPosition(startChild) -
                        layoutManager.getPosition(endChild)) + 1;
        // estimate a size for full list.
        return (int) (((float) laidOutArea / laidOutRange) * state.getItemCount());
    }
}
