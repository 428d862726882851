// Replacement for the leanback library's BaseGridView, written on RecyclerView: the focused item is selected and kept centred.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseGridView extends RecyclerView {
    public interface OnTouchInterceptListener {
        boolean onInterceptTouchEvent(MotionEvent event);
    }

    private OnTouchInterceptListener mOnTouchInterceptListener;
    private OnChildViewHolderSelectedListener mChildViewHolderSelectedListener;
    private int mSelectedPosition = NO_POSITION;
    final GridLayout mLayoutManager;

    /** Lays items out along one axis and scrolls the focused item to the middle. */
    final class GridLayout extends LinearLayoutManager {
        GridLayout(Context context, int orientation) {
            super(context, orientation, false);
        }

        @Override
        public boolean onRequestChildFocus(RecyclerView parent, State state, View child, View focused) {
            int position = getPosition(child);
            if (position != NO_POSITION) {
                setSelection(child, position);
            }
            if (!parent.isComputingLayout()) {
                int delta;
                if (getOrientation() == HORIZONTAL) {
                    delta = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - getWidth() / 2;
                    if (delta != 0) {
                        parent.smoothScrollBy(delta, 0);
                    }
                } else {
                    delta = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2 - getHeight() / 2;
                    if (delta != 0) {
                        parent.smoothScrollBy(0, delta);
                    }
                }
            }
            return true;
        }

        /** A grid that holds the focus itself (it took it before its items came) gives it to its selected item once laid out. */
        @Override
        public void onLayoutCompleted(State state) {
            super.onLayoutCompleted(state);
            if (BaseGridView.this.isFocused()) {
                onRequestFocusInDescendants(View.FOCUS_DOWN, null);
            }
        }
    }

    /**
     * The attrs go only to RecyclerView; leanback's BaseGridView also reads its own spacing and
     * focus attributes from them.
     */
    BaseGridView(Context context, AttributeSet attrs, int defStyle, int orientation) {
        super(context, attrs, defStyle);
        mLayoutManager = new GridLayout(context, orientation);
        setLayoutManager(mLayoutManager);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setChildrenDrawingOrderEnabled(true);
        setWillNotDraw(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    void setSelection(View child, int position) {
        if (position == mSelectedPosition) {
            return;
        }
        mSelectedPosition = position;
        if (child != null) {
            notifySelected(child, position);
            return;
        }
        // The child is not laid out yet: its selection is reported once the layout has made it,
        // unless another position has been selected meanwhile.
        post(() -> {
            View laidOut = mLayoutManager.findViewByPosition(position);
            if (laidOut != null && position == mSelectedPosition) {
                notifySelected(laidOut, position);
            }
        });
    }

    private void notifySelected(View child, int position) {
        if (mChildViewHolderSelectedListener != null) {
            mChildViewHolderSelectedListener.onChildViewHolderSelected(this, getChildViewHolder(child), position, 0);
        }
    }

    public void setSelectedPosition(int position) {
        if (position == mSelectedPosition) {
            return;
        }
        View view = mLayoutManager.findViewByPosition(position);
        if (view != null && hasFocus()) {
            view.requestFocus();
        } else {
            // This stub only calls scrollToPosition, so an item that was not laid out is brought
            // into view but not centred; leanback moves it to its alignment position.
            scrollToPosition(position);
            setSelection(view, position);
        }
    }

    /** Focus entering the grid goes to its selected item once laid out, as leanback's grid gives it. */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = mLayoutManager.findViewByPosition(mSelectedPosition);
        return selected != null ? selected.requestFocus(direction, previouslyFocusedRect)
                : super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        mChildViewHolderSelectedListener = listener;
    }

    public void setOnTouchInterceptListener(OnTouchInterceptListener listener) {
        mOnTouchInterceptListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mOnTouchInterceptListener != null && mOnTouchInterceptListener.onInterceptTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusIndex < 0) {
            return super.getChildDrawingOrder(childCount, i);
        }
        if (i < focusIndex) {
            return i;
        } else if (i < childCount - 1) {
            return focusIndex + childCount - 1 - i;
        } else {
            return focusIndex;
        }
    }
}
