// Replacement for the Android support library's ViewPager, written on android.view.ViewGroup (page widths, drag, fling, D-pad, transformer).
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the support library's ViewPager, this one saves no instance state, so the current page is
 * not restored after recreation. It also installs no accessibility delegate for page scroll
 * actions, draws no edge glow and supports no decor views.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION = 600;

    private static final Interpolator sInterpolator = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    static class ItemInfo {
        Object object;
        int position;
        boolean scrolling;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private Scroller mScroller;
    private int mPageMargin;
    private int mOffscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
    private int mScrollState = SCROLL_STATE_IDLE;
    private List<OnPageChangeListener> mOnPageChangeListeners;
    private OnPageChangeListener mOnPageChangeListener;
    private PageTransformer mPageTransformer;
    private boolean mFirstLayout = true;
    private DataSetObserver mObserver;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private float mLastMotionX;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        mScroller = new Scroller(context, sInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // ---- adapter ----

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (adapter != null) {
            if (mObserver == null) {
                mObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        dataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        dataSetChanged();
                    }
                };
            }
            adapter.registerDataSetObserver(mObserver);
                boolean wasFirstLayout = mFirstLayout;
            mFirstLayout = true;
            if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    void dataSetChanged() {
        int count = mAdapter.getCount();
        boolean needPopulate = false;
        int newCurrItem = mCurItem;
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        mAdapter.finishUpdate(this);
        if (newCurrItem >= count) {
            newCurrItem = Math.max(0, count - 1);
            needPopulate = true;
        }
        if (needPopulate || mItems.size() < Math.min(count, mOffscreenPageLimit * 2 + 1)) {
            setCurrentItemInternal(newCurrItem, false, true);
            requestLayout();
        }
    }

    // ---- current item ----

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (!always && mCurItem == item && !mItems.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean dispatchSelected = mCurItem != item;
        if (mFirstLayout) {
            mCurItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            mCurItem = item;
            populate();
            scrollToItem(item, smoothScroll, dispatchSelected);
        }
    }

    /** Where the page starts: the widths (getPageWidth × the pager's width) and margins of the pages before it. */
    private int pageOffset(int position) {
        float widths = 0;
        for (int i = 0; i < position; i++) {
            widths += mAdapter.getPageWidth(i);
        }
        return (int) (getClientWidth() * widths) + position * mPageMargin;
    }

    /** The scroll that shows the page: its start, stopping where the last page's right edge meets the pager's. */
    private int scrollOffset(int position) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        return Math.max(0, Math.min(pageOffset(position), pageOffset(count) - mPageMargin - getClientWidth()));
    }

    /** The page under the scroll position. */
    private int pageAt(int xpos) {
        int position = 0;
        while (position < mAdapter.getCount() - 1 && pageOffset(position + 1) <= xpos) {
            position++;
        }
        return position;
    }

    private void scrollToItem(int item, boolean smoothScroll, boolean dispatchSelected) {
        int destX = scrollOffset(item);
        if (smoothScroll) {
            smoothScrollTo(destX, 0);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            completeScroll(false);
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
    }

    void smoothScrollTo(int x, int y) {
        int sx = getScrollX();
        int dx = x - sx;
        if (dx == 0) {
            completeScroll(false);
            populate();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        int width = getClientWidth();
        float pageDelta = width == 0 ? 1 : (float) Math.abs(dx) / (width + mPageMargin);
        // The duration depends only on distance. With no margin, 540 px on a 1080 px pager gives
        // (0.5 + 1) × 100 = 150 ms, and five or more pages reach the 600 ms cap. The support
        // library divides by the current page's width instead and, after a fling, derives the time
        // from the velocity.
        int duration = Math.min((int) ((pageDelta + 1) * 100), MAX_SETTLE_DURATION);
        mScroller.startScroll(sx, getScrollY(), dx, 0, duration);
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int x = mScroller.getCurrX();
                if (oldX != x) {
                    scrollTo(x, getScrollY());
                    pageScrolled(x);
                }
                postOnAnimation(this);
                return;
            }
            completeScroll(true);
        }
    };

    /**
     * postEvents is not used, so the idle state and populate always run at once. The support
     * library, given true, posts them to the next animation frame.
     */
    private void completeScroll(boolean postEvents) {
        boolean needPopulate = mScrollState == SCROLL_STATE_SETTLING;
        if (needPopulate) {
            mScroller.abortAnimation();
            int oldX = getScrollX();
            int x = mScroller.getCurrX();
            if (oldX != x) {
                scrollTo(x, getScrollY());
                pageScrolled(x);
            }
            setScrollState(SCROLL_STATE_IDLE);
            populate();
        }
    }

    private void pageScrolled(int xpos) {
        if (getClientWidth() <= 0 || mItems.isEmpty()) {
            return;
        }
        int position = pageAt(xpos);
        int offsetPixels = xpos - pageOffset(position);
        float offset = (float) offsetPixels / (pageOffset(position + 1) - pageOffset(position));
        onPageScrolled(position, offset, offsetPixels);
    }

    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        dispatchOnPageScrolled(position, offset, offsetPixels);
        if (mPageTransformer != null) {
            int scrollX = getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float transformPos = (float) (child.getLeft() - getPaddingLeft() - scrollX) / getClientWidth();
                mPageTransformer.transformPage(child, transformPos);
            }
        }
    }

    // ---- populate ----

    void populate() {
        if (mAdapter == null) {
            return;
        }
        // The support library throws IllegalStateException here when the adapter's count has
        // changed without notifyDataSetChanged. This version just uses the new count.
        int count = mAdapter.getCount();
        int startPos = Math.max(0, mCurItem - mOffscreenPageLimit);
        int endPos = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        // As in the support library, pages narrower than the pager also keep the pages on each side of it up to two
        // pager widths.
        float extraWidthRight = mCurItem < count ? mAdapter.getPageWidth(mCurItem) : 2f;
        for (int pos = mCurItem + 1; pos < count && (pos <= endPos || extraWidthRight < 2f); pos++) {
            extraWidthRight += mAdapter.getPageWidth(pos);
            endPos = Math.max(endPos, pos);
        }
        float extraWidthLeft = mCurItem < count ? mAdapter.getPageWidth(mCurItem) : 2f;
        for (int pos = mCurItem - 1; pos >= 0 && (pos >= startPos || extraWidthLeft < 2f); pos--) {
            extraWidthLeft += mAdapter.getPageWidth(pos);
            startPos = Math.min(startPos, pos);
        }
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < startPos || ii.position > endPos) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = startPos; pos <= endPos; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                int index = 0;
                while (index < mItems.size() && mItems.get(index).position < pos) {
                    index++;
                }
                mItems.add(index, ii);
            }
        }
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        mAdapter.finishUpdate(this);
        requestLayout();
        if (hasFocus()) {
            View currentFocused = findFocus();
            ItemInfo ii = currentFocused != null ? infoForAnyChild(currentFocused) : null;
            if (ii == null || ii.position != mCurItem) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    ii = infoForChild(child);
                    if (ii != null && ii.position == mCurItem && child.requestFocus(View.FOCUS_FORWARD)) {
                        break;
                    }
                }
            }
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    ItemInfo infoForAnyChild(View child) {
        Object parent;
        while ((parent = child.getParent()) != this) {
            if (!(parent instanceof View)) {
                return null;
            }
            child = (View) parent;
        }
        return infoForChild(child);
    }

    // ---- listeners and options ----

    public void setOffscreenPageLimit(int limit) {
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            limit = DEFAULT_OFFSCREEN_PAGES;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public void setPageMargin(int marginPixels) {
        // Only a new layout is requested, so the scroll keeps its old pixel value, while page i
        // moves by i times the margin change (page 3 with margin 0 to 20 moves 60 px). The support
        // library recomputes the scroll so the current page stays aligned.
        mPageMargin = marginPixels;
        requestLayout();
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // Unlike the support library, pages are not put on hardware layers while scrolling.
        mPageTransformer = transformer;
        setChildrenDrawingOrderEnabled(transformer != null && reverseDrawingOrder);
        populate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The reversal follows the order the children were added, which need not be page order.
        // The support library sorts the pages by position before reversing.
        return isChildrenDrawingOrderEnabled() ? childCount - 1 - i : i;
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    public void clearOnPageChangeListeners() {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.clear();
        }
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
                l.onPageScrolled(position, offset, offsetPixels);
            }
        }
    }

    private void dispatchOnPageSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
                l.onPageSelected(position);
            }
        }
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(newState);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
                l.onPageScrollStateChanged(newState);
            }
        }
    }

    // ---- measure and layout ----

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getClientWidth();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mAdapter != null && mItems.isEmpty()) {
                populate();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            float widthFactor = ii != null ? mAdapter.getPageWidth(ii.position) : 1f;
            child.measure(MeasureSpec.makeMeasureSpec((int) (childWidth * widthFactor), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            completeScroll(false);
            scrollTo(scrollOffset(mCurItem), getScrollY());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            int left = paddingLeft + pageOffset(ii.position);
            child.layout(left, paddingTop, left + child.getMeasuredWidth(), paddingTop + child.getMeasuredHeight());
        }
        if (mFirstLayout) {
            scrollToItem(mCurItem, false, false);
        }
        mFirstLayout = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollStep);
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) {
            return false;
        }
        if (direction < 0) {
            return getScrollX() > 0;
        }
        return getScrollX() < scrollOffset(mAdapter.getCount() - 1);
    }

    // ---- keys ----

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    public boolean executeKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            // Alt with a left or right arrow goes through arrowScroll here. The support library
            // turns the page directly for it.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return arrowScroll(FOCUS_LEFT);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return arrowScroll(FOCUS_RIGHT);
            case KeyEvent.KEYCODE_TAB:
                if (event.hasNoModifiers()) {
                    return arrowScroll(FOCUS_FORWARD);
                } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    return arrowScroll(FOCUS_BACKWARD);
                }
                return false;
            default:
                return false;
        }
    }

    /** As in the support library: the arrow moves the focus within the current page, and turns the page at its edge. */
    private boolean arrowScroll(int direction) {
        View currentFocused = findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        }
        // The support library also plays the focus sound effect for the direction when the arrow
        // is handled; none is played here.
        View nextFocused = android.view.FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null && nextFocused != currentFocused) {
            if (direction == FOCUS_LEFT && currentFocused != null && leftInPager(nextFocused) >= leftInPager(currentFocused)) {
                return pageLeft();
            }
            if (direction == FOCUS_RIGHT && currentFocused != null && leftInPager(nextFocused) <= leftInPager(currentFocused)) {
                return pageRight();
            }
            return nextFocused.requestFocus();
        }
        if (direction == FOCUS_LEFT || direction == FOCUS_BACKWARD) {
            return pageLeft();
        } else if (direction == FOCUS_RIGHT || direction == FOCUS_FORWARD) {
            return pageRight();
        }
        return false;
    }

    private boolean pageLeft() {
        if (mCurItem > 0) {
            setCurrentItem(mCurItem - 1, true);
            return true;
        }
        return false;
    }

    private boolean pageRight() {
        if (mAdapter != null && mCurItem < mAdapter.getCount() - 1) {
            setCurrentItem(mCurItem + 1, true);
            return true;
        }
        return false;
    }

    /** The view's left edge in the pager's content, as the support library measures it (no scroll of the groups between). */
    private int leftInPager(View child) {
        int left = child.getLeft();
        for (Object parent = child.getParent(); parent instanceof ViewGroup && parent != this; parent = ((View) parent).getParent()) {
            left += ((View) parent).getLeft();
        }
        return left;
    }

    // ---- focus ----

    /** As in the support library, focus search sees only the current page's views (the pager itself when it has none). */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        int focusableCount = views.size();
        if (getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ItemInfo ii = child.getVisibility() == VISIBLE ? infoForChild(child) : null;
                if (ii != null && ii.position == mCurItem) {
                    child.addFocusables(views, direction, focusableMode);
                }
            }
        }
        if ((getDescendantFocusability() != FOCUS_AFTER_DESCENDANTS || focusableCount == views.size()) && isFocusable()
                && !((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE && isInTouchMode() && !isFocusableInTouchMode())) {
            views.add(this);
        }
    }

    /** As in the support library, a focus request given to the pager goes to the current page. */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        int count = getChildCount();
        boolean forward = (direction & FOCUS_FORWARD) != 0;
        for (int i = forward ? 0 : count - 1; i != (forward ? count : -1); i += forward ? 1 : -1) {
            View child = getChildAt(i);
            ItemInfo ii = child.getVisibility() == VISIBLE ? infoForChild(child) : null;
            if (ii != null && ii.position == mCurItem && child.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionX = mInitialMotionX = ev.getX();
            mInitialMotionY = ev.getY();
            mScroller.computeScrollOffset();
            // The support library catches a settling scroll once it is more than about 2 dp from
            // its end, rather than the touch slop. It also asks the parent not to intercept.
            if (mScrollState == SCROLL_STATE_SETTLING && Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > mTouchSlop) {
                mScroller.abortAnimation();
                mIsBeingDragged = true;
                setScrollState(SCROLL_STATE_DRAGGING);
            } else {
                completeScroll(false);
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            float dx = ev.getX() - mLastMotionX;
            float yDiff = Math.abs(ev.getY() - mInitialMotionY);
            // Nothing checks whether a child in the page can scroll horizontally, so the pager
            // takes the drag once it passes the slop. A gesture that first moves vertically past
            // the slop can still become a drag later; the support library stops watching it.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) * 0.5f > yDiff) {
                mIsBeingDragged = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                setScrollState(SCROLL_STATE_DRAGGING);
                mLastMotionX = ev.getX();
            }
        }
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        // Only the first pointer's coordinates are read. The support library tracks the active
        // pointer across ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastMotionX = mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts on horizontal movement alone. The support library also requires
                // that movement to exceed the vertical movement.
                if (!mIsBeingDragged && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                    mLastMotionX = ev.getX();
                }
                if (mIsBeingDragged) {
                    float deltaX = mLastMotionX - ev.getX();
                    mLastMotionX = ev.getX();
                    int maxX = scrollOffset(mAdapter.getCount() - 1);
                    int scrollX = (int) Math.max(0, Math.min(maxX, getScrollX() + deltaX));
                    scrollTo(scrollX, getScrollY());
                    pageScrolled(scrollX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    int currentPage = pageAt(getScrollX());
                    float pageOffset = (float) (getScrollX() - pageOffset(currentPage))
                            / Math.max(1, pageOffset(currentPage + 1) - pageOffset(currentPage));
                    int nextPage;
                    // A fling here needs the finger to travel only more than the touch slop. The
                    // support library requires its larger fling distance of 25 dp.
                    if (Math.abs(velocity) > mMinimumVelocity && Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
                        nextPage = velocity > 0 ? currentPage : currentPage + 1;
                    } else {
                        // Without a fling the page is rounded at half way, so a scroll 0.5 into
                        // page 2 lands on page 3. The support library adds 0.4 when that page is
                        // at or after mCurItem and 0.6 otherwise, then truncates.
                        nextPage = Math.round(currentPage + pageOffset);
                    }
                    mIsBeingDragged = false;
                    boolean changed = nextPage != mCurItem;
                    nextPage = Math.max(0, Math.min(nextPage, mAdapter.getCount() - 1));
                    mCurItem = nextPage;
                    populate();
                    scrollToItem(nextPage, true, changed);
                }
                releaseVelocity();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    scrollToItem(mCurItem, true, false);
                }
                releaseVelocity();
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // ---- nested types ----

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
