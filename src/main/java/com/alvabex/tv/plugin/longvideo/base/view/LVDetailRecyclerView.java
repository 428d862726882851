/*
 * A vertical list for a TV detail screen that steers D-pad focus, sends item clicks and focus
 * changes to a listener, and asks for more data when a scroll stops near the end. focusSearch
 * picks each focus target and shakes the focused view when focus cannot move. requestChildFocus
 * remembers the focused inner view through a weak reference, and onRequestFocusInDescendants uses
 * it to restore focus unless the scene condition is satisfied. Click and focus listeners are
 * attached to item views when they attach or when the item listener is set, skipping header and
 * footer rows. Positions sent to the listener have the header count subtracted.
 */
package com.alvabex.tv.plugin.longvideo.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.alvabex.commonui.view.recyclerview.BaseRecyclerView;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.utility.RecyclerPositionUtils;
import com.alvabex.tv.plugin.library.common.widget.ActionButton;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;
import com.alvabex.tv.plugin.library.common.widget.TvBorderRelativeLayout;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.ItemEventListener;
import com.alvabex.tv.plugin.longvideo.base.item.four.FourImageNormalElement;
import com.alvabex.tv.plugin.longvideo.detail.layout_manager.LVDetailLayoutManager;
import com.alvabex.tv.plugin.longvideo.detail.view.LongVideoDetailView;
import com.alvabex.tv.plugin.longvideo.detail.widget.LVOperationContainer;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.lang.ref.WeakReference;

/**
 * The list is itself the click and focus-change listener for its item views, so one instance
 * routes every item event to itemListener.
 */
public class LVDetailRecyclerView extends BaseRecyclerView implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "LVDetailRecyclerView";
    /**
     * Adapter position of the child that last held focus, written on every requestChildFocus.
     */
    private int lastFocusedPosition = 0;
    private ItemEventListener itemListener;
    private OnFocusLostListener focusLostListener;
    private OnLoadMoreListener loadMoreListener;
    private OnBorderListener borderListener;
    private OnGainFocusListener gainFocusListener;
    /**
     * Set by a drag in touch mode and cleared when the scroll goes idle; it gates onScrolled and
     * the focus placement after a touch scroll.
     */
    private boolean isTouchScrolling = false;
    private LongVideoDetailView.Condition sceneStatusHelper;
    /**
     * How many items before the end the load-more should fire; with 0 it fires only once the last
     * item is visible.
     */
    private int loadMoreBeforehandCount;
    /**
     * Inner view that last had focus inside an item; null when the item view itself was focused.
     * The weak reference lets detached views be collected.
     */
    private WeakReference<View> focusedViewRef;

    public LVDetailRecyclerView(Context context) {
        this(context, null);
    }

    public LVDetailRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVDetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);    // 子View优先获取焦点
        setChildrenDrawingOrderEnabled(true);
        // With no item animator, updated rows appear at once with no change animation.
        setItemAnimator(null);
        setFocusable(true);
    }

    public void setLoadMoreBeforehandCount(int count) {
        this.loadMoreBeforehandCount = count;
    }

    public void setSceneStatusHelper(LongVideoDetailView.Condition playbackCondition) {
        this.sceneStatusHelper = playbackCondition;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemListener(ItemEventListener listener) {
        this.itemListener = listener;
        // Items already on screen attached before any listener existed, so they get listeners now;
        // later children get them in onChildAttachedToWindow.
        this.attachListenersToChildren();
    }

    private void attachListenersToChildren() {
        int i = 0;
        int childCount = getChildCount();
        while (i < childCount) {
            View currentView = getChildAt(i);
            // With a plain adapter every child gets listeners; with a header/footer adapter only
            // content rows do.
            if (!(getAdapter() instanceof AbsHeaderFooterAdapter)) {
                attachListeners(currentView);
            } else if (!(((AbsHeaderFooterAdapter) getAdapter()).isHeader(getChildAdapterPosition(currentView)) || ((AbsHeaderFooterAdapter) getAdapter()).isFooter(getChildAdapterPosition(currentView)))) {
                attachListeners(currentView);
            }
            i++;
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // When the scene condition holds, the normal RecyclerView search picks the descendant;
        // otherwise the remembered inner view is given focus again.
        if (null != sceneStatusHelper && sceneStatusHelper.isSatisfied()) {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        if (null == focusedViewRef) {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        View pendingFocusedView = focusedViewRef.get();
        if (pendingFocusedView != null) {
            // The inner view's own requestFocus result is returned, with no fallback search if it
            // refuses.
            return pendingFocusedView.requestFocus();
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View newFocused = null;
        // Moving down from the player, buttons, text, episode rows or the operation container
        // searches normally, but a four-image card is replaced by the first focusable view of the
        // content row.
        if (direction == FOCUS_DOWN && focused != null) {
            if ("player".equals(focused.getTag())
                    || focused instanceof ActionButton
                    || focused instanceof ButtonFrameLayout
                    || focused instanceof TextView
                    || focused instanceof TvBorderRelativeLayout && "EPISODE".equals(focused.getTag())
                    || focused instanceof LVOperationContainer) {
                View v = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                if (v != null && v instanceof FourImageNormalElement) {
                    // If that row is not laid out this gives null, and the generic search further
                    // down decides instead.
                    v = getFirstFocusableView();
                }

                newFocused = v;
            }
            if (null == newFocused) {
                // When no target was found going down, the list scrolls 68dp so more rows lay out;
                // this call still resolves focus through the generic search below.
                scrollBy(0, VUIUtils.dp2px(68.0F));
            }
        }
        // 横向焦点移动
        if (direction == FOCUS_RIGHT) {
            // Right walks forward focus order so focus can wrap across rows; at the last focusable
            // view it stays put, which then triggers the shake.
            if (focused != getLastFocusableView()) {
                newFocused = FocusFinder.getInstance().findNextFocus(this, focused, FOCUS_FORWARD);
            } else {
                newFocused = focused;
            }
        } else if (direction == FOCUS_LEFT) {
            // Left mirrors this with backward order, stopping at the first focusable view.
            if (focused != getFirstFocusableView()) {
                newFocused = FocusFinder.getInstance().findNextFocus(this, focused, FOCUS_BACKWARD);
            } else {
                newFocused = focused;
            }
        }

        if (null == newFocused) {
            newFocused = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }
        if (newFocused == null) {
            newFocused = focused;
        } else {
            // A target that is not inside any item of this list means focus is leaving it, so the
            // lost-focus listener gets the old view and the direction.
            if (this.findContainingItemView(newFocused) == null) {
                if (this.focusLostListener != null) {
                    this.focusLostListener.onFocusLost(focused, direction);
                }
            }
        }
        // 抖动效果
        if (focused != null && (focused == newFocused || newFocused.getVisibility() != View.VISIBLE)) {
            if (direction == FOCUS_DOWN || direction == View.FOCUS_UP) {
                ViewShakeHelper.shakeVertical(focused);
            } else if (direction == FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                ViewShakeHelper.shakeHorizontal(focused);
            }
        }
        return newFocused;
    }

    public void setFocusLostListener(OnFocusLostListener focusLostListener) {
        this.focusLostListener = focusLostListener;
    }

    @Override
    public void onClick(View view) {
        if (itemListener == null) {
            return;
        }
        int position = this.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gives no click.
        if (position == -1) {
            return;
        }
        if (getAdapter() instanceof AbsHeaderFooterAdapter) {
            // Example: with 2 headers, the child at adapter position 5 is reported as item 3.
            position =
                    position - ((AbsHeaderFooterAdapter) getAdapter()).getHeadersCount();
        }
        this.itemListener.onItemClicked(this, view, position);
    }

    public void setGainFocusListener(OnGainFocusListener listener) {
        this.gainFocusListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // hasFocus is checked before super, so the listener fires only when focus enters the list
        // from outside, not on moves within it.
        if (!hasFocus() && gainFocusListener != null) {
            gainFocusListener.onGainFocus(child, focused);
        }
        super.requestChildFocus(child, focused);
        lastFocusedPosition = this.getChildViewHolder(child).getAdapterPosition();
        // When the item view itself takes focus there is nothing inside to restore; otherwise the
        // inner view is remembered for onRequestFocusInDescendants.
        if (child == focused) {
            focusedViewRef = null;
        } else {
            focusedViewRef = new WeakReference<>(focused);
        }
    }

    @Override
    public void onChildDetachedFromWindow(View view) {
        super.onChildDetachedFromWindow(view);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Without an item listener, attached children are left alone; setOnItemListener covers
        // them later.
        if (this.itemListener != null) {
            this.attachListeners(child);
        }
    }

    private void attachListeners(View view) {
        // Existing click or focus listeners are kept, and only clickable or focusable views get
        // the list as their listener.
        if (view.isClickable() && !ViewCompat.hasOnClickListeners(view)) {
            view.setOnClickListener(this);
        }
        if (view.isFocusable() && view.getOnFocusChangeListener() == null) {
            view.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (null != view && view != this) {
            int originalPosition = this.getChildAdapterPosition(view);
            boolean isHeaderFooterAdapter = (getAdapter() instanceof AbsHeaderFooterAdapter);
            int position = originalPosition;
            if (isHeaderFooterAdapter) {
                // Example: with 1 header, the header row at adapter position 0 becomes -1 and is
                // rejected below; NO_POSITION also goes negative here.
                position = position - ((AbsHeaderFooterAdapter) getAdapter()).getHeadersCount();
            }
            if (isHeaderFooterAdapter && position < 0) {
                Logger.d(TAG, "position不合法.");
                return;
            }
            if (originalPosition == -1) {
                Logger.d(TAG, "position不合法.");
                return;
            }
            if (hasFocus) {
                if (this.itemListener != null) {
                    this.itemListener.onItemFocused(this, view, position);
                }
            } else if (this.itemListener != null) {
                this.itemListener.onItemUnfocused(this, view, position);
            }
        } else {
            Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The border listener may consume an arrow key before normal dispatch moves focus.
        return handleBorderKey(event) || super.dispatchKeyEvent(event);
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.borderListener = listener;
    }

    private boolean handleBorderKey(KeyEvent event) {
        findFocus();
        // Non-arrow keys map to -1 and go straight to normal dispatch; both down and up actions of
        // arrow keys reach the border check.
        int direction = KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode());
        if (direction == -1) {
            return false;
        }

        if (KeyEventUtils.hasReachBorder(this, direction)) {
            if (this.borderListener != null) {
                // The listener's return value decides whether the key is consumed; without a
                // listener the key goes on to normal dispatch.
                return this.borderListener.onBorderKey(event, direction, this);
            }
        }

        return false;
    }

    public View getFirstFocusableView() {
        // Adapter position 2 is treated as the first content row; its first child counts only if
        // the row is a ConstraintLayout, is laid out and the child is focusable, otherwise null.
        View v = getLayoutManager().findViewByPosition(2);
        if (v != null && v instanceof ConstraintLayout) {
            View focusableChild = ((ConstraintLayout) v).getChildAt(0);
            if (focusableChild != null && focusableChild.isFocusable()) {
                return focusableChild;
            }
        }
        return null;
    }

    public View getLastFocusableView() {
        // Same lookup for the last adapter item, taking its last child.
        View v = getLayoutManager().findViewByPosition(getLayoutManager().getItemCount() - 1);
        if (v != null && v instanceof ConstraintLayout) {
            int childCount = ((ConstraintLayout) v).getChildCount();
            if (childCount > 0) {
                View focusableChild = ((ConstraintLayout) v).getChildAt(childCount - 1);
                if (focusableChild != null && focusableChild.isFocusable()) {
                    return focusableChild;
                }
            }
        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        if (childCount == 0) {
            // An empty list reports 0, the same as a list showing only the first item.
            return 0;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        View lastChild = getChildAt(childCount - 1);
        return getChildAdapterPosition(lastChild);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                // Example: 20 items with a beforehand count of 3 fire when the last visible
                // position is 16 or more, and fire again on each idle stop in that range.
                if (loadMoreListener != null && getLastVisiblePosition() >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
                    loadMoreListener.onLoadMore();
                }
                if (isTouchScrolling) {
                    isTouchScrolling = false;
                    // After a touch scroll back to the top, focus goes to the row at the
                    // header-count layout position, the first row below the headers.
                    if (!canScrollVertically(-1)) {
                        ViewHolder holder = findViewHolderForLayoutPosition(getHeaderViewsCount());
                        if (holder != null && holder.itemView.requestFocus()) {
                            return;
                        }
                    }
                    // Otherwise the middle child takes focus so focus follows the content the user
                    // scrolled to.
                    View center = getChildAt(RecyclerPositionUtils.getMiddleChildPosition(this));
                    if (center != null) {
                        center.requestFocus();
                    }

                }
                break;
            case SCROLL_STATE_DRAGGING:
                // Only drags in touch mode count; key-driven scrolls leave the flag false.
                if (isInTouchMode()) {
                    isTouchScrolling = true;
                }
                break;
            case SCROLL_STATE_SETTLING:
                break;
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Layout-manager resets run only for finger scrolls with an LVDetailLayoutManager.
        if (!isTouchScrolling) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof LVDetailLayoutManager)) {
            return;
        }
        // Scrolling down while more content remains calls notifyViewResetToZero; scrolling up into
        // the top edge calls notifyViewReset.
        if (dy > 0) {
            if (canScrollVertically(1)) {
                ((LVDetailLayoutManager) manager).notifyViewResetToZero();
            }
        } else if (dy < 0) {
            if (!canScrollVertically(-1)) {
                ((LVDetailLayoutManager) manager).notifyViewReset();
            }
        }
    }

    public interface OnLoadMoreListener {
        boolean onLoadMore();

    }

    public interface OnFocusLostListener {
        void onFocusLost(View view, int direction);
    }

    public interface OnBorderListener {
        /**
         * Returning true consumes the key and stops normal focus dispatch.
         */
        boolean onBorderKey(KeyEvent event, int direction, RecyclerView parent);
    }

    public interface OnGainFocusListener {
        /**
         * Called with the direct child and the focused view when focus enters the list from
         * outside.
         */
        void onGainFocus(View view, View focused);
    }
}
