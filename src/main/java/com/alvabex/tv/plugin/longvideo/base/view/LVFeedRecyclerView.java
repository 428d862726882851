/*
 * Extends a RecyclerView for a D-pad driven video feed, routing key, focus, click and touch events
 * to pluggable listener interfaces. When an item listener is set, attached item views get this
 * view as their click and focus-change listener, and positions are reported with header counts
 * subtracted. Focus entering the list is restored from currentFocusPosition and a weak reference
 * to the last focused descendant, both updated in requestChildFocus. focusSearch keeps focus at
 * the edges of the list and scrolls a little when no target is found. On scroll idle it triggers
 * load-more near the end, restores focus after touch drags and tells an LVFeedLayoutManager to
 * dispatch visibility changes, while EdgeFadeDrawer and AnchorScroller add an optional top fade
 * and anchored scrolling.
 */
package com.alvabex.tv.plugin.longvideo.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.alvabex.commonui.view.recyclerview.BaseRecyclerView;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.feed.adapter.ImpressionListener;
import com.alvabex.tv.plugin.library.common.ui.EdgeFadeDrawer;
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup;
import com.alvabex.tv.plugin.library.common.utility.RecyclerPositionUtils;
import com.alvabex.tv.plugin.library.common.utility.ScrollGestureDetector;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.library.common.widget.ButtonLinearLayout;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.base.item.deepin.DeepInFrameLayout;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerHolder;
import com.alvabex.tv.plugin.longvideo.base.item.selected.FourImageSelectedElement;
import com.alvabex.tv.plugin.longvideo.base.item.selected.ThreeImageSelectedElement;
import com.alvabex.tv.plugin.longvideo.feed.manager.AnchorScroller;
import com.alvabex.tv.plugin.longvideo.feed.manager.LVFeedLayoutManager;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * RecyclerView for video feed with item click/focus handling and load more support.
 */
public class LVFeedRecyclerView extends BaseRecyclerView implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Log tag for the debug messages written when onFocusChange rejects a view or position.
     */
    private static final String TAG = "LVFeedRecyclerView";


    /**
     * Number of items before the end at which load-more fires; it defaults to 0, so onLoadMore
     * fires only once the last adapter position is visible.
     */
    private int loadMoreThreshold;

    /** Last focused child view. */
    private WeakReference<View> lastFocusedChild;

    /** Current focus position. */
    private int currentFocusPosition = -1;

    /** Scroll mode for focus handling. */
    private int scrollMode = LVFeedRecyclerView.MODE_PURE;

    /** Default scroll mode. */
    public static final int MODE_PURE = 1;

    /** At the top after a drag, focus goes to the first item after the headers. */
    public static final int MODE_MANUAL = 2;

    /** Touch gestures are intercepted by a ScrollGestureDetector. */
    public static final int MODE_AUTO = 3;

    /**
     * Besides receiving callbacks, a non-null value is what makes onChildAttachedToWindow attach
     * click and focus listeners to new children.
     */
    private ItemListener itemListener;
    /**
     * Called from onScrollStateChanged on the idle state; the boolean it returns is not used by
     * this class.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * Consulted by handleBorderKey before the RecyclerView's own key handling, so it can consume
     * arrow keys at the list edges.
     */
    private BorderListener borderListener;

    /** Whether pending focus restore after scroll stops. */
    private boolean pendingFocusRestore = false;

    /** Whether to restore the saved focus position. */
    private boolean useLastFocus = true;

    /**
     * Gets the first say in focusSearch; any non-null view it returns is used as the focus target
     * as is.
     */
    private FocusSearchInterceptor focusSearchInterceptor;

    /**
     * Sees every key event first, arrow or not; returning true consumes it before border handling
     * and normal dispatch.
     */
    private KeyEventListener keyEventListener = null;

    /**
     * When true, each requestChildFocus ends the click-to-focus measurement in PerformanceTimer.
     */
    public boolean traceFocus = false;

    /**
     * Notified only when focus lands on a descendant inside an item view, not on the item view
     * itself; the position includes headers.
     */
    private FocusPositionListener focusPositionListener;

    /**
     * Created lazily by setLVChannelScrollMode(MODE_AUTO) and kept afterwards; dispatchTouchEvent
     * uses it only while scrollMode is MODE_AUTO.
     */
    private ScrollGestureDetector touchInterceptor;

    /**
     * When set, its result takes priority over every position-based rule in
     * onRequestFocusInDescendants.
     */
    private LVFeedRecyclerView.FocusChildFinder childFocusFinder;

    /**
     * Null disables fade drawing in drawChild; setFadingEdges dereferences it directly, so
     * setFadingEdgeEnable(true) has to come before it.
     */
    private EdgeFadeDrawer fadingEdgeHelper;

    /**
     * When non-null, onScrolled toggles its edge indicators according to how far the list can
     * still scroll.
     */
    private FadingViewGroup fadingGroup = null;

    /**
     * These four flags choose which edges of fadingGroup onScrolled updates; an edge whose flag is
     * false is left as it is.
     */
    private boolean showTopFade = false;

    private boolean showLeftFade = false;

    private boolean showRightFade = false;

    private boolean showBottomFade = false;

    /**
     * Set by startScrollHelper and cleared by stopScrollHelper; while non-null, computeScroll
     * drives vertical scrolling from its offsets.
     */
    private AnchorScroller scrollHelper = null;

    private long timestamp = 0L;

    /**
     * FOCUS_AFTER_DESCENDANTS lets items take focus before the list itself, a null item animator
     * makes adapter changes apply without animation, over-scroll effects are disabled, and the
     * child drawing-order hook is enabled.
     */
    public LVFeedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    public void setLoadMoreBeforehandCount(int loadMoreThreshold) {
        this.loadMoreThreshold = loadMoreThreshold;
    }

    /**
     * Replaces the position that onRequestFocusInDescendants restores; -1 means nothing is saved,
     * and the next requestChildFocus overwrites the value again.
     */
    public void setCurrentFocusPosition(int currentFocusPosition) {
        this.currentFocusPosition = currentFocusPosition;
    }

    public void setChildFocusFinder(LVFeedRecyclerView.FocusChildFinder childFocusFinder) {
        this.childFocusFinder = childFocusFinder;
    }

    /**
     * Replaces any running helper, starts it from the anchor, and invalidates so computeScroll
     * runs on the next frame.
     */
    public void startScrollHelper(View targetView, int startPos) {
        scrollHelper = new AnchorScroller(getContext(), targetView,startPos);
        scrollHelper.startFromAnchor();
        invalidate();
    }

    /**
     * Dropping the reference is enough to stop computeScroll from scrolling further; nothing is
     * called on the old helper.
     */
    public void stopScrollHelper() {
        this.scrollHelper = null;
    }

    @Override
    public void computeScroll() {
        // Each frame where the helper still reports progress scrolls by its current offset and
        // posts another invalidate to keep the animation going; once computeScrollOffset returns
        // false the loop stops by itself.
        if(scrollHelper != null && scrollHelper.computeScrollOffset()) {
            scrollBy(0, scrollHelper.getCurrentOffset());
            postInvalidate();
        }
        // The superclass still runs every frame, so the RecyclerView's own scroll handling is not
        // bypassed.
        super.computeScroll();
    }

    /**
     * Adapter position, headers included, of the item that last took focus, or -1 if none is
     * known.
     */
    public int getCurFocusPosition() {
        return currentFocusPosition;
    }

    public LVFeedRecyclerView(Context context) {
        this(context, null);
    }

    public LVFeedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Children already on screen are wired now, because onChildAttachedToWindow only covers
     * children attached later.
     */
    public void setOnItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
        attachListenersToChildren();
    }

    /**
     * rv 本身为可以focus的控件，如果其未被focus，且本身处于focusable状态，则只添加自身
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Offering only the list itself makes focus coming from outside land on this view; with
        // FOCUS_AFTER_DESCENDANTS its requestFocus then goes through onRequestFocusInDescendants,
        // which picks the remembered or first focusable item.
        if (!hasFocus() && isFocusable()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * With an AbsHeaderFooterAdapter, header and footer children are skipped here, so only
     * ordinary items get this view as click or focus listener.
     */
    private void attachListenersToChildren() {

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            if (!(getAdapter() instanceof AbsHeaderFooterAdapter)) {
                // 没有添加header和footer
                attachItemListeners(childView);
            } else if (!((AbsHeaderFooterAdapter) getAdapter()).isHeader(getChildAdapterPosition(childView)) && !((AbsHeaderFooterAdapter) getAdapter()).isFooter(getChildAdapterPosition(childView))) {
                // 有header和footer的情况
                attachItemListeners(childView);
            }
        }
    }

    /**
     * Tries, in order: the custom finder, the remembered descendant inside the item at the chosen
     * position, that item if focusable, the first focusable view when no position is known, and
     * finally the default ViewGroup search.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        int position = currentFocusPosition;
        // Example: no saved position, first visible item 3 not focusable and item 4 focusable, so
        // position becomes 4; if none of the visible items is focusable it stays -1.
        if (position == -1 || !useLastFocus) {
            // 没有保存过焦点，防止焦点被强制设在RecyclerView上，需要找到第一个可见的，且具有焦点的子View的position
            position = getFirstVisibleAndFocusablePosition();
        }

        View childFound = null;
        if (childFocusFinder != null) {
            childFound = childFocusFinder.findFocusChild(direction, previouslyFocusedRect);

        }

        if (childFound != null) {
            return childFound.requestFocus(direction, previouslyFocusedRect);
        } else {

            View v = null;
            if (getLayoutManager() != null) {
                // findViewByPosition returns null when the saved position has scrolled off screen,
                // in which case the code below falls through to the default search.
                v = getLayoutManager().findViewByPosition(position);
            }

            // Covers the case where no visible item view is itself focusable, so focus goes to the
            // first focusable view found inside the first items instead.
            if (v == null && position == -1 && getLayoutManager() != null) {
                View firstFocusableView = getFirstFocusableView();
                if (firstFocusableView != null) {
                    return firstFocusableView.requestFocus(direction, previouslyFocusedRect);
                }
            }

            if (v != null) {
                View lastFocused = null;
                if (lastFocusedChild != null) {
                    lastFocused = lastFocusedChild.get();
                }
                // Restoring the deeper view puts focus back on the same inner element of the card
                // the user left, not on the card as a whole.
                if (VUIUtils.isChildView(v, lastFocused)) {
                    // 恢复最后获得焦点的子VIew
                    return lastFocused.requestFocus();
                } else if (v.isFocusable()) {
                    return v.requestFocus();
                } else {
                    // 默认请求第一个可获得焦点的view
                    if (position == -1 && !v.isFocusable()) {
                        View firstFocusableView = getFirstFocusableView();
                        if (firstFocusableView != null) {
                            return firstFocusableView.requestFocus(direction, previouslyFocusedRect);
                        }
                    }
                }
            }

        }

        // Reached when no rule above produced a view that accepted focus.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Checks one adapter position per attached child, from the first visible one; example: first
     * visible 5 with 4 children checks 5 to 8. Only the item views' own focusability counts, and
     * -1 means none qualified.
     */
    public int getFirstVisibleAndFocusablePosition() {
        int firstVisiblePosition = getFirstVisiblePosition();
        // The loop checks one adapter position per attached child, starting at the first visible
        // one.
        for (int i = firstVisiblePosition; i < firstVisiblePosition + getChildCount(); i++) {
            View view = getLayoutManager().findViewByPosition(i);
            if (view != null && view.isFocusable()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 获取第一个可见的view的position
     */
    @Override
    public int getFirstVisiblePosition() {
        // An empty list reports 0, not -1, so callers cannot tell it apart from a list starting at
        // item 0.
        if (getChildCount() == 0) {
            return 0;
        }

        int firstPosition = 0;
        // LinearLayoutManager reports the first at least partly visible item; for other layout
        // managers the first attached child is used, whose adapter position can be -1 while it is
        // being removed.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            View view = getChildAt(0);
            firstPosition = getChildAdapterPosition(view);
        }

        return firstPosition;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The external listener runs before anything else, so it can take any key, including
        // non-arrow keys.
        if (keyEventListener != null && keyEventListener.onKeyEvent(event)) {
            return true;
        }
        // Border handling comes before the superclass so that a border listener can consume an
        // arrow key at the edge before normal focus movement sees it.
        if (handleBorderKey(event) || super.dispatchKeyEvent(event)) {
            return true;
        }
        return false;
    }

    public void setOnDispatchKeyEvent(KeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }


    /**
     * The interceptor is asked first; otherwise each direction is handled so that
     * focus stays on the current view at the edges of the list.
     */
    @Override
    public View focusSearch(View focused, int direction) {

        View targetFocus = null;
        if (focusSearchInterceptor != null) {
            targetFocus = focusSearchInterceptor.interceptFocusSearch(this, focused, direction);
            if (targetFocus != null) {
                return targetFocus;
            }

        }

        // DOWN: if nothing lies below, scroll 120dp so the layout manager lays out further items,
        // then search again; if still nothing, return the focused view so focus stays put.
        if (direction == View.FOCUS_DOWN) {
            targetFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_DOWN);
            if (targetFocus == null) {
                // 焦点在电商banner内时不滚动RecyclerView
                View focusEcommerceBannerHolder = findFocus();
                // findFocus returns the deepest focused view, so this only matches when the banner
                // holder itself holds focus, not a view inside it.
                if (!(focusEcommerceBannerHolder instanceof EcommerceBannerHolder)) {
                    scrollBy(0, VUIUtils.dp2px(120.0F));
                }
                targetFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_DOWN);
                if (targetFocus == null) {
                    return focused;
                }
            }

        } else if (direction == View.FOCUS_RIGHT) {
            // RIGHT uses forward focus order rather than the geometric search, so from the end of
            // an item focus can continue into the next one; on the last focusable view focus stays
            // where it is.
            if (focused == null || focused != getLastFocusableView()) {
                targetFocus = super.focusSearch(focused, View.FOCUS_FORWARD);
            } else {
                targetFocus = focused;
            }
        } else if (direction == FOCUS_LEFT) {
            // LEFT mirrors RIGHT with backward focus order, and the first focusable view keeps
            // focus.
            if (focused == null || focused != getFirstFocusableView()) {
                targetFocus = super.focusSearch(focused, View.FOCUS_BACKWARD);
                if (targetFocus instanceof ButtonLinearLayout && focused != null && !(focused instanceof ButtonLinearLayout)) {
                    // 焦点不从列表项移到ButtonLinearLayout上
                    targetFocus = focused;
                    return targetFocus;
                }
                if (focused instanceof BaseVideoItemView && targetFocus instanceof TextView) {
                    // 焦点保留在BaseVideoItemView上
                    return focused;
                }
            } else {
                targetFocus = focused;
            }

        } else if (direction == View.FOCUS_UP) {
                // UP: the geometric search comes first; for the selected image elements the list
                // scrolls up 30dp and searches again, keeping focus if that fails too, while other
                // views fall back to RecyclerView's default search, which may return a view
                // outside the list.
                targetFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                if (targetFocus == null) {
                    if (focused instanceof FourImageSelectedElement || focused instanceof ThreeImageSelectedElement) {
                        scrollBy(0, -VUIUtils.dp2px(30.0F));
                        targetFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_UP);
                        if (targetFocus == null) {
                            targetFocus = focused;
                            return targetFocus;
                        }
                    } else {
                        targetFocus = super.focusSearch(focused, direction);
                    }
                }
            }
        // Directions other than the four arrows, such as FOCUS_FORWARD, reach here with null
        // unless the interceptor returned a view.
        return targetFocus;
    }

    @Override
    public void onClick(View view) {
        // Example: with 2 headers a click on adapter position 5 reports position 3; views no
        // longer in the adapter report -1 and are ignored.
        if (itemListener != null) {
            int position = getChildAdapterPosition(view);
            if (position == -1) {
                return;
            }

            if (getAdapter() instanceof AbsHeaderFooterAdapter) {
                position -= ((AbsHeaderFooterAdapter) getAdapter()).getHeadersCount();
            }

            itemListener.onItemClick(this, view, position);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The superclass runs first so the framework's focus bookkeeping is done before this view
        // records the position.
        super.requestChildFocus(child, focused);

        // The adapter position can be -1 during pending adapter updates, and unlike click
        // callbacks headers are not subtracted here.
        currentFocusPosition = getChildViewHolder(child).getAdapterPosition();
        if (focusPositionListener != null && child != focused) {
            focusPositionListener.onFocusPositionChanged(currentFocusPosition);
        }

        // A weak reference keeps recycled or detached views collectable; null means the item view
        // itself has focus, so there is no deeper view to restore.
        lastFocusedChild = child != focused ? new WeakReference<>(focused) : null;

        if (traceFocus) {
            PerformanceTimer.endLvClickToFocus();
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // Pauses an impression-tracking holder only when its tag marks it as visible, then clears
        // the tag, so onPause runs once per visible period; a missing tag counts as not visible.
        RecyclerView.ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ImpressionListener) {
            Object localVisibility = holder.itemView.getTag(R.id.view_holder_visibility);
            boolean visible = localVisibility != null && (boolean) localVisibility;
            if (visible) {
                ((ImpressionListener) holder).onPause();
                holder.itemView.setTag(R.id.view_holder_visibility, false);
            }
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Recycled views are attached again on every bind, so listeners are ensured each time
        // rather than only at creation.
        super.onChildAttachedToWindow(child);
        if (itemListener != null) {
            attachItemListeners(child);
        }
    }

    private void attachItemListeners(View child) {
        // Existing listeners are never replaced, so ones set by the adapter take priority and
        // repeated attaches add nothing.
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
    public void onFocusChange(View view, boolean gainFocus) {
        // Changes on the list itself are ignored, so only item views produce callbacks.
        if (view == null || view == this) {
            Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
            return;
        }

        int adapterPosition = getChildAdapterPosition(view);
        boolean isHeaderFooterAdapter = getAdapter() instanceof AbsHeaderFooterAdapter;
        // Example: with 2 headers, adapter position 1 gives item position -1 and is rejected, so
        // header focus changes are never reported; without a header adapter only -1 is rejected.
        int itemPosition = isHeaderFooterAdapter ? adapterPosition - ((AbsHeaderFooterAdapter) getAdapter()).getHeadersCount() : adapterPosition;
        if ((isHeaderFooterAdapter && itemPosition < 0) || adapterPosition == -1) {
            Logger.d(TAG, "position不合法.");
            return;
        }

        if (gainFocus) {
            if (itemListener != null) {
                itemListener.onItemFocusGained(this, view, itemPosition);
            }

        } else {
            if (itemListener != null) {
                itemListener.onItemFocusLost(this, view, itemPosition);
            }
        }
    }

    public void setOnBorderListener(BorderListener borderListener) {
        this.borderListener = borderListener;
    }

    private boolean handleBorderKey(KeyEvent event) {
        // Key codes that are not arrows map to -1 and are left to normal dispatch; both key down
        // and key up events come through here.
        int direction = KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode());
        if (direction == -1) {
            return false;
        }

        // An UP key from a view whose next-up target is R.id.top_layout goes to the border
        // listener even when the list is not at its top edge.
        if (direction == View.FOCUS_UP && borderListener != null) {
            View focus = findFocus();
            if (focus!= null && focus.getNextFocusUpId() == R.id.top_layout) {
                return borderListener.onBorderKey(event, direction, this);
            }
        }

        if (KeyEventUtils.hasReachBorder(this, direction) && borderListener != null) {
            return borderListener.onBorderKey(event, direction, this);
        }

        return false;
    }

    /**
     * Looks only at the items at adapter positions 0 and 1 and returns their first child; if item
     * 0 is a ConstraintLayout whose first child is not focusable, null is returned without
     * checking item 1.
     */
    public View getFirstFocusableView() {
        View view = null;
        view = getLayoutManager().findViewByPosition(0);
        if (view != null && view instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            View childView = constraintLayout.getChildAt(0);
            if (childView != null && childView.isFocusable()) {
                return childView;
            }

        } else {
            view = getLayoutManager().findViewByPosition(1);
            if (view != null && view instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                View childView = constraintLayout.getChildAt(0);
                if (childView != null && childView.isFocusable()) {
                    return childView;
                }
            } else if (view instanceof DeepInFrameLayout) {
                DeepInFrameLayout deepInFrameLayout = (DeepInFrameLayout) view;
                View childView = deepInFrameLayout.getChildAt(0);
                if (childView != null && childView.isFocusable()) {
                    return childView;
                }
            }
        }

        return null;
    }

    public View getLastFocusableView() {
        // Looks up the last non-footer position; example: 30 items with 1 footer gives position
        // 28, which returns null here if it is not laid out.
        View view = getLayoutManager().findViewByPosition(getLayoutManager().getItemCount() - 1 - getFooterViewsCount());
        if (view == null) {

        } else if (view instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            int childCount = constraintLayout.getChildCount();
            View childView = null;
            if (childCount > 0) {
                childView = constraintLayout.getChildAt(childCount - 1);
                if (childView != null && childView.isFocusable()) {
                    return childView;
                }
            }
        } else if (view instanceof DeepInFrameLayout) {
            DeepInFrameLayout deepInFrameLayout = (DeepInFrameLayout) view;
            int childCount = deepInFrameLayout.getChildCount();
            View childView = null;
            if (childCount > 0) {
                // getChildAt returns null for an out-of-range index, so a frame with fewer than
                // five children yields null here.
                childView = deepInFrameLayout.getChildAt(4);
                if (childView != null && childView.isFocusable()) {
                    return childView;
                }
            }

        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        // Mirrors getFirstVisiblePosition, including returning 0 for an empty list.
        if (getChildCount() == 0) {
            return 0;
        }
        int lastPosition = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else {
            View view = getChildAt(getChildCount() - 1);
            lastPosition = getChildAdapterPosition(view);
        }
        return lastPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In MODE_AUTO the detector sees each touch event first; when it consumes one, the
        // RecyclerView never receives it, so no scrolling follows from that event.
        if (touchInterceptor != null && scrollMode == MODE_AUTO) {
            return touchInterceptor.shouldIntercept(ev) || super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                //加载更多
                if (loadMoreListener != null && getAdapter() != null) {
                    int lastVisibleItemPosition = getLastVisiblePosition();
                    // Example: 50 items and threshold 2 fire onLoadMore once the last visible
                    // position reaches 47; every later idle state while still near the end fires
                    // it again.
                    if (lastVisibleItemPosition >= getAdapter().getItemCount() - (loadMoreThreshold + 1)) {
                        loadMoreListener.onLoadMore();
                    }
                }

                // 恢复焦点
                if (pendingFocusRestore) {
                    // The flag is cleared first so focus is restored only once per touch drag.
                    pendingFocusRestore = false;
                    if (!canScrollVertically(-1) && scrollMode == MODE_MANUAL) {
                        RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(getHeaderViewsCount());
                        // Returning here also skips super.onScrollStateChanged and the visibility
                        // dispatch below for this idle event.
                        if (holder != null && holder.itemView.requestFocus()) {
                            return;
                        }
                    }
                    // Otherwise the child in the middle of the attached views takes focus, which
                    // keeps focus on screen after a drag.
                    View view = getChildAt(RecyclerPositionUtils.getMiddleChildPosition(this));
                    if (view != null) {
                        view.requestFocus();
                    }
                }

                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // Only touch drags set the flag; key-driven scrolling happens outside touch mode
                // and keeps its own focus handling.
                if (isInTouchMode()) {
                    pendingFocusRestore = true;
                }
                break;
            default:
                break;
        }
        // The superclass runs after focus is restored, so its scroll listeners see the new focus.
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LVFeedLayoutManager) {
                ((LVFeedLayoutManager) layoutManager).dispatchVisibilityChanges();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Only runs while a focus restore from a touch drag is pending and the mode is not
        // MODE_AUTO; with another layout manager the method returns early and skips the fade
        // updates below too.
        if (pendingFocusRestore && scrollMode != LVFeedRecyclerView.MODE_AUTO) {
            RecyclerView.LayoutManager lm = getLayoutManager();
            if (!(lm instanceof LVFeedLayoutManager)) {
                return;
            }

            if (dy > 0 && canScrollVertically(1)) {
                // scrolled down and more content is below
                ((LVFeedLayoutManager) lm).notifyFocusChangedAtEnd();
            } else if (dy < 0 && !canScrollVertically(-1)) {
                // scrolled up to the top
                ((LVFeedLayoutManager) lm).notifyFocusCleared();
            }
        }

        // Each enabled edge indicator shows only while content remains to scroll in that
        // direction.
        if (fadingGroup != null) {
            if (showTopFade) {
                fadingGroup.setShowTop(canScrollVertically(-1));
            }
            if (showLeftFade) {
                fadingGroup.setShowLeft(canScrollHorizontally(-1));
            }
            if (showRightFade) {
                fadingGroup.setShowRight(canScrollHorizontally(1));
            }
            if (showBottomFade) {
                fadingGroup.setShowBottom(canScrollVertically(1));
            }
        }
    }

    public void setLVChannelScrollMode(int mode) {

        // Unknown values fall back to the default; example: passing 7 sets MODE_PURE.
        if (mode != MODE_PURE && mode != MODE_MANUAL && mode != MODE_AUTO) {
            mode = MODE_PURE;
        }

        if (mode == MODE_AUTO && touchInterceptor == null) {
            touchInterceptor = new ScrollGestureDetector(new ScrollGestureDetector.OnScrollInterceptListener() {
                @Override
                public boolean canIntercept(int keyCode) {
                    // Once scrolled away from the top, interception is only allowed while the
                    // second item after the headers holds focus; at the top it is always allowed.
                    if (LVFeedRecyclerView.this.canScrollVertically(-1)) {
                        View view = findItemViewAt(1);
                        return view != null && view.hasFocus();
                    } else {
                        return true;
                    }
                }

                @Override
                public boolean onIntercept(int keyCode) {

                    // At the top, codes 0 and 1 move focus inside the first item's frame and code
                    // 2 focuses the second item; away from the top, code 3 moves focus from the
                    // second item back to the first.
                    if (!LVFeedRecyclerView.this.canScrollVertically(-1)) {
                        if (keyCode == 0 || keyCode == 1) {
                            // 0 moves focus right inside the first item, 1 moves it left
                            int dir = keyCode == 0 ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
                            View child = findItemViewAt(0);
                            if (child instanceof DeepInFrameLayout) {
                                ((DeepInFrameLayout) child).onKeyFocusMove(dir);
                            }
                        } else if (keyCode == 2) {
                            View child = findItemViewAt(1);
                            if (child != null) {
                                RecyclerView.LayoutManager lm = LVFeedRecyclerView.this.getLayoutManager();
                                // The layout manager is flagged before the focus request so that
                                // it is already marked when the new focus arrives.
                                if (lm instanceof LVFeedLayoutManager) {
                                    ((LVFeedLayoutManager) lm).setFocusPending(true);
                                }
                                child.requestFocus();
                            }
                        }
                    } else if (keyCode == 3) {
                        View deepInView = findItemViewAt(0);
                        View homeVideoView = findItemViewAt(1);
                        if (deepInView != null && homeVideoView != null) {
                            if (!homeVideoView.hasFocus()) {
                                return false;
                            } else {
                                RecyclerView.LayoutManager lm = LVFeedRecyclerView.this.getLayoutManager();
                                if (lm instanceof LVFeedLayoutManager) {
                                    ((LVFeedLayoutManager) lm).setFocusPending(true);
                                }
                                deepInView.requestFocus();
                            }
                        }
                    }
                    // Every other path, including codes with no branch here such as 3 at the top,
                    // reports the event as consumed.
                    return true;
                }
            });
        }
        scrollMode = mode;
    }

    /**
     * Index 0 is the first item after the headers by layout position; null when that item is not
     * laid out.
     */
    View findItemViewAt(int index) {
        RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(getHeaderViewsCount() + index);
        return holder == null ? null : holder.itemView;
    }

    public void setOnFocusePositionChangeListener(FocusPositionListener focusPositionListener) {
        this.focusPositionListener = focusPositionListener;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public void setFadingEdgeEnable(boolean makeFadingEdge) {
        // An existing helper keeps its settings when enabled again, while disabling discards it so
        // that re-enabling starts from defaults.
        if (makeFadingEdge) {
            if (fadingEdgeHelper == null) {
                fadingEdgeHelper = new EdgeFadeDrawer();
            }
        } else {
            fadingEdgeHelper = null;
        }
    }

    public void setTopFadingEdgeEnable(boolean makeFadingEdge) {
        // No-op while fading is disabled, and redraws only when the value changes.
        if (fadingEdgeHelper != null && fadingEdgeHelper.getFadeTop() != makeFadingEdge) {
            fadingEdgeHelper.setFadeTop(makeFadingEdge);
            invalidate();
        }
    }

    @Override
    public void setFadingEdgeLength(int length) {
        // The View superclass is not called, so only the drawer's fade size changes.
        if (fadingEdgeHelper != null) {
            fadingEdgeHelper.setFadeSize(length);
        }
    }

    public void setFadingEdgeColors(int[] colors, float[] stops) {
        if (fadingEdgeHelper != null) {
            fadingEdgeHelper.setVerticalGradient(colors, stops);
        }
    }

    public void setFadingEdges(boolean fadeLeft, boolean fadeTop, boolean fadeRight, boolean fadeBottom) {
        fadingEdgeHelper.setFadeLeft(fadeLeft);
        fadingEdgeHelper.setFadeTop(fadeTop);
        fadingEdgeHelper.setFadeRight(fadeRight);
        fadingEdgeHelper.setFadeBottom(fadeBottom);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Children whose top sits at or below the fade size are drawn directly; one overlapping
        // the fade band is drawn into an offscreen layer with the fade painted over it. Example:
        // fade size 40px, a child at top 60 is drawn directly, one at top 10 goes through the
        // layer.
        if (fadingEdgeHelper != null) {
            if (child.getTop() >= fadingEdgeHelper.getFadeSize()) {
                return super.drawChild(canvas, child, drawingTime);
            }
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            boolean ret = super.drawChild(canvas, child, drawingTime);
            fadingEdgeHelper.drawFade(canvas, getWidth(), getHeight());
            canvas.restoreToCount(count);
            return ret;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    /**
     * Called when scrolling stops near the end of the adapter.
     */
    public interface LoadMoreListener {
        boolean onLoadMore();
    }

    /**
     * Positions passed to these callbacks have header counts subtracted when the adapter is an
     * AbsHeaderFooterAdapter.
     */
    public interface ItemListener {
        void onItemClick(RecyclerView rv, View view, int position);

        void onItemFocusGained(RecyclerView rv, View view, int position);

        void onItemFocusLost(RecyclerView rv, View view, int position);
    }

    /**
     * Returning true consumes the arrow key before the RecyclerView handles it.
     */
    public interface BorderListener {
        boolean onBorderKey(KeyEvent event, int direction, RecyclerView rv);
    }

    public interface KeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }

    /**
     * Receives the raw adapter position, headers included, from requestChildFocus.
     */
    public interface FocusPositionListener {
        void onFocusPositionChanged(int position);
    }

    /**
     * Returning null lets the built-in direction handling in focusSearch run.
     */
    public interface FocusSearchInterceptor {
        View interceptFocusSearch(RecyclerView rv, View focused, int direction);
    }

    /**
     * A non-null result takes focus ahead of the saved position when focus enters the list.
     */
    public interface FocusChildFinder {
        View findFocusChild(int direction, Rect previouslyFocusedRect);
    }
}
