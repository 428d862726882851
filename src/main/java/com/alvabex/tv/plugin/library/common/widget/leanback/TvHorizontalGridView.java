/*
 * Extends the leanback horizontal grid with item-level click and focus callbacks, a hook over
 * focus collection, border handling for focus moves and optional faded edges. Click and focus
 * hooks are installed on children as they attach, and on children already present when a listener
 * is set. Each child's earlier focus listener is saved in a weak map, called first from
 * onFocusChange, and put back when the child detaches. focusSearch routes edge moves to a
 * BorderListener, and drawChild draws children that overlap a fade zone through an offscreen layer
 * with the EdgeFadeDrawer.
 */
package com.alvabex.tv.plugin.library.common.widget.leanback;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.library.common.ui.EdgeFadeDrawer;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class TvHorizontalGridView extends HorizontalGridView implements View.OnClickListener, View.OnFocusChangeListener {
    private ItemClickListener itemClickListener;
    /**
     * Maps each hooked child to the focus listener it had before this grid replaced it; weak keys
     * let views no longer referenced elsewhere be collected. Created lazily when the first
     * focusable child is hooked.
     */
    private WeakHashMap<View, OnFocusChangeListener> focusChangeListeners;
    private ItemFocusChangeListener itemFocusChangeListener;

    private AddFocusableListener addFocusableListener;
    private BorderListener borderListener;

    /**
     * Null means fading is off; the left, right, length and color setters do nothing while it is
     * null.
     */
    private EdgeFadeDrawer fadingEdgeDrawer;

    public TvHorizontalGridView(Context context) {
        this(context, null);
    }

    public TvHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set an interceptor to {@link HorizontalGridView#addFocusables(ArrayList, int, int)}. We can
     * update focusables in this callback.
     *
     * @param addFocusableListener interceptor to addFocusables bypass.
     */
    public void setOnAddFocusableListener(AddFocusableListener addFocusableListener) {
        this.addFocusableListener = addFocusableListener;
    }

    /**
     * A listener returning true takes over entirely: it may edit views itself, and the grid's own
     * collection of focusable children is skipped. Returning false lets the default collection run
     * after the listener.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (this.addFocusableListener != null) {
            if (this.addFocusableListener.interceptAddFocusables(this, views)) {
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * Hooks each newly attached child, so items laid out after a listener was set also report
     * clicks and focus; a listener set later reaches existing children through
     * attachClickListeners and attachFocusListeners.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (itemClickListener != null) {
            attachClickListener(child);
        }
        if (itemFocusChangeListener != null) {
            attachFocusListener(child);
        }
    }

    /**
     * Puts back the saved listener, which may be null, so a recycled view doesn't keep forwarding
     * focus changes to this grid.
     */
    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (focusChangeListeners != null && focusChangeListeners.containsKey(child)) {
            // remove and must set the original listener
            child.setOnFocusChangeListener(focusChangeListeners.remove(child));
        }
    }

    /**
     * Only clickable children without a click listener of their own are hooked, so a child's own
     * handler wins and no item callback fires for it.
     */
    private void attachClickListener(View child) {
        if (child.isClickable() && !ViewCompat.hasOnClickListeners(child)) {
            child.setOnClickListener(this);
        }
    }

    /**
     * Non-focusable children are never hooked and never enter the map.
     */
    private void attachFocusListener(View child) {
        if (child.isFocusable()) {
            if (focusChangeListeners == null) {
                focusChangeListeners = new WeakHashMap<>();
            }
            // Saved before replacing it, unless already hooked, so this grid is never saved as
            // its own original listener.
            if (child.getOnFocusChangeListener() != this) {
                focusChangeListeners.put(child, child.getOnFocusChangeListener());
            }
            child.setOnFocusChangeListener(this);
        }
    }

    /**
     * Sets the {@link ItemClickListener}, delegates calls from {@link View.OnClickListener}, and
     * determines which item view was clicked.  Also handles View's click listeners by setting
     * itself as their {@link View.OnClickListener}.  That way, we only call {@link
     * ItemClickListener#onItemClick(ViewHolder)} if the child view doesn't handle the click.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        // Passing null leaves earlier-hooked children pointing at this grid, but onClick then
        // returns without effect.
        itemClickListener = listener;
        attachClickListeners();
    }

    /**
     * Sets the {@link ItemFocusChangeListener}, and delegate calls from each child's {@link
     * View.OnFocusChangeListener}.
     */
    public void setOnItemFocusChangeListener(ItemFocusChangeListener listener) {
        // Hooks focusable children already on screen; later ones are hooked on attach. A null
        // listener leaves hooks in place, and onFocusChange then only forwards to saved listeners.
        itemFocusChangeListener = listener;
        attachFocusListeners();
    }

    private void attachClickListeners() {
        if (itemClickListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            attachClickListener(getChildAt(i));
        }
    }

    private void attachFocusListeners() {
        if (itemFocusChangeListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            attachFocusListener(getChildAt(i));
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        // A missing holder, or one whose layout position is NO_POSITION, gets no callback.
        ViewHolder vh = RecyclerViewUtils.getViewHolder(this, v);
        if (vh == null || vh.getLayoutPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        itemClickListener.onItemClick(vh);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus changes of the grid itself are ignored, since it is not an item.
        if (view == null || view == this) {
            return;
        }
        if (focusChangeListeners != null) {
            // call original listener
            OnFocusChangeListener orig = focusChangeListeners.get(view);
            if (orig != null) {
                orig.onFocusChange(view, hasFocus);
            }
        }
        // The adapter position, not the layout position, is reported; a view with NO_POSITION gets
        // no item callback.
        int lp = getChildAdapterPosition(view);
        if (lp == NO_POSITION) {
            return;
        }
        if (hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onItemFocused(this, view, lp);
            }
        } else {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onItemUnfocused(this, view, lp);
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return super.generateLayoutParams(lp);
    }

    /**
     * Set a border listener
     */
    public void setOnBorderListener(BorderListener listener) {
        this.borderListener = listener;
    }

    /**
     * The default result is computed first. Moving left from the view at position 0 notifies the
     * border listener but still returns the default result. Moving up with a border listener lets
     * it choose the target, falling back to the default when it returns null. Otherwise a
     * rightward move that finds nothing or the same view shakes the focused view; other directions
     * get no shake.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View focusView = super.focusSearch(focused, direction);
        if (direction == View.FOCUS_LEFT && borderListener != null && focused == this.getLayoutManager().findViewByPosition(0)) {
            borderListener.onLeftBorder(focused);
        } else if (direction == View.FOCUS_UP && borderListener != null) {
            View topFocused = borderListener.resolveTopBorderFocus(focused);
            return topFocused != null ? topFocused : focusView;
        } else if (focusView == null || focusView == focused) {
            if (direction == View.FOCUS_RIGHT) {
                ViewShakeHelper.shakeHorizontal(focused);
            }
        }
        return focusView;
    }

    /**
     * Disabling discards the drawer with all its settings; enabling again creates a fresh
     * EdgeFadeDrawer, so side, length and color settings must be applied after this call.
     */
    public void setFadingEdgeEnable(boolean enable) {
        if (enable) {
            if (fadingEdgeDrawer == null) {
                fadingEdgeDrawer = new EdgeFadeDrawer();
            }
        } else {
            fadingEdgeDrawer = null;
        }
    }

    /**
     * Invalidates only when the value changes, so repeated calls cause no redraw.
     */
    public void setLeftFadingEdgeEnable(boolean enable) {
        if (fadingEdgeDrawer != null) {
            if (fadingEdgeDrawer.getFadeLeft() != enable) {
                fadingEdgeDrawer.setFadeLeft(enable);
                invalidate();
            }
        }
    }

    public void setRightFadingEdgeEnable(boolean enable) {
        if (fadingEdgeDrawer != null) {
            if (fadingEdgeDrawer.getFadeRight() != enable) {
                fadingEdgeDrawer.setFadeRight(enable);
                invalidate();
            }
        }
    }

    /**
     * Does not call the View implementation: the length goes only to the fade drawer and is
     * ignored while fading is off.
     */
    @Override
    public void setFadingEdgeLength(int fadingEdgeLength) {
        if (fadingEdgeDrawer != null) {
            fadingEdgeDrawer.setFadeSize(fadingEdgeLength);
        }
    }

    public void setFadingEdgeColors(int[] colors, float[] positions) {
        if (fadingEdgeDrawer != null) {
            fadingEdgeDrawer.setHorizontalGradient(colors, positions);
        }
    }

    /**
     * Children lying fully inside the unfaded middle are drawn directly. Example: with fade size
     * 40 and width 1000, a child spanning 100 to 900 is drawn directly, while one spanning 20 to
     * 300 is drawn into a full-size offscreen layer, the fade is drawn over that layer, and
     * restoreToCount composites the result onto the canvas.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (fadingEdgeDrawer == null || (child.getLeft() >= fadingEdgeDrawer.getFadeSize() && child.getRight() <= getWidth() - fadingEdgeDrawer.getFadeSize())) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int state = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (fadingEdgeDrawer != null) {
            fadingEdgeDrawer.drawFade(canvas, getWidth(), getHeight());
        }
        canvas.restoreToCount(state);
        return result;
    }

    /**
     * onLeftBorder fires for a leftward move from the view at position 0; resolveTopBorderFocus is
     * asked on every upward search and may return null to keep the default target.
     */
    public interface BorderListener {
        void onLeftBorder(View view);

        View resolveTopBorderFocus(View fromView);
    }
}
