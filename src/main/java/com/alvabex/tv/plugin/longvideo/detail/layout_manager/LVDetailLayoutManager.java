/*
 * LinearLayoutManager that, when autoScroll is on, replaces the default scroll-into-view for a
 * focused child. It scrolls the child toward the list's centre line and reports the offset to a
 * FocusCallback. Repeat requests for the same adapter position are swallowed using lastPosition. A
 * scrollLocked flag makes both scroll directions report false, which RecyclerView checks before
 * scrolling.
 */
package com.alvabex.tv.plugin.longvideo.detail.layout_manager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.longvideo.feed.manager.LVFeedLayoutManager;

public class LVDetailLayoutManager extends LinearLayoutManager {

    /**
     * 标记上一个获得焦点的view的位置
      */
    private int lastPosition = 0;
    private boolean scrollLocked = false;
    private Context context;
    private boolean autoScroll;
    private RecyclerView recyclerView;
    /**
     * When set, the centre line is measured inside the padding instead of at half the parent size.
     */
    private boolean centerMode;
    private LVFeedLayoutManager.FocusCallback listener;

    public LVDetailLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public LVDetailLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public LVDetailLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void setListener(LVFeedLayoutManager.FocusCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect requestedRect, boolean immediate, boolean focusedChildVisible) {
        recyclerView = parent;
        // Returning true reports the request as handled without scrolling; lastPosition starts at
        // 0, so the first request for position 0 is swallowed too.
        if (getPosition(child) == lastPosition) {
            return true;
        }

        if (autoScroll) {
            lastPosition = getPosition(child);

            // While scrollLocked is set this returns false, so a vertical list takes the
            // horizontal branch.
            if (canScrollVertically()) {
                // 竖向列表，计算距离中线的偏差
                int offset = child.getBottom() - requestedRect.height() / 2
                        - (centerMode ? getPaddingTop() + (parent.getHeight() - getPaddingTop() - getPaddingBottom()) / 2 : parent.getHeight() / 2);

                // Example: parent height 1080, no centerMode, child bottom 700, rect height 200
                // gives 700 - 100 - 540 = 60, a 60 px scroll down.
                if (lastPosition == 0) {
                    // Position 0 jumps back by one screen height without animation, and the
                    // listener gets no offset.
                    if (listener != null) {
                        listener.onFocusCleared(child);
                    }
                    // 回到第一项时直接滚回顶部
                    parent.scrollBy(0, -UIUtils.getScreenHeight(context));
                } else {
                    if (listener != null) {
                        listener.onFocusChanged(child, offset);
                    }
                    parent.smoothScrollBy(0, offset);
                }

                return true;
            } else {
                // 横向列表
                int offset = child.getRight() - requestedRect.width() / 2
                        - (centerMode ? getPaddingLeft() + (parent.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 : parent.getWidth() / 2);

                // Horizontal lists use the right edge and width the same way but never notify the
                // listener.
                parent.smoothScrollBy(offset, 0);

                return true;
            }
        }

        // Without autoScroll, lastPosition is left unchanged and default behaviour applies.
        return super.requestChildRectangleOnScreen(parent, child, requestedRect, immediate, focusedChildVisible);
    }

    /**
     * 通知监听者焦点已清除
     */
    public void notifyViewReset() {
        if (listener != null) {
            // The listener receives a null view here.
            listener.onFocusCleared(null);
        }
    }

    /**
     * 通知监听者焦点变化，偏移为 0
     */
    public void notifyViewResetToZero() {
        if (listener != null) {
            listener.onFocusChanged(null, 0);
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // 是否可以上下滑动
        if (scrollLocked) {
            // RecyclerView consults this before scrolling, so the lock stops touch and
            // programmatic scrolls alike.
            return false;
        }
        return super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        // 是否可以左右滑动
        if (scrollLocked) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    /**
     * 设置是否禁止滑动
     * @param scrollLocked 锁定
     */
    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }
}
