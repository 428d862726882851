/*
 * Container that builds its children from a FlowAdapter, rebuilding them whenever the adapter
 * reports a change and reusing the old child views. It tracks the index of the child that last had
 * focus, so that focus entering the layout, or a rebuild that removed the focused view, lands on
 * the child at that index.
 */
package com.alvabex.tv.plugin.widget.flowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.hostcommon.proxy.utils.DebugUtils;

import java.util.List;
import java.util.Stack;

public class CommonFlowLayout extends LayerView implements FlowAdapter.OnChangeListener {

    protected FlowAdapter adapter;
    /**
     * Index of the child that last took focus; -1 means none yet.
     */
    public int selectedIndex = -1;
    /**
     * True while focus is being moved onto a child, or when a rebuild must restore focus.
     */
    public boolean pendingFocus = false;
    /**
     * Old children kept for reuse; views not needed by one rebuild stay here for later ones.
     */
    private Stack<View> recycledViews = new Stack<>();

    public CommonFlowLayout(Context context) {
        super(context);
    }

    public CommonFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setAdapter(FlowAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setOnChangeListener(this);
        rebuildChildViews();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (selectedIndex != -1) {
            View toBeFocusedView = getChildAt(selectedIndex);
            if (toBeFocusedView != null) {
                pendingFocus = true;
                boolean focused = toBeFocusedView.requestFocus(direction, previouslyFocusedRect);
                pendingFocus = false;
                return focused;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Maps the child to its index; if no child matches, selectedIndex is left unchanged.
        for (int i = 0; i < getChildViews().size(); i++) {
            if (getChildAt(i) == child) {
                selectedIndex = i;
            }
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void onAdapterChanged() {
        rebuildChildViews();
    }

    private void rebuildChildViews() {
        // Children are collected before removal so their views can be reused below.
        recycleChildViews();
        removeAllViews();
        if (adapter == null) {
            // A missing adapter fails fast in debug builds and leaves the layout empty otherwise.
            if (DebugUtils.isDebugMode()) {
                throw new RuntimeException("adapter cannot be empty");
            }
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            View view;
            // Stack order means the last recycled view is bound to position 0.
            if (!recycledViews.isEmpty()) {
                view = recycledViews.pop();
            } else {
                view = adapter.createView((ViewGroup) this);
            }
            adapter.bindView(view, i);
            addView(view);
        }
        layoutChildren();
        // Focus is restored after layout; if the list shrank below selectedIndex, no child gets
        // it.
        if (pendingFocus) {
            View toBeFocusedView = getChildAt(selectedIndex);
            if (toBeFocusedView != null) {
                toBeFocusedView.requestFocus();
            }
            pendingFocus = false;
        }
    }

    private void recycleChildViews() {

        List<View> childViews = getChildViews();
        for (int i = 0; i < childViews.size(); i++) {
            recycledViews.push((View) childViews.get(i));
            if (childViews.get(i).hasFocus()) {
                // Keeps the same index, because popped views are re-bound by position, so the
                // item at this index is the one that had focus.
                selectedIndex = i;
                pendingFocus = true;
            }
        }
    }
}
