/*
 * Extends LinearLayoutManager for a TV feed. It scrolls a newly focused item toward the center
 * instead of doing the default minimal scroll, and it tracks which children are on screen to send
 * impression resume and pause calls and forward-only refreshes. requestChildRectangleOnScreen is
 * the focus path: it takes an offset from an optional listener or computes a centering one, and it
 * notifies a FocusCallback. Position 1, and position 2 below a top title block, instead scroll up
 * a screen height and clear the callback. Each child's on-screen state is kept in a view tag and
 * updated after every completed layout. The RecyclerView must be supplied, through setRecyclerView
 * or a first focus request, before dispatchVisibilityChanges runs.
 */
package com.alvabex.tv.plugin.longvideo.feed.manager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.feed.adapter.ImpressionListener;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.longvideo.base.Refreshable;
import com.alvabex.tv.plugin.longvideo.base.item.blockimage.TopTitleBlockHolder;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercelive.EcommerceLiveElement;
import com.alvabex.tv.plugin.longvideo.base.item.newshelf.ShelfScrollHelper;
import com.alvabex.tv.plugin.longvideo.base.view.LVFeedRecyclerView;

public class LVFeedLayoutManager extends LinearLayoutManager {
    private ShelfTabAdjuster shelfTabAdjuster;
    /**
     * Set when onFocusChanged has been sent. The top-of-feed branch sends onFocusCleared only
     * while it is set, and then resets it, so each clear follows a change.
     */
    private boolean focusCallbackPending;
    private FocusCallback focusCallback;
    private RecyclerView recyclerView;
    /**
     * While false, every focus request takes the default LinearLayoutManager path.
     */
    private boolean focusScrollEnabled;
    /**
     * When true, centering targets the midpoint of the padded content area instead of half the
     * view size; the posted Runnable reads it too.
     */
    boolean centerOffsetEnabled;
    private OnItemFocusChangeListener focusOffsetListener;
    private Context context;
    /**
     * Lets one focus request take the custom scroll path in touch mode; the custom path clears it.
     */
    private boolean focusPending = false;
    /**
     * Adapter position of the last child handled by the custom focus scroll. A repeat request for
     * that position, including the first request for position 0, takes the default path.
     */
    private int lastFocusedPosition = 0;
    /**
     * Ensures the extra layout space is derived from children only once.
     */
    private boolean extraLayoutComputed = false;
    private boolean extraLayoutEnabled = false;
    private int extraLayoutSpace = 0;
    /**
     * Highest adapter position already refreshed. At -1, the first Refreshable holder to become
     * visible refreshes whatever its position.
     */
    private int lastPreloadPosition = -1;

    public interface FocusCallback {
        void onFocusChanged(View v, int offset);

        void onFocusCleared(View v);
    }

    public interface OnItemFocusChangeListener {
        /**
         * Returns the scroll offset to use. Integer.MAX_VALUE means no offset, and the manager
         * then computes its own centering offset.
         */
        int onItemFocusChangeWithOffset(RecyclerView parent, View item, Rect meteredRect);
    }

    public interface ShelfTabAdjuster {
        void adjustShelfTabArea();
    }

    public LVFeedLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public LVFeedLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public LVFeedLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void setFocusCallback(FocusCallback callback) {
        this.focusCallback = callback;
    }

    public void setShelfTabAdjuster(ShelfTabAdjuster shelfTabAdjuster) {
        this.shelfTabAdjuster = shelfTabAdjuster;
    }

    public void setFocusOffsetListener(OnItemFocusChangeListener focusOffsetListener) {
        this.focusOffsetListener = focusOffsetListener;
    }

    public void setExtraLayoutEnabled(boolean extraLayoutEnabled) {
        this.extraLayoutEnabled = extraLayoutEnabled;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    /**
     * Replaces the default extra space only while enabled; until it is set or computed,
     * extraLayoutSpace is 0.
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (this.extraLayoutEnabled) {
            return this.extraLayoutSpace;
        }
        return super.getExtraLayoutSpace(state);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Computed once, from the children of the first layout that has any: the extra space
        // becomes twice the tallest child. With children of 300 and 420 px, it is 840 px.
        if (this.extraLayoutEnabled && !this.extraLayoutComputed && getChildCount() > 0) {
            this.extraLayoutComputed = true;
            int maxItemHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View item = getChildAt(i);
                int itemHeight = item.getHeight();
                if (itemHeight > maxItemHeight) {
                    maxItemHeight = itemHeight;
                }
            }
            setExtraLayoutSpace(maxItemHeight * 2);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Recomputing visibility after each completed layout sends resume and pause for children
        // that entered or left the screen.
        dispatchVisibilityChanges();
    }

    /**
     * A child counts as on screen when any part of it lies between 0 and getHeight() vertically;
     * for example, top -300 and bottom 10 is on screen. Only changes fire. onResume fires when a
     * child with no tag or a false tag comes on screen, and onPause fires when a true-tagged child
     * leaves. Holders that are not ImpressionListener are skipped.
     */
    public void dispatchVisibilityChanges() {
        boolean visible;
        int top;
        ImpressionListener holder;
        int childCount = getChildCount();
        for (int position = 0; position < childCount; position++) {
            View child = getChildAt(position);
            RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(child);
            if (viewHolder instanceof ImpressionListener) {
                Object tag = child.getTag(R.id.view_holder_visibility);
                // A missing tag counts as off screen, so a view that was never tagged gets
                // onResume on its first on-screen pass.
                if (tag == null || !((Boolean) tag).booleanValue()) {
                    visible = false;
                } else {
                    visible = true;
                }
                top = child.getTop();
                if (child.getBottom() > 0 && top < getHeight()) {
                    if (!visible) {
                        holder = (ImpressionListener) viewHolder;
                        holder.onResume();
                        child.setTag(R.id.view_holder_visibility, true);
                        if (viewHolder instanceof Refreshable) {
                            int adapterPosition = viewHolder.getAdapterPosition();
                            // Refresh only moves forward. With lastPreloadPosition at 5, holder 4
                            // coming back on screen is not refreshed; holder 6 is, and raises the
                            // mark to 6.
                            if (adapterPosition > this.lastPreloadPosition) {
                                ((Refreshable) viewHolder).refresh();
                                this.lastPreloadPosition = adapterPosition;
                            }
                        }
                    }
                } else if (visible) {
                    holder = (ImpressionListener) viewHolder;
                    holder.onPause();
                    child.setTag(R.id.view_holder_visibility, false);
                }
            }
        }
    }

    public void resetLastPreloadPosition() {
        // Resetting to -1 lets the next on-screen Refreshable holder refresh again, whatever its
        // position.
        this.lastPreloadPosition = -1;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView parent, final View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        int focusOffset;
        // Stored so dispatchVisibilityChanges, getLVFeedRecyclerView and the top-title check can
        // use the parent.
        this.recyclerView = parent;
        OnItemFocusChangeListener onItemFocusChangeListener = this.focusOffsetListener;
        // The listener is asked on every request, even when the default path is taken below.
        if (onItemFocusChangeListener != null) {
            focusOffset = onItemFocusChangeListener.onItemFocusChangeWithOffset(parent, child, rect);
        } else {
            focusOffset = Integer.MAX_VALUE;
        }
        // The default path is used in touch mode unless a focus request is pending, while focus
        // scrolling is off, or when the same position is focused again.
        if ((parent.isInTouchMode() && !this.focusPending) || !this.focusScrollEnabled || getPosition(child) == this.lastFocusedPosition) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        this.lastFocusedPosition = getPosition(child);
        this.focusPending = false;
        if (canScrollVertically()) {
            // Approximates the child's center as its bottom minus half the requested rect's
            // height.
            int itemCentBottom = child.getBottom() - (rect.height() / 2);
            int parentViewHeight = parent.getHeight();
            // true when the offset was supplied by the focus listener
            boolean singleFocus = true;
            if (focusOffset == Integer.MAX_VALUE) {
                // Example: a child center at 900 in a 1080 px parent scrolls 900 - 540 = 360. With
                // padding 100 on top and 60 on the bottom, the padded target is 100 + (1080 - 100
                // - 60) / 2 = 560, so the scroll is 340.
                focusOffset = this.centerOffsetEnabled ? itemCentBottom - (getPaddingTop() + ((parentViewHeight - getPaddingTop()) - getPaddingBottom()) / 2) : itemCentBottom - (parentViewHeight / 2);
                singleFocus = false;
            }
            LVFeedRecyclerView lVFeedRecyclerView = getLVFeedRecyclerView();
            if (lVFeedRecyclerView != null) {
                // Stops the recycler view's scroll helper before any of the scrolls below start.
                lVFeedRecyclerView.stopScrollHelper();
            }
            // Position 1, or position 2 when the first attached child's holder is a
            // TopTitleBlockHolder, takes the else branch.
            if (this.lastFocusedPosition != 1 && (this.lastFocusedPosition != 2 || !((this.recyclerView.getChildViewHolder(this.recyclerView.getChildAt(0))) instanceof TopTitleBlockHolder))) {
                FocusCallback focusCallback = this.focusCallback;
                if (focusCallback != null) {
                    // Marks that a change was sent, so the top branch can later send the matching
                    // clear.
                    this.focusCallbackPending = true;
                    focusCallback.onFocusChanged(child, focusOffset);
                }
                if (singleFocus) {
                    // With a listener offset and a nonzero top-view scroll style, the scroll
                    // helper takes over with the shelf's expanded offset instead of
                    // smoothScrollBy. shelfTabAdjuster must be set in that case.
                    if (PluginSettings.inst().mTopViewScrollStyle.get() != 0 && lVFeedRecyclerView != null) {
                        lVFeedRecyclerView.startScrollHelper(child, ShelfScrollHelper.INSTANCE.getExpandedOffset());
                        this.shelfTabAdjuster.adjustShelfTabArea();
                        return true;
                    }
                    parent.smoothScrollBy(0, focusOffset);
                    return true;
                }
                // A computed offset is redone in a posted runnable when the focused child is at
                // position 1 and the new child starts with an EcommerceLiveElement. The runnable
                // uses the child's own top and bottom at that later time instead of the rect.
                if (isEcommerceLiveFirst(child)) {
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            int itemCentBottom = child.getBottom() - ((child.getBottom() - child.getTop()) / 2);
                            int parentViewHeight = parent.getHeight();
                            int paddingTop = getPaddingTop();
                            int paddingBottom = getPaddingBottom();
                            int offset = LVFeedLayoutManager.this.centerOffsetEnabled ? itemCentBottom - (paddingTop + ((parentViewHeight - paddingTop) - paddingBottom) / 2) : itemCentBottom - (parent.getHeight() / 2);
                            parent.smoothScrollBy(0, offset);
                        }
                    });
                    return true;
                }
                parent.smoothScrollBy(0, focusOffset);
                return true;
            } else {
                // Scrolls up by a full screen height; smoothScrollBy stops at the list start, so
                // this brings the feed toward its top.
                parent.smoothScrollBy(0, -UIUtils.getScreenHeight(this.context));
                if (this.focusCallback != null && this.focusCallbackPending) {
                    this.focusCallbackPending = false;
                    this.focusCallback.onFocusCleared(child);
                }
                return true;
            }
        }
        // Horizontal layouts center the child's right edge minus half the rect width against the
        // plain or padded width midpoint, unless the listener gave an offset.
        int end = focusOffset == Integer.MAX_VALUE ? (child.getRight() - (rect.width() / 2)) - (this.centerOffsetEnabled ? getPaddingLeft() + ((this.recyclerView.getWidth() - getPaddingLeft()) - getPaddingRight()) / 2 : this.recyclerView.getWidth() / 2) : focusOffset;
        parent.smoothScrollBy(end, 0);
        return true;
    }

    private boolean isEcommerceLiveFirst(View child) {
        // getFocusedChild still returns the child that held focus before this request, so this
        // checks that the old focus was at position 1.
        if (getFocusedChild() == null || getPosition(getFocusedChild()) != 1 || !(child instanceof ViewGroup)) {
            return false;
        }
        ViewGroup childViewGroup = (ViewGroup) child;
        if (childViewGroup.getChildCount() <= 0 || !(childViewGroup.getChildAt(0) instanceof EcommerceLiveElement)) {
            return false;
        }
        return true;
    }

    private LVFeedRecyclerView getLVFeedRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView instanceof LVFeedRecyclerView) {
            return (LVFeedRecyclerView) recyclerView;
        }
        return null;
    }

    public void setFocusScrollEnabled(boolean focusScrollEnabled) {
        this.focusScrollEnabled = focusScrollEnabled;
    }

    public void setFocusConfig(boolean focusScrollEnabled, boolean centerOffsetEnabled) {
        this.focusScrollEnabled = focusScrollEnabled;
        this.centerOffsetEnabled = centerOffsetEnabled;
    }

    /**
     * Sends onFocusCleared with a null view, so receivers must accept null.
     */
    public void notifyFocusCleared() {
        FocusCallback focusCallback = this.focusCallback;
        if (focusCallback != null) {
            focusCallback.onFocusCleared(null);
        }
    }

    /**
     * Sends onFocusChanged with a null view and offset 0.
     */
    public void notifyFocusChangedAtEnd() {
        FocusCallback focusCallback = this.focusCallback;
        if (focusCallback != null) {
            focusCallback.onFocusChanged(null, 0);
        }
    }

    /**
     * Setting true lets the next focus request use the custom scroll even in touch mode.
     */
    public void setFocusPending(boolean focusPending) {
        this.focusPending = focusPending;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Every programmatic smooth scroll to a position uses the slower scroller.
        RecyclerView.SmoothScroller smoothScroller = new SlowSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public void setFocusCallbackPending(boolean pending) {
        this.focusCallbackPending = pending;
    }

    private static class SlowSmoothScroller extends LinearSmoothScroller {
        private final float speedPerPixel;

        SlowSmoothScroller(Context context) {
            super(context);
            this.speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // The time is |dx| times milliseconds per pixel, rounded up. At 320 dpi that is 80 /
            // 320 = 0.25 ms per pixel, so 1000 px takes 250 ms, 3.2 times LinearSmoothScroller's
            // default of 25 / densityDpi.
            return (int) Math.ceil(Math.abs(dx) * this.speedPerPixel);
        }

        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 80.0f / ((float) displayMetrics.densityDpi);
        }
    }
}
