/*
 * A paged TV list that steers remote-control focus among its items. Down moves to the item below,
 * and scrolls a fixed step to retry when nothing is found. Right and left walk items in adapter
 * order, stopping at the first item after the headers and the last item before the footers. When a
 * move stays on the same view or lands on a hidden one, the focused view is shaken along the key's
 * axis. Up presses in the first row, and presses at an edge, go to the border listener inherited
 * from the parent class; setSpanCount must be given the column count for the first-row check to
 * work.
 */
package com.alvabex.tv.plugin.longvideo.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.widget.PageRecyclerView;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridCenterLayoutManager;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.KeyEventUtils;

public class LVIndexRecyclerView extends PageRecyclerView
        implements View.OnClickListener, View.OnFocusChangeListener {

    private int spanCount;
    private int focusIndex = 1;

    public LVIndexRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVIndexRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LVIndexRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocused = focused;
        // The down branch runs only when the focused view sits inside an item. A down press from
        // elsewhere falls through to the plain super search in the final else.
        if (direction == View.FOCUS_DOWN && findContainingItemView(focused) != null) {
            nextFocused = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_DOWN);
            // 向下找不到时先滚动一段距离再重新查找
            if (nextFocused == null) {
                // After scrolling, the search is retried only if the focused view still belongs to
                // an item. If it was scrolled out and recycled, the result stays null and becomes
                // the focused view below.
                scrollBy(0, VUIUtils.dp2px(34.0F));
                if (findContainingItemView(focused) != null) {
                    nextFocused = FocusFinder.getInstance()
                            .findNextFocus(this, focused, View.FOCUS_DOWN);
                }
            }
        } else if (direction == View.FOCUS_RIGHT) {
            // Right maps to FOCUS_FORWARD, so at the end of a row focus wraps to the next adapter
            // item on the row below. On the last item before the footers, nextFocused stays equal
            // to focused, which triggers the shake.
            if (!isLastItemBeforeFooter(focused)) {
                nextFocused = super.focusSearch(focused, View.FOCUS_FORWARD);
            }
        } else if (direction == View.FOCUS_LEFT) {
            if (!isFirstItemAfterHeaders(focused)) {
                nextFocused = super.focusSearch(focused, View.FOCUS_BACKWARD);
            }
        } else {
            nextFocused = super.focusSearch(focused, direction);
        }

        // A null result is replaced by the focused view, so callers never get null and the shake
        // check below fires.
        if (nextFocused == null) {
            nextFocused = focused;
        }

        if (focused != null) {
            if (focused == nextFocused || nextFocused.getVisibility() != View.VISIBLE) {
                if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
                    ViewShakeHelper.shakeVertical(focused);
                } else if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                    ViewShakeHelper.shakeHorizontal(focused);
                }
            }
        }
        return nextFocused;
    }

    /**
     * Gives the children already on screen the click and focus listeners that newly attached
     * children get; listeners an item set itself are kept.
     */
    public void attachListenersToChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            onChildAttachedToWindow(getChildAt(i));
        }
    }

    public void resetFocusIndex() {
        // 重置focusIndex为1
        focusIndex = 1;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (!pendingFocusOnScroll) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof TvGridCenterLayoutManager)) {
            return;
        }
        // Runs only while pendingFocusOnScroll is set. A downward scroll that still has room
        // notifies a page forward; an upward scroll that has reached the top notifies a page
        // backward.
        if (dy > 0 && canScrollVertically(1)) {
            ((TvGridCenterLayoutManager) lm).notifyPageForward();
        } else if (dy < 0 && !canScrollVertically(-1)) {
            ((TvGridCenterLayoutManager) lm).notifyPageBackward();
        }
    }

    public boolean isFirstItemAfterHeaders(View itemView) {
        if (itemView == null) {
            return false;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Compares against the view at position headers count plus one; with one header that is
        // adapter position 2. Returns false when that position is not laid out.
        View firstView = layoutManager.findViewByPosition(getHeadersCount() + 1);
        return firstView != null && firstView == itemView;
    }

    public boolean isLastItemBeforeFooter(View itemView) {
        if (itemView == null || getLayoutManager() == null) {
            return false;
        }
        LayoutManager layoutManager = getLayoutManager();
        View view = layoutManager
                .findViewByPosition(getLayoutManager().getItemCount() - 1 - getFootersCount());
        return view != null && view == itemView;
    }

    @Override
    protected boolean handleBorderKey(KeyEvent event) {
        View focused = findFocus();
        if (focused == this) {
            return false;
        }

        int direction = KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode());
        if (direction == -1) {
            return false;
        }

        // With a span count of 4 and one header, focus positions 0 to 4 hand the up press to the
        // listener, even when the list could still scroll.
        if (direction == View.FOCUS_UP && borderListener != null
                && getCurrentFocusPosition() < spanCount + getHeadersCount()) {
            return borderListener.onBorderReached(event, direction, focused, this);
        }

        if (KeyEventUtils.hasReachBorder(this, direction) && borderListener != null) {
            return borderListener.onBorderReached(event, direction, focused, this);
        }
        return false;
    }
}
