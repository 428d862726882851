/*
 * Rebuilds its children from a BaseListAdapter whenever data changes, reusing removed views from a
 * stack and restoring focus to the child that held it. It records which child last took focus so
 * focus entering the layout returns there. Each layout posts one handler message that reports show
 * events for displayed search-history words. It reports each word at most once per instance and
 * sends a summary count once.
 */
package com.alvabex.tv.plugin.search.presentation.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.tv.plugin.library.common.widget.adapter.BaseListAdapter;
import com.alvabex.tv.plugin.library.common.widget.adapter.FlowLayout2;
import com.alvabex.tv.plugin.search.event.TrendingShowEvent;
import com.alvabex.tv.plugin.search.event.TrendingWordsShowEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SearchFlowLayout extends FlowLayout2 implements WeakHandler.IHandler, BaseListAdapter.DataChangeListener {

    protected BaseListAdapter adapter;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Views removed in one rebuild; rebuilds pop from here before asking the adapter for new ones,
     * and surplus views stay for later rebuilds.
     */
    private Stack<View> recycledViews = new Stack<>();
    /**
     * Index of the child that last received focus, or -1 if none has.
     */
    public int selectedIndex = -1;
    public boolean restoreFocus = false;
    public ArrayList<String> reportedWords = new ArrayList<>();
    public boolean firstLoad = true;

    public SearchFlowLayout(Context context) {
        super(context);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setDataChangeListener(this);
        // Registering first makes later adapter data changes call onDataChanged and rebuild.
        rebuildChildren();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Sends incoming focus back to the remembered child if it still exists, otherwise uses
        // default descendant focus.
        if (selectedIndex != -1 && getChildAt(selectedIndex) != null) {
            restoreFocus = true;
            View selectedView = getChildAt(selectedIndex);
            return selectedView.requestFocus(direction, previouslyFocusedRect);
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        List<View> regions = getChildViews();
        for (int index = 0; index < regions.size(); index++) {
            // Keeps the child's index so a later rebuild or focus entry can return to it.
            if (getChildAt(index) == child) {
                selectedIndex = index;
            }
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void onDataChanged() {
        rebuildChildren();
    }

    private void rebuildChildren() {
        // Recycling before removeAllViews keeps the check for the focused child working, since
        // hasFocus is read while children are still attached.
        recycleChildViews();
        removeAllViews();
        if (adapter == null) {
            // A missing adapter throws in debug builds; otherwise the layout is left empty.
            if (DebugUtils.isDebugMode()) {
                throw new RuntimeException("adapter cannot be empty");
            }
            return;
        }
        int count = adapter.getCount();
        View view;
        for (int i = 0; i < count; i++) {
            // Reused views are popped last-in first-out and rebound to position i, so any child
            // may come back at a different position.
            view = recycledViews.isEmpty() ? adapter.onCreateView(this) : recycledViews.pop();
            adapter.bindView(view, i);
            addView(view);
        }
        requestRelayout();

        // Focus is restored only when the rebuild removed a focused child.
        if (restoreFocus) {
            // Uses the old index, so if the list shrank below it, getChildAt returns null and no
            // focus is requested.
            View selectedView = getChildAt(selectedIndex);
            if (selectedView != null) {
                selectedView.requestFocus();
            }
            restoreFocus = false;
        }
    }

    private void recycleChildViews() {
        restoreFocus = false;
        List<View> regions = getChildViews();
        for (int index = 0; index < regions.size(); index++) {
            recycledViews.push(regions.get(index));
            if (regions.get(index).hasFocus()) {
                // The index of the focused child is kept as it is.
                selectedIndex = index;
                restoreFocus = true;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Removing a pending message first folds several layout passes into one report.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1) {
            reportSearchHistory();
        }
    }

    private void reportSearchHistory() {
        List<String> wordsData = adapter.getItems();
        int itemCount = getMDisplayItemCount();
        // getMDisplayItemCount comes from FlowLayout2; items up to that count are reported with
        // their index as words_position.
        for (int index = 0; index < itemCount; index++) {
            String content = wordsData.get(index);
            // Deduplicates by word text, so a word reported once is not sent again even at a new
            // position.
            if (!reportedWords.contains(content)) {
                reportedWords.add(content);
                new TrendingWordsShowEvent().put("group_id", "").put("words_content", content).put("words_source",
                        "search_history").put("words_position", index).send();
            }
        }
        // The summary event carries the count displayed at the first report only.
        if (firstLoad) {
            new TrendingShowEvent().put("words_num", itemCount).put("query", "").put("words_source", "search_history").send();
            firstLoad = false;
        }
    }
}
