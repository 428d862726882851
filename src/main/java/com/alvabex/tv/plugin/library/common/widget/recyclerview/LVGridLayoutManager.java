/*
 * Grid layout manager that, when focus centering is on, smoothly scrolls so a newly focused item
 * sits at the middle of the RecyclerView along its scroll axis, in place of the default minimal
 * scroll. It remembers the last centered position, and requests for that same item go to the
 * default behavior.
 */
package com.alvabex.tv.plugin.library.common.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alvabex.tv.plugin.widget.recyclerview.FocusCenterable;

public class LVGridLayoutManager extends GridLayoutManager implements FocusCenterable {
    private static final String TAG = "LVGridLayoutManager";
    private boolean focusCenter;
    private boolean centerAligned;
    /**
     * -1 before any centering, so the first focused item is always centered when focusCenter is
     * on.
     */
    private int lastPosition = -1;
    private boolean postInvalidateEnabled = true;

    public LVGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LVGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public LVGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every request posts an invalidate first. The target is the child's far edge minus half the
     * requested rect, compared with the parent middle. Example, vertical: child bottom 500, rect
     * height 200, parent height 1080 gives 400 − 540 = −140, so the list scrolls by −140 and the
     * item's middle moves to 540. Returning true tells RecyclerView the scroll was handled.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        if (postInvalidateEnabled) {
            parent.postInvalidate();
        }
        if (focusCenter && getPosition(child) != lastPosition) {
            lastPosition = getPosition(child);
            if (canScrollVertically()) {
                parent.smoothScrollBy(
                        0,
                        child.getBottom() - rect.height() / 2 - (centerAligned ? getPaddingTop() + (parent.getHeight() - getPaddingTop() - getPaddingBottom()) / 2 : parent.getHeight() / 2));
            } else {
                parent.smoothScrollBy(
                        child.getRight() - rect.width() / 2 - (centerAligned ? getPaddingLeft() + (parent.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 : parent.getWidth() / 2),
                        0);
            }
            return true;
        } else {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
    }

    @Override
    public boolean isFocusCenter() {
        return focusCenter;
    }

    public void setFocusCenter(boolean focusCenter) {
        this.focusCenter = focusCenter;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        return super.onInterceptFocusSearch(focused, direction);
    }
}
