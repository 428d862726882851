/*
 * RecyclerView for remote-control navigation that takes arrow keys before its children do.
 * dispatchKeyEvent first offers keys to the BorderKeyListener when focus sits on an edge, then
 * moves focus itself with FocusFinder, and only then falls back to the normal dispatch.
 * focusSearch can refuse to let focus leave through a blocked side. Item clicks and focus changes
 * are forwarded to the OnItemListener with positions shifted past any headers, and the adapter
 * position of the child that last took focus is kept for restoreRecentFocus. At scroll idle a
 * load-more request is made near the end, gated by the loadingMore and hasMoreData flags.
 */
package com.alvabex.tv.plugin.library.common.widget.recyclerview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.tv.plugin.widget.recyclerview.FocusCenterable;

public class TvRecyclerView extends RecyclerView implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "TvRecyclerView";
    private int recentSelectedPosition = -1; //最近一次需要恢复焦点的Item位置，-1表示未设置
    private boolean allowLeftFocus = true;
    private boolean allowRightFocus = true;
    private boolean allowUpFocus = true;
    private boolean allowDownFocus = true;
    /**
     * Set from each loadMore result; once false, idle scrolls make no further load-more requests.
     */
    private boolean hasMoreData = true;
    /**
     * While true, idle scrolls make no load-more request; only setLoadingMore changes it.
     */
    private boolean loadingMore = false;
    /**
     * Count of items before the end at which loading starts; with its default 0, loading starts
     * only when the last item is visible.
     */
    private int loadMoreOffset;
    private OnItemListener itemListener;
    private BorderKeyListener borderListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * One Point reused as the view tag during scrolls, so a reader holding the tag sees it change
     * in place.
     */
    private Point tagPoint = new Point();

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public interface OnItemListener {
        void onItemClicked(TvRecyclerView rv, View itemView, int position);

        void onItemFocused(TvRecyclerView rv, View itemView, int position);

        void onItemUnfocused(TvRecyclerView tvRecyclerView, View itemView, int position);

        class OnItemListenerAdapter implements OnItemListener {

            public void onItemUnfocused(TvRecyclerView rv, View itemView, int position) {

            }

            public void onItemFocused(TvRecyclerView rv, View itemView, int position) {

            }

            public void onItemClicked(TvRecyclerView rv, View itemView, int position) {

            }
        }
    }

    public interface OnLoadMoreListener {
        //返回有没有更多数据
        boolean loadMore();
    }

    public interface BorderKeyListener {
        //返回true消费该事件
        boolean onBorderKey(KeyEvent event, int direction, View view, TvRecyclerView rv);
    }

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setWillNotDraw(true) skips this view's own onDraw while children are still drawn.
        setWillNotDraw(true);
        // Custom child drawing order must be enabled for getChildDrawingOrder to be consulted.
        setChildrenDrawingOrderEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        SimpleItemAnimator animator = (SimpleItemAnimator) this.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        // Change animations are turned off on the existing animator, then the animator is removed
        // entirely, so adapter changes apply without animation.
        this.setItemAnimator(null);
    }

    /**
     * 先处理边界按键，再移动焦点，最后交给父类分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each stage runs only if the one before did not consume the event.
        return dispatchArrowKey(event)
                || handleKeyDown(event)
                || super.dispatchKeyEvent(event);
    }

    /**
     * 焦点到达边界时，把方向键交给borderListener处理
     */
    private boolean dispatchArrowKey(KeyEvent event) {
        View focusedChild = findFocus();
        if (focusedChild == this) return false; //焦点是RV自己，不处理
        // The key action is not checked here, so the border listener sees both key-down and key-up
        // for an arrow key.
        int direction = KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode());
        if (direction == -1) return false; //不是方向键
        // True when the border is reported in that direction and a listener is set, or when the
        // focused item sits on a grid edge facing that direction; the listener's return value
        // decides whether the event is consumed.
        boolean isAtGridEdge =
                KeyEventUtils.hasReachBorder(TvRecyclerView.this, direction) && borderListener != null
                        || isAtGridEdge(direction);
        if (isAtGridEdge && borderListener != null) {
            return borderListener.onBorderKey(event, direction, focusedChild, this);
        }
        return false;
    }

    //focus在Grid的最边上的一个
    private boolean isAtGridEdge(int direction) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
            // The direct child that holds the focus, also when the focus sits deeper inside it.
            View focusedChild = getFocusedChild();
            ViewHolder viewHolderForAdapterPosition = getChildViewHolder(focusedChild);
            if (viewHolderForAdapterPosition != null) {
                // Example with spanCount 4 and 10 items: position 3 is in the top row, 4 is in the
                // first column, 7 is in the last column, and 9 is in the last row and is the last
                // item, so FOCUS_RIGHT from it counts as an edge.
                int targetPosition = viewHolderForAdapterPosition.getLayoutPosition();
                //focus在最上面一行
                if (direction == FOCUS_UP && targetPosition < manager.getSpanCount()) {
                    return true;
                }
                //focus的item在最后一行
                if (direction == FOCUS_DOWN && isInLastRow(manager.getSpanCount(), manager.getItemCount(), targetPosition + 1)) {
                    return true;
                }
                //focus在第一列
                if (direction == FOCUS_LEFT && targetPosition % manager.getSpanCount() == 0) {
                    return true;
                }
                //focus在最后一列
                if (direction == FOCUS_RIGHT && (targetPosition + 1) % manager.getSpanCount() == 0) {
                    return true;
                }
                //focus在最后一个
                if (direction == FOCUS_RIGHT && (targetPosition + 1 == manager.getItemCount())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * spanCount是跨度，判断count位置是否在最后一行
     */
    private boolean isInLastRow(int spanCount, int viewCount, int count) {
        double v = (double) viewCount;
        double by = (double) spanCount;
        // The last row starts at spanCount times (rows - 1); with spanCount 4 and 10 items that is
        // 4 * (3 - 1) = 8, and since count is 1-based, counts 9 and 10 (positions 8 and 9) pass
        // the strict greater-than and fall in the last row.
        int lastRowStartPosition = spanCount * (((int) Math.ceil(v / by)) - 1);
        return count > lastRowStartPosition && count <= viewCount;
    }

    void setScrollTag(int x, int y) {
        // A zero offset clears the tag rather than storing a zero point.
        if (x == 0 && y == 0) {
            setTag(null);
        } else {
            tagPoint.set(x, y);
            setTag(tagPoint);
        }
    }

    @Override public void onScrollStateChanged(int state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                // Reaching idle always clears the scroll tag before the load-more check.
                setScrollTag(0, 0);
                if (loadMoreListener != null && !loadingMore && hasMoreData) {
                    // Example: 50 items and loadMoreOffset 2 give a threshold of 47, so a last
                    // visible position of 47 or more calls loadMore.
                    if (getLastVisiblePosition() >= getAdapter().getItemCount() - (loadMoreOffset + 1)) {
                        hasMoreData = loadMoreListener.loadMore();
                    }
                }
                break;
        }
        super.onScrollStateChanged(state);
    }

    private boolean handleKeyDown(KeyEvent event) {
        boolean result = false;
        int action = event.getAction();
        // Only key-down moves focus; key-up returns false and falls through to the parent
        // dispatch.
        if (action == KeyEvent.ACTION_DOWN) {
            int direction = KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode());
            result = moveFocusInDirection(direction);
        }
        return result;//result为true，则事件不再发送到ChildView
    }

    //沿方向查找下一个可获焦的View并请求焦点
    private boolean moveFocusInDirection(int direction) {
        boolean result = false;
        if (direction != -1) {
            View view = findFocus();
            // When the RecyclerView itself holds focus there is no item to move from, so the key
            // is left to normal dispatch.
            if (view == this) {
                result = false;
            } else {
                Rect rect = new Rect();
                // The rect from getFocusedRect is passed to requestFocus as the area focus is
                // coming from.
                getFocusedRect(rect);
                // The search covers only this RecyclerView's descendants; finding a target returns
                // true and stops the key from reaching the children, even if the target then
                // declines focus.
                View focusSearch = FocusFinder.getInstance().findNextFocus(this, view, direction);
                if (focusSearch != null) {
                    focusSearch.requestFocus(direction, rect);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        final View focused = getFocusedChild();
        if (focused != null) {
            // The focused item's adapter position minus the first visible position gives its child
            // index. Example: 5 children, first visible 10, focused at 12 gives index 2; pass 2
            // draws child 4 and pass 4 draws child 2, so the focused item is drawn last and on
            // top.
            int focusedIndex = getChildAdapterPosition(focused) - getFirstVisiblePosition();
            // A negative index, for instance when the focused child has no adapter position, keeps
            // the default order.
            if (focusedIndex < 0) {
                return i;
            } else if (i == focusedIndex) {
                // Draw the selected child last
                return childCount - 1;
            } else if (i == childCount - 1 && focusedIndex <= i) {
                return focusedIndex;
            } else {
                return i;
            }
        }
        return i;
    }

    public int getFirstVisibleAndFocusablePosition() {
        int first = getFirstVisiblePosition();
        // Scans the attached children's position range from the first visible position and returns
        // NO_POSITION (-1) if none is focusable.
        for (int i = first; i < first + getChildCount(); i++) {
            View child = getLayoutManager().findViewByPosition(i);
            if (child != null && child.isFocusable()) {
                return i;
            }
        }
        return NO_POSITION;
    }

    public int getFirstVisiblePosition() {
        // With no children 0 is returned, the same value as a real first position.
        if (getChildCount() == 0) return 0;
        return getChildAdapterPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        if (childCount == 0) return 0;
        return getChildAdapterPosition(getChildAt(childCount - 1));
    }

    public int getLastVisibleAndFocusablePosition() {
        int first = getFirstVisiblePosition();
        // Scans back from the last visible position, so the highest focusable position wins.
        for (int i = getLastVisiblePosition(); i >= first; i--) {
            View child = getLayoutManager().findViewByPosition(i);
            if (child != null && child.isFocusable()) {
                return i;
            }
        }
        return NO_POSITION;
    }

    private View findNextFocusView(int fingNextDirection) {
        // Searches within this RecyclerView only, starting at the direct child that holds focus.
        return FocusFinder.getInstance().findNextFocus(this, getFocusedChild(), fingNextDirection);
    }

    /**
     * 到达边界且该方向不允许焦点溢出时返回null
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // At a border, a side turned off by setBorderFocusable returns null, so no next view is
        // offered and focus stays.
        if (KeyEventUtils.hasReachBorder(this, direction)) {
            if (direction == FOCUS_LEFT && !allowLeftFocus) return null;
            if (direction == FOCUS_UP && !allowUpFocus) return null;
            if (direction == FOCUS_RIGHT && !allowRightFocus) return null;
            if (direction == FOCUS_DOWN && !allowDownFocus) return null;
        }
        if (getLayoutManager() instanceof FocusCenterable) {
            if (((FocusCenterable) getLayoutManager()).isFocusCenter()) {
                View nextFocus = findNextFocusView(direction);
                // For a focus-centering layout manager that is scrolling and not at a border, the
                // next view inside this RecyclerView is returned directly instead of going through
                // the normal search.
                if (KeyEventUtils.hasReachBorder(this, direction) || getScrollState() == SCROLL_STATE_IDLE) {
                    return super.focusSearch(focused, direction);
                } else {
                    return nextFocus;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Children that appear later get the listeners here; setOnItemListener covers the ones
        // already attached.
        if (itemListener != null) attachListeners(child);
    }

    private void attachListeners(final View child) {
        // A listener already set on the child is kept and this view is installed only where none
        // exists, so such children do not reach onClick or onFocusChange through here.
        if (child.isClickable() && !ViewCompat.hasOnClickListeners(child)) {
            child.setOnClickListener(this);
        }
        if (child.isFocusable() && child.getOnFocusChangeListener() == null) {
            child.setOnFocusChangeListener(this);
        }
    }

    /**
     * 设置边缘是否允许焦点溢出
     */
    public void setBorderFocusable(boolean allowLeft, boolean allowUp, boolean allowRight, boolean allowDown) {
        allowLeftFocus = allowLeft;
        allowUpFocus = allowUp;
        allowRightFocus = allowRight;
        allowDownFocus = allowDown;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
        // Children attached before the listener was set get their listeners now.
        attachChildListeners();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnBorderListener(BorderKeyListener onBorderListener) {
        this.borderListener = onBorderListener;
    }

    private void attachChildListeners() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (!(getAdapter() instanceof AbsHeaderFooterAdapter)) {
                attachListeners(childAt);
            } else {
                if (((AbsHeaderFooterAdapter) getAdapter()).isHeader(i) && ((AbsHeaderFooterAdapter) getAdapter()).isFooter(i)) {
                    continue;
                }
                attachListeners(childAt);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (itemListener == null) {
            return;
        }
        // NO_POSITION (-1) means the view has no current adapter position, so the click is
        // dropped.
        int number = getChildAdapterPosition(view);
        if (number == -1) {
            Logger.d(TAG, "position为-1，不合法.");
            return;
        }
        if (getAdapter() instanceof AbsHeaderFooterAdapter) {
            // Headers shift positions so the listener gets data indexes: with 2 headers, adapter
            // position 5 is reported as 3.
            number -= ((AbsHeaderFooterAdapter) getAdapter()).getHeadersCount();
        }
        itemListener.onItemClicked(this, view, number);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus changes on the RecyclerView itself are ignored; only item views are reported.
        if (view == null || view == this) {
            // itemView 可能为空
            Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
            return;
        }
        int number = getChildAdapterPosition(view);
        boolean hasHeader = getAdapter() instanceof AbsHeaderFooterAdapter;
        if (hasHeader) {
            number = number - ((AbsHeaderFooterAdapter) getAdapter()).getHeadersCount();
        }
        // With 2 headers, adapter positions 0 and 1 become -2 and -1 and are dropped, so headers
        // never reach the listener; without headers only NO_POSITION is dropped.
        if ((hasHeader && number < 0) || number == -1) {
            Logger.d(TAG, "position不合法.");
            return;
        }
        if (hasFocus) {
            if (itemListener != null) {
                itemListener.onItemFocused(this, view, number);
            }
        } else {
            if (itemListener != null) {
                itemListener.onItemUnfocused(this, view, number);
            }
        }
    }

    /**
     * {@link android.view.ViewGroup#requestChildFocus(View, View)}
     *
     * @param child       获取焦点的祖先
     * @param focusedChild 真正获取焦点的child
     */
    @Override
    public void requestChildFocus(View child, View focusedChild) {
        super.requestChildFocus(child, focusedChild);
        // child is the direct child of this view, so its adapter position is recorded even when
        // focus lands on a view nested inside it; the value can be NO_POSITION, which
        // restoreRecentFocus then ignores.
        recentSelectedPosition = getChildAdapterPosition(child);
    }

    public void restoreRecentFocus() {
        requestFocusNearest(recentSelectedPosition);
    }

    /**
     * 获取距离position最近可聚焦的View
     *
     * @param position
     */
    public void requestFocusNearest(int position) {
        // -1 means no position was recorded, so nothing is focused.
        if (position == -1) {
            return;
        }
        int cut = position;
        //方向向上
        for (int j = cut; j > -1; j--) {
            View child = getViewAtPosition(j);
            if (child != null && child.isFocusable()) {
                child.requestFocus();
                return;
            }
        }

        // If nothing at or before position can take focus, the search moves past position toward
        // the end and stops at the item count without focusing anything; for example, position 5
        // with items 0 to 5 unfocusable and 6 focusable focuses 6.
        while (true) {
            cut++;
            if (cut >= getLayoutManager().getItemCount()) {
                return;
            }
            View child = getViewAtPosition(cut);
            if (child != null && child.isFocusable()) {
                child.requestFocus();
                return;
            }
        }
    }

    public View getViewAtPosition(int position) {
        return getLayoutManager().findViewByPosition(position);
    }

    public int getRecentSelectedPosition() {
        return recentSelectedPosition;
    }
}
