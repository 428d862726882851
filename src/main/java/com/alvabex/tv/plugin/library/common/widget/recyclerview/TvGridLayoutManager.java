/*
 * Grid layout manager that brings focused items into view in one of two modes: centering the item
 * on the parent's middle outside touch mode, or scrolling so its top sits topOffset below the top
 * edge; requests neither mode handles go to the default behavior. focusedPosition skips repeat
 * requests for the same item, and edgeDirection latches edge callbacks so each direction fires
 * once until the other fires. scrollChildIntoView repeats the same decision without a return
 * value, and postScrollToChild runs it from the parent's message queue. It also holds downward
 * focus on the bottom row and redirects focus-search results that land on non-focusable views.
 */
package com.alvabex.tv.plugin.library.common.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.recyclerview.FocusCenterable;

public class TvGridLayoutManager extends GridLayoutManager implements FocusCenterable {
    private static final String TAG = "TvGridLayoutManager";
    private boolean focusCenter;
    private boolean centerAligned;
    private boolean alignTop = false;
    private int topOffset = VUIUtils.dp2px(4.0F);
    /**
     * Last position scrolled for; both modes skip a request for that same position, except
     * scrollChildIntoView when focusedChildVisible is true.
     */
    private int focusedPosition = RecyclerView.NO_POSITION;
    private boolean postInvalidateEnabled = true;
    private boolean interceptFocus = true;
    /**
     * Added to every centering distance; a positive value leaves the item that many pixels before
     * the middle.
     */
    private int focusOffset = 0;
    private EdgeScrollListener edgeListener;
    private EdgeCallback scrollCallback;
    /**
     * Added to the span count to set the position boundary between backward and forward edge
     * callbacks.
     */
    private int edgeSpanOffset = 0;
    /**
     * -1 before any callback, then 0 after onScrollBackward and 1 after onScrollForward; a
     * callback is skipped while the latch already points its way.
     */
    private int edgeDirection = -1;

    public TvGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TvGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public TvGridLayoutManager(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        if (postInvalidateEnabled) {
            parent.postInvalidate();
        }
        // Non-focusable children never trigger the custom scrolling and never update
        // focusedPosition.
        if (!child.isFocusable())
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        // Centering applies only outside touch mode; in touch mode the request falls through to
        // the top-align check.
        if (!parent.isInTouchMode() && focusCenter && getPosition(child) != focusedPosition) {
            focusedPosition = getPosition(child);
            if (canScrollVertically()) {
                int childCenter = (child.getBottom() - child.getHeight() / 2);
                int parentCenter = centerAligned
                        ? getPaddingTop() + (parent.getHeight() - getPaddingTop() - getPaddingBottom()) / 2
                        : parent.getHeight() / 2;
                // Example: child middle 700, parent middle 540, focusOffset 50 gives 210;
                // scrolling by 210 leaves the child middle at 490.
                int distance = focusOffset + (childCenter - parentCenter);
                // Example with 4 spans and edgeSpanOffset 0: an upward scroll to position 2 calls
                // onScrollBackward once; later upward scrolls to positions below 4 stay silent
                // until a downward scroll to position 4 or above calls onScrollForward.
                if (distance != 0 && edgeListener != null) {
                    if (distance < 0 && edgeDirection != 0 && focusedPosition < getSpanCount() + edgeSpanOffset) {
                        edgeListener.onScrollBackward();
                        edgeDirection = 0;
                    } else if (distance > 0 && edgeDirection != 1 && focusedPosition >= getSpanCount() + edgeSpanOffset) {
                        edgeListener.onScrollForward();
                        edgeDirection = 1;
                    }
                }
                parent.smoothScrollBy(0, distance);
            } else {
                int childCenter = (child.getRight() - child.getWidth() / 2);
                int parentCenter = centerAligned
                        ? getPaddingLeft() + (parent.getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                        : parent.getWidth() / 2;
                int distance = childCenter - parentCenter;
                parent.smoothScrollBy(focusOffset + distance, 0);
            }
            // Returning true tells RecyclerView the scroll was handled.
            return true;
        } else if (alignTop && getPosition(child) != focusedPosition) {
            focusedPosition = getPosition(child);
            // Example: child top 300 and topOffset 8 give a scroll of 292, leaving the top at 8.
            int distance = child.getTop() - topOffset;
            if (distance != 0) {
                if (scrollCallback != null) {
                    scrollCallback.onTopReached();
                }
                if (isSmoothScrollSupported()) {
                    parent.smoothScrollBy(0, distance);
                } else {
                    // plain scroll below API 18
                    parent.scrollBy(0, distance);
                }
                // smoothScrollBy only starts the scroll, so onBottomReached follows the request,
                // not the end of the animation.
                if (scrollCallback != null) {
                    scrollCallback.onBottomReached();
                }
                return true;
            }
        }
        // Reached when no mode applies or the child already sits at topOffset; in that last case
        // focusedPosition has still been updated.
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    /**
     * Same decision as requestChildRectangleOnScreen, used by postScrollToChild, with no return
     * value.
     */
    public void scrollChildIntoView(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        if (postInvalidateEnabled) {
            parent.postInvalidate();
        }
        if (!child.isFocusable())
            return;
        // focusedChildVisible set to true lets a call re-center the item already recorded in
        // focusedPosition.
        if (!parent.isInTouchMode() && focusCenter && (getPosition(child) != focusedPosition || focusedChildVisible)) {
            focusedPosition = getPosition(child);
            if (canScrollVertically()) {
                int childCenter = (child.getBottom() - child.getHeight() / 2);
                int parentCenter = centerAligned
                        ? getPaddingTop() + (parent.getHeight() - getPaddingTop() - getPaddingBottom()) / 2
                        : parent.getHeight() / 2;
                int distance = focusOffset + (childCenter - parentCenter);
                if (distance != 0 && edgeListener != null) {
                    if (distance < 0 && edgeDirection != 0 && focusedPosition < getSpanCount() + edgeSpanOffset) {
                        edgeListener.onScrollBackward();
                        edgeDirection = 0;
                    } else if (distance > 0 && edgeDirection != 1 && focusedPosition >= getSpanCount() + edgeSpanOffset) {
                        edgeListener.onScrollForward();
                        edgeDirection = 1;
                    }
                }
                parent.smoothScrollBy(0, distance);
            } else {
                int childCenter = (child.getRight() - child.getWidth() / 2);
                int parentCenter = centerAligned
                        ? getPaddingLeft() + (parent.getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                        : parent.getWidth() / 2;
                int distance = childCenter - parentCenter;
                parent.smoothScrollBy(focusOffset + distance, 0);
            }
        } else if (alignTop && getPosition(child) != focusedPosition) {
            focusedPosition = getPosition(child);
            int distance = child.getTop() - topOffset;
            if (distance != 0) {
                if (scrollCallback != null) {
                    scrollCallback.onTopReached();
                }
                if (isSmoothScrollSupported() && immediate) {
                    parent.smoothScrollBy(0, distance);
                } else {
                    // plain scroll below API 18 or when not immediate
                    parent.scrollBy(0, distance);
                }
                if (scrollCallback != null) {
                    scrollCallback.onBottomReached();
                }
            }
        }
    }


    public void setFocusCenter(boolean focusCenter) {
        this.focusCenter = focusCenter;
    }

    public void setFocusCenterAndAligned(boolean focusCenter, boolean centerAligned) {
        this.focusCenter = focusCenter;
        this.centerAligned = centerAligned;
    }

    public void setAlignTop(boolean alignTop) {
        this.alignTop = alignTop;
    }

    /**
     * Set top offset from top border when use alignTop
     */
    public void setTopOffset(int offsetTop) {
        this.topOffset = offsetTop;
    }

    @Override
    public boolean isFocusCenter() {
        return focusCenter;
    }

    /**
     * Turning this off disables the bottom-row hold in onInterceptFocusSearch.
     */
    public void setInterceptFocus(boolean interceptFocus) {
        this.interceptFocus = interceptFocus;
    }

    /**
     * Only downward moves are checked, and only while interceptFocus is on; other cases use the
     * default hook.
     */
    @Override
    public View onInterceptFocusSearch(View view, int direction) {
        if (interceptFocus && direction == View.FOCUS_DOWN) {
            int focusPosition = getPosition(view);
            int count = getChildCount();
            int itemCount = getItemCount();
            if (count <= 0) return view;
            // Only the last spanCount attached children are checked. A match keeps focus if its
            // position is past the last fully visible item, or if it is among the last spanCount
            // adapter items. Example: 10 items and 4 spans give start 6, so a downward move from
            // positions 6 to 9 stays put.
            int start = (count >= getSpanCount()) ? count - getSpanCount() : 0;
            for (int i = start; i < count; i++) {
                if (getChildAt(i) == view) {
                    if (focusPosition > findLastCompletelyVisibleItemPosition()) {
                        return view;
                    }
                    start = (itemCount >= getSpanCount()) ? itemCount - getSpanCount() : 0;
                    if (focusPosition >= start && focusPosition < itemCount) {
                        return view;
                    }
                    // Any other match is left to the default hook.
                    break;
                }
            }
        }
        return super.onInterceptFocusSearch(view, direction);
    }


    /**
     * When the default fallback returns a non-focusable view, the item view holding it becomes the
     * origin and FocusFinder searches onward from it within that item's parent; if no holding item
     * is found, the original focused view stays the origin.
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View view = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        if (view != null && !view.isFocusable()) {
            View v = findContainingItemView(view);
            if (v != null) {
                focused = v;
            }
            view = FocusFinder.getInstance().findNextFocus((ViewGroup) focused.getParent(), focused, focusDirection);
        }
        return view;
    }

    /**
     * Posts a scroll to the given child onto the parent's message queue.
     */
    public void postScrollToChild(final RecyclerView parent, final View child, final boolean immediate, final boolean focusedChildVisible) {
        // Null arguments are ignored. Posting defers the scroll until work already queued on the
        // parent has run, and the child's focused rect is read at that time.
        if (parent == null || child == null) return;
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect focusedRect = new Rect();
                child.getFocusedRect(focusedRect);
                scrollChildIntoView(parent, child, focusedRect, immediate, focusedChildVisible);
            }
        });
    }

    public void setFocusOffset(int focusOffset) {
        this.focusOffset = focusOffset;
    }

    public int getFocusOffset() {
        return focusOffset;
    }

    /**
     * The EdgeCallback is only used by the top-align mode, around each scroll it starts.
     */
    public void setEdgeCallback(EdgeCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void setEdgeListener(EdgeScrollListener edgeListener) {
        this.setEdgeListener(edgeListener, 0);
    }

    /**
     * The one-argument form passes an offset of 0.
     */
    public void setEdgeListener(EdgeScrollListener edgeListener, int offset) {
        this.edgeListener = edgeListener;
        this.edgeSpanOffset = offset;
    }

    /**
     * Whether the device runs API level 18 or higher.
     */
    public boolean isSmoothScrollSupported() {
        /* Build.VERSION_CODES.JELLY_BEAN_MR2 */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Lets callers clear the skip check, for example with NO_POSITION, so the next request scrolls
     * even for the last recorded item.
     */
    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    /**
     * Fired from vertical centering; edgeDirection keeps each one from repeating until the other
     * has fired.
     */
    public interface EdgeScrollListener {
        void onScrollBackward();

        void onScrollForward();
    }
}
