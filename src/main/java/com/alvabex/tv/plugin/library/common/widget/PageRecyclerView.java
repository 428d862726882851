/*
 * Extends RecyclerView for D-pad navigation. It decides which child gets focus when focus enters
 * the list, and keeps focus from leaving through an edge unless that direction's flag allows it.
 * It drops key-downs that repeat too quickly and reports clicks, focus changes, border hits and
 * focus loss to optional listeners. requestChildFocus records the focused item in
 * currentFocusPosition, and onRequestFocusInDescendants reads it back when memoryFocus is set.
 * Scroll callbacks drive the load-more check, focus recovery after a touch drag and edge-fade
 * visibility. drawChild can overlay a fade, and adding footers makes setAdapter wrap the adapter.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.library.common.ui.EdgeFadeDrawer;
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.library.common.utility.RecyclerPositionUtils;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;

public class PageRecyclerView extends RecyclerView implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "PageRecyclerView";

    /**
     * Time of the last key-down that dispatchKeyEvent let through. Later key-downs within 60 ms of
     * it are swallowed.
     */
    private long lastKeyEventTime;

    protected OnBorderListener borderListener;
    private EdgeFadeDrawer fadingEdgeDrawer;

    private OnItemListener itemListener;
    /**
     * When true, focus entering the list goes back to currentFocusPosition rather than to the
     * first visible focusable item.
     */
    private boolean memoryFocus;
    /**
     * A true flag lets focusSearch move focus out of the list in that direction. False, the
     * default, keeps focus on the current view. The same holds for the three flags below.
     */
    private boolean blockFocusUp = false;

    private boolean blockFocusDown = false;
    private boolean blockFocusLeft = false;
    private boolean blockFocusRight = false;
    protected OnFocusLostListener focusLostListener;
    protected LoadMoreListener loadMoreListener;
    /**
     * How many items before the end an idle scroll starts asking loadMoreListener. With 20 items
     * and a value of 3, it asks once the last visible position is at least 20-(3+1)=16.
     */
    protected int loadMoreBeforehandCount;
    /**
     * Set during a touch drag so the idle state can put focus back onto a child.
     */
    protected boolean pendingFocusOnScroll = false;

    private FadingViewGroup fadingViewGroup = null;
    private Boolean fadingEnabled = false, showTopEdge = false, showLeftEdge = false, showRightEdge = false,
            showBottomEdge = false;
    /**
     * Adapter position of the child that last took focus, or -1 when none is known.
     */
    private int currentFocusPosition = -1;
    private boolean useLayoutManagerToUpdateFocusPosition = false;
    /**
     * When true, onFocusChange ends the timer that dispatchKeyEvent starts on up and down
     * key-downs.
     */
    public boolean focusLogEnabled = false;

    /**
     * Pairs a header or footer view with optional data. Instances are kept in the headers and
     * footers lists that setAdapter passes to the wrapper adapter.
     */
    public static class HeaderFooterItem {
        public View view = null;
        public Object data = null;

        public HeaderFooterItem(View v) {
            view = v;
        }
    }

    /**
     * If either list is non-empty, setAdapter wraps any adapter that is not already a
     * HeaderFooterWrapperAdapter.
     */
    private final ArrayList<HeaderFooterItem> headers = new ArrayList<>();
    private final ArrayList<HeaderFooterItem> footers = new ArrayList<>();

    public int getCurrentFocusPosition() {
        return currentFocusPosition;
    }

    public void setCurrentFocusPosition(int currentFocusPosition) {
        this.currentFocusPosition = currentFocusPosition;
    }

    /**
     * Called when scrolling settles near the end of the data. This class ignores the returned
     * boolean.
     */
    public interface LoadMoreListener {
        boolean canLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state){
            case SCROLL_STATE_IDLE:{
                if(loadMoreListener != null && getLastVisiblePosition() >= getAdapter().getItemCount()-(loadMoreBeforehandCount+1)){
                    loadMoreListener.canLoadMore();
                }
                // The over-scroll effect is off whenever scrolling settles and is only turned on
                // for a touch drag.
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                // Restore focus to the middle child after a touch drag ends
                if(pendingFocusOnScroll) {
                    pendingFocusOnScroll = false;
                    int focusIndex = RecyclerPositionUtils.getMiddleChildPosition(this);
                    // The middle value is used as an index into the attached children. If no child
                    // is found there, focus is left as it was.
                    View item = getChildAt(focusIndex);
                    if (item != null) {
                        item.requestFocus();
                    }
                }
                break;
            }
            case SCROLL_STATE_DRAGGING:{
                // Only drags in touch mode arm the focus restore and enable over-scroll.
                if(isInTouchMode()) {
                    pendingFocusOnScroll = true;
                    setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                }
                break;
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Each enabled edge shows only while content can still scroll that way. For example, the
        // top edge hides once canScrollVertically(-1) is false at the start of the list.
        if (fadingViewGroup != null && fadingEnabled) {
            if (showTopEdge)
                fadingViewGroup.setShowTop(canScrollVertically(-1));
            if (showLeftEdge)
                fadingViewGroup.setShowLeft(canScrollHorizontally(-1));
            if (showRightEdge)
                fadingViewGroup.setShowRight(canScrollHorizontally(1));
            if (showBottomEdge)
                fadingViewGroup.setShowBottom(canScrollVertically(1));
        }
    }

    /**
     * The new values apply from the next onScrolled call; nothing is redrawn here.
     */
    public void setFadingEdges(FadingViewGroup fadingGroupView, boolean _fadingEnabled, boolean _showLeftEdge, boolean _showRightEdge, boolean _showTopEdge, boolean _showBottomEdge) {
        fadingViewGroup = fadingGroupView;
        fadingEnabled = _fadingEnabled;
        showLeftEdge = _showLeftEdge;
        showRightEdge = _showRightEdge;
        showTopEdge = _showTopEdge;
        showBottomEdge = _showBottomEdge;
    }

    /**
     * Returning true consumes the key in dispatchKeyEvent, so the default focus move does not
     * happen.
     */
    public interface OnBorderListener {
        boolean onBorderReached(KeyEvent event, int focusDir, View focusedView, RecyclerView recyclerView);
    }

    public interface OnItemListener {
        void onItemClicked(RecyclerView.ViewHolder holder);

        void onItemFocused(RecyclerView.ViewHolder holder);

        void onItemFocusLost(RecyclerView.ViewHolder holder);
    }

    public interface OnFocusLostListener {
        void onFocusLost(View focused, int direction);
    }

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are offered focus before the list. Together with setFocusable(true) and
        // addFocusables, focus coming from outside lands on the list, which then passes it to a
        // child through onRequestFocusInDescendants.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // With no item animator, adapter updates apply without animation.
        setItemAnimator(null);
        setFocusable(true);
    }

    /**
     * Each flag allows focus to leave the list in that direction.
     */
    public void setFocusBlockDirections(final boolean up, final boolean down, final boolean left, final boolean right) {
        blockFocusUp = up;
        blockFocusDown = down;
        blockFocusLeft = left;
        blockFocusRight = right;
    }

    public void setUseLayoutManagerToUpdateFocusPosition(boolean useLayoutManagerToUpdateFocusPosition) {
        this.useLayoutManagerToUpdateFocusPosition = useLayoutManagerToUpdateFocusPosition;
    }

    public void setOnItemListener(final OnItemListener listener) {
        itemListener = listener;
        // Children that are already attached get the listeners now. Children attached later get
        // them in onChildAttachedToWindow.
        attachListenersToChildren();
    }

    /**
     * Unlike onChildAttachedToWindow, this pass skips header and footer children when the adapter
     * is an AbsHeaderFooterAdapter.
     */
    private void attachListenersToChildren() {
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (!(getAdapter() instanceof AbsHeaderFooterAdapter)) {
                setChildListeners(child);
            } else {
                // This test is true only for children that are neither header nor footer.
                int position = getChildAdapterPosition(child);
                if (!((AbsHeaderFooterAdapter) getAdapter()).isHeader(position)
                        && !((AbsHeaderFooterAdapter) getAdapter()).isFooter(position)) {
                    setChildListeners(child);
                }
            }
        }
    }

    public void setMemoryFocus(final boolean memoryFocus) {
        this.memoryFocus = memoryFocus;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Example: with memoryFocus on and item 7 focused last, focus returns to item 7 if its
        // view is still laid out. A position of -1 or a detached item finds no view and falls back
        // to the superclass.
        int firstFocused = (currentFocusPosition == -1) ? getFirstVisibleAndFocusablePosition() : currentFocusPosition;
        if (!memoryFocus)
            //无记忆，则改变index为第一个可见的child
            firstFocused = getFirstVisibleAndFocusablePosition();

        View firstChild = (getLayoutManager() != null) ? getLayoutManager().findViewByPosition(firstFocused) : null;
        if (firstChild != null) {
            // The list's own focus-change listener is told the list gained focus, because focus
            // goes straight to the child.
            if (getOnFocusChangeListener() != null)
                getOnFocusChangeListener().onFocusChange(this, true);
            return firstChild.requestFocus(direction, previouslyFocusedRect);
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    /**
     * Loops over as many adapter positions as there are attached children, starting at the first
     * visible position. Gives -1 when nothing matches.
     */
    public int getFirstVisibleAndFocusablePosition() {
        // getFirstVisiblePosition returns 0 when there are no children, so the loop does not run
        // and -1 is returned.
        int first = getFirstVisiblePosition();
        for (int i = first; i < first + getChildCount(); i++) {
            View child = getLayoutManager().findViewByPosition(i);
            if(child != null) {
                if (child.isFocusable())
                    return i;
            }
        }
        return -1;
    }

    public int getFirstVisiblePosition() {
        if(getChildCount() == 0)
            return 0;
        // Other layout managers use the adapter position of the child at index 0.
        if (getLayoutManager() instanceof LinearLayoutManager)
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        return getChildAdapterPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        int child = getChildCount();
        // An empty list reports 0, not NO_POSITION. onScrollStateChanged compares this value
        // against the item count.
        if(child == 0)
            return 0;
        if (getLayoutManager() instanceof LinearLayoutManager)
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        return getChildAdapterPosition(getChildAt(child - 1));
    }

    public void setLoadMoreBeforehandCount(int loadMoreBeforehandCount) {
        this.loadMoreBeforehandCount = loadMoreBeforehandCount;
    }

    public void setFocusLostListener(OnFocusLostListener listener) {
        this.focusLostListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // If the default focus search fails, fall-through to the superclass implementation.
        View result = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        // Nothing focusable was found in that direction. Left and right with their flags off keep
        // focus in place; up and down fall through to the superclass, which may find a view
        // outside the list.
        if (result == null) {
            if (!blockFocusLeft && direction == View.FOCUS_LEFT)
                return focused; // Make sure focuses stuck at the first item
            if (!blockFocusRight && direction == View.FOCUS_RIGHT)
                return focused; // Make sure focuses stuck at the last item
            result = super.focusSearch(focused, direction);
        }

        // A result outside every item view means focus would leave the list. The direction flags
        // decide whether to stop it. If it is allowed to leave, focusLostListener is told before
        // the outside view is returned.
        if (result != null && findContainingItemView(result) == null) {
            if (!blockFocusUp && direction == View.FOCUS_UP) {
                return focused; // Make sure focuses stuck at the first item
            }

            if (!blockFocusDown && direction == View.FOCUS_DOWN) {
                return focused; // Make sure focuses stuck at the last item
            }

            if (!blockFocusLeft && direction == View.FOCUS_LEFT) {
                return focused; // Make sure focuses stuck at the first item
            }

            if (!blockFocusRight && direction == View.FOCUS_RIGHT) {
                return focused; // Make sure focuses stuck at the last item
            }
            if (focusLostListener != null) {
                focusLostListener.onFocusLost(focused, direction);
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        if (itemListener != null) {
            final ViewHolder holder = RecyclerViewUtils.getViewHolder(this, view);
            // Clicks on views whose holder has no layout position are not reported.
            if (holder != null && holder.getLayoutPosition() != NO_POSITION) {
                this.itemListener.onItemClicked(holder);
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // getAdapterPosition gives -1 while the adapter position is unknown. When the flag is set,
        // the layout manager's position is used instead.
        currentFocusPosition = getChildViewHolder(child).getAdapterPosition();
        if(currentFocusPosition == -1 && useLayoutManagerToUpdateFocusPosition){
            // Fall back to the layout manager's position when the adapter position is unavailable
            RecyclerView.LayoutManager lm = getLayoutManager();
            if(lm != null && child != null)
                currentFocusPosition = lm.getPosition(child);
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While the list holds no focus, it takes focus itself instead of its children.
        if (!hasFocus() && isFocusable()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (itemListener != null) {
            setChildListeners(child);
        }
    }

    /**
     * A child that already has a click or focus-change listener keeps it. That child then does not
     * report through itemListener for that event.
     */
    private void setChildListeners(final View child) {
        if (child.isClickable()) {
            if (!ViewCompat.hasOnClickListeners(child)) {
                child.setOnClickListener(this);
            }
        }

        if (child.isFocusable()) {
            if (child.getOnFocusChangeListener() == null) {
                child.setOnFocusChangeListener(this);
            }
        }
    }


    @Override
    public void onFocusChange(final View itemView, final boolean hasFocus) {
        // The list's own focus changes are not item events and produce no callback.
        if (itemView == null || itemView == this) {
            Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
            return;
        }
        if(hasFocus && focusLogEnabled) {
            PerformanceTimer.endSvClickToFocus();
        }
        final RecyclerView.ViewHolder holder = RecyclerViewUtils.getViewHolder(this, itemView);
        if (holder == null || holder.getLayoutPosition() == NO_POSITION) {
            return;
        }
        if (hasFocus) {
            if (itemListener != null) {
                itemListener.onItemFocused(holder);
            }
        } else {
            if (itemListener != null) {
                itemListener.onItemFocusLost(holder);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final long now = System.currentTimeMillis();
        // Key-ups and keys arriving while there are no children get default handling without
        // throttling.
        if (event.getAction() != KeyEvent.ACTION_DOWN || getChildCount() == 0) {
            return super.dispatchKeyEvent(event);
        }
        // KEYCODE_ESCAPE不应该被处理
        if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            // Escape is returned unhandled without dispatching it to the children.
            return false;
        }

        // 防抖处理
        if (!isComputingLayout()  // If it is laying out, just bypass it
                && (now - lastKeyEventTime > 60L)) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN){
                PerformanceTimer.startSvClickToFocus();
            }
            lastKeyEventTime = now;
            // The border listener gets the key first. Normal dispatch, which moves focus, runs
            // only if the listener declines.
            return handleBorderKey(event) || super.dispatchKeyEvent(event);
        }
        return true;
    }

    protected boolean handleBorderKey(final KeyEvent keyEvent) {
        final View focusView = findFocus();
        // When the list itself holds focus, there is no focused child to test against a border.
        if (focusView == this) {
            return false;
        }

        // Keys that are not arrow keys map to -1 and skip the border check.
        final int direction = KeyEventUtils.arrowKeyCode2Direction(keyEvent.getKeyCode());
        if (direction == -1) {
            return false;
        }
        if (KeyEventUtils.hasReachBorder(this, direction)) {
            if (borderListener != null) {
                return borderListener.onBorderReached(keyEvent, direction, focusView, this);
            }
        }
        return false;
    }

    public void setBottomFadingEdgeEnable(boolean enable) {
        // The drawer is created only here, so setFadingEdgeLength and setFadingEdgeBottomLength
        // have no effect until this has been called once.
        if (fadingEdgeDrawer == null) {
            fadingEdgeDrawer = new EdgeFadeDrawer();
        }
        if (fadingEdgeDrawer.getFadeBottom() != enable) {
            fadingEdgeDrawer.setFadeBottom(enable);
            invalidate();
        }
    }

    @Override
    public void setFadingEdgeLength(int fadeSize) {
        if (fadingEdgeDrawer != null) {
            fadingEdgeDrawer.setFadeSize(fadeSize);
        }
    }

    public void setFadingEdgeBottomLength(int fadeBottomSize) {
        if (fadingEdgeDrawer != null) {
            fadingEdgeDrawer.setBottomSize(fadeBottomSize);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (fadingEdgeDrawer == null) {
            return super.drawChild(canvas, child, drawingTime);
        }

        // Each child is drawn into its own full-size offscreen layer. The fade drawn next only
        // changes that child's pixels before restoreToCount composites the layer.
        final int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        final boolean more = super.drawChild(canvas, child, drawingTime);

        fadingEdgeDrawer.drawFade(canvas, getWidth(), getHeight());
        canvas.restoreToCount(sc);
        return more;
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.borderListener = listener;
    }

    /**
     * If an adapter is already set but not wrapped, setting it again makes setAdapter wrap it. The
     * change is then notified on the adapter that was set before this call.
     */
    public void addFooterWithData(View v, Object d, boolean more) {
        HeaderFooterItem footerItem = new HeaderFooterItem(v);
        footerItem.data = d;
        footers.add(footerItem);

        RecyclerView.Adapter adapter = super.getAdapter();
        if (adapter != null) {
            if (!(adapter instanceof HeaderFooterWrapperAdapter)) {
                setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
        }
    }

    public int getFootersCount() {
        return footers.size();
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public void addFooter(View v) {
        addFooterWithData(v, null, true);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter that is already a wrapper is set as is. Without headers or footers, the
        // adapter is set unwrapped.
        if ((headers.size() > 0 || footers.size() > 0) && !(adapter instanceof HeaderFooterWrapperAdapter)) {
            super.setAdapter(new HeaderFooterWrapperAdapter(headers, footers, adapter));
        } else {
            super.setAdapter(adapter);
        }
    }
}
