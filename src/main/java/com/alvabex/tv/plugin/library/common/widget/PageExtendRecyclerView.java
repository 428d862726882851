/*
 * Extends a RecyclerView for remote-control navigation. It remembers the last focused item and
 * hands focus back to it when focus re-enters the list. focusSearch decides, per direction,
 * whether focus may leave the list. Key presses are throttled, and border keys are offered to a
 * listener. Load-more fires when scrolling stops near the end, and click and focus listeners are
 * attached to children. focusPosition is written by requestChildFocus and setCurrentFocusPosition
 * and read by onRequestFocusInDescendants; the footer show methods act only after setFooterViews
 * has built the footer layout.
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
import android.widget.LinearLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.commonui.view.recyclerview.BaseRecyclerView;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.EdgeFadeDrawer;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;

/**
 * 支持焦点记忆、边界按键回调、预加载更多以及底部加载提示 View 的 RecyclerView。
 */

public class PageExtendRecyclerView extends BaseRecyclerView
        implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = PageExtendRecyclerView.class.getSimpleName();

    /**
     * Time of the last accepted ACTION_DOWN key; presses within 60 ms of it are swallowed.
     */
    private long mLastKeyEventTime;
    /**
     * When false, restoring focus ignores focusPosition and always picks the first visible
     * focusable item.
     */
    private boolean memoryFocus;

    //预加载更多判断那个item
    protected int mLoadMoreBeforehandCount;
    //回调：是否需要加载更多、焦点丢失回调
    private OnItemListener mOnitemLister;
    protected OnLoadMoreListener mLoadMoreListener;
    protected OnFocusLostListener mFocusLostListener;
    protected OnBorderListener mOnBorderListener;

    /**
     * A false flag keeps focus on the current view when it would leave the list in that direction;
     * a true flag lets it leave and fires the focus-lost callback.
     */
    private boolean blockFocusUp = false;
    private boolean blockFocusDown = false;
    private boolean blockFocusLeft = false;
    private boolean blockFocusRight = false;

    /**
     * Only gates the PerformanceTimer end call in onFocusChange.
     */
    public boolean playFocusSound = false;
    private EdgeFadeDrawer mFadingEdgeEffect;
    /**
     * Adapter position of the last focused child, or NO_POSITION when none has been recorded.
     */
    private int focusPosition = RecyclerView.NO_POSITION;


    /**
     * 加载更多的底部加载动画
     */

    private LinearLayout footerLayout;
    private View footerTipView;
    private View footerLoadingView;
    private View footerEndView;

    public interface OnItemListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder);

        void onItemFocusGained(RecyclerView.ViewHolder viewHolder);

        void onItemFocusLost(RecyclerView.ViewHolder viewHolder);
    }

    public int getCurrentFocusPosition() {
        return focusPosition;
    }

    public interface OnBorderListener {
        boolean onBorderKey(KeyEvent event, int direction,
                            View currentView, RecyclerView recyclerView);
    }

    @Override
    public void onScrollStateChanged(final int state) {
        // The listener's boolean result is not read. With a count of 2 and 20 items, the threshold
        // is 20 - 3 = 17, so load-more fires once positions 17 to 19 become the last visible. With
        // an empty list, -1 >= -1 holds, so it fires too.
        if (state == SCROLL_STATE_IDLE
                && mLoadMoreListener != null) {
            if (getLastVisiblePosition() >= getAdapter().getItemCount() - (mLoadMoreBeforehandCount + 1)) {
                mLoadMoreListener.onLoadMore();
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public int getLastVisiblePosition() {
        int last;
        final int childCount = getChildCount();
        if (childCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        final LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager is also a LinearLayoutManager and takes this branch; other managers
        // fall back to the adapter position of the last child view in child order.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            last = getChildAdapterPosition(getChildAt(childCount - 1));
        }
        return last;
    }

    /**
     * 设置预加载更多的个数
     *
     * @param loadMoreBeforehandCount 剩余几个时去预加载更多，当设置为0时，则滑到最后一项时预加载
     */
    public void setLoadMoreBeforehandCount(int loadMoreBeforehandCount) {
        this.mLoadMoreBeforehandCount = loadMoreBeforehandCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    public void setFocusLostListener(OnFocusLostListener listener) {
        this.mFocusLostListener = listener;
    }

    public void setCurrentFocusPosition(int position) {
        focusPosition = position;
    }

    public PageExtendRecyclerView(Context context) {
        this(context, null);
    }

    public PageExtendRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageExtendRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets children take focus before the list itself, and the list stays focusable so
        // addFocusables can offer it as a single target.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setItemAnimator(null);
        setFocusable(true);
    }

    public void setFocusBlocking(boolean up, boolean down, boolean left, boolean right) {
        blockFocusUp = up;
        blockFocusDown = down;
        blockFocusLeft = left;
        blockFocusRight = right;
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnitemLister = listener;
        // 对已添加项进行补发
        bindChildViews();
    }

    /**
     * Attaches listeners to children already on screen, since onChildAttachedToWindow only covers
     * children attached later.
     */
    private void bindChildViews() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = getChildAt(i);
            // With a header/footer adapter, header and footer positions are skipped;
            // onChildAttachedToWindow does not make this check.
            if (!(getAdapter() instanceof AbsHeaderFooterAdapter)) {
                bindItemListeners(view);
            } else {
                AbsHeaderFooterAdapter adapter = (AbsHeaderFooterAdapter) getAdapter();
                int position = getChildAdapterPosition(view);
                if (!adapter.isHeader(position) && !adapter.isFooter(position)) {
                    bindItemListeners(view);
                }
            }
        }
    }

    /**
     * 缓存焦点，当缓存焦点为开关，滚动Item后继续固定再当前位置后，返回可记忆
     */
    public void setMemoryFocus(boolean focus) {
        memoryFocus = focus;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Example: with focusPosition 5 and memoryFocus on, focus goes to item 5 if it is laid
        // out. If item 5 has scrolled away, findViewByPosition finds nothing and the default
        // descendant search runs.
        int fp = focusPosition;
        if (fp == RecyclerView.NO_POSITION || !memoryFocus) {
            fp = getFirstVisibleAndFocusablePosition();
        }
        View focus = (getLayoutManager() != null) ? getLayoutManager().findViewByPosition(fp) : null;
        if (focus != null) {
            // The list's own focus-change listener hears "gained" before the chosen child actually
            // takes focus.
            if (getOnFocusChangeListener() != null) {
                getOnFocusChangeListener().onFocusChange(this, true);
            }
            return focus.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public int getFirstVisibleAndFocusablePosition() {
        int first = getFirstVisiblePosition();
        final int childCount = getChildCount();
        // Walks as many positions as there are children, starting at the first visible one. For
        // example, first 10 with 4 children checks 10 to 13. With no children the loop does not
        // run.
        for (int i = first; i < first + childCount; i++) {
            View view = getLayoutManager().findViewByPosition(i);
            if (view != null && view.isFocusable()) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getFirstVisiblePosition() {
        int first;
        if (getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        final LayoutManager layoutManager = getLayoutManager();
        if (getLayoutManager() instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            first = getChildAdapterPosition(getChildAt(0));
        }
        return first;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Looks for a target inside this list first. When there is none, left and right stay on
        // the focused view unless blocked, and other directions defer to the normal search.
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);

        if (nextFocus == null) {
            if (!blockFocusLeft && direction == View.FOCUS_LEFT) {
                return focused;
            } else if (!blockFocusRight && direction == View.FOCUS_RIGHT) {
                return focused;
            }
            nextFocus = super.focusSearch(focused, direction);
        }
        // 焦点将移出列表
        if (nextFocus != null && findContainingItemView(nextFocus) == null) {
            if (!blockFocusUp && direction == View.FOCUS_UP) {
                return focused;
            } else if (!blockFocusDown && direction == View.FOCUS_DOWN) {
                return focused;
            } else if (!blockFocusLeft && direction == View.FOCUS_LEFT) {
                return focused;
            } else if (!blockFocusRight && direction == View.FOCUS_RIGHT) {
                return focused;
            }
            if (mFocusLostListener != null) {
                mFocusLostListener.onFocusLost(focused, direction);
            }
        }
        return nextFocus;
    }

    @Override
    public void onClick(View v) {
        if (mOnitemLister != null) {
            RecyclerView.ViewHolder vh = RecyclerViewUtils.getViewHolder(this, v);
            // Clicks on views with no holder, or on holders not yet laid out, are dropped.
            if (vh == null || vh.getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            mOnitemLister.onItemClick(vh);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        ViewHolder holder = getChildViewHolder(child);
        // Taken after super so the list tracks every focus move. getAdapterPosition can be
        // NO_POSITION while updates are pending, which makes the next restore fall back to the
        // first visible item.
        focusPosition = holder.getAdapterPosition();
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While nothing inside has focus, the list offers only itself, so focus arrives here and
        // onRequestFocusInDescendants picks the item.
        if (!hasFocus() && isFocusable()) {
            views.add(this);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (mOnitemLister != null) {
            bindItemListeners(child);
        }
    }

    private void bindItemListeners(View view) {
        // Only fills in listeners the item does not already have, so items with their own click or
        // focus listener never report to OnItemListener.
        if (view.isClickable() && !ViewCompat.hasOnClickListeners(view)) {
            view.setOnClickListener(this);
        }
        if (view.isFocusable() && view.getOnFocusChangeListener() == null) {
            view.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onFocusChange(final View itemView, boolean hasFocus) {
        // Ignores changes on the list itself, which can also be passed to this listener.
        if (itemView == null || itemView == this) {
            Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
            return;
        }

        // Ends the timing that dispatchKeyEvent starts for up and down presses.
        if (hasFocus && playFocusSound) {
            PerformanceTimer.endSvClickToFocus();
        }

        final ViewHolder vh = RecyclerViewUtils.getViewHolder(this, itemView);
        if (vh == null || vh.getLayoutPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        if (hasFocus) {
            if (mOnitemLister != null) {
                mOnitemLister.onItemFocusGained(vh);
            }
        } else {
            if (mOnitemLister != null) {
                mOnitemLister.onItemFocusLost(vh);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Throttling example: presses at 0, 50 and 100 ms. The press at 0 is accepted, the one at
        // 50 is consumed (50 <= 60) and not recorded, and the one at 100 is accepted (100 - 0 >
        // 60).
        long thisMilis = System.currentTimeMillis();
        boolean ret = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN && getChildCount() != 0) {
            // Returning before super means children never see ESC down while the list has items.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                // ESC 键不拦截
                return false;
            }
            // A consumed press does not update mLastKeyEventTime, so a held key is accepted about
            // every 60 ms or more.
            if (isComputingLayout() || thisMilis - mLastKeyEventTime <= 60) {
                // 布局计算中或按键间隔过短时直接消费该事件
                return true;
            }
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                PerformanceTimer.startSvClickToFocus();
            }
            mLastKeyEventTime = thisMilis;

            // Runs before super so a border listener can consume the key before normal focus
            // movement.
            if (handleBorderKey(event)) {
                return true;
            }
            ret = super.dispatchKeyEvent(event);
        } else {
            // Key-up events, and keys on an empty list, skip throttling and border handling.
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    // 边界按键处理
    protected boolean handleBorderKey(KeyEvent event) {
        // Returns false when the list itself holds focus, when the key maps to direction -1, or
        // when no border listener is set.
        View focus = findFocus();
        if (focus == this) {
            return false;
        }
        int direction = KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode());
        if (direction == -1) {
            return false;
        }
        if (KeyEventUtils.hasReachBorder(this, direction) && mOnBorderListener != null) {
            return mOnBorderListener.onBorderKey(event, direction, focus, this);
        }
        return false;
    }

    public interface OnFocusLostListener {
        void onFocusLost(View itemView, int direction);
    }

    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

    /**
     * Fading Edge
     *
     * @param bottomFadingEdgeEnabled 是否开启底部渐隐
     */
    public void setBottomFadingEdgeEnable(boolean bottomFadingEdgeEnabled) {
        // The drawer is created lazily, so a setFadingEdgeLength call made before this one has no
        // effect.
        if (mFadingEdgeEffect == null) {
            mFadingEdgeEffect = new EdgeFadeDrawer();
        }

        // Only invalidates when the flag actually changes.
        if (mFadingEdgeEffect.getFadeBottom() != bottomFadingEdgeEnabled) {
            mFadingEdgeEffect.setFadeBottom(bottomFadingEdgeEnabled);
            invalidate();
        }

    }

    @Override
    public void setFadingEdgeLength(int length) {
        if (mFadingEdgeEffect != null) {
            mFadingEdgeEffect.setFadeSize(length);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (mFadingEdgeEffect == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // Draws each child into its own offscreen layer so the fade blends over just that child
        // before the layer is merged back.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean more = super.drawChild(canvas, child, drawingTime);
        mFadingEdgeEffect.drawFade(canvas, getWidth(), getHeight());
        canvas.restoreToCount(count);
        return more;
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.mOnBorderListener = listener;
    }

    /**
     * 设置底部的提示、结束和加载中 View
     */
    public void setFooterViews(View tipView, View endView, View loadingView) {
        if (footerLayout == null) {
            // The footer layout is inflated once and reused; removeAllViews drops the previous set
            // of views before the new ones are added.
            footerLayout = (LinearLayout) ViewPreLoadFacade.getView(R.layout.item_load_more, this, getContext(), false);
        }
        footerLayout.removeAllViews();

        footerTipView = tipView;
        footerEndView = endView;
        footerLoadingView = loadingView;
        // Hiding first means all new footer views start GONE until a show method picks one.
        hideFooter();
        addFooterViews();
        // Called on every setFooterViews call, with the same footerLayout instance each time.
        addFooterView(footerLayout);
    }

    public void showFooterTip() {
        // Does nothing until setFooterViews has created the footer layout and the base class
        // reports at least one footer.
        if (footerLayout != null && getFooterViewsCount() > 0) {
            UIUtils.setViewVisibility(footerTipView, View.VISIBLE);
            UIUtils.setViewVisibility(footerLoadingView, View.GONE);
            UIUtils.setViewVisibility(footerEndView, View.GONE);
        }
    }

    public void showFooterLoading() {
        if (footerLayout != null && getFooterViewsCount() > 0) {
            UIUtils.setViewVisibility(footerTipView, View.GONE);
            UIUtils.setViewVisibility(footerLoadingView, View.VISIBLE);
            UIUtils.setViewVisibility(footerEndView, View.GONE);
        }
    }

    public void showFooterEnd() {
        if (footerLayout != null && getFooterViewsCount() > 0) {
            UIUtils.setViewVisibility(footerTipView, View.GONE);
            UIUtils.setViewVisibility(footerLoadingView, View.GONE);
            UIUtils.setViewVisibility(footerEndView, View.VISIBLE);
        }
    }

    /**
     * Unlike the show methods, this does not check for a footer layout.
     */
    public void hideFooter() {
        UIUtils.setViewVisibility(footerTipView, View.GONE);
        UIUtils.setViewVisibility(footerLoadingView, View.GONE);
        UIUtils.setViewVisibility(footerEndView, View.GONE);
    }

    private void addFooterViews() {
        // Adds in tip, loading, end order and skips null views.
        if (footerTipView != null) {
            footerLayout.addView(footerTipView);
        }
        if (footerLoadingView != null) {
            footerLayout.addView(footerLoadingView);
        }
        if (footerEndView != null) {
            footerLayout.addView(footerEndView);
        }
    }
}
