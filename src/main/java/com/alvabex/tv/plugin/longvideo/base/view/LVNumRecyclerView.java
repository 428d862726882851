/*
 * A RecyclerView that remembers which adapter position holds focus and returns focus there when it
 * re-enters the list. At the first and last focusable views, left and right presses keep focus
 * where it is. When focus leaves the items it tells a focus-lost listener, and it passes arrow
 * keys at the scroll border to a border listener. Key downs are throttled to one per 50 ms.
 * Load-more fires when scrolling settles near the end, and item clicks, focus and blur are relayed
 * to an ItemListener. requestChildFocus writes currentFocusPosition, and
 * onRequestFocusInDescendants reads it.
 */
package com.alvabex.tv.plugin.longvideo.base.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.library.common.widget.ButtonLinearLayout;
import com.alvabex.tv.plugin.longvideo.base.item.four.FourImageNormalElement;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;

public class LVNumRecyclerView extends RecyclerView implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "LVNumRecyclerView";
    /**
     * Written in requestChildFocus from the holder's adapter position, which can be
     * RecyclerView.NO_POSITION (-1). The value -1 makes focus restore fall back to the first
     * visible focusable item.
     */
    private int currentFocusPosition = 0;

    /**
     * When false, focus restore ignores currentFocusPosition and always uses the first visible
     * focusable item.
     */
    private boolean needFirstFocus = true;
    private GainFocusListener gainFocusListener;
    private int loadMoreBeforehandCount;
    private Point focusPoint = new Point();

    public void setCurrentFocusPosition(int focusPosition){
        this.currentFocusPosition = focusPosition;
    }

    public int getCurrentFocusPosition(){
        return this.currentFocusPosition;
    }

    public LVNumRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    public void setLoadMoreBeforehandCount(int loadMoreBeforehandCount) {
        this.loadMoreBeforehandCount = loadMoreBeforehandCount;
    }

    public LVNumRecyclerView(Context context) {
        this(context, null);
    }

    public LVNumRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
        // Binds the children that are already attached; children attached later get their
        // listeners in onChildAttachedToWindow.
        bindChildListeners();
    }

    private void bindChildListeners() {
        for (int i = 0, j = getChildCount(); i < j; i++) {
            View itemView = getChildAt(i);
            // With a header/footer adapter, header and footer rows get no listeners; with any
            // other adapter every child does.
            if (!(getAdapter() instanceof AbsHeaderFooterAdapter)) {
                setChildListeners(itemView);
            } else {
                int position = getChildAdapterPosition(itemView);
                if (!(((AbsHeaderFooterAdapter)getAdapter()).isHeader(position)
                        || ((AbsHeaderFooterAdapter)getAdapter()).isFooter(position))) {
                    setChildListeners(itemView);
                }
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
            Rect previouslyFocusedRect) {
        // For example, if currentFocusPosition is 7 and that view is still laid out, it gets
        // focus. If it was scrolled off, findViewByPosition returns null and the default
        // descendant search runs instead.
        int positionToFocus = currentFocusPosition;
        if(currentFocusPosition == -1 || !needFirstFocus){
            positionToFocus = getFirstVisibleAndFocusablePosition();
        }
        View viewToFocus = null;
        if(getLayoutManager() != null){
            viewToFocus = getLayoutManager().findViewByPosition(positionToFocus);
        }

        if(viewToFocus != null) {
            if (gainFocusListener != null) {
                // The gain-focus callback fires only when a target view was found, and before the
                // focus request is made.
                gainFocusListener.onGainFocus();
            }
            return viewToFocus.requestFocus(direction, previouslyFocusedRect);
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocused = focused;
        if (direction == View.FOCUS_RIGHT) {

            // 在最后一个可获焦View上右键，保持焦点
            if (focused != null && focused == getLastFocusableView()) {
                return focused;
            } else {
                // Right maps to FOCUS_FORWARD so focus follows adapter order instead of geometry.
                nextFocused = super.focusSearch(focused, View.FOCUS_FORWARD);
            }
        } else if (direction == View.FOCUS_LEFT) {
            // 在第一个可获焦View上左键，保持焦点
            if (focused != null && focused == getFirstFocusableView()) {
                return focused;
            } else {
                nextFocused = super.focusSearch(focused, View.FOCUS_BACKWARD);
                // 左键找到了ButtonLinearLayout，而当前不是ButtonLinearLayout时保持焦点
                if (nextFocused instanceof ButtonLinearLayout && focused != null && !(focused instanceof ButtonLinearLayout)) {
                    return focused;
                }

                // 视频项向左找到标题文本时保持焦点
                if (focused != null && focused instanceof FourImageNormalElement && nextFocused != null && nextFocused instanceof TextView) {
                    return focused;
                }
            }
        }  else {
            nextFocused = super.focusSearch(focused, direction);
        }

        if (focused != null) {
            if (nextFocused != null) {
                // 如果焦点的下一个元素不在RecyclerView范围内，通知焦点丢失
                if (null == findContainingItemView(nextFocused)) {
                    if (focusLostListener != null) {
                        focusLostListener.onFocusLost(focused, direction);
                        return nextFocused;
                    }
                }
            } else {
                // No candidate found, so focus stays put instead of returning null.
                return focused;
            }
        }
        return nextFocused;
    }

    public void setFocusLostListener(FocusLostListener focusLostListener) {
        this.focusLostListener = focusLostListener;
    }

    public void setGainFocusListener(GainFocusListener gainFocusListener) {
        this.gainFocusListener = gainFocusListener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        ViewHolder holder = getChildViewHolder(child);
        // Keeps the restore position current on every focus change inside the list.
        currentFocusPosition = holder.getAdapterPosition();
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
    }

    @Override
    public void onChildAttachedToWindow(View view) {
        super.onChildAttachedToWindow(view);
        if (itemListener != null) {
            setChildListeners(view);
        }
    }

    private void setChildListeners(View itemView) {
        // Sets listeners only where the item has none, so an item's own click or focus handler
        // wins. Focus callbacks then arrive only for items without one.
        if (itemView.isClickable() && !ViewCompat.hasOnClickListeners(itemView)) {
            itemView.setOnClickListener(this);
        }
        if (itemView.isFocusable() && null == itemView.getOnFocusChangeListener()) {
            itemView.setOnFocusChangeListener(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        long curTime = System.currentTimeMillis();
        // Only key downs are throttled, and only while the list has children; key ups pass
        // straight through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && getChildCount() != 0) {
            // lastKeyEventTime starts at 0, so the first press is always handled. A press within
            // 50 ms of the last handled one, or during layout, returns true and is swallowed.
            if (!isComputingLayout() && (curTime - lastKeyEventTime > 50)) {
                lastKeyEventTime = curTime;
                // The border listener gets the first chance to consume the key before normal
                // dispatch moves focus.
                return handleKeyEvent(event) || super.dispatchKeyEvent(event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnBorderListener(BorderListener borderListener) {
        this.borderListener = borderListener;
    }

    protected boolean handleKeyEvent(KeyEvent event) {
        View focused = findFocus();
        if (focused == this) {
            return false;
        }

        int direction = KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode());
        if (direction == -1) {
            return false;
        }

        // The listener is asked only when the list cannot scroll further in the key's direction.
        // Otherwise the key falls through to default handling.
        if (KeyEventUtils.hasReachBorder(this, direction) && borderListener != null) {
            return borderListener.onBorderKey(event, direction, focused, this);
        }

        return false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // If the list is focusable but does not hold focus, it offers only itself as a focus
        // target. Entering the list then goes through onRequestFocusInDescendants, which restores
        // the remembered item.
        if (!hasFocus() && isFocusable()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    public View getFirstFocusableView() {
        // Checks adapter position 0. If that view is not focusable but is a LinearLayout, its
        // first child is used. Returns null when the view is not laid out.
        View firstView = getLayoutManager().findViewByPosition(0);
        if (firstView != null) {
            if (firstView.isFocusable()) {
                return firstView;
            }
            else if (firstView instanceof LinearLayout) {
                View headerView = ((LinearLayout) firstView).getChildAt(0);
                if (headerView != null && headerView.isFocusable()) {
                    return headerView;
                }
            }
        }
        return null;
    }

    public View getLastFocusableView() {
        // Checks the last adapter position. A ButtonLinearLayout there must itself be focusable;
        // for another LinearLayout, its first child is used if it is focusable.
        View lastView = getLayoutManager().findViewByPosition(getLayoutManager().getItemCount() - 1);
        if (lastView != null && lastView instanceof ButtonLinearLayout) {
            if (lastView.isFocusable()) {
                return lastView;
            }
        } else if (lastView != null && lastView instanceof LinearLayout) {
            if (((ViewGroup)lastView).getChildCount() > 0) {
                View headerView = ((LinearLayout) lastView).getChildAt(0);
                if (headerView != null && headerView.isFocusable()) {
                    return headerView;
                }
            }
        }
        return null;
    }

    public int getFirstVisiblePosition() {
        int firstPosition = 0;
        // An empty list reports 0, not -1.
        if (getChildCount() == 0) {
            firstPosition = 0;
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            firstPosition = getChildAdapterPosition(getChildAt(0));
        }
        return firstPosition;
    }

    public int getFirstVisibleAndFocusablePosition() {
        int firstPosition = -1;
        // Scans one adapter position per attached child, from the first visible one; -1 if none
        // found.
        int firstVisiblePosition = getFirstVisiblePosition();
        for (int i = firstVisiblePosition; i < firstVisiblePosition + getChildCount(); i++) {
            View itemView = getLayoutManager().findViewByPosition(i);
            if (itemView != null && itemView.isFocusable()) {
                firstPosition = i;
                break;
            }
        }

        return firstPosition;
    }

    public int getLastVisiblePosition() {
        int position;
        int childCount = getChildCount();
        if (childCount == 0) {
            position = 0;
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else {
            position = getChildAdapterPosition(getChildAt(childCount - 1));
        }
        return position;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadMoreListener != null
            && getLastVisiblePosition() >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
            loadMoreListener.onLoadMore();
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null) {
            ViewHolder viewHolder = RecyclerViewUtils.getViewHolder(this, v);
            // Clicks on views whose holder has no layout position are dropped.
            if (viewHolder != null && viewHolder.getLayoutPosition() != RecyclerView.NO_POSITION) {
                itemListener.onItemClick(viewHolder);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Calls for null or for the list itself are only logged. Item focus gains and losses map
        // to onItemFocus and onItemBlur.
        if (v != null && v != this) {
            ViewHolder viewHolder = RecyclerViewUtils.getViewHolder(this, v);
            if (viewHolder != null && viewHolder.getLayoutPosition() != RecyclerView.NO_POSITION) {
                if (hasFocus) {
                    if (itemListener != null) {
                        itemListener.onItemFocus(viewHolder);
                    }
                } else {
                    if (itemListener != null) {
                        itemListener.onItemBlur(viewHolder);
                    }
                }
            }
            return;
        }
        Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
    }

    public interface ItemListener {
        void onItemFocus(@NonNull ViewHolder holder);
        void onItemBlur(@NonNull ViewHolder holder);
        void onItemClick(@NonNull ViewHolder holder);
    }

    public interface LoadMoreListener {
        /**
         * The returned value is not read in this class.
         */
        boolean onLoadMore();
    }

    public interface BorderListener {
        boolean onBorderKey(KeyEvent event, int direction, View focused, RecyclerView recycler);
    }

    public interface GainFocusListener {
        void onGainFocus();
    }

    // RecyclerView的焦点丢失接口
    public interface FocusLostListener {
        void onFocusLost(View oldFocused, int direction);
    }

    private LoadMoreListener loadMoreListener;
    private ItemListener itemListener;
    private BorderListener borderListener;
    private FocusLostListener focusLostListener;
    private long lastKeyEventTime;
}
