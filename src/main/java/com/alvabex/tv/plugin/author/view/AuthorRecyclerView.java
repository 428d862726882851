/*
 * Extends RecyclerView for D-pad focus on TV by remembering the layout position of the last
 * focused item and sending focus back to it when the list regains focus, through both requestFocus
 * and focus searches. Focus searches are reworked per direction, and edge flags decide whether
 * focus may leave the list. Item clicks and focus changes become adapter positions, with header
 * rows subtracted, for an ItemEventListener. Arrow keys at the list border go to an optional
 * BorderKeyListener first. After a touch drag, focus moves to the middle child once scrolling
 * stops.
 */
package com.alvabex.tv.plugin.author.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.library.common.utility.RecyclerPositionUtils;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.ItemEventListener;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;

public class AuthorRecyclerView extends RecyclerView implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = AuthorRecyclerView.class.getSimpleName();

    /**
     * Edge flags: when a flag is false, a focus search in that direction whose target is outside
     * every item keeps focus on the current view, and when it is true, focus may leave. With the
     * defaults, focus stays inside on all four sides.
     */
    private boolean stopOnUp = false;
    private boolean stopOnDown = false;
    private boolean stopOnLeft = false;
    private boolean stopOnRight = false;

    private ItemEventListener onItemListener;
    private GainFocusListener gainFocusListener;
    private ItemFocusListener itemFocusListener;
    private BorderKeyListener borderKeyListener;

    /**
     * Set when a touch drag starts; consumed once scrolling goes idle, to move focus onto the
     * middle child.
     */
    private boolean restoreFocusOnIdle = false;

    /**
     * Layout position of the child that last took focus, updated in requestChildFocus. Starts at
     * 0, so the first item is the default target when focus enters the list.
     */
    private int focusPosition = 0;

    public AuthorRecyclerView(Context context) {
        this(context, null);
    }

    public AuthorRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The list takes focus itself only when no child accepts it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
        setHasFixedSize(true);
        setFocusable(true);
    }

    public void setEdgeStops(boolean up, boolean down, boolean left, boolean right) {
        stopOnUp = up;
        stopOnDown = down;
        stopOnLeft = left;
        stopOnRight = right;
    }


    public void setOnItemListener(ItemEventListener itemListener) {
        this.onItemListener = itemListener;
        // Covers children already on screen; children attached later get listeners in
        // onChildAttachedToWindow.
        updateChildListeners();
    }

    private void updateChildListeners() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With a header/footer adapter, header and footer children are skipped, so only
            // content items report clicks and focus.
            if (!(getAdapter() instanceof AbsHeaderFooterAdapter)) {
                attachListeners(child);
            } else {
                int position = getChildAdapterPosition(child);
                if (!((AbsHeaderFooterAdapter) getAdapter()).isHeader(position) && !((AbsHeaderFooterAdapter) getAdapter()).isFooter(position)) {
                    attachListeners(child);
                }
            }
        }
    }

    public int getFooterCount() {
        Adapter adapter = getAdapter();
        if (adapter instanceof AbsHeaderFooterAdapter) {
            return ((AbsHeaderFooterAdapter) adapter).getFootersCount();
        }
        return 0;
    }

    /**
     * True only under a GridLayoutManager when view is the item just before the footers; for
     * example, 20 items with 1 footer checks position 18. Returns false if that item is not laid
     * out.
     */
    public boolean isLastItemView(View view) {
        if (view == null || getLayoutManager() == null) {
            return false;
        }
        if (getLayoutManager() instanceof GridLayoutManager) {
            View lastItemView = getLayoutManager().findViewByPosition(getLayoutManager().getItemCount() - 1 - getFooterCount());
            return lastItemView != null && lastItemView == view;
        }
        return false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = null;
        // Left and right are searched as backward and forward, so horizontal moves follow
        // sequential focus order.
        if (direction == View.FOCUS_LEFT) {
            nextFocus = super.focusSearch(focused, FOCUS_BACKWARD);
        } else if (direction == View.FOCUS_RIGHT) {
            // Right on the last content item or on the last attached child keeps focus where it
            // is.
            if (isLastItemView(focused) || focused == getLastVisibleAndFocusableView()) {
                return focused;
            }
            nextFocus = super.focusSearch(focused, FOCUS_FORWARD);
        } else if (direction == View.FOCUS_DOWN && findContainingItemView(focused) != null) {
            // Down from inside an item searches this list only; if nothing lies below, it scrolls
            // 10dp and tries once more, so a partly laid-out next row can be reached.
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_DOWN);
            if (nextFocus == null) {
                scrollBy(0, VUIUtils.dp2px(10.0f));
                // The scroll may have detached the focused view, so the search is repeated only
                // while it still sits inside an item.
                if (findContainingItemView(focused) != null) {
                    nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_DOWN);
                }
            }
        } else {
            nextFocus = super.focusSearch(focused, direction);
        }

        // With no current focus, the raw search result is returned without applying the edge
        // rules.
        if (focused == null) {
            return nextFocus;
        }

        if (nextFocus != null) {
            // A target outside every item means focus would leave the list, so the edge flag for
            // that direction decides.
            if (findContainingItemView(nextFocus) == null) {
                if (!stopOnUp && direction == FOCUS_UP) return focused;
                if (!stopOnDown && direction == FOCUS_DOWN) return focused;
                if (!stopOnLeft && direction == FOCUS_LEFT) return focused;
                if (!stopOnRight && direction == FOCUS_RIGHT) return focused;
                // Reached only when leaving is allowed; the listener is told before focus moves
                // out.
                if (itemFocusListener != null) {
                    itemFocusListener.onFocusMoveOutside(focused, direction);
                }
                return nextFocus;
            }

            if (nextFocus == focused && direction == FOCUS_DOWN && !KeyEventUtils.hasReachBorder(this, direction)) {
                // 焦点没有移动且未到达底部时，转到最后一个可获焦的item
                View lastFocusableView = getLastFocusableView();
                if (lastFocusableView != null) {
                    return lastFocusableView;
                }
            }
        }

        return nextFocus;
    }

    /**
     * Walks adapter positions from the last one downward and returns the first that is laid out
     * and focusable; positions without an attached view are skipped, and null means none was
     * found.
     */
    private View getLastFocusableView() {
        int count = getLayoutManager().getItemCount() - 1;
        for (int index = count; index >= 0 && index < getLayoutManager().getItemCount(); index--) {
            View view = getLayoutManager().findViewByPosition(index);
            if (view != null && view.isFocusable()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns the last attached child in child order, or null when none is attached; focusability
     * is not checked.
     */
    private View getLastVisibleAndFocusableView() {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return null;
        }
        return getChildAt(childCount - 1);
    }


    @Override
    public void onClick(View v) {
        if (onItemListener != null) {
            int position = getChildAdapterPosition(v);
            // NO_POSITION (-1) means the view is not bound to an adapter item, so the click is
            // dropped.
            if (position == -1) {
                return;
            }

            if (getAdapter() instanceof AbsHeaderFooterAdapter) {
                // Reported positions exclude headers; with 2 headers, the view at adapter position
                // 5 is reported as 3.
                position -= ((AbsHeaderFooterAdapter) getAdapter()).getHeadersCount();
            }
            onItemListener.onItemClicked(this, v, position);
        }
    }

    public void setGainFocusListener(GainFocusListener gainFocusListener) {
        this.gainFocusListener = gainFocusListener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Checked before super updates focus, so it fires only when focus enters the list from
        // outside.
        if (!hasFocus() && gainFocusListener != null) {
            gainFocusListener.onGainFocus(child, focused);
        }

        super.requestChildFocus(child, focused);
        RecyclerView.ViewHolder holder = getChildViewHolder(child);
        if (holder != null) {
            // The recorded layout position is what onRequestFocusInDescendants and addFocusables
            // return focus to.
            focusPosition = holder.getLayoutPosition();
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View view = null;
        if (getLayoutManager() != null) {
            view = getLayoutManager().findViewByPosition(focusPosition);
        }

        // If the remembered item is laid out, it gets focus directly and the list's own focus
        // listener is told it gained focus; otherwise the default descendant search runs.
        if (view != null) {
            if (getOnFocusChangeListener() != null) {
                getOnFocusChangeListener().onFocusChange(this, true);
            }
            return view.requestFocus(direction, previouslyFocusedRect);
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While the list lacks focus, only the remembered item is offered as a target, so entering
        // from outside lands on it. It falls back to all focusables if that item is not laid out
        // or not focusable.
        if (hasFocus() || focusPosition < 0) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            View focusView = getLayoutManager().findViewByPosition(focusPosition);
            if (focusView != null) {
                if (focusView.isFocusable()) {
                    views.add(focusView);
                } else {
                    super.addFocusables(views, direction, focusableMode);
                }
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Unlike updateChildListeners, header and footer views are not filtered out here.
        if (onItemListener != null) {
            attachListeners(child);
        }
    }

    private void attachListeners(View child) {
        // Existing listeners are kept; only missing click and focus listeners are filled in.
        if (child.isClickable() && !ViewCompat.hasOnClickListeners(child)) {
            child.setOnClickListener(this);
        }
        if (child.isFocusable() && child.getOnFocusChangeListener() == null) {
            child.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == null || view == this) {
            Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
            return;
        }

        int position = getChildAdapterPosition(view);
        boolean isHeaderAdapter = getAdapter() instanceof AbsHeaderFooterAdapter;
        if (isHeaderAdapter) {
            position -= ((AbsHeaderFooterAdapter) getAdapter()).getHeadersCount();
        }

        // With a header adapter, any header row gives a negative position and is ignored; for
        // example, with 1 header, adapter position 0 becomes -1.
        if ((isHeaderAdapter && position < 0) || position == -1) {
            Logger.d(TAG, "position不合法.");
            return;
        }

        if (hasFocus) {
            if (onItemListener != null) {
                onItemListener.onItemFocused(this, view, position);
            }
        } else {
            if (onItemListener != null) {
                onItemListener.onItemUnfocused(this, view, position);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Border handling runs first; if the border listener consumes the key, normal dispatch and
        // focus search never see it.
        return handleBorderKey(keyEvent) || super.dispatchKeyEvent(keyEvent);
    }

    private boolean handleBorderKey(KeyEvent keyEvent) {
        View focusView = findFocus();
        // Border handling is skipped while the list itself, not an item, holds focus.
        if (focusView == this) return false;

        int direction = KeyEventUtils.arrowKeyCode2Direction(keyEvent.getKeyCode());
        // Keys that are not arrows map to -1 and pass through.
        if (direction == -1) {
            return false;
        }

        // The listener is asked only when KeyEventUtils reports the border is reached in that
        // direction; without a listener, the key continues normally.
        if (KeyEventUtils.hasReachBorder(this, direction)) {
            if (borderKeyListener != null) {
                return borderKeyListener.onBorderKey(keyEvent, direction, focusView, this);
            }
        }

        return false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
            // Over-scroll glow is turned off when idle and turned on only during touch drags.
            setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (restoreFocusOnIdle) {
                restoreFocusOnIdle = false;
                // After a touch drag ends, focus goes to the child RecyclerPositionUtils reports
                // as the middle one, keeping the focused item on screen.
                View child = getChildAt(RecyclerPositionUtils.getMiddleChildPosition(this));
                if (child != null) {
                    child.requestFocus();
                }
            }
        } else if (state == SCROLL_STATE_DRAGGING) {
            if (isInTouchMode()) {
                restoreFocusOnIdle = true;
                setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            }
        }
    }

    public void setOnBorderListener(BorderKeyListener listener) {
        borderKeyListener = listener;
    }

    /**
     * This is a layout position that still counts header rows, unlike the positions passed to the
     * item callbacks.
     */
    public int getCurrentFocusPosition() {
        return focusPosition;
    }

    /**
     * Called when a child takes focus while the list did not yet hold focus.
     */
    public interface GainFocusListener {
        void onGainFocus(View child, View focused);
    }

    /**
     * Called only when focus leaves the list in a direction whose edge flag allows it.
     */
    public interface ItemFocusListener {
        void onFocusMoveOutside(View view, int direction);
    }

    public interface BorderKeyListener {
        /**
         * @return 若消费了此事件返回true
         */
        boolean onBorderKey(KeyEvent event, int direction, View focused, RecyclerView recyclerView);
    }
}
